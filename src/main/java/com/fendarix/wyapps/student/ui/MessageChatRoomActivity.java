/*
 * Shows a one-to-one chat with a single receiver, taken from the intent. It loads history from the
 * local database, sends typed text messages, and lets the user answer notification messages by
 * picking one of their reply choices. onCreate marks the conversation read and loads the first
 * page into messageList, which the adapter wraps; every later reload clears and refills that same
 * list and then notifies the adapter. A pull-down load goes through ChatHandler, while sends and
 * reply clicks store the message first, reload the list and then call RequestSender with this
 * activity as the callback. The replyNum field is shared between the activity and the adapter's
 * reply clicks and row binding.
 */
package com.fendarix.wyapps.student.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.apps.domain.DeviceType;
import com.dravofen.message.domain.Message;
import com.dravofen.message.domain.MessageActionType;
import com.dravofen.message.domain.MessageContentType;
import com.dravofen.message.domain.MessageFlag;
import com.dravofen.message.domain.MessageTargetRange;
import com.dravofen.message.domain.MessageType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.MessageSender;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.DrawCircleBitmap;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.XListView;
import com.fendarix.wyapps.student.widget.XListView.XListViewListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.AppStack;
import unnamed.Analytics;
import unnamed.ResponseData;
import unnamed.MessageReply;

/**
 * Acts as its own pull-to-refresh listener, click handler and request callback, so the list, the
 * buttons and the network results all report back here.
 */
