/*
 * Shows the student's own training bookings page by page, each with its plan date, time slot,
 * coach and reply status. Pages of 10 are requested through ThreadManger as task 50. The callback
 * posts each result to MyHandler, which on the main thread merges the rows into trList, advances
 * startRow, records the total in dataSize and sets the footer before redrawing. isRunning keeps
 * pull-to-refresh and load-more from overlapping until the handler or the failure callback clears
 * it.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.train.domain.TrainReserve;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预订训练Fragment
 * 
 */
public class TrainReseverFragment extends BaseFragment implements XListView.IXListViewListener,ThreadCallBack{
	private final String TAG = TrainReseverFragment.class.getSimpleName();
	
	/**
	 * Carries results from the worker callback to the main thread. It must exist before
	 * loadTrainData runs in onCreate.
	 */
	private MyHandler myHandler;
	private XListView listView = null;
	private MyListAdapter adapter;
	/**
	 * Set when refresh or load-more starts a request, and cleared when a reply or failure arrives.
	 */
	private Boolean isRunning = false;	

	/**
	 * Bookings shown by the adapter, which MyHandler either replaces or extends.
	 */
	private List<TrainReserve> trList = new ArrayList<TrainReserve>();
	/**
	 * startRow is the next 1-based row to request, and dataSize is the server's total. For
	 * example, with a total of 23, pages move startRow from 1 to 11 to 21 and then to 24.
	 */
	private int startRow,dataSize;

	public static TrainReseverFragment newInstance() {
		return new TrainReseverFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		myHandler = new MyHandler(this);
		//加载预订列表
		startRow = 1;
		// The first page is requested while the fragment is being created.
		loadTrainData(startRow);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_train_resever, container, false);
		
		//返回按钮
		Button backBtn = (Button)view.findViewById(R.id.train_resever_backbtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		listView = (XListView) view.findViewById(R.id.train_resever_listview);
		listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        adapter = new MyListAdapter(getActivity());
        //处理footerview
        if(dataSize > startRow - 1){
			listView.addFooterView();
		}else{
			listView.removeFooterView();
		}      
        listView.setAdapter(adapter);        
        return view;
	}
	
