/*
 * Filters the user's friends as they type and opens a chat with the chosen friend. initData takes
 * the friend list from the application's cache; failing that, it reads the local database on a
 * background thread; and if the database has none, it requests the list from the server under code
 * 4128. The progress bar is hidden once the list comes from the cache, the database or a server
 * reply. SearchTextWatcher rebuilds friendResult from myFriendList on every edit,
 * FriendListAdapter draws friendResult, and onItemClick passes the tapped friend's id, name and
 * company id to MessageChatRoomActivity. onCreate runs initView before initData because initData
 * uses progressBar.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiException;
import unnamed.FriendInfo;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

public class MessageSearchActivity extends BaseActivity implements ResultCallback, OnClickListener, OnItemClickListener{
	
	private ProgressBar progressBar;
	
	private Handler handler;
	
	private ImageView messageSearchBack;
	
	private EditText searchEditText;
	
	private ListView listResult;
	
	/**
	 * Full list that searches run against; when the cache is used, this field holds the cache's
	 * own list object.
	 */
	private List<FriendInfo> myFriendList = new ArrayList<FriendInfo>();
	
	/**
	 * Matches for the current query; the adapter and onItemClick both index into it, so list
	 * positions refer to this list.
	 */
	private List<FriendInfo> friendResult = new ArrayList<FriendInfo>();
	
	private BaseAdapter adapter = null;
	
	private void initData() {
		// Created on the main thread during onCreate so database results can be posted back to it.
		this.handler = new Handler();
		List<FriendInfo> cachedFriends = StudentApplication.getInstance().getFriendList();
		if(cachedFriends != null ) {
			this.myFriendList = cachedFriends;
			this.progressBar.setVisibility(View.GONE);
		} else {
			new TaskExecutor().getExecutor().execute(() -> {
				// Database read runs on the executor to keep it off the main thread.
				List<FriendInfo> friends = UserDatabaseHelper.getInstance(MessageSearchActivity.this).getFriends(AppContext.userId);
				if(friends.size() == 0) {
					// The request object carries the coach's id only when a coach is set;
					// otherwise it goes out with no user id.
					FriendInfo friend = new FriendInfo();
					StudentApplication studentApplication = (StudentApplication) getApplication();
					if(studentApplication.getCoach() != null) {
						friend.setUserId(studentApplication.getCoach().getId());
					}
					Map<String, String> params = new HashMap<String, String>(3);
					// A single page starting at row 1 with up to 2000 rows.
					params.put("startRow", "1");
					params.put("pageSize", "2000");
					params.put("action", "query");
					RequestSender.send(this, this, 4128, false, friend, params);
				} else {
					// The new list and the progress bar change are applied on the main thread
					// through handler.
					handler.post(() -> {
						myFriendList = friends;
						progressBar.setVisibility(View.GONE);
					});
				}
			});
		}
	}

	private void initView() {
		this.messageSearchBack = (ImageView) findViewById(R.id.message_search_backbtn);
		this.messageSearchBack.setOnClickListener(this);
		this.progressBar = findViewById(R.id.loading_img);
		this.searchEditText = (EditText) findViewById(R.id.message_search_editText);
		this.searchEditText.addTextChangedListener(new SearchTextWatcher());
		this.listResult = (ListView) findViewById(R.id.message_search_result);
		this.adapter = new FriendListAdapter();
		this.listResult.setAdapter(adapter);
		this.listResult.setOnItemClickListener(this);
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_message_search);
		this.initView();
		this.initData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.message_search_backbtn:
			finish();
			break;
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> params,
			ResponseData responseData) {
		progressBar.setVisibility(View.GONE);
		switch (requestCode) {
		case 4128:
			// The server list replaces whatever myFriendList held, so a reply never adds
			// duplicates to earlier entries.
			if(myFriendList.size() != 0) {
				myFriendList.clear();
			}
			myFriendList.addAll(responseData.getList());
			break;
		}
		
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> params, ApiException ex) {
		progressBar.setVisibility(View.GONE);
		String message = null;
		// A null exception or an empty message falls back to a generic failure text.
		if(ex != null && StringUtils.isNotEmptyObject(ex.getMessage())) {
			message = ex.getMessage();
		} else {
			message = "操作失败";
		}
		ToastUtil.show(MessageSearchActivity.this, message);
	}
	
	public class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			// Cleared first so that an empty or blank query shows no rows at all.
			friendResult.clear();
			if(StringUtils.isNotEmptyOrBlank(content)) {
				// the typed text is matched literally, not as a regular expression
				Pattern pattern = Pattern.compile(Pattern.quote(content));
				for(FriendInfo findFriendTemp : myFriendList) {
					Matcher matcher = pattern.matcher(findFriendTemp.getFriendName());
					// find() matches anywhere in the name and is case-sensitive; for example, "an"
					// matches "Zhang" but "ZH" does not.
					if(matcher.find()) {
						friendResult.add(findFriendTemp);
					}
				}
			}
			// Called on every edit, including blank queries, so the cleared list also reaches the
			// screen.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	public class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendResult.size();
		}

		@Override
		public Object getItem(int position) {
			return friendResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions in friendResult.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is recycled; its ViewHolder is kept in the
			// view's tag so later calls skip findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(MessageSearchActivity.this).inflate(R.layout.contact_category_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
				viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contentText.setText(friendResult.get(position).getFriendName());
			final String photoUrl = friendResult.get(position).getFace();
			// The face path is relative and is prefixed with AppContext.baseUrl, with the default
			// photo shown while loading and on error.
			if(StringUtils.isNotBlankOrNullBoxed(photoUrl)){
				String wholeUrl = AppContext.baseUrl + photoUrl;
				Glide.with(MessageSearchActivity.this)
						.load(wholeUrl)
						.placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
						.into(viewHolder.contentIcon);
			}
			else{
				// A recycled row is reset to the default photo here, so it never keeps the
				// previous friend's picture.
				viewHolder.contentIcon.setImageResource(R.drawable.default_photo);
			}
			return convertView;
		}
		
	}
	
	public class ViewHolder{
		public ImageView contentIcon;
		public TextView contentText;
	}

	/**
	 * A single holder field shared by all rows; getView reassigns it on each call before using it.
	 */
	private ViewHolder viewHolder = null;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the filtered friendResult, not the full friend list.
		Intent intent = new Intent(MessageSearchActivity.this,MessageChatRoomActivity.class);
		intent.putExtra("receiverId", friendResult.get(position).getFriendId());
		intent.putExtra("receiverName", friendResult.get(position).getFriendName());
		intent.putExtra("companyId", friendResult.get(position).getCompanyId());
		startActivity(intent);
		this.finish();
	}
	
}
