/*
 * Hosts two message tabs, chat and contacts, that switch fragments in one container. onCreate
 * wires the back and add-friend buttons, binds the two tab buttons to listeners that carry their
 * own index, creates both fragments once, and shows the tab named by the "IntentID" extra.
 * updateFragment is the only place that switches tabs: it highlights the chosen icon, pops the
 * fragment back stack and replaces the container with the chosen fragment.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.MessageChatFragment;
import com.fendarix.wyapps.student.ui.MessageContactsFragment;
import com.fendarix.wyapps.student.ui.MessageFindFriendActivity;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseFragmentActivity {

	private final String TAG = MyMessageActivity.class.getSimpleName();
	private SharedPreferences mShare;

	/**
	 * The selected tab index; it must be 0 or 1, because it indexes the two-element view, image
	 * and fragment arrays.
	 */
	private int IntentID;

	/**
	 * The button, image and drawable arrays are parallel: element i of each belongs to tab i.
	 */
	private LinearLayout[] btnModules = new LinearLayout[2];
	private int[] btnModuleID = { R.id.customer_btnModule01,
			R.id.customer_btnModule02 };
	private ImageView[] imgs = new ImageView[2];
	private int[] imgID = { R.id.customer_btnModule01_img,
			R.id.customer_btnModule02_img };

	private int[] pressImg = { R.drawable.message_press,
			R.drawable.contact_press };
	private int[] normalImg = { R.drawable.message_normal,
			R.drawable.contact_normal };

	/**
	 * Both fragment instances are created once and reused, so switching tabs replaces the same
	 * objects instead of building new ones.
	 */
	Fragment[] fragment = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_my);

		//初始化返回键
		ImageButton backbtn = (ImageButton) findViewById(R.id.myMessage_back_btn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//添加朋友的按钮
		ImageButton addBtn = (ImageButton)findViewById(R.id.add_friends_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMessageActivity.this,MessageFindFriendActivity.class);
				startActivity(intent);
			}
		});

		// The launcher can open either tab; without the extra the chat tab (0) is shown.
		IntentID = getIntent().getIntExtra("IntentID", 0);
		//初始化
		for (int i = 0; i < btnModules.length; i++) {
			btnModules[i] = (LinearLayout) findViewById(btnModuleID[i]);
			btnModules[i].setOnClickListener(new MyOnClickListener(i));
			imgs[i] = (ImageView) findViewById(imgID[i]);
		}
		fragment[0] = new MessageChatFragment();
		fragment[1] = new MessageContactsFragment();

		updateFragment(IntentID);

	}

	//底部两个按钮点击改变页面
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Each listener keeps the fixed tab index it was built with, so one class serves both
		 * buttons.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			IntentID = index;
			updateFragment(IntentID);
		}
	}

	private void updateFragment(int id) {
		for (int i = 0; i < imgs.length; i++) {
			// Only the selected tab gets the pressed drawable; every other tab is reset to normal,
			// so exactly one icon is highlighted.
			if (id == i) {
				imgs[i].setBackgroundResource(pressImg[i]);
			} else {
				imgs[i].setBackgroundResource(normalImg[i]);
			}
		}

		for (int i = 0; i < getSupportFragmentManager()
				.getBackStackEntryCount(); i++) {
			// Back stack entries are popped before the replace so that a switch does not leave
			// earlier fragment states to return to.
			getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.replace(R.id.customer_fragment_container2, fragment[id])
				.commit();
	}

}
