package com.fendarix.wyapps.student.push;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into an Intent or Bundle as extras.
 */
public class PushMessage implements Serializable{
}
