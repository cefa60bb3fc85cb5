package com.dravofen.tm.base.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A charge standard of a service item.
 */
public class ChargeStandard extends Identity {
}
