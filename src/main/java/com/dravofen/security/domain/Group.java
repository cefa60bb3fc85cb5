package com.dravofen.security.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A department (user group).
 */
public class Group extends Identity {
}
