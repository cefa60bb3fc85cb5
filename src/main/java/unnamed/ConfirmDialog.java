package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.BaseDialogOrPopupWindowButtonClick;
import com.fendarix.wyapps.student.utils.BaseDialogOrPopupWindowButtonClickWithoutCancel;

/**
 * Confirm dialog with a title, a message and a row of buttons.
 * Either built empty (cancelable or not) and opened by showDialog/init with the buttons' texts,
 * each button then given its action by setButtonClickListener/setButton (a button without one
 * closes the dialog); or built with a message and a listener: "取消" closes it (and tells a
 * BaseDialogOrPopupWindowButtonClick), "确定" closes it and runs sureClick.
 */
public class ConfirmDialog {

	private final boolean cancelable;
	private Dialog dialog;
	private Button[] buttons = new Button[0];

	public ConfirmDialog(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public ConfirmDialog(Context context, Activity activity, String message,
			final BaseDialogOrPopupWindowButtonClickWithoutCancel listener) {
		this(true);
		build(context, activity, "提示", message, new String[]{"取消", "确定"}, 0);
		setButtonClickListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener instanceof BaseDialogOrPopupWindowButtonClick) {
					((BaseDialogOrPopupWindowButtonClick) listener).cancelClick();
				}
			}
		});
		setButtonClickListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.sureClick();
				}
			}
		});
	}

	/**
	 * Builds and opens the dialog.
	 *
	 * @param view    the caller's page view (the dialog takes its window from the activity)
	 * @param buttons the buttons' texts, left to right; index i is button i
	 * @param style   when above 0, the number of characters after the message's first two (the
	 *                count in "还有N道题没做…") that are shown in red
	 */
	public void showDialog(Activity activity, View view, String title, String message, String[] buttons, int style) {
		build(activity, activity, title, message, buttons, style);
		show();
	}

	/** Same as showDialog. */
	public void init(Activity activity, View view, String title, String message, String[] buttons, int style) {
		showDialog(activity, view, title, message, buttons, style);
	}

	private void build(Context context, Activity activity, String title, String message, String[] texts, int style) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.widget_confirm_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		if (activity != null) {
			dialog.setOwnerActivity(activity);
		}
		((TextView) dialog.findViewById(R.id.widget_confirm_title)).setText(title);
		CharSequence text = message == null ? "" : message;
		if (style > 0 && message != null && message.length() >= 2 + style) {
			SpannableString span = new SpannableString(message);
			span.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + style, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text = span;
		}
		((TextView) dialog.findViewById(R.id.widget_confirm_message)).setText(text);
		LinearLayout row = (LinearLayout) dialog.findViewById(R.id.widget_confirm_buttons);
		buttons = new Button[texts == null ? 0 : texts.length];
		for (int i = 0; i < buttons.length; i++) {
			Button button = new Button(context);
			button.setText(texts[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			buttons[i] = button;
		}
	}

	/** Gives button index its action (it replaces the default of closing the dialog). */
	public void setButtonClickListener(int index, View.OnClickListener listener) {
		if (index >= 0 && index < buttons.length) {
			buttons[index].setOnClickListener(listener);
		}
	}

	/** Same as setButtonClickListener. */
	public void setButton(int index, View.OnClickListener listener) {
		setButtonClickListener(index, listener);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Same as dismiss. */
	public void dismissDialog() {
		dismiss();
	}

	/** Same as dismiss. */
	public void close() {
		dismiss();
	}
}