	//分页查询
	private void loadTrainData(final int startRow) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Zero or negative rows are raised to 1. For example, -3 is sent as "1".
		map.put("startRow", ""+(startRow <= 0? 1 : startRow));
		// The fixed page size decides how far startRow advances on each full page.
		map.put("pageSize", "10");
		ThreadManger.exeTask(getActivity(), this, 50, false, map);
	}
	 //线程池回调方法
    public void onCallbackFromThread(int taskId, Map<String, String> paramMap, ResultData resultData) {    
        switch (taskId) {
        case 50:
        	//用handler把数据返回给主线程
            Message msg = myHandler.obtainMessage();
            msg.what = taskId;
            msg.obj = resultData.getList();
            msg.arg1 = resultData.getDatasetSize();
            // The requested startRow travels in arg2 so MyHandler can decide whether to replace or
            // append.
            msg.arg2 = GetterUtil.get(paramMap.get("startRow"), 1);
            myHandler.sendMessage(msg);
            break;
        }
    }
    
    //加载完毕时调用
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh time is built without padding, so 09:05:03 appears as 9:5:3.
		Time t = new Time();
		t.setToNow();
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		listView.setRefreshTime(hour + ":" + minute + ":" + second);
	}

	@Override //listview顶部刷新
	public void onRefresh() {
		if(!isRunning) {
			isRunning = true;
			// Loading from row 1 makes MyHandler discard the rows already shown.
			loadTrainData(1);
		}
	}
	//footerview点击事件
	@Override  
	public void onLoadMore() {
		//处理footerview
		if(dataSize > startRow - 1){
			if(!isRunning) {
				isRunning = true;
				loadTrainData(startRow);
			}
		}else{
			ToastUtil.showToast(getActivity(), "没有更多数据了", 1);
			onLoad(); //没有其他数据时也要调用
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	 }

    //实现单次列表项
	public final class ViewHolder{
		TextView text01 = null;  
		TextView text02 = null;
		TextView text03 = null;
		TextView text04 = null;
    }
	 //基本适配器
    class MyListAdapter extends BaseAdapter {  
        Context mContext;
        /**
         * A single holder field is reassigned on each getView call.
         */
        ViewHolder holder;  
  
        public MyListAdapter(Context context){
            this.mContext=context;  
        }  
        public int getCount() {
            return trList.size(); 
        }
        public boolean areAllItemsEnabled() { 
            return false;
        }
        public Object getItem(int position) {  
            return position;
        }
        public long getItemId(int position) {  
            return position;
        }
        public boolean isEnabled(int position) {  
            return true;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {  
            if (convertView == null) {
            	convertView=LayoutInflater.from(mContext).inflate(R.layout.listview_train_resever, null);
            	holder = new ViewHolder();
            	holder.text01 = (TextView)convertView.findViewById(R.id.listview_train_resever_text01);
            	holder.text02 = (TextView)convertView.findViewById(R.id.listview_train_resever_text02);
            	holder.text03 = (TextView)convertView.findViewById(R.id.listview_train_resever_text03);
            	holder.text04 = (TextView)convertView.findViewById(R.id.listview_train_resever_text04);
            	convertView.setTag(holder);  
            }else {         
            	holder = (ViewHolder) convertView.getTag();
            	//清空复用视图的文本
            	holder.text01.setText("");
            	holder.text02.setText("");
            	holder.text03.setText("");
            	holder.text04.setText("");
           }
            
            // The stripe alternates by position, with a light grey for odd rows.
            if(position % 2 == 1){
            	convertView.setBackgroundColor(Color.parseColor("#E9E7E8"));
			}else{
				convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
            
            // Plan fields are checked one by one, so a missing date, slot or coach leaves that
            // cell blank.
            if(trList.get(position).getPlan() != null){
            	if(trList.get(position).getPlan().getDate() != null){
            		holder.text01.setText(trList.get(position).getPlan().getDate());
            	}
            	if(trList.get(position).getPlan().getTime() != null){
            		holder.text02.setText(trList.get(position).getPlan().getTime().getName());
            	}
            	if(trList.get(position).getPlan().getCoach() != null){
            		holder.text03.setText(trList.get(position).getPlan().getCoach().getName());
            	}
            }
            if(trList.get(position).getResult() != null){
            	// The status colour is picked from four results. Any other result keeps the colour
            	// the view already had.
            	if(trList.get(position).getResult() == ReserveResult.Accept){//改颜色
            		holder.text04.setTextColor(getResources().getColor(R.color.reserve_agreen));
            	}else if(trList.get(position).getResult() == ReserveResult.Arranged){
            		holder.text04.setTextColor(getResources().getColor(R.color.reserve_arrange));
            	}else if(trList.get(position).getResult() == ReserveResult.NoReply){
            		holder.text04.setTextColor(getResources().getColor(R.color.reserve_unreply));
            	}else if(trList.get(position).getResult() == ReserveResult.NotAccept){
            		holder.text04.setTextColor(getResources().getColor(R.color.reserve_refuse));
            	}
            	// The status text comes from the result's own description.
            	holder.text04.setText(trList.get(position).getResult().getDesc());
            }
      
            return convertView;
        }  
    }  
    
    class MyHandler extends Handler {
    	/**
    	 * Weak reference so a queued message does not keep the fragment alive; a cleared
    	 * reference, a detached fragment or a finishing activity drops the message.
    	 */
    	WeakReference<TrainReseverFragment> mActivity;

    	MyHandler(TrainReseverFragment activity) {
    		mActivity = new WeakReference<TrainReseverFragment>(activity);
    	}

        @Override
        public void handleMessage(Message msg) {
        	TrainReseverFragment theActivity = mActivity.get();
        	if(theActivity == null || theActivity.getActivity() == null || theActivity.getActivity().isFinishing()){
				return;
			}
        	
            try {
            	// The flag is reset before merging, so an exception during the merge does not
            	// block later requests.
            	theActivity.isRunning = false;
            	switch (msg.what) {
            	case 50:          		
            		// A reply to row 1 resets the counters and empties the list before new rows
            		// are added.
            		if(msg.arg2 == 1){ 
            			theActivity.startRow = 1;
            			theActivity.trList.clear();
            		}
            		
            		// Advances by the rows actually received. For example, 3 rows on the last page
            		// move startRow from 21 to 24.
            		theActivity.startRow += ((List)msg.obj).size();
            		theActivity.trList.addAll((List<TrainReserve>)msg.obj);
            		((List)msg.obj).clear();
            		theActivity.dataSize = msg.arg1;
            		// With 23 of 23 loaded, startRow - 1 is 23, the comparison fails and the
            		// footer is removed.
            		if(theActivity.dataSize > theActivity.startRow - 1){
            			theActivity.listView.addFooterView();
					}else{
						theActivity.listView.removeFooterView();
					}
            		theActivity.adapter.notifyDataSetChanged();
            		theActivity.onLoad();
            		break;
            	}
            }catch (Exception e) {
            	AppLog.error(theActivity.TAG, e);
            }
        }
    }
    //线程异常回调方法
   	public void onCallbackFromThreadWithFail(int taskId,
   			Map<String, String> paramMap, AppException exception) {
   		// Falls back to a generic load-failed text when the exception is null or its message is
   		// blank.
   		ToastUtil.showToast(getActivity(), (exception != null && StringUtil
   				.isNotBlank(exception.getMessage())) ? exception.getMessage()
   				: "数据加载失败");
   		// Ends the pending state and stops the refresh and load-more indicators so the user can
   		// try again.
   		isRunning = false;
   		onLoad();
   	}
}
