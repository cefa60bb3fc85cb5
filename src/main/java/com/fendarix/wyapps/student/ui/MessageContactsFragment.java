/*
 * Shows the user's friends grouped under A–Z and "#" by the first pinyin letter of each name, with
 * a letter strip for jumping through the list, a popup showing the touched letter, and a header
 * that follows scrolling. onCreate builds 27 empty groups, and onCreateView turns them into strip
 * letters, sends friend query 4128 and attaches ContactListAdapter to those groups. When the
 * response arrives, the groups are emptied and refilled, the adapter is updated, and the adapter
 * positions of the group header rows are recorded in numList for the scrolling header. Tapping a
 * friend row opens the chat room with that friend's ids. newInstance returns a cached instance,
 * and onDestroy releases it.
 */
package com.fendarix.wyapps.student.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.MeasureUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import unnamed.ApiException;
import unnamed.ContactGroup;
import unnamed.ContactListAdapter;
import unnamed.FriendInfo;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.ToastUtil;

public class MessageContactsFragment extends BaseFragment implements ResultCallback,
		AdapterView.OnItemClickListener {
	/**
	 * newInstance hands out this one cached instance on every call until it is destroyed.
	 */
	private static MessageContactsFragment messageContactsFragment;
	private ListView listView;
	private View layout;
	private Activity activity;
	private TextView listHandlerTextView;
	private ContactListAdapter adapter;
	private ProgressBar progressBar;
	private LinearLayout alphabetLayout;
	private LinearLayout listHandlerLinerLayout;
	/**
	 * Holds the groups A to Z followed by "#". The strip letters and the touch index in
	 * setAlphabetLayoutTouch follow this order.
	 */
	private List<ContactGroup> categoryFriendList = new ArrayList<ContactGroup>();
	private List<FriendInfo> myFriendList = new ArrayList<FriendInfo>();
	private List<TextView> alphabetTextViewList = new ArrayList<TextView>();
	/**
	 * Adapter positions of the group header rows, in ascending order. It is rebuilt after each
	 * friend response and read by onScroll.
	 */
	private List<Integer> numList = new ArrayList<Integer>();
	private PopupWindow popupWindow;
	private TextView lettersTextView;
	private final String TAG = MessageContactsFragment.class.getSimpleName();
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	protected static final int ADAPTER_TYPE_CATEGORY_ITEM = 0;
	private boolean isInitAlphabet = false;

	// 单一实例
	public static Fragment newInstance() {
		if (messageContactsFragment == null) {
			messageContactsFragment = new MessageContactsFragment();
		}
		return messageContactsFragment;
	}

	/**
	 * Adds each friend to the first group whose name equals the friend's initial; a friend whose
	 * initial matches no group is not added anywhere. cn2FirstSpell is recomputed for every group
	 * compared.
	 */
	private void alphabetSort(List<FriendInfo> friendInfoList) {
		for (FriendInfo friendInfo : friendInfoList) {
			for (ContactGroup item : categoryFriendList) {
				if (item.getCategoryName().equals(cn2FirstSpell(friendInfo.getFriendName()))) {
					item.addItem(friendInfo);
					break;
				}
			}
		}

	}

	/**
	 * 取汉字的汉语拼音首字母，非汉字返回#
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音首字母
	 */
	public static String cn2FirstSpell(String chinese) {
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		if (arr[0] > 128) {
			try {
				String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[0],
						defaultFormat);
				// temp is null for a non-ASCII character with no pinyin, and the result is then "#".
				if (temp != null) {
					pybf.append(temp[0].charAt(0));
				} else {
					pybf.append("#");
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			pybf.append("#");
		}
		return pybf.toString().toUpperCase().trim();
	}

	private void initAlphabet() {
		// Letter size is the screen height minus 60dp and 14sp, split into 26 slots, converted to
		// sp and scaled by 5/6. For example, on a 1920px screen at scale 3: 1920 − 180 − 42 =
		// 1698, and 1698 / 26 = 65px. If px2sp divides by 3, that is about 21sp, and 21 × 5 / 6 =
		// 17.
		Point point = MeasureUtil.getScreenSize(getActivity());
		int height1 = point.y - MeasureUtil.dip2px(getActivity(), 60)
				- MeasureUtil.sp2px(getActivity(), 14);
		int height2 = MeasureUtil.px2sp(getActivity(), height1 / 26);
		int alphabetTextSize = height2 * 5 / 6;
		alphabetTextViewList.clear();
		// One letter per group, so the strip gets 27 letters. Running this before the response is
		// possible because onCreate has already built the groups.
		for (int i = 0; i < categoryFriendList.size(); i++) {
			final String letter = categoryFriendList.get(i).getCategoryName();
			TextView letterTextView = new TextView(getActivity());
			letterTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// `adapter` is assigned later in onCreateView, but clicks only arrive after
					// that. A negative position means the letter has no row, and a toast says so.
					int position = adapter.findPosition(letter);
					if (position >= 0) {
						listView.setSelection(position);
					} else {
						ToastUtil
								.show(getActivity(), "没有字母" + letter
												+ "开头的好友",
										50);
					}
				}
			});
			letterTextView.setTextSize(alphabetTextSize);
			letterTextView.setText(letter);
			// With clickable off, a tap on a letter is not consumed by the letter and falls
			// through to alphabetLayout's touch listener. That listener calls performClick, which
			// still runs the listener set above.
			letterTextView.setClickable(false);
			letterTextView.setBackgroundResource(R.drawable.alphabet_text_background);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			letterTextView.setLayoutParams(layoutParams);
			letterTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			alphabetTextViewList.add(letterTextView);
			alphabetLayout.addView(letterTextView);
		}
	}

	private void initCategory() {
		// The first call from onCreate finds 0 groups and adds 27; later calls, including the one
		// after each response, find 27 and add none.
		if (categoryFriendList.size() < 27) {
			// Character codes 65 to 90 are 'A' to 'Z'.
			for (int i = 65; i <= 90; i++) {
				String letter = String.valueOf((char) i);
				ContactGroup groupStudent = new ContactGroup(letter);
				categoryFriendList.add(groupStudent);
			}
			ContactGroup group_other = new ContactGroup("#");
			categoryFriendList.add(group_other);
		}
	}

	/**
	 * 初始化通讯录ListView数据
	 */
	private void initData() {
		// The request body carries the coach's id as the user id when a coach is set.
		FriendInfo friendInfo = new FriendInfo();
		StudentApplication application = (StudentApplication) getActivity().getApplication();
		if(application.getCoach()!=null){
			friendInfo.setUserId(application.getCoach().getId());
		}
		Map<String, String> map = new HashMap<String, String>(16);
		map.put("startRow", "1");
		// Fetches up to 2000 friends in one page, starting at row 1.
		map.put("pageSize", "2000");
		map.put("action", "query");
		// 4128: 好友查询请求
		RequestSender.sendRequest(this.getActivity(), this,
				4128, false, friendInfo, map);

	}

	private void setAlphabetLayoutTouch() {
		alphabetLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The touch height maps onto 27 equal bands. For example, with a 540px strip, y =
				// 100 gives 100 / 540 × 27 = 5, which is "F". Touches at or below the bottom give
				// 27 or more and are rejected by the bounds checks below.
				int position = (int) ((motionEvent.getY()) / (alphabetLayout.getHeight())
						* 27.0F);
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (position >= 0
							&& position < alphabetTextViewList.size()) {
						alphabetTextViewList.get(position).performClick();
						showLetters(
								alphabetTextViewList.get(position),
								alphabetTextViewList.get(position).getText()
										.toString());
					}
					break;
				case MotionEvent.ACTION_UP:
					if (null != popupWindow) {
						popupWindow.dismiss();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (position >= 0
							&& position < alphabetTextViewList.size()) {
						alphabetTextViewList.get(position).performClick();
						showLetters(
								alphabetTextViewList.get(position),
								alphabetTextViewList.get(position).getText()
										.toString());
					}
					break;
				default:
					break;
				}
				// Every touch is consumed, so down, move and up events all keep coming to this
				// listener.
				return true;
			}
		});
	}

	private void showLetters(View letterTextView, String letters) {
		// measure(0, 0) measures with UNSPECIFIED specs, so the sizes are known even before
		// layout. The popup sits four strip widths to the left and one and a half letter heights
		// up.
		letterTextView.measure(0, 0);
		alphabetLayout.measure(0, 0);
		int offSetX = -4 * alphabetLayout.getMeasuredWidth();
		int offSetY = (int) (-1.5 * letterTextView.getMeasuredHeight());
		// A new popup is created only when none is showing. While one is showing, only its text
		// and position are updated, so a drag moves one popup instead of stacking several.
		if (popupWindow == null || !popupWindow.isShowing()) {
			View popupView = LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_window_letters, null);
			lettersTextView = (TextView) popupView.findViewById(R.id.letters);
			// 创建一个PopupWindow实例
			popupWindow = new PopupWindow(popupView,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			// 使其聚集
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
			popupWindow.showAsDropDown(letterTextView, offSetX, offSetY);
		}
		lettersTextView.setText(letters);
		if (popupWindow != null) {
			popupWindow.update(letterTextView, offSetX, offSetY,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// The interceptor is replaced on every call and closes the popup on a touch outside it;
		// returning false lets the popup handle the event normally.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onCallbackFromThread(int requestCode,
			Map<String, String> requestParams, ResponseData retData) {
		// The spinner is hidden on success here and on failure in onCallbackFromThreadWithFail.
		progressBar.setVisibility(View.GONE);
		if (requestCode == 4128) {
			if (myFriendList.size() != 0) {
				myFriendList.clear();
			}
			// Each group is emptied before refilling, so a repeated response or refresh does not
			// duplicate friends.
			for (ContactGroup item : categoryFriendList) {
				item.getItems().clear();
			}
			myFriendList.addAll(retData.getList());
			initCategory();//还原初始分类
			alphabetSort(myFriendList);//按照首字母分类
			adapter.updateItems(categoryFriendList);
			numList.clear();
			// Records the position of every header row, for example [0, 3, 8] when A has two
			// friends and B has four.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == ADAPTER_TYPE_CATEGORY_ITEM) {
					numList.add(i);
				}
			}
			// The header bar stays hidden until at least one friend has arrived.
			if (myFriendList.size() > 0) {
				listHandlerLinerLayout.setVisibility(View.VISIBLE);
			}
			// The same list object is handed to the application, so later clears and refills here
			// are visible through it.
			StudentApplication.getInstance().setFriendList(myFriendList);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode,
			Map<String, String> requestParams, ApiException e) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCategory();
		activity = this.getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cache only if it still points at this instance.
		if (messageContactsFragment == this) {
			messageContactsFragment = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(
				R.layout.fragment_mymessage_constacts_layout, container, false);
		listView = (ListView) layout.findViewById(R.id.mymessage_listview);
		alphabetLayout = (LinearLayout) layout.findViewById(R.id.alphabet_layout);
		progressBar = (ProgressBar) layout.findViewById(R.id.loading_img);
		listHandlerLinerLayout = (LinearLayout) layout.findViewById(R.id.friend_title);
		listHandlerTextView = (TextView)layout.findViewById(R.id.header);
		// Raised above the list and hidden until friends arrive.
		listHandlerLinerLayout.bringToFront();
		listHandlerLinerLayout.setVisibility(View.GONE);
		initAlphabet();
		initData();
		setAlphabetLayoutTouch();
		adapter = new ContactListAdapter(getActivity(), categoryFriendList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Finds the last header at or before the first visible row. With numList [0, 3, 8]
				// and firstVisibleItem 5, the loop stops at index 2 because 8 > 5 and shows the
				// category at position 3. The bound `<= size` covers the case where every header
				// lies at or above the top, so the last one is used; when no headers are recorded
				// the text is left unchanged.
				for (int position = 0; position <= numList.size(); position++) {
					if (position == numList.size() || numList.get(position) > firstVisibleItem) {
						if (position > 0) {
							final String category = (String) adapter
									.getItem(numList.get(position - 1));
							listHandlerTextView.setText(category);
						}
						break;
					}
				}
			}
		});

		return layout;
	}

		@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are ignored; only friend rows open the chat room, with the friend's id, name
		// and company id as extras.
		if (adapter.getItemViewType(position) == TYPE_ITEM) {
			Intent intent = new Intent(activity, MessageChatRoomActivity.class);
			intent.putExtra("receiverId",
					((FriendInfo) adapter.getItem(position)).getFriendId());//receiverId
			intent.putExtra("receiverName",
					((FriendInfo) adapter.getItem(position)).getFriendName());//receiverName
			intent.putExtra("companyId",
					((FriendInfo) adapter.getItem(position)).getCompanyId());//companyId
			startActivity(intent);
		}
	}
// 刷新数据
	public void refresh() {
		initData();
	}
}
