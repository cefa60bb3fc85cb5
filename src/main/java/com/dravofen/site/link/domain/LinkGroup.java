package com.dravofen.site.link.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A group of links (poster/ad position).
 */
public class LinkGroup extends Identity {
}
