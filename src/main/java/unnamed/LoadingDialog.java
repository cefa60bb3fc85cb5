package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fendarix.wyapps.student.R;

/**
 * Small dialog with a spinning wheel and a message, shown while work runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message, Activity activity) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_loading_dialog);
		((TextView) findViewById(R.id.widget_loading_message)).setText(message);
		setCanceledOnTouchOutside(false);
		if (activity != null) {
			setOwnerActivity(activity);
		}
	}
}
