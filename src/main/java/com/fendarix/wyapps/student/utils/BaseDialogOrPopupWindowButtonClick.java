package com.fendarix.wyapps.student.utils;

/**
 * What a confirm dialog or popup does when its confirm or its cancel button is pressed.
 */
public interface BaseDialogOrPopupWindowButtonClick extends BaseDialogOrPopupWindowButtonClickWithoutCancel {
	void cancelClick();
}