public class MessageChatRoomActivity extends BaseActivity implements XListViewListener, OnClickListener, ResultCallback {
	private final String TAG = MessageChatRoomActivity.class.getSimpleName();
	private XListView listView = null;
	private TextView textView = null;
	private ImageButton backImageButton = null;
	private String receiverId;
	private String receiverName;
	private String companyId;
	private EditText chatRoomEditText = null;
	private Button messageChatRoomSendButton = null;
	/**
	 * True from the moment a pull-down load starts until ChatHandler has taken its result;
	 * onRefresh ignores pulls in between.
	 */
	private Boolean isRunning = false;
	private ChatHandler myHandler;
	private StudentApplication studentApplication;
	/**
	 * Number of history pages shown, starting at 1. Each pull raises it, and every reload passes
	 * the current value, so sending or refreshing keeps the older pages already pulled in.
	 */
	private int index = 1;
	private List<Message> messageList = new ArrayList<Message>();
	// 与数据库对接数据库操作类
	private UserDatabaseHelper dbHelper;
	// 消息适配器
	private MessageAdapter adapter;
	// 要发送的消息
	private Message message;
	private RelativeLayout jumpLayout; //双击消息后显示内容的层
	private TextView jumpText;
	/**
	 * Written by a reply-choice click just before saveMessage stores it, and borrowed by
	 * showReplyOptions to hold the stored choice while binding; both set it back to 0 afterwards.
	 */
	private int replyNum = 0; // 选中的回复选项序号，0表示未选

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);
		receiverId = getIntent().getStringExtra("receiverId");
		receiverName = getIntent().getStringExtra("receiverName");
		companyId = getIntent().getStringExtra("companyId"); // 企业id
		dbHelper = UserDatabaseHelper.getInstance(this);

		// Resets the unread count before loading, so the conversation counts as read as soon as it
		// opens.
		dbHelper.setNotReadNum(AppContext.userId, receiverId,
				AppContext.companyId, 0);// 将当前会话的所有消息置为已读

		// Assigned before initView, because the adapter created there wraps this exact list
		// instance and later code only refills it.
		messageList = dbHelper.getMessage(receiverId, index); // 获取消息

		// Built on the UI thread, so the messages it handles run there and may touch views
		// directly.
		this.myHandler = new ChatHandler(this);
		this.studentApplication = (StudentApplication) getApplication();
		initView();

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myMessage_backbtn:
			finish();
			break;
		case R.id.message_chatroom_sendbtn:
			String str = chatRoomEditText.getText().toString();
			// Empty or whitespace-only input sends nothing.
			if (StringUtils.isNotBlank(str)) {
				message = new Message();
				message.setSenderId(AppContext.userId);
				message.setSenderName(AppContext.userNickname);
				message.setFlag(MessageFlag.SEND);
				message.setMsgType(MessageType.SNS);
				message.setContentType(MessageContentType.TXT);
				message.setRange(MessageTargetRange.SINGLE);
				message.setTarget(receiverId);
				message.setCompanyId(companyId);
				message.setDeviceType(DeviceType.android);
				// Formatting the current time and parsing it back drops the milliseconds, so
				// 10:15:07.842 is stored as 10:15:07; a failed parse would leave the send time
				// null.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date_time = formatter.format(System.currentTimeMillis());
				Date date;
				try {
					date = formatter.parse(date_time);
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
				message.setSendTime(date);
				message.setContent(chatRoomEditText.getText().toString());
				// 保存到数据库并刷新显示在listview
				saveAndShowMessage();
				// Stored and shown before the request goes out. Nothing in the success callback
				// changes the list afterwards.
				RequestSender.sendMessage(this, this, 4129, false, message);
			}

			break;

		}
	}

    //将发送的消息保存到数据库并刷新显示
	private void saveAndShowMessage() {
		// replyNum is 0 here: a reply choice is cleared once its own message has stored it.
		dbHelper.saveMessage(message, receiverId, replyNum);
		replyNum = 0;
		// Builds the conversation-list record. It is keyed by the chat partner (receiverId and
		// receiverName), not by the sender. It must read the input field before the field is
		// cleared below.
		MessageSender messageSender = new MessageSender(); // 新建一个发出Message的对象
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		messageSender.setLastContent(chatRoomEditText.getText().toString());
		messageSender.setSenderId(receiverId);
		messageSender.setSenderName(receiverName);
		messageSender.setSenderTime(formatter.format(message.getSendTime()));
		messageSender.setUserId(AppContext.userId);
		messageSender.setCompanyId(companyId);
		dbHelper.saveSender(messageSender, true); // 将会话信息保存至数据库

		// Cleared only after the session record has copied its text.
		chatRoomEditText.setText(null);
		// 从数据库重新加载消息
		messageList.clear();
		// Reloads with the current page count rather than appending, so the list matches what the
		// database holds, including the new row.
		messageList.addAll(dbHelper.getMessage(receiverId, index));
		adapter.notifyDataSetChanged();
		// Jumps to the last row, which holds the newest message.
		listView.setSelection(messageList.size() - 1);
		// 发送完消息之后隐藏输入法
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only if it was not forced open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void initView() {
		textView = (TextView) findViewById(R.id.myMessage_toptext);
		textView.setText("与" + receiverName + "聊天中");
		backImageButton = (ImageButton) findViewById(R.id.myMessage_backbtn);
		backImageButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.consult_listview);
		// A cache colour hint of 0 is transparent, so the list background shows through while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new MessageAdapter(getApplicationContext(), messageList);
		listView.setup();
		listView.setAdapter(adapter);
		// Opens positioned on the newest message.
		listView.setSelection(messageList.size() - 1);
		chatRoomEditText = (EditText) findViewById(R.id.message_chatroom_editText);
		messageChatRoomSendButton = (Button) findViewById(R.id.message_chatroom_sendbtn);
		messageChatRoomSendButton.setOnClickListener(this);
		// Overlay that shows the full text of a double-tapped message; tapping it hides it again.
		jumpLayout = (RelativeLayout) findViewById(R.id.jump_layout);
		jumpText = (TextView) findViewById(R.id.jump_text);
        jumpLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the overlay hides it again.
				jumpLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Pull-down handler. It fetches one more page on this thread and posts the result to
	 * ChatHandler, which swaps the list and stops the animation; until then isRunning drops
	 * further pulls.
	 */
	public void onRefresh() {
		if (!isRunning) {
			isRunning = true;
			android.os.Message msg = myHandler.obtainMessage();
			// Pre-increment, so the query asks for the next page (1 becomes 2) and index keeps
			// that count for later reloads.
			msg.obj = dbHelper.getMessage(receiverId, ++index);
			myHandler.sendMessage(msg);
		}
	}

	public void onLoadMore() {
		if (isRunning) {
		}
	}
    // 其他页面跳到会话界面刷新数据
	public void refresh() {
		// Repeats onCreate's read-marking and reload without resetting index, so pages already
		// pulled in stay loaded.
		dbHelper.setNotReadNum(AppContext.userId, receiverId,
				AppContext.companyId, 0);
		messageList.clear();
		messageList.addAll(dbHelper.getMessage(receiverId, index));
		adapter.notifyDataSetChanged();
		listView.setSelection(messageList.size() - 1);
	}

	/**
	 * Ends both the header and footer animations and stamps the refresh time; ChatHandler calls it
	 * after each pull load.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.currentTime());
	}

	/**
	 * Adapter over the activity's messageList. Each row shows either the partner bubble or the
	 * user's own bubble and, for notifications that ask for an answer, a grid of reply choices.
	 */
	public class MessageAdapter extends BaseAdapter {



		private Context context = null;
		/**
		 * Holder of the row being bound at the moment, not of any fixed row; showReplyOptions
		 * fills whatever this points to.
		 */
		private ViewHolder holder = null;
		private List<Message> items = new ArrayList<Message>();

		public MessageAdapter(Context context, List<Message> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * 获取count
		 */
		public int getCount() {
			return items.size();
		}

		/**
		 * 获取当前item
		 */
		public Object getItem(int postion) {
			return postion;
		}

		/**
		 * 获取Item 的id
		 */
		public long getItemId(int postion) {
			return postion;
		}

		/**
		 * 获取view
		 */
		public View getView(int postion, View view, ViewGroup parent) {
			// Inflates only for a new view and caches the child lookups in its tag; recycled views
			// reuse them.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.listview_consult, null);
				holder.timeText = (TextView) view.findViewById(R.id.listview_consult_timetv);
				holder.contentText = (TextView) view.findViewById(R.id.listview_consult_maintv);
				holder.mainBody = (View) view.findViewById(R.id.listview_consult_mian_body);
				holder.huifuBody = (RelativeLayout) view.findViewById(R.id.listview_consult_huifu_body);
				holder.chatFromLayout = (LinearLayout) view.findViewById(R.id.layout_chatfrom);
				holder.chatToLayout = (LinearLayout) view.findViewById(R.id.layout_chatto);
				holder.huifuTimeText = (TextView) view.findViewById(R.id.listview_consult_huifu_timetv);
				holder.huifuContentText = (TextView) view.findViewById(R.id.listview_consult_huifu_maintv);
				holder.friendFace = (ImageView)view.findViewById(R.id.friend_face);
				holder.userFace = (ImageView)view.findViewById(R.id.user_face);
				holder.pushReplyContent = (LinearLayout) view.findViewById(R.id.push_reply_content);
				holder.pushReplyContent01 = (LinearLayout) view.findViewById(R.id.push_reply_content01);
				holder.pushReplyContent02 = (LinearLayout) view.findViewById(R.id.push_reply_content02);
				holder.pushReplyContent03 = (LinearLayout) view.findViewById(R.id.push_reply_content03);
				holder.huifuNameText = (TextView) view.findViewById(R.id.listview_consult_huifu_nametv);
				holder.nameText = (TextView) view.findViewById(R.id.listview_consult_nametv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Reply-area visibility is set on every bind because a recycled view may carry the
			// previous row's state.
			if (shouldReply(items.get(postion))) {
				holder.pushReplyContent.setVisibility(View.VISIBLE);
				holder.pushReplyContent01.setVisibility(View.VISIBLE);
				holder.pushReplyContent02.setVisibility(View.VISIBLE);
				holder.pushReplyContent03.setVisibility(View.VISIBLE);
				// Called only after holder points at this row, since it fills holder's three
				// column layouts.
				showReplyOptions(items.get(postion));
			} else {
				holder.pushReplyContent.setVisibility(View.GONE);
				holder.pushReplyContent01.setVisibility(View.GONE);
				holder.pushReplyContent02.setVisibility(View.GONE);
				holder.pushReplyContent03.setVisibility(View.GONE);
			}
			// Both bodies are made visible, then the branch below hides the unused one; otherwise
			// a recycled row could keep a body hidden from an earlier message.
			holder.mainBody.setVisibility(View.VISIBLE);
			holder.huifuBody.setVisibility(View.VISIBLE);
			if (postion <= items.size()) {
				final Message message = items.get(postion);
				if (message == null) {
					return view;
				}
				// A message sent by the current user fills the huifu body and hides mainBody; any
				// other sender fills mainBody with receiverName.
				if (AppContext.userId.equals(message.getSenderId())) {
					if(AppContext.user != null) {
						holder.huifuNameText.setText(AppContext.user.getNickname());
					} else {
						// Falls back to "我" when no user profile is loaded.
						holder.huifuNameText.setText("我");
					}
					if(message.getSendTime() != null) {
						holder.huifuTimeText.setText(DateUtil.format(message .getSendTime()));
					}
					if(message.getContent() != null){
						holder.huifuContentText.setText(message.getContent());
					}
					// Own avatar comes from the local photo directory and userPhoto, with the
					// default picture when nothing is found.
					Drawable drawable = AsyncImageLoader.getPicByPath(AppStack.getInstance().getPhotoPath(MessageChatRoomActivity.this), AppContext.userPhoto);
					if(drawable != null) {
						holder.userFace.setImageDrawable(drawable);
					} else {
						holder.userFace.setImageResource(R.drawable.chat_photo);
					}
					holder.mainBody.setVisibility(View.GONE);
				} else {
					holder.nameText.setText(receiverName);
					if(message.getSendTime() != null) {
						holder.timeText.setText(DateUtil.format(message .getSendTime()));
					}
					if(message.getContent() != null) {
						holder.contentText.setText(message.getContent());
					}
					// Partner avatar is looked up by sender id, with the same default picture as a
					// fallback.
					if(DrawCircleBitmap.getPicByPath(MessageChatRoomActivity.this,message.getSenderId()) != null) {
						holder.friendFace.setImageBitmap(DrawCircleBitmap.getPicByPath(MessageChatRoomActivity.this,message.getSenderId()));
					} else {
						holder.friendFace.setImageResource(R.drawable.chat_photo);
					}
					holder.huifuBody.setVisibility(View.GONE);
				}
				//长按弹出复制菜单，双击显示消息内容
				holder.contentText.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showpopupwindow(v,message);
						return true;
					}
				});
				holder.huifuContentText.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						showpopupwindow(v,message);
						return true;
					}
				});
				// The bubble layouts pass their inner text view as the anchor, so the copy popup
				// drops below the text, just as for a long press on the text. Listeners are set
				// again on each bind, so a recycled view acts on the message it now shows.
				holder.chatFromLayout.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View view) {
						showpopupwindow(view.findViewById(R.id.listview_consult_maintv),message);
						return true;
					}
				});
				holder.chatToLayout.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View view) {
						showpopupwindow(view.findViewById(R.id.listview_consult_huifu_maintv),message);
						return true;
					}
				});
				// Double-tap detection: the first tap records the time, and a tap within 500 ms of
				// it opens the overlay. Taps at 1000 and 1300 ms open it (300 ≤ 500); a tap at
				// 1700 ms instead becomes the new reference. One field serves every row and all
				// four listeners.
				holder.contentText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(lastClickTime==0){
							lastClickTime=System.currentTimeMillis();
						}else{
							long thisTime=System.currentTimeMillis();
							if(thisTime-lastClickTime<=500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime=thisTime;
							}
						}
					}
				});
				holder.huifuContentText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(lastClickTime==0){
							lastClickTime=System.currentTimeMillis();
						}else{
							long thisTime=System.currentTimeMillis();
							if(thisTime-lastClickTime<=500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime=thisTime;
							}
						}
					}
				});
				holder.chatFromLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(lastClickTime==0){
							lastClickTime=System.currentTimeMillis();
						}else{
							long thisTime=System.currentTimeMillis();
							if(thisTime-lastClickTime<=500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime=thisTime;
							}
						}
					}
				});
				holder.chatToLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(lastClickTime==0){
							lastClickTime=System.currentTimeMillis();
						}else{
							long thisTime=System.currentTimeMillis();
							if(thisTime-lastClickTime<=500){
								jumpLayout.setVisibility(View.VISIBLE);
								jumpText.setText(message.getContent());
							}else{
								lastClickTime=thisTime;
							}
						}
					}
				});
			}
			return view;
		}

		/**
		 * 判断当前位置是否可以点击
		 */
		public boolean isEnabled(int position) {
			return true;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}
		/**
		 * Set by a reply-choice click immediately before sendReply reads them.
		 */
		private String actionType; // 回复动作类型
		private String replyDesc; // 回复动作描述
		private long lastClickTime=0;  //上次点击时间，用于判断双击

		/**
		 * 判断是否显示回复选项 (带有回复动作的通知消息，且本身不是回复消息)
		 */
		private boolean shouldReply(Message message) {
			// True only for a NOTIFY message whose action type is non-empty and not the "none"
			// action, and whose flag is not REPLY; a reply therefore never offers choices itself.
			return (message.getMsgType() == MessageType.NOTIFY
					&& !StringUtils.isEmpty(message.getActType())
					&& !message.getActType().equals(MessageActionType.none.getName()) && message
					.getFlag().getCode() != MessageFlag.REPLY.getCode());
		}
        
		//消息中回复的选项
		private void showReplyOptions(final Message message) {
			String[] replyOptions = StringUtils
					.splitOptions(message.getActType());
			// Emptied first, because a recycled row still holds the choices of the message it
			// showed before.
			holder.pushReplyContent01.removeAllViews();
			holder.pushReplyContent02.removeAllViews();
			holder.pushReplyContent03.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			// Parallel arrays indexed by option position, so a click on option m can reset the
			// icons of all its siblings.
			final LinearLayout[] replyChoice = new LinearLayout[replyOptions.length];
			final ImageView[] replyOption = new ImageView[replyOptions.length];
			final TextView[] replyText = new TextView[replyOptions.length];
			for (int i = 0; i < replyOptions.length; i++) {
				replyChoice[i] = (LinearLayout) inflater.inflate(
						R.layout.view_message_reply_choice, null);
				replyOption[i] = (ImageView) replyChoice[i]
						.findViewById(R.id.reply_option);
				replyText[i] = (TextView) replyChoice[i]
						.findViewById(R.id.reply_text);
				// Spreads choices round-robin over three columns: with five options, 0 and 3 go to
				// the first, 1 and 4 to the second, and 2 to the third.
				if (i % 3 == 0) {
					holder.pushReplyContent01.addView(replyChoice[i]);
				} else if (i % 3 == 1) {
					holder.pushReplyContent02.addView(replyChoice[i]);
				} else {
					holder.pushReplyContent03.addView(replyChoice[i]);
				}
				// 选项格式为 类型=显示文本 时直接使用其中的文本
				final String[] reply = replyOptions[i].split("=");
				final String[] array = replyOptions;
				final int child = i;
				// An option like "yes=Sure" shows "Sure" and sends "yes" as the action type. An
				// option without "=" is looked up as a MessageActionType name, and its description
				// becomes both the label and replyDesc.
				if(reply.length>1){
					replyChoice[i].setTag(child);
					replyText[i].setText(reply[1]);
					replyChoice[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag holds the option index, and replyNum is one-based: tapping
							// the third option stores 3.
							int childs = (Integer) v.getTag();
							String[] reply = array[childs].split("=");
							for (int m = 0; m < array.length; m++) {
								if (childs == m) {
									replyNum = m + 1;
									// 将该选项置为选中状态
									replyOption[m]
											.setImageResource(R.drawable.icon_pitch_on);
								} else {
									// 将其他选项置为未选中状态
									replyOption[m]
											.setImageResource(R.drawable.icon_pitch);
								}
							}
							actionType = reply[0];
							replyDesc = reply[1];
							// Stores the chosen number with the notification message, so later
							// binds can show it as already answered.
							dbHelper.saveMessage(message, AppContext.userId,
									replyNum);
							replyNum = 0; // stored with its message: no other row may take it
							// 点击一个选项之后其他选项就不能再点击了
							sendReply(message);
							// After one choice, no option in this row can be tapped again.
							for(final LinearLayout layout:replyChoice) {
								layout.setClickable(false);
							}
						}
					});
					
				} else{
					final MessageActionType messageType = MessageActionType
					.getMessageType(reply[0]);
					replyChoice[i].setTag(child);
					replyText[i].setText(messageType.getDesc());
					replyChoice[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int childs = (Integer) v.getTag();
							for (int m = 0; m < array.length; m++) {
								if (childs == m) {
									replyNum = m + 1;
									// 将该选项置为选中状态
									replyOption[m]
											.setImageResource(R.drawable.icon_pitch_on);
								} else {
									// 将其他选项置为未选中状态
									replyOption[m]
											.setImageResource(R.drawable.icon_pitch);
								}
							}
							actionType = messageType.getName();
							replyDesc = messageType.getDesc();
							dbHelper.saveMessage(message, AppContext.userId,
									replyNum);
							replyNum = 0; // stored with its message: no other row may take it
							// 点击一个选项之后其他选项就不能再点击了
							sendReply(message);
							for(final LinearLayout layout:replyChoice) {
								layout.setClickable(false);
							}
						}
					});
					
				}
				

			}
            //判断消息是否已经被回复的代码实现
			if (replyNum == 0) {
				// With no pending click, reads the number stored for this notification; 0 means
				// never answered.
				replyNum = dbHelper.getMessageReplyNum(receiverId,
						message.getId());
			}
			// A stored answer of 2 lights replyOption[1] and locks every choice in the row.
			if (replyNum != 0) {
				replyOption[replyNum - 1]
						.setImageResource(R.drawable.icon_pitch_on);
				for (int j = 0; j < replyOption.length; j++) {
					replyOption[j].setClickable(false);
					replyText[j].setClickable(false);
					replyChoice[j].setClickable(false);
				}
				// Cleared so the next row bound starts from 0 and does its own lookup.
				replyNum = 0;
			}

		}
        
         //将回复发送给服务器，保存到数据库并刷新显示
		private void sendReply(Message message) {
			// Builds the local copy of the answer with the parties swapped: the sender is the
			// notification's target and the target is its sender. sourceId links it to the
			// notification.
			Message msg = new Message();
			Date date = new Date(System.currentTimeMillis());
			msg.setSenderId(message.getTarget());
			msg.setSenderName(message.getOperator());
			msg.setFlag(MessageFlag.REPLY);
			msg.setMsgType(MessageType.SNS);
			msg.setContentType(MessageContentType.TXT);
			msg.setRange(MessageTargetRange.SINGLE);
			msg.setTarget(message.getSenderId());
			msg.setCompanyId(message.getCompanyId());
			msg.setSendTime(date);
			msg.setSourceId(message.getId());
			// Content is the original text plus the choice, so "Meeting" answered "Sure" becomes
			// "Meeting:【Sure】"; it stays unset when there is no description.
			if(StringUtils.isNotEmpty(replyDesc)){
				msg.setContent(message.getContent()+":"+ "【"+replyDesc+"】");
			}
			SharedPreferences sp = PrefsHelper.getPreferences(MessageChatRoomActivity.this);
			String commonHead = "";
			// Preferences map a company id to a comma-separated string whose second field is the
			// key: "a,b" gives "b", while a missing entry or a single field leaves it empty.
			String schoolData = sp.getString(message.getCompanyId(), commonHead);
			String key = "";
			if (StringUtils.isNotBlank(schoolData)) {
				String[] schools = schoolData.split(",");
				if (schools != null) {
					if (schools.length > 1) {
						key = schools[1];
					}
				}
			}
			// Request extras: the company's school URL as the base address, the replying user's id
			// and that key.
			Map<String, String> extra = new HashMap<String, String>();
			extra.put("action", "insert");
			extra.put("baseUrl", GetSchoolInfo.getSchoolUrl(
					message.getCompanyId(), MessageChatRoomActivity.this));
			extra.put("USER_ID", message.getTarget());
			extra.put("KEY", key);
			MessageReply reply = new MessageReply();
			reply.setMessageId(message.getId());
			reply.setActionType(actionType);
			reply.setContentType(MessageContentType.TXT);
			if(StringUtils.isNotEmpty(replyDesc)){
				reply.setContent(message.getContent()+":"+"【"+replyDesc+"】");
			}
			reply.setReceiverId(message.getTarget());
			reply.setReceiverName(message.getOperator());
			// Request code 4131 marks a reply. A plain chat message uses 4129. A failure of either
			// is shown as a toast.
			RequestSender.sendReply(MessageChatRoomActivity.this,
					MessageChatRoomActivity.this, 4131, false, reply, extra);
			// 保存到数据库并刷新显示在listview
			dbHelper.saveMessage(msg, message.getSenderId(), 0);
			// Updates the conversation-list record as a send does. The second setLastContent call
			// wins, so the record shows the reply content, not the input text.
			MessageSender messageSender = new MessageSender();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			messageSender.setLastContent(chatRoomEditText.getText().toString());
			messageSender.setSenderId(receiverId);
			messageSender.setSenderName(receiverName);
			// Uses the notification's send time, not the time of the reply.
			messageSender.setSenderTime(formatter.format(message.getSendTime()));
			messageSender.setUserId(AppContext.userId);
			messageSender.setCompanyId(companyId);
			messageSender.setLastContent(reply.getContent());
			dbHelper.saveSender(messageSender, true); // 将会话信息保存至数据库

			chatRoomEditText.setText(null);
			// 从数据库重新加载消息
			messageList.clear();
			// Reloads with the current page count so the stored reply appears and the view scrolls
			// to the end.
			messageList.addAll(dbHelper.getMessage(receiverId, index));
			adapter.notifyDataSetChanged();
			listView.setSelection(messageList.size() - 1);
		}

		/**
		 * 定义了几个item的控件
		 * 
		 */
		class ViewHolder {
			TextView timeText = null;
			TextView contentText = null;
			View mainBody = null;
			RelativeLayout huifuBody = null;
			TextView huifuTimeText = null;
			TextView huifuContentText = null;
			ImageView friendFace = null;
			ImageView userFace = null;
			LinearLayout pushReplyContent;
			LinearLayout pushReplyContent01;
			LinearLayout pushReplyContent02;
			LinearLayout pushReplyContent03;
			TextView nameText;
			TextView huifuNameText;
			LinearLayout chatFromLayout;
			LinearLayout chatToLayout;
		}
	}
    //显示复制消息的对话框
	public void showpopupwindow(View view,final Message message) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		//布局文件
		View contentView = layoutInflater.inflate(R.layout.popup_message, null);
		TextView copy = (TextView)contentView.findViewById(R.id.popup_text_messae);
		copy.setText("复制");
		//创建弹出窗口
		final PopupWindow popupWindow = new PopupWindow(
				contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		// Touchable, with an interceptor that returns false, so every touch reaches the popup's
		// own views, including the copy label.
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Uses the chat dialog drawable as the popup background.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.chat_dialog));
		//监听器
		copy.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器 
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				// Copies only the message text as plain text and then closes the popup.
				cmb.setPrimaryClip(ClipData.newPlainText("simple text",message.getContent())); 
				Toast.makeText(MessageChatRoomActivity.this, "已复制", Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});
	
		// 显示在所点的消息下方
		popupWindow.showAsDropDown(view);
	}
	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> params,
			ResponseData responseData) {
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> params, ApiException e) {
		e.makeToast(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Analytics.release(messageList);
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * handler类
	 * 
	 */
	class ChatHandler extends Handler {
           /**
            * Weak reference, so a queued load result does not keep a closed activity in memory.
            */
           private WeakReference<MessageChatRoomActivity> activityRef;

           ChatHandler(MessageChatRoomActivity activity){
        	   activityRef = new WeakReference<MessageChatRoomActivity>(activity);
           }
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				MessageChatRoomActivity activity = activityRef.get();
				// Skips the update once the activity is gone or finishing, and isRunning then
				// stays unchanged.
				if(activity!=null&&!activity.isFinishing()){
				isRunning = false;
				// Keeps the old size so the view can stay on the same message: going from 20 to 40
				// rows selects row 20, which is the old first row now pushed down by the earlier
				// page.
				int postion = messageList.size();
				messageList.clear();
				messageList.addAll((List<Message>) msg.obj);
				adapter.notifyDataSetChanged();

				if (messageList.size() - postion > 0) {
					listView.setSelection(messageList.size() - postion);
					 	}
				// Stops the pull animation only after the list has been swapped.
				activity.onLoad();// 关闭刷新动画
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
			}

		}
	}
}
