package com.fendarix.wyapps.student.utils;

/**
 * What a confirm dialog or popup does when its confirm button is pressed; cancel only closes it.
 */
public interface BaseDialogOrPopupWindowButtonClickWithoutCancel {
	void sureClick();
}
