package com.dravofen.base.domain;

import unnamed.ObjectAttribute;

/**
 * An extended property of an entity: the same name/type/useRange attribute as ObjectAttribute.
 */
public class EntityPropertyExt extends ObjectAttribute {
}
