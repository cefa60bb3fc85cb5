/*
 * Shows the list of chat partners stored in a local database, with a two-tap swipe-menu delete on
 * each row and a tap that opens the chat room for that partner. The fragment and ChatListAdapter
 * share a single `senders` list, so every reload clears and refills that list in place and then
 * notifies the adapter. onResume reloads it directly. Pull-to-refresh and load-more read the
 * database and post the result through ChatHandler, which swaps the data in on the handler's
 * thread and then stops the list's refresh indicators. The `loading` flag is set by onRefresh and
 * cleared by the handler, and it blocks new refresh and load-more requests in between.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.MessageSender;
import com.fendarix.wyapps.student.utils.DrawCircleBitmap;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.StringUtils;

public class MessageChatFragment extends BaseFragment implements XListView.IXListViewRefreshListener {
	public final String logTag = MessageChatFragment.class.getSimpleName();
	public ChatHandler handler;
	public Context context;
	public UserDatabaseHelper databaseHelper;

	public ChatListAdapter chatAdapter;

	public XListView listView = null;
    /**
     * Set to true by onRefresh and back to false in ChatHandler.handleMessage; while it is true,
     * onRefresh and onLoadMore return without reading the database.
     */
    public Boolean loading = false;

	/**
	 * The adapter keeps this same List instance, so changes made with clear/addAll/remove here are
	 * what the list shows; assigning a new list to this field after onCreateView would leave the
	 * adapter on the old one.
	 */
	public List<MessageSender> senders = new ArrayList<MessageSender>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UserDatabaseHelper.destoryInstance();
		//消息显示的数据库
		databaseHelper = UserDatabaseHelper.getInstance(getActivity());
		// Replaced here, before onCreateView builds the adapter, so the adapter receives the list
		// loaded from the database.
		senders = databaseHelper.getSenders();

		// Built with the no-argument Handler constructor during onCreate, so its messages are
		// handled on the thread running onCreate.
		handler = new ChatHandler(this);

		context = this.getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 布局填充
		View view = inflater.inflate(R.layout.fragment_consult, container,false);

		listView = (XListView) view.findViewById(R.id.consult_listview);
		// A cache color hint of 0 makes the scrolling cache transparent.
		listView.setCacheColorHint(0);
		// Enables the load-more footer, so XListView may call onLoadMore.
		listView.setPullLoadEnable(true);

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
		});
		// The adapter is given the fragment's `senders` list itself, not a copy.
		chatAdapter = new ChatListAdapter(getActivity().getApplicationContext(), senders);
		listView.initState();
		listView.setAdapter(chatAdapter);
		return view;
	}


	@Override
	public void onDetach() {
		Analytics.release(senders);
		super.onDetach();
	}


	/**
	 * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
	 * alive; messages arriving after it is gone are dropped.
	 */
	public class ChatHandler extends Handler{
		public WeakReference<MessageChatFragment> fragmentRef;
		
		public ChatHandler(MessageChatFragment fragment){
			this.fragmentRef = new WeakReference<MessageChatFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				MessageChatFragment fragment = this.fragmentRef.get();
				if(fragment == null){
					return;
				}
	
				// Stops before touching the adapter or list view once the activity is gone or
				// finishing.
				if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
	
					return;
				}

                // Cleared first so the next pull-to-refresh is accepted even if the update below
                // throws.
                fragment.loading = false;

				fragment.senders.clear();
				// msg.obj must be a List<MessageSender>; any exception here, including a wrong
				// type, is logged by the catch below instead of escaping to the looper.
				fragment.senders.addAll((List<MessageSender>) msg.obj);
				fragment.chatAdapter.notifyDataSetChanged();

                fragment.onLoad();


			} catch (Exception e) {
				Logger.error(MessageChatFragment.this.logTag, e);
			}
		}
	}
	
	/**
	 * 聊天记录列表适配器
	 */
	public class ChatListAdapter extends BaseAdapter {
		public Context context;
		public List<MessageSender> senders;
		public ViewHolder holder;
		/**
		 * One flag for the whole adapter, not one per row: after a first delete tap on one row,
		 * the next delete tap on any row removes that row.
		 */
		public boolean confirmingDelete = false;

		public ChatListAdapter(Context context, List<MessageSender> senders) {
			this.context = context;
			this.senders = senders;
		}


		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			return true;
		}

		@Override
		public int getCount() {
			return senders.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the MessageSender at that position.
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_chat, null);
				holder = new ViewHolder();
				holder.photoView = (ImageView) convertView.findViewById(R.id.listview_chat_photo);
				holder.unreadView = (TextView) convertView.findViewById(R.id.listview_chat_noreadnum);
				holder.nameView = (TextView) convertView.findViewById(R.id.listview_chat_nameText);
				holder.timeView = (TextView) convertView.findViewById(R.id.listview_chat_timeText);
				holder.contentView = (TextView) convertView.findViewById(R.id.listview_chat_contentText);
				holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
				holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.message_layout);
				holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu_layout);
				confirmingDelete = false;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A reused row is blanked first, so a sender with an empty name, time or content
				// does not show the previous sender's text.
				holder.nameView.setText(null);
				holder.timeView.setText(null);
				holder.contentView.setText(null);
			}

			holder.deleteView.setText("删除");

			MessageSender sender = senders.get(position);
			if (StringUtils.isNotEmptyObject(sender.getSenderName())) {
				holder.nameView.setText(sender.getSenderName());
			}
			if (StringUtils.isNotEmptyObject(sender.getSenderTime())) {
				holder.timeView.setText(sender.getSenderTime());
			}
			if (StringUtils.isNotEmptyObject(sender.getLastContent())) {
				holder.contentView.setText(sender.getLastContent());
			}
			// The badge appears only for a positive count and is capped in the text: 5 shows "5",
			// 150 shows "99", and 0 hides it.
			if (StringUtils.isNotEmptyObject(sender.getNotReadNum()) && sender.getNotReadNum() > 0) {
				holder.unreadView.setVisibility(View.VISIBLE);
				if (sender.getNotReadNum() <= 99) {
					holder.unreadView.setText(sender.getNotReadNum() + "");
				} else {
					holder.unreadView.setText("99");
				}
			} else {
				holder.unreadView.setVisibility(View.GONE);
			}
			// The sender's stored picture is used when one is found for the sender id; otherwise
			// the default chat_photo drawable is shown.
			if(DrawCircleBitmap.getPicByPath(MessageChatFragment.this.context, sender.getSenderId())!=null){
				holder.photoView.setImageBitmap(DrawCircleBitmap.getPicByPath(MessageChatFragment.this.context, sender.getSenderId()));
			} else {
				holder.photoView.setImageResource(R.drawable.chat_photo);
			}

			// `holder` is an adapter field overwritten on each getView call, so the listeners
			// capture this final copy to act on their own row.
			final ViewHolder rowHolder = holder;
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView deleteView = (TextView)v;
					// The first tap only relabels the button and arms the flag; the second tap
					// deletes the database record, removes the list entry at the position captured
					// when this row was bound, and redraws.
					if (confirmingDelete) {//确认删除
						confirmingDelete = false;
						rowHolder.swipeMenu.closeMenu();
						rowHolder.deleteView.setText("删除");
						databaseHelper.deleteSenders(MessageChatFragment.this.senders.get(position).getSenderId());
						MessageChatFragment.this.senders.remove(position);
						chatAdapter.notifyDataSetChanged();
					} else {//第一次点击
						deleteView.setText("确认删除");
						confirmingDelete = true;
					}
				}
			});

			holder.messageLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Before leaving, the flag is reset and the menu is closed, so returning to
					// this screen shows no half-confirmed delete.
					confirmingDelete = false;
					rowHolder.swipeMenu.closeMenu();
					chatAdapter.notifyDataSetChanged();
					Intent intent = new Intent(MessageChatFragment.this.getActivity(), MessageChatRoomActivity.class);
					// The chat room receives the sender's id, name and company id as its
					// receiverId, receiverName and companyId extras.
					intent.putExtra("receiverId", MessageChatFragment.this.senders.get(position).getSenderId());//receiverId
					intent.putExtra("receiverName", MessageChatFragment.this.senders.get(position).getSenderName());//receiverName
					intent.putExtra("companyId", MessageChatFragment.this.senders.get(position).getCompanyId());//companyId
					startActivity(intent);
				}
			});

			holder.swipeMenu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Any drag cancels a pending confirmation and closes the menu; returning false
					// lets SwipeMenuLayout still handle the touch itself.
					if (action == MotionEvent.ACTION_MOVE) {
						confirmingDelete = false;
						rowHolder.swipeMenu.closeMenu();
						chatAdapter.notifyDataSetChanged();
					}
					return false;
				}
			});

			return convertView;
		}
	}
	
	public final class ViewHolder {
		public ImageView photoView = null; // 聊天头像
		public TextView nameView = null; // 联系人姓名
		public TextView timeView = null; // 聊天发送时间
		public TextView contentView = null; // 聊天消息内容
		public TextView unreadView = null; // 未读信息条数
		public TextView deleteView = null;
		public LinearLayout messageLayout = null;
		public SwipeMenuLayout swipeMenu = null;
	}

	
	/**
	 * 刷新数据
	 */
	public void refresh(){
		// Reloads synchronously on the calling thread. Because onResume calls this, returning from
		// a chat room shows the current database contents.
		senders.clear();
		senders.addAll(databaseHelper.getSenders());
		chatAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}


	@Override
	public void onRefresh() {
        if (this.loading)
            return;

        this.loading = true;

        // The database is read now, but the list only changes when ChatHandler processes the
        // message.
        Message message = handler.obtainMessage();
        message.obj = databaseHelper.getSenders();
        handler.sendMessage(message);
	}


	@Override
	public void onLoadMore() {
        if (this.loading)
            return;

        // Loads the same full list as onRefresh; it checks `loading` but does not set it, so one
        // load-more is not blocked by another.
        Message message = handler.obtainMessage();
        message.obj = databaseHelper.getSenders();
        handler.sendMessage(message);
	}

    public final void onLoad() {
        // Both indicators are stopped whichever gesture started the load, and the header time is
        // set to the current time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }
}
