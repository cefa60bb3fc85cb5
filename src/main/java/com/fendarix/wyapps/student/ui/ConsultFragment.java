/*
 * Shows a paged list of LeaveWord entries fetched with request id 4114, five rows per request, and
 * lets users whose AppContext.userType is 1 open ConsultInputActivity to reply to an entry. The
 * list, the server's total count and the next start row are kept in StudentApplication (the
 * counters keyed by TAG), so a recreated fragment picks up where it was; onCreate requests page 1
 * only when the stored list is empty. Request results are passed to ConsultHandler, created on the
 * main thread, which merges the page into the list, updates startRow and dataSize, and switches
 * load-more on or off. isRunning stops a pull-to-refresh or load-more from starting while one is
 * pending.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.DateUtil;
import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.Logger;
import unnamed.NumberUtil;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;

/**
 * 在线答疑Fragment
 */
public class ConsultFragment extends BaseFragment implements XListView.XListViewListener,ResultCallback {
	private final String TAG = ConsultFragment.class.getSimpleName();
	private XListView listView = null;
	private StudentApplication studentApplication;
	/**
	 * Replaced in onCreate by the list held in StudentApplication; the adapter and ConsultHandler
	 * both work on that list in place.
	 */
	private List<LeaveWord> leaveWordList=new ArrayList<LeaveWord>();
	private ConsultAdapter adapter;
	private ConsultHandler myHandler;
	/**
	 * 1-based row where the next page starts: a first-page response resets it to 1, and each page
	 * then adds its item count.
	 */
	private int startRow;
	/**
	 * Total row count reported by the server in the latest response; rows remain while dataSize >
	 * startRow - 1.
	 */
	private int dataSize;
	/**
	 * Set by onRefresh and onLoadMore and cleared by ConsultHandler on any message, success or
	 * failure.
	 */
	private Boolean isRunning = false;
	public static ConsultFragment newInstance() {
		return new ConsultFragment();
	}

