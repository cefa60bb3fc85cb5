package com.dravofen.base.domain;

import unnamed.ObjectAttribute;

/**
 * An extended property of a dictionary item: the same attribute as ObjectAttribute.
 */
public class DictionaryExt extends ObjectAttribute {
}
