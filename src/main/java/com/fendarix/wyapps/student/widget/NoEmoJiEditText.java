/*
 * Edit text that rejects multi-character inputs containing characters outside the accepted ranges.
 * beforeTextChanged takes a snapshot of the text, and onTextChanged checks the inserted
 * characters. On a hit it shows a toast, restores the snapshot and moves the cursor to the end.
 * The restoring flag makes the watcher skip the callbacks caused by its own setText.
 */
package com.fendarix.wyapps.student.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

public class NoEmoJiEditText extends EditText {
	public int selectionEnd;
	public boolean restoring;
	public String lastText;
	public Context context;

	public NoEmoJiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		addEmojiWatcher();
	}

	public NoEmoJiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addEmojiWatcher();
	}

	public NoEmoJiEditText(Context context) {
		super(context);
		this.context = context;
		addEmojiWatcher();
	}

	public final void addEmojiWatcher() {
		addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Takes the snapshot only for user edits, so restoring can go back to the text as
				// it was before the rejected input.
				if (!restoring) {
					selectionEnd = getSelectionEnd();
					lastText = s.toString();
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!restoring) {
					// Emoji outside the basic plane take two chars (a surrogate pair), so
					// single-character edits skip the check.
					if (count >= 2) {
						int index = start + count;
						CharSequence input = s.subSequence(index - count, index);
						if (containsEmoji(input.toString())) {
							restoring = true;
							Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
							// setText fires the watcher again while restoring is true, and the
							// else branch below clears the flag for the next user edit.
							setText(lastText);
							CharSequence text = getText();
							if (text instanceof Spannable) {
								Selection.setSelection((Spannable) text, text.length());
							}
						}
					}
				} else {
					restoring = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isValidChar(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate halves
	 * (0xD800–0xDFFF) fail, which is how characters outside the basic plane, such as most emoji,
	 * are caught.
	 */
	public static boolean isValidChar(final char ch) {
		return ch == 0x0
				|| ch == 0x9
				|| ch == 0xA
				|| ch == 0xD
				|| ch >= 0x20
				&& ch <= 0xD7FF
				|| ch >= 0xE000
				&& ch <= 0xFFFD
				|| ch >= 0x10000
				&& ch <= 0x10FFFF;
	}


}
