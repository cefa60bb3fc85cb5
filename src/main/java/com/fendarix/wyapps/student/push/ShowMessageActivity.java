/*
 * Shows queued push messages one at a time in a dialog-style screen and lets the user reply to
 * each one. Messages are taken from the public static messageList, which this class only reads and
 * drains. onCreate takes the first message, initView binds views and listeners, and showMsg fills
 * the screen and picks a layout by message type. The reply buttons lead to replayMessage, which
 * builds a local reply record and a MessageReply and sends them through RequestSender with code
 * 4131. The success callback stores the reply and moves on with nextMessage, and totalNum is reset
 * to 0 whenever the screen closes itself.
 */
package com.fendarix.wyapps.student.push;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageActionType;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.MessageSender;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.main.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.AppStack;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.MessageReply;
import unnamed.PrefsHelper;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Implements ResultCallback so that RequestSender reports the outcome of the reply request to
 * onCallbackFromThread or onCallbackFromThreadWithFail.
 */
public class ShowMessageActivity extends BaseActivity implements
		ResultCallback {

	private static final String TAG = ShowMessageActivity.class.getSimpleName();
	private Message message;
	/**
	 * Built by replayMessage and read again in the success callback to save it locally, so a reply
	 * must be built before request 4131 completes.
	 */
	private Message replyMsg;
	// 因为可以同时收到多条消息，所以需要一个消息队列
	public static List<Message> messageList = new ArrayList<Message>();
	// 消息总数
	public static int totalNum = 0;
	// 当前第几条
	private int thisNum;

	/**
	 * Blocks double submission: click listeners set it to true, and it is cleared when input is
	 * rejected or when request 4131 succeeds or fails.
	 */
	private boolean isSending = false;
	// 回复内容Title
	private TextView editTitleText;
	private EditText editText;
	private TextView contentView;
	private TextView timeView;
	// 第一个回复按钮
	private Button btn01;
	// 下一条/关闭按钮
	private Button cancelButton;
	/**
	 * Shows the typed length as "n/200"; it is updated by the TextWatcher added in initView.
	 */
	private TextView numLimit;
	private TextView msgAlertTitle;
	// 消息通知专用
	/**
	 * 通知回复内容布局
	 */
	private LinearLayout replyBody;
	/**
	 * 通知第1-第3回复选项
	 */
	private LinearLayout replyContent1, replyContent2, replyContent3;
	/**
	 * 一整块回复选项
	 */
	private LinearLayout[] replyBtn;
	/**
	 * images, texts and replyBtn are parallel arrays rebuilt for each notification, so index i in
	 * each refers to the same option as actions[i].
	 */
	private ImageView[] images;
	private TextView[] texts;
	/**
	 * Each entry is either "type=label" or a bare type name that MessageActionType resolves to a
	 * name and description.
	 */
	private String[] actions;
	/**
	 * actionType and actionDesc hold the currently chosen option; a non-empty actionDesc is
	 * wrapped in brackets inside the reply content.
	 */
	private String actionType;
	private String actionDesc;
	/**
	 * 1-based index of the chosen option, where 0 means no option matched; it is stored with the
	 * saved messages.
	 */
	private int replyNum = 0;
	/**
	 * Shows the position as "thisNum/totalNum", for example "2/3".
	 */
	private TextView pushNumText;
	/**
	 * Time of the previous tap on the content text, 0 before the first tap; used to detect a
	 * double tap.
	 */
	private long firstTime;
	/**
	 * Comma-split action list of an MSG or SNS message, filled by showMessage.
	 */
	String[] msgAction;

	private ProgressBar progressBar;
	private LinearLayout editTitle;
	private LinearLayout replyTitle;
	private List<String> actionTypeList = new ArrayList<String>();
	private List<String> actionDescList = new ArrayList<String>();
	/**
	 * Created in onCreate on the UI thread; NextButtonClickListener uses it to delay switching
	 * messages by 200 ms.
	 */
	private Handler handler;
	/**
	 * Overlay that shows the full "sender:content" text after a double tap on the message.
	 */
	private RelativeLayout jumpLayout;
	private TextView jumpText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The first message is taken and removed while holding the list lock; if the queue is
		// empty, the screen warns, resets totalNum and closes before any view is bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_message);
		handler = new Handler();
		// 显示消息窗口
		synchronized (messageList) {
			if (!messageList.isEmpty()) {
				// totalNum is counted before the current message is removed, so 3 queued messages
				// give totalNum 3, leave 2 in the list, and showMsg displays "1/3".
				totalNum = messageList.size();
				thisNum = 0;
				this.message = messageList.get(0);
				messageList.remove(0);
				initView();
				showMsg(this.message);

			} else {
				ToastUtil.show(this, "消息数据有误");
				totalNum = 0;
				finish();
				return;
			}
		}

	}

	@Override
	public void onDestroy() {
		// Clearing the shared queue here discards any message not yet shown when the screen is
		// destroyed.
		message = null;
		messageList.clear();
		super.onDestroy();
	}

	/**
	 * Looks up every view and attaches fresh listeners; it is called again from the close handler
	 * and from showMsg when views are not yet bound.
	 */
	private void initView() {
		// 显示消息内容
		contentView = (TextView) findViewById(R.id.push_message);
		jumpLayout = (RelativeLayout) findViewById(R.id.jump_layout);
		jumpText = (TextView) findViewById(R.id.jump_text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// A short tap on the overlay hides it, a long press copies its text, and any movement
		// cancels both; returning true consumes every touch event.
		jumpLayout.setOnTouchListener(new OnTouchListener() {
			public boolean pressed = false;
			public long downTime;
			public long upTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					downTime = System.currentTimeMillis();
					pressed = true;
					break;
				case MotionEvent.ACTION_UP:
					upTime = System.currentTimeMillis();
					if (pressed) {
						// Example: down at time t and up at t+400 ms hides the overlay, while up
						// at t+1500 ms with no move in between copies the text.
						if (upTime - downTime < 1000) {
							getJumpLayout(ShowMessageActivity.this).setVisibility(View.GONE);
						} else {
							onClickCopyToClipboard(getJumpText(ShowMessageActivity.this));
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					pressed = false;
					break;
				default:
					break;
				}
				return true;
			}
		});
		// 回复内容编辑项
		editText = (EditText) findViewById(R.id.push_edit);
		// Keeps the "n/200" counter in step with the reply text.
		editText.addTextChangedListener(new TextWatcher() {
			CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Up to 200 characters the counter shows the length; beyond that only a toast
				// appears and the counter keeps its last value, since the text is not trimmed
				// here.
				if (lastText.length() <= 200) {
					getNumLimit(ShowMessageActivity.this).setText(lastText.length() + "/200");
				} else {
					Toast.makeText(ShowMessageActivity.this, "输入字数超出了限制！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A long press copies the displayed "sender:content" text; returning false reports the
		// long click as not consumed.
		contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onClickCopyToClipboard(v);
				return false;
			}
		});
		// 双击消息内容时在浮层中显示全文
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap only records the time; a second tap within 500 ms opens the
				// overlay, otherwise it becomes the new reference tap. Example: taps at 0 and 300
				// ms open it, taps at 0 and 800 ms do not.
				if (getFirstTime(ShowMessageActivity.this) == 0) {
					setFirstTime(ShowMessageActivity.this, System.currentTimeMillis());
				} else {
					long now = System.currentTimeMillis();
					if (now - getFirstTime(ShowMessageActivity.this) <= 500) {
						getJumpLayout(ShowMessageActivity.this).setVisibility(View.VISIBLE);
						getJumpText(ShowMessageActivity.this).setText(
								getMessage(ShowMessageActivity.this).getSenderName() + ":"
										+ getMessage(ShowMessageActivity.this).getContent());
					} else {
						setFirstTime(ShowMessageActivity.this, now);
					}
				}
			}
		});
		// 回复内容标题
		editTitle = (LinearLayout) findViewById(R.id.push_edit_title);
		editTitleText = (TextView) findViewById(R.id.push_edit_text);
		// 回复内容字数限制
		numLimit = (TextView) findViewById(R.id.push_numLimit);
		// 收到消息时间
		timeView = (TextView) findViewById(R.id.push_time);

		// 消息通知回复选项布局框
		replyBody = (LinearLayout) findViewById(R.id.push_reply_content);

		// 消息剩余个数
		pushNumText = (TextView) findViewById(R.id.push_num);

		replyContent1 = (LinearLayout) findViewById(R.id.push_reply_content01);
		replyContent2 = (LinearLayout) findViewById(R.id.push_reply_content02);
		replyContent3 = (LinearLayout) findViewById(R.id.push_reply_content03);
		replyTitle = (LinearLayout) findViewById(R.id.push_reply_title);
		// 回复按钮
		btn01 = (Button) findViewById(R.id.push_btn1);
		cancelButton = (Button) findViewById(R.id.push_btn2);
		// This button shows either the next-message label or the close label; its listener
		// advances the queue or closes.
		cancelButton.setOnClickListener(new NextButtonClickListener());
		// 消息提醒的标题
		msgAlertTitle = (TextView) findViewById(R.id.push_title);
		msgAlertTitle.setText("【消息通知】");
		// Resets the option choice so the previous message's number does not carry over.
		replyNum = 0;

		(findViewById(R.id.cancle)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drains the queue and skips, without showing them, messages for which shouldReply
				// is false; it stops at the first notification that offers reply options, and if
				// none is left it resets totalNum and closes.
				boolean noneToShow = true;
				synchronized (messageList) {
					while (!messageList.isEmpty()) {
						message = messageList.get(0);
						messageList.remove(0);
						// 如果不能直接回复，就由接收方回复消息类型 改为直接下一条消息
						if (shouldReply(message)) {
							// Views are rebound before the message is shown, which replaces the
							// listeners set earlier.
							initView();
							showMsg(message);
							noneToShow = false;
							break;
						}
					}
				}
				if (noneToShow) {
					totalNum = 0;
					finish();
				}

			}
		});

		// Sizes are given in dp and converted with the screen density; at density 2.0 the buttons
		// are 240x80 px with 6 px margins.
		float scale = getResources().getDisplayMetrics().density;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (120 * scale), (int) (40 * scale));
		int mpx = (int) (3 * scale);
		params.setMargins(mpx, mpx, mpx, mpx);
		btn01.setLayoutParams(params);
		cancelButton.setLayoutParams(params);

		// The button row spans the full width at 40 dp high, with a 20 dp left margin and 10 dp on
		// the other sides.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * scale));
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.push_btn_body);
		int px = (int) (10 * scale);
		params1.setMargins((int) (20 * scale), px, px, px);
		linearLayout.setLayoutParams(params1);

	}

	public static String getTag() {

		return TAG;
	}

	/**
	 * These static helpers take the activity explicitly to read or write its private fields or
	 * call its private methods; the listeners below use them for that access.
	 */
	public static Handler getHandler(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.handler;
	}

	public static ProgressBar getProgressBar(
			ShowMessageActivity showMessageActivity) {

		return showMessageActivity.progressBar;
	}

	public static Button getCancelButton(
			ShowMessageActivity showMessageActivity) {

		return showMessageActivity.cancelButton;
	}

	public static TextView getContentView(
			ShowMessageActivity showMessageActivity) {

		return showMessageActivity.contentView;
	}

	public static boolean isSending(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.isSending;
	}

	public static void setSending(ShowMessageActivity showMessageActivity,
			boolean isSending) {

		showMessageActivity.isSending = isSending;
	}

	public static TextView getNumLimit(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.numLimit;
	}

	public static EditText getEditText(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.editText;
	}

	public static String getActionDesc(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.actionDesc;
	}

	public static String[] getActions(ShowMessageActivity showMessageActivity) {
		return showMessageActivity.actions;
	}

	public static ImageView[] getImages(ShowMessageActivity showMessageActivity) {
		return showMessageActivity.images;
	}

	public static RelativeLayout getJumpLayout(
			ShowMessageActivity showMessageActivity) {

		return showMessageActivity.jumpLayout;
	}

	public static TextView getJumpText(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.jumpText;
	}

	public static void setFirstTime(ShowMessageActivity showMessageActivity,
			long firstTime) {

		showMessageActivity.firstTime = firstTime;
	}

	public static long getFirstTime(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.firstTime;
	}

	public static void setReplyNum(ShowMessageActivity showMessageActivity,
			int replyNum) {

		showMessageActivity.replyNum = replyNum;
	}

	public static void setActionDesc(ShowMessageActivity showMessageActivity,
			String actionDesc) {

		showMessageActivity.actionDesc = actionDesc;
	}

	public static void setActionType(ShowMessageActivity showMessageActivity,
			String actionType) {

		showMessageActivity.actionType = actionType;
	}

	public static void setMessage(ShowMessageActivity showMessageActivity,
			Message message) {

		showMessageActivity.message = message;
	}

	/**
	 * The run* wrappers expose the private shouldReply, initView, showMsg, openURL, replayMessage
	 * and nextMessage to the listener classes.
	 */
	public static boolean runShouldReply(
			ShowMessageActivity showMessageActivity, Message message) {

		return showMessageActivity.shouldReply(message);
	}

	public static void runInitView(ShowMessageActivity showMessageActivity) {

		showMessageActivity.initView();
	}

	public static void runShowMsg(ShowMessageActivity showMessageActivity,
			Message message) {

		showMessageActivity.showMsg(message);
	}

	/**
	 * Returns the message being shown; it is null after onDestroy.
	 */
	public static Message getMessage(ShowMessageActivity showMessageActivity) {

		return showMessageActivity.message;
	}

	public static void runOpenURL(ShowMessageActivity showMessageActivity,
			String url) {

		showMessageActivity.openURL(url);
	}

	public static void runReplayMessage(ShowMessageActivity showMessageActivity) {

		showMessageActivity.replayMessage();
	}

	public static void runNextMessage(ShowMessageActivity showMessageActivity,
			boolean isFinished) {

		showMessageActivity.nextMessage(isFinished);
	}

	/**
	 * 显示信息
	 */
	private void showMsg(Message m) {
		// Before display, the stored unread count for this sender and company is read and written
		// back reduced by one.
		UserDatabaseHelper db = UserDatabaseHelper.getInstance(this);
		int n = db.getNotReadNum(m.getSenderId(), m.getCompanyId());
		db.setNotReadNum(m.getTarget(), m.getSenderId(), m.getCompanyId(),
				n - 1);
		replyNum = 0;
		// A null cancelButton means views were never bound, so they are bound first.
		if (cancelButton == null) {
			initView();
		}

		// thisNum grows by one per shown message while totalNum stays fixed, so three messages
		// show "1/3", "2/3", "3/3".
		thisNum++;
		pushNumText.setText(thisNum + "/" + totalNum);
		btn01.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		editText.setVisibility(View.VISIBLE);
		editTitle.setVisibility(View.VISIBLE);
		btn01.setText("回复");
		// The label depends on whether anything is still queued after the current message was
		// removed.
		if (messageList.size() > 0) {
			cancelButton.setText("下一条");
		} else {
			cancelButton.setText("关闭");
		}

		this.contentView.setText(m.getSenderName() + ":" + m.getContent());

		// Long content scrolls inside a box capped at a third of the screen height; for example, a
		// 1920 px tall screen gives 640 px.
		this.contentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int scrrenHeight = dm.heightPixels;
		contentView.setMaxHeight(scrrenHeight / 3);

		timeView.setText(DateUtil.format(m.getSendTime()));

		// NOTIFY gets the option layout, MSG and SNS get free-text reply with action parsing, and
		// every other type gets a plain reply form.
		switch (m.getMsgType()) {
		case NOTIFY:
			showNotifyMessage(m);
			break;
		case MSG:
			showMessage(m);
			break;
		case SNS:
			showMessage(m);
			break;
		default:
			showOtherMessage(m);
			break;
		}
	}

	/**
	 * A notification with no action, the "none" action or the REPLY flag gets a free-text reply;
	 * any other gets an option grid, with NotifyReplyClickListener as the reply handler and the
	 * next/close button hidden.
	 */
	private void showNotifyMessage(Message m) {
		// 消息提醒，具有系统推荐回复功能的
		replyBody.setVisibility(View.VISIBLE);
		replyTitle.setVisibility(View.VISIBLE);
		// 没有回复动作或本身就是回复的消息，不能选择回复
		if (StringUtils.isEmptyObject(m.getActType())
				|| m.getActType().equals(MessageActionType.none.getName())
				|| m.getFlag().getCode() == MessageFlag.REPLY.getCode()) {
			// 不能回复的消息提醒

			replyBody.setVisibility(View.GONE);
			replyTitle.setVisibility(View.GONE);
			// For the "system" sender the text box is hidden; the reply button stays and
			// ReplyClickListener then rejects the empty text.
			if ("system".equals(m.getSenderId())) {
				// 如果是系统消息，就不能回复
				editText.setVisibility(View.GONE);
				editTitle.setVisibility(View.GONE);
			}
			btn01.setOnClickListener(new ReplyClickListener());
			btn01.setVisibility(View.VISIBLE);
		} else {

			btn01.setText("回复");
			btn01.setOnClickListener(new NotifyReplyClickListener());
			cancelButton.setVisibility(View.GONE);
			actions = StringUtils.splitComma(m.getActType());
			replyContent1.removeAllViews();
			replyContent2.removeAllViews();
			replyContent3.removeAllViews();
			LayoutInflater layoutInflater = getLayoutInflater();
			// Arrays are sized to the option count, so each message with options gets a fresh set
			// of option views.
			replyBtn = new LinearLayout[actions.length];
			images = new ImageView[actions.length];
			texts = new TextView[actions.length];
			for (int i = 0; i < actions.length; i++) {
				replyBtn[i] = (LinearLayout) layoutInflater.inflate(
						R.layout.view_message_reply_choice, null);
				images[i] = (ImageView) replyBtn[i]
						.findViewById(R.id.reply_option);
				texts[i] = (TextView) replyBtn[i].findViewById(R.id.reply_text);
				// Options are dealt round-robin into three columns; five options put 0 and 3 in
				// the first, 1 and 4 in the second, and 2 in the third.
				int column = i % 3;
				if (column == 0) {
					replyContent1.addView(replyBtn[i]);
				} else if (column == 1) {
					replyContent2.addView(replyBtn[i]);
				} else {
					replyContent3.addView(replyBtn[i]);
				}
				// In the "type=label" form the label is shown directly; a bare type is looked up
				// for its description.
				String[] action = actions[i].split("=");
				if (action.length > 1) {
					replyBtn[i].setTag(i);
					texts[i].setText(action[1]);
					replyBtn[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tag set before this listener carries the option index, which
							// selects the matching actions entry.
							int index = (Integer) v.getTag();
							String[] action = actions[index].split("=");

							// Only the tapped option gets the selected icon, and replyNum becomes
							// its index plus one.
							for (int j = 0; j < actions.length; j++) {
								if (index == j) {
									images[j]
											.setImageResource(R.drawable.icon_pitch_on);
									setReplyNum(ShowMessageActivity.this,
											(j + 1));
								} else {
									images[j]
											.setImageResource(R.drawable.option);
								}
							}
							setActionType(ShowMessageActivity.this, action[0]);
							setActionDesc(ShowMessageActivity.this, action[1]);
						}
					});
				} else {
					// The resolved type is captured by the listener below, so tapping this option
					// stores its name and description.
					MessageActionType type = MessageActionType
							.getMessageType(action[0]);
					replyBtn[i].setTag(i);
					texts[i].setText(type.getDesc());
					replyBtn[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							for (int m = 0; m < actions.length; m++) {
								if (index == m) {
									images[m].setImageResource(R.drawable.icon_pitch_on);
									setReplyNum(ShowMessageActivity.this,
											(m + 1));
								} else {
									images[m].setImageResource(R.drawable.option);
								}
							}
							setActionType(ShowMessageActivity.this, type.getName());
							setActionDesc(ShowMessageActivity.this, type.getDesc());
						}
					});
				}

				// From the first iteration on, option 0 is marked selected and its type and label
				// become the default choice, so the user can reply without tapping an option.
				if (images.length > 0) {
					images[0].setImageResource(R.drawable.icon_pitch_on);

					String[] action1 = actions[0].split("=");
					if (action1.length > 1) {
						this.actionType = action1[0];
					} else {
						MessageActionType type = MessageActionType
								.getMessageType(action1[0]);
						this.actionType = type.getName();
					}
					this.actionDesc = texts[0].getText().toString();

				}
			}
		}
	}

	/**
	 * Sets up a free-text reply and parses the message's actions into actionTypeList and
	 * actionDescList; any openURL action switches the reply button to NextStepClickListener.
	 */
	private void showMessage(Message m) {

		replyBody.setVisibility(View.GONE);
		replyTitle.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editTitle.setVisibility(View.VISIBLE);
		editTitleText.setText("回复内容：");
		btn01.setVisibility(View.VISIBLE);
		btn01.setText("回复");
		btn01.setOnClickListener(new ReplyClickListener());

		// The lists are cleared so actions from the previous message do not remain.
		actionTypeList.clear();
		actionDescList.clear();
		msgAction = StringUtils.splitComma(m.getActType());
		for (int i = 0; i < msgAction.length; i++) {
			// 动作的类型
			String[] action = msgAction[i].split("=");
			if (action.length > 1) {
				actionTypeList.add(action[0]);
				actionDescList.add(action[1]);
			}else{
				MessageActionType type = MessageActionType.getMessageType(action[0]);
				actionTypeList.add(type.getName());
				actionDescList.add(type.getDesc());
			}
		}
		for (String actionTypeItem : actionTypeList) {
			if (MessageActionType.openURL.getName().equals(actionTypeItem)) {
				btn01.setOnClickListener(new NextStepClickListener());
			}
		}

	}

	/**
	 * Same free-text reply layout as showMessage, but without parsing actions.
	 */
	private void showOtherMessage(Message m) {

		replyBody.setVisibility(View.GONE);
		replyTitle.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
		editTitle.setVisibility(View.VISIBLE);
		editTitleText.setText("回复内容：");
		btn01.setVisibility(View.VISIBLE);
		btn01.setText("回复");
		btn01.setOnClickListener(new ReplyClickListener());
	}

	/**
	 * True only for a NOTIFY message whose action is non-empty, not "none", and which is not
	 * itself a reply; this is the same case in which showNotifyMessage builds the option grid.
	 */
	private boolean shouldReply(Message message) {
		boolean isReply = false;
		// 如果是通知类型的，并且通知的动作不是空的
		if (message.getMsgType() == MessageType.NOTIFY
				&& !StringUtils.isEmptyObject(message.getActType())
				&& !message.getActType().equals(
						MessageActionType.none.getName())
				&& message.getFlag().getCode() != MessageFlag.REPLY.getCode()) {
			isReply = true;
		}
		return isReply;
	}

	private void openURL(String url) {

		// Opens WebViewActivity with the address in the "url" extra; this screen stays in place
		// beneath it.
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtra("url", url);
		this.startActivity(intent);
	}

	/**
	 * 显示下一条消息，没有下一条时按需关闭窗口
	 */
	private void nextMessage(boolean isFinished) {
		// Shows the next queued message with the reply box emptied; with an empty queue it closes
		// only when isFinished is true, and every call in this class passes true.
		if (!messageList.isEmpty()) {
			synchronized (messageList) {
				message = messageList.get(0);
				messageList.remove(0);
				editText.setText("");
				showMsg(message);
			}
		} else if (isFinished) {
			totalNum = 0;
			finish();
		}
	}

	/**
	 * Refreshes the button label and counter to match the queue; it does nothing before views are
	 * bound.
	 */
	public void hasNextMessage() {
		if (cancelButton != null) {
			if (!messageList.isEmpty()) {
				cancelButton.setText("下一条");
				pushNumText.setText(thisNum + "/" + totalNum);
			} else {
				cancelButton.setText("关闭");
			}
		}
	}

	/**
	 * 消息回复
	 */
	private void replayMessage() {

		// Builds the local reply record with the roles swapped: the original target becomes the
		// sender and the original sender becomes the target.
		replyMsg = new Message();
		Date now = new Date(System.currentTimeMillis());
		replyMsg.setSenderId(message.getTarget());
		replyMsg.setSenderName(message.getOperator());
		replyMsg.setFlag(MessageFlag.REPLY);
		replyMsg.setMsgType(MessageType.SNS);
		replyMsg.setContentType(MessageContentType.TXT);
		replyMsg.setRange(MessageTargetRange.SINGLE);
		//接收方就是原来的发送方
		replyMsg.setTarget(this.message.getSenderId());
		replyMsg.setCompanyId(this.message.getCompanyId());
		replyMsg.setSendTime(now);
		replyMsg.setSourceId(this.message.getId());
		//有选择的回复动作时，把动作说明加入回复内容
		if (StringUtils.isNotEmptyObject(actionDesc)) {
			replyMsg.setContent(this.message.getContent() + ":" + "【"
					+ actionDesc + "】" + editText.getText().toString());
		} else {
			replyMsg.setContent(this.message.getContent() + ":"
					+ editText.getText().toString());

		}
		// replyNum becomes the 1-based index of the first action whose type part equals
		// actionType, and the original message is saved with it; if none matches, replyNum ends at
		// 0 and nothing is saved here.
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].split("=")[0].equals(actionType)) {
					replyNum = i + 1;
					UserDatabaseHelper userDB = UserDatabaseHelper
							.getInstance(this);
					userDB.saveMessage(message, AppContext.userId, replyNum);
					break;
				}
				replyNum = 0;
			}
		}

		// The stored value for this company is split on commas and its second field is used as
		// KEY; "a,b" gives "b", while a missing or one-field value leaves the key empty.
		SharedPreferences prefs = PrefsHelper.getPreferences(this);
		String[] vs = null;
		String key = "";
		String value = prefs.getString(message.getCompanyId(), "");
		if (StringUtils.isNotBlankOrNullBoxed(value)) {

			vs = value.split(",");
		}
		if (vs != null && vs.length > 1) {
			key = vs[1];
		}
		HashMap<String, String> params = new HashMap<String, String>(16);
		params.put("action", "insert");
		params.put("baseUrl",
				GetSchoolInfo.getSchoolUrl(message.getCompanyId(), this));
		params.put("USER_ID", message.getTarget());
		params.put("KEY", key);

		MessageReply vo = new MessageReply();
		vo.setMessageId(this.message.getId());
		vo.setActionType(actionType);
		vo.setContentType(MessageContentType.TXT);
		if (StringUtils.isNotEmptyObject(actionDesc)) {
			vo.setContent(this.message.getContent() + ":" + "【" + actionDesc
					+ "】" + editText.getText().toString());
		} else {
			vo.setContent(this.message.getContent()
					+ editText.getText().toString());

		}

		vo.setReceiverId(this.message.getTarget());
		vo.setReceiverName(this.message.getOperator());

		// Sends with request code 4131; isSending stays true until one of the callbacks for that
		// code clears it.
		RequestSender.send(this, this, 4131, false, vo, params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets the shared total and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			totalNum = 0;
			finish();
		}
		return false;
	}

	@Override
	public void onCallbackFromThread(int code, Map<String, String> params,
			ResponseData result) {
		try {
			// On success, unless the screen is closing, the reply is saved under the original
			// sender, the sender record gets the reply as its last content, and the next message
			// is shown or the screen closes.
			if (code == 4131) {
				isSending = false;
				if (!isFinishing()) {
					// 如果消息提醒界面打开了
					UserDatabaseHelper db = UserDatabaseHelper
							.getInstance(this);
					// 保存消息到DB
					db.saveMessage(replyMsg, message.getSenderId(), replyNum);

					MessageSender msgSender = new MessageSender();
					msgSender.setSenderId(message.getSenderId());
					msgSender.setSenderName(message.getSenderName());
					msgSender.setSenderTime(DateUtil.getCurrentTime());
					msgSender.setUserId(message.getTarget());
					msgSender.setCompanyId(message.getCompanyId());
					msgSender.setLastContent(replyMsg.getContent());
					db.saveSender(msgSender, true);
					nextMessage(true);
				}
			}
			// For any request code, the unread count on MainActivity is refreshed when it is the
			// current activity; exceptions are only logged.
			Activity act = AppStack.getInstance().getCurrentActivity();
			if (act instanceof MainActivity) {
				((MainActivity) act).getNoReadNum();
			}

		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int code,
			Map<String, String> params, ApiException e) {
		// The toast shows the exception's message, or a generic failure text when there is none.
		if (code == 4131) {
			// 发送失败后允许再次回复
			isSending = false;
		}
		ToastUtil.show(this,
				e != null
						&& StringUtils.isNotEmptyObject(e.getMessage()) ? e
						.getMessage() : "操作失败");
	}

	/**
	 * Sends a free-text reply only when the typed text is not blank; the isSending check ignores
	 * taps while a send is pending.
	 */
	public class ReplyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			try {
				if (isSending) {
					return;
				}
				isSending = true;

				if (StringUtils.isBlankOrNullBoxed(getEditText(ShowMessageActivity.this).getText()
						.toString())) {
					Toast.makeText(ShowMessageActivity.this, "回复内容不能为空！",
							Toast.LENGTH_LONG).show();
					isSending = false;
				} else {
					runReplayMessage(ShowMessageActivity.this);
				}
			} catch (Exception e) {
				Logger.error(getTag(), e);
			}
		}
	}

	/**
	 * Requires a chosen option; when the message's next step starts with "http", it opens that
	 * page and then sends the reply.
	 */
	public class NotifyReplyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			try {
				if (isSending) {
					return;
				}
				isSending = true;

				if (StringUtils.isBlankOrNullBoxed(actionDesc)) {
					Toast.makeText(ShowMessageActivity.this, "请选择回复内容",
							Toast.LENGTH_LONG).show();
					isSending = false;
				} else {
					boolean isURL = false;
					if (message.getNextStep() != null
							&& (message.getNextStep().startsWith("http")
							|| message.getNextStep().startsWith("https"))) {
						isURL = true;
					}
					if (StringUtils.isNotEmptyObject(message.getNextStep())
							&& isURL) {
						runOpenURL(ShowMessageActivity.this,
								message.getNextStep());
					}
					runReplayMessage(ShowMessageActivity.this);
				}
			} catch (Exception e) {
				Logger.error(getTag(), e);
			}
		}
	}

	/**
	 * Opens the message's next step if it has one, then sends a reply when text was typed, or
	 * otherwise moves to the next message.
	 */
	public class NextStepClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (StringUtils.isNotEmptyObject(message.getNextStep())) {
				runOpenURL(ShowMessageActivity.this, message.getNextStep());
			}
			if (StringUtils.isNotEmptyObject(getEditText(ShowMessageActivity.this).getText()
					.toString())) {
				runReplayMessage(ShowMessageActivity.this);
			} else {
				runNextMessage(ShowMessageActivity.this, true);
			}
		}
	}

	public class NextButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// While more messages wait, the button is disabled and the content is hidden behind
			// the progress bar until the delayed step restores them.
			if (!messageList.isEmpty()) {
				getCancelButton(ShowMessageActivity.this).setClickable(false);
				getProgressBar(ShowMessageActivity.this).setVisibility(
						View.VISIBLE);
				getContentView(ShowMessageActivity.this).setVisibility(
						View.INVISIBLE);
			}

			// After 200 ms the views are restored and nextMessage(true) runs, which closes the
			// screen when the queue is empty.
			getHandler(ShowMessageActivity.this).postDelayed(new Runnable() {

				@Override
				public void run() {
					getCancelButton(ShowMessageActivity.this)
							.setClickable(true);
					getContentView(ShowMessageActivity.this).setVisibility(
							View.VISIBLE);
					getProgressBar(ShowMessageActivity.this).setVisibility(
							View.GONE);
					runNextMessage(ShowMessageActivity.this, true);
				}
			}, 200);

		}
	}

	public void onClickCopyToClipboard(View v) {
		// Anything other than a TextView is ignored; the text goes to the clipboard as plain text
		// and is echoed in a toast.
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString();
			ClipboardManager cm = (ClipboardManager) this
					.getSystemService(CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cm.setPrimaryClip(ClipData.newPlainText("Label", text));
			ToastUtil.show(this, "【" + text + "】"  + "已复制到剪切板");
		}
	}

}