	/**
	 * Values of zero or below become 1, and the page size is fixed at 5. The startRow sent here
	 * comes back in paramMap, so the handler can tell a first-page reload from an append.
	 */
	private void loadConsultData(int startRow){
		Map<String, String> params = new HashMap<String, String>(16);
		if(startRow <= 0){
			startRow = 1;
		}
		params.put("startRow", "" + startRow);
		params.put("pageSize", "5");
		RequestSender.sendRequest(getActivity(), this, 4114, false, null, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_consult, container,
				false);
		listView = (XListView) view.findViewById(R.id.consult_listview);// 获取listView
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);// 上拉加载更多
		listView.setXListViewListener(this);
		adapter = new ConsultAdapter(getActivity().getApplicationContext(), leaveWordList);
		// Same test as in ConsultHandler: with total 12 and startRow 6 (one page of five loaded),
		// 12 > 5, so the load-more footer is enabled.
		if(dataSize > startRow - 1){
			listView.enableLoadMore();
		}else{
			listView.disableLoadMore();
		}
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDetach() {
		Analytics.clearList(leaveWordList);
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// ConsultFragment starts ConsultInputActivity with request code 5, and that activity sets
		// result 5 with isConsultInput only after a successful save, so page 1 is reloaded to show
		// the change.
		if (requestCode == 5 && resultCode == 5)
		{
			boolean isConsultInput = data.getBooleanExtra("isConsultInput", false);
			if (isConsultInput == true){
				loadConsultData(1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() must be non-null here; the saved paging state restores the fragment
		// without a new request when the list already holds data.
		studentApplication = ((StudentApplication) getActivity().getApplication());
		leaveWordList = studentApplication.getLeaveWordList();
		dataSize = studentApplication.getDataSize(TAG);
		startRow = studentApplication.getStartRows(TAG);
		myHandler = new ConsultHandler(this);
		if (leaveWordList.size()==0){
			loadConsultData(1);
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time; called after
	 * every response or failure and when load-more has nothing left to fetch.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getNowString());
	}

	@Override
	public void onRefresh() {
		if (!isRunning){
			isRunning = true;
			loadConsultData(1);
		}
	}

	@Override
	public void onLoadMore() {
		// With total 10 and startRow 11 no rows remain (10 > 10 is false), so nothing is requested
		// and only the indicator is stopped.
		if(dataSize > startRow - 1){
			if (!isRunning){
				isRunning = true;
				loadConsultData(startRow);
			}
		}else{
			onLoad();
		}
	}
	
	/**
	 * Renders leaveWords directly; getItem and getItemId both return the position itself, not the
	 * LeaveWord.
	 */
	public class ConsultAdapter extends BaseAdapter
	{
		public Context context;
		public List<LeaveWord> leaveWords;
		public ViewHolder holder;

		public ConsultAdapter(Context con, List<LeaveWord> listLw)
		{
			context = con;
			leaveWords = listLw;
		}

		public int getCount()
		{
			return leaveWords.size();
		}

		public Object getItem(int arg0)
		{
			return arg0;
		}

		public long getItemId(int arg0)
		{
			return arg0;
		}

		public boolean isEnabled(int i)
		{
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep their ViewHolder in the view tag; the holder field is reassigned
			// on every call, so the click listeners below read their values from view tags instead
			// of from the holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.listview_consult, null);
				holder = new ViewHolder();
				holder.timeText = ((TextView)convertView.findViewById(R.id.listview_consult_timetv));
				holder.mainText = ((TextView)convertView.findViewById(R.id.listview_consult_maintv));
				holder.mainBody = convertView.findViewById(R.id.listview_consult_mian_body);
				holder.replyBody = (RelativeLayout)convertView.findViewById(R.id.listview_consult_huifu_body);
				holder.replyTimeText = ((TextView)convertView.findViewById(R.id.listview_consult_huifu_timetv));
				holder.replyMainText = ((TextView)convertView.findViewById(R.id.listview_consult_huifu_maintv));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			if(position > leaveWords.size()){
				return convertView;
			}
			LeaveWord curLw = (LeaveWord)this.leaveWords.get(position);
			if(curLw == null){
				return convertView;
			}
			if(curLw.getLeaveDate()!=null){
				holder.timeText.setText(curLw.getLeaveDate());
			}
			if(curLw.getContent()!=null){
				holder.mainText.setText(curLw.getName()+":"+curLw.getContent());
			}
			// Status 1 means answered; saveReplyData in ConsultInputActivity sets it. Answered
			// rows show the reply block and drop the main body's click listener.
			if(curLw.getStatus()!=null && curLw.getStatus().intValue() == 1){
				holder.replyBody.setVisibility(View.VISIBLE);
				holder.mainBody.setOnClickListener(null);
				if(curLw.getReplyDate()!=null){
					holder.replyTimeText.setText(curLw.getReplyDate());
				}
				if(curLw.getReplyContent()!=null){
					holder.replyMainText.setText(Html.fromHtml(curLw.getReplyContent()));
				}
				// Position, the displayed reply text and the open flag are stored on the reply
				// view as tags, so the listener reads the values belonging to the row that was
				// actually clicked.
				if(1 == AppContext.userType){
					holder.replyBody.setTag(position);
					holder.replyBody.setTag(R.id.listview_consult_huifu_body,holder.replyMainText.getText().toString());
					holder.replyBody.setTag(R.id.listview_consult_timetv,curLw.getOpen());
					holder.mainText.setClickable(false);
					holder.replyBody.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent intent = new Intent(ConsultFragment.this.getActivity(), ConsultInputActivity.class);
							intent.putExtra("isReply", true);
							// ConsultInputActivity preselects its checkbox from isOpen and
							// prefills the edit box from content; request code 5 routes the result
							// to onActivityResult.
							intent.putExtra("isOpen", (Integer)v.getTag(R.id.listview_consult_timetv));
							intent.putExtra("position", (Integer)v.getTag());
							intent.putExtra("content", (String)v.getTag(R.id.listview_consult_huifu_body));
							startActivityForResult(intent, 5);
						}
					});
				}
			}else{
				// Unanswered entry: only the position is passed, so ConsultInputActivity starts
				// with an empty edit box and isOpen at its default of 1.
				holder.replyBody.setVisibility(View.GONE);
				if(1 == AppContext.userType){
					holder.mainBody.setTag(position);
					holder.mainBody.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent intent = new Intent(ConsultFragment.this.getActivity(), ConsultInputActivity.class);
							intent.putExtra("isReply", true);
							intent.putExtra("position", (Integer)v.getTag());
							startActivityForResult(intent, 5);
						}
					});
				}
			}
			return convertView;
		}
		public boolean areAllItemsEnabled()
		{
			return false;
		}

	}
	public final class ViewHolder
	{
		public TextView timeText = null;
		public TextView mainText = null;
		public View mainBody = null;
		public RelativeLayout replyBody = null;
		public TextView replyTimeText = null;
		public TextView replyMainText = null;
	}

	@Override
	public void onCallbackFromThread(int functionId, Map<String, String> paramMap, ResponseData gsonResponse) {
		// Packs the page into one message: obj holds the items, arg1 the server total, and arg2
		// the startRow that was sent, with 1 as the default.
		if (functionId == 4114){
			Message msg = myHandler.obtainMessage();
			msg.what = functionId;
			msg.obj = gsonResponse.getItems();
			msg.arg1 = gsonResponse.getTotal();
			msg.arg2 = NumberUtil.parseIntOrDefault(paramMap.get("startRow"), 1);
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int functionId, Map<String, String> paramMap, ApiException e) {
		if (functionId == 4114){
			// Failure sends what 0, which the handler treats like any non-4114 message: isRunning
			// is cleared and the indicators stop, and the list is left as it was.
			myHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * fragmentRef is used only to check that the fragment still has a live, non-finishing activity
	 * before views are touched; the fields updated below are those of the enclosing fragment.
	 */
	public class ConsultHandler extends Handler{
		public WeakReference<ConsultFragment> fragmentRef;
		public ConsultHandler(ConsultFragment fragment){
			fragmentRef = new WeakReference<ConsultFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg)
		{
			ConsultFragment theFragment = fragmentRef.get();
			if (theFragment == null || theFragment.getActivity() == null || theFragment.getActivity().isFinishing()){
				return;
			}
			try
			{
				isRunning = false;
				if (msg.what == 4114){
					// arg2 of 1 marks a first page (the initial load, a refresh or a reload after
					// a reply), so the list is cleared and the page replaces it. Example: total
					// 12, a page at startRow 6 with 5 items moves startRow to 11, and 12 > 10
					// keeps load-more on; a later page of 2 moves it to 13, and 12 > 12 turns it
					// off.
					if (msg.arg2 == 1){
						leaveWordList.clear();
						startRow = 1;
					}
					List<LeaveWord> lData = (List<LeaveWord>)msg.obj;
					leaveWordList.addAll(lData);
					startRow = startRow + lData.size();
					// addAll has already copied the references, so emptying the response list
					// leaves leaveWordList intact.
					lData.clear();
					//更新起始行下一页起始行
					dataSize = msg.arg1;
					// Persisted so that onCreate restores the same paging state after the fragment
					// is recreated.
					studentApplication.setDataSize(TAG,dataSize);
					studentApplication.setStartRow(TAG,startRow);
					if(dataSize > startRow - 1){
						listView.enableLoadMore();

					}else{
						listView.disableLoadMore();
					}
					adapter.notifyDataSetChanged();
					onLoad();
				}else{
					onLoad();
				}
			}catch (Exception e){
				Logger.logError(TAG,e);
			}

		}

	}

}
