/*
 * Shows one training stage of the student held by MyApplication: a summary of required, done and
 * remaining amounts in four categories, then a paged list of training records. onCreate picks the
 * required amounts from the licence type and stage index, then requests the stage summary as task
 * 55. That task's success or failure callback then requests the first page of records as task 51.
 * Its result goes through MyHandler01, which updates trainList, dataSize, the footer and the
 * adapter. Pull-to-refresh reruns the same chain, and load-more asks for the next page when no
 * request is running.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.tm.base.TrainProgress;
import unnamed.StudentRecord2;
import com.dravofen.tm.train.domain.TrainProgressSum;
import com.dravofen.tm.train.domain.TrainRecord;
import com.dravofen.tm.train.domain.TrainUtils;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TrainPhotoActivity;
import com.fendarix.wyapps.student.ui.TrainPhotoSummaryActivity;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainListFragment extends BaseFragment implements ThreadCallBack,
		XListView.IXListViewListener {
	public static final String TAG = TrainListFragment.class.getSimpleName();
	private ProgressBar mprogress;
	private MyListAdapter01 adapter01;
	private XListView listView;
	private Activity activity;
	private MyHandler01 myHandler01;
	LinearLayout emptyBody;
	/**
	 * Total record count from the server's getDatasetSize; while it exceeds trainList.size(), the
	 * footer stays and onLoadMore asks for another page.
	 */
	private int dataSize = 0;
	private List<TrainRecord> trainList = new ArrayList<TrainRecord>();//当前阶段的教学记录
	/**
	 * Stage summary from task 55; it stays null when the server returns no rows, and the summary
	 * then shows zero done.
	 */
	private TrainProgressSum stps=null;
	/**
	 * Only 1, 2 and 3 match the switches below; any other value leaves all required amounts at 0
	 * and sends queries without a progress stage.
	 */
	private int index = 0;// 第几期或第几阶段
	private String studentId;// 学生id主键
	/**
	 * Blocks overlapping requests; set before each load and cleared by the task 51 callback or by
	 * any failure callback.
	 */
	private boolean isRunning = false;
	private double theory_Hour;// 理论
	private double action_Hour;// 操作
	private double simulation_Hour;// 仿真
	private double assess_Hour;// 考核

	/**
	 * Storing index in the arguments lets onCreate read it back after the system recreates the
	 * fragment, so instances should be made here.
	 */
	public static TrainListFragment newInstance(int index) {
		TrainListFragment newFragment = new TrainListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only non-null when the fragment came from newInstance.
		index = getArguments().getInt("index");// 本期的第几周期或阶段
		activity = getActivity();
		
		MyApplication myApp=(MyApplication)activity.getApplication();
		StudentRecord2 student = myApp.getExamStudent();

		// Without a student nothing is set or loaded; studentId stays null and onCreateView hides
		// the spinner.
		if(student != null ) {
			studentId =student.getId();
			// Licence types not handled here keep all four amounts at 0. For example C1 with index
			// 2 gives theory 0, action 840, simulation 60 and assess 60, which initTrainSummary
			// shows as the required values.
			switch(student.getApplyAllowDriveCarType()){
			case C1:
				switch (index) {
				case 1:
					theory_Hour = 720;// 理论
					action_Hour = 0;// 操作
					simulation_Hour = 0;// 仿真
					assess_Hour = 0;// 考核
					break;
				case 2:
					theory_Hour = 0;// 理论
					action_Hour = 840;// 操作
					simulation_Hour = 60;// 仿真
					assess_Hour = 60;// 考核
					break;
				case 3:
					theory_Hour = 600;// 理论
					action_Hour = 1200;// 操作
					simulation_Hour = 180;// 仿真
					assess_Hour = 60;// 考核
					break;
				}
				break;
			case C2:
				switch (index) {
				case 1:
					theory_Hour = 720;// 理论
					action_Hour = 0;// 操作
					simulation_Hour = 0;// 仿真
					assess_Hour = 0;// 考核
					break;
				case 2:
					theory_Hour = 0;// 理论
					action_Hour = 720;// 操作
					simulation_Hour = 60;// 仿真
					assess_Hour = 60;// 考核
					break;
				case 3:
					theory_Hour = 600;// 理论
					action_Hour = 1200;// 操作
					simulation_Hour = 180;// 仿真
					assess_Hour = 60;// 考核
					break;
				}
				break;
			case B1:
				switch (index) {
				case 1:
					theory_Hour = 600;// 理论
					action_Hour = 0;// 操作
					simulation_Hour = 0;// 仿真
					assess_Hour = 0;// 考核
					break;
				case 2:
					theory_Hour = 0;// 理论
					action_Hour = 2040;// 操作
					simulation_Hour = 60;// 仿真
					assess_Hour = 60;// 考核
					break;
				case 3:
					theory_Hour = 960;// 理论
					action_Hour = 960;// 操作
					simulation_Hour = 180;// 仿真
					assess_Hour = 60;// 考核
					break;
				}
				break;
			case B2:
				switch (index) {
				case 1:
					theory_Hour = 720;// 理论
					action_Hour = 0;// 操作
					simulation_Hour = 0;// 仿真
					assess_Hour = 0;// 考核
					break;
				case 2:
					theory_Hour = 0;// 理论
					action_Hour = 3120;// 操作
					simulation_Hour = 60;// 仿真
					assess_Hour = 60;// 考核
					break;
				case 3:
					theory_Hour = 1200;// 理论
					action_Hour = 1680;// 操作
					simulation_Hour = 180;// 仿真
					assess_Hour = 60;// 考核
					break;
				}
				break;
			// A1 and A2 share the same figures as B1.
			case A1:
			case A2:
				switch (index) {
				case 1:
					theory_Hour = 600;// 理论
					action_Hour = 0;// 操作
					simulation_Hour = 0;// 仿真
					assess_Hour = 0;// 考核
					break;
				case 2:
					theory_Hour = 0;// 理论
					action_Hour = 2040;// 操作
					simulation_Hour = 60;// 仿真
					assess_Hour = 60;// 考核
					break;
				case 3:
					theory_Hour = 960;// 理论
					action_Hour = 960;// 操作
					simulation_Hour = 180;// 仿真
					assess_Hour = 60;// 考核
					break;
				}
				break;
			}
		}

		// Created on the main thread so handleMessage runs there, and created before any load so
		// the task 51 callback finds it non-null.
		myHandler01 = new MyHandler01(this);
		if(student != null){
			this.studentId = student.getId();
			// Only asks for the summary when none is held yet; its callback then starts the record
			// load.
			if(stps == null){
				loadTrainProgressData();//加载教学进度总结
			}
		}

	}
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter reads the fragment's trainList, so a recreated view shows records already
		// loaded. The footer follows the same dataSize test as MyHandler01, e.g. 25 total with 10
		// loaded adds it.
		View view = inflater.inflate(R.layout.fragment_train_list, null);
		mprogress = (ProgressBar) view.findViewById(R.id.progressbar);
		listView = (XListView) view
				.findViewById(R.id.fragment_train_list_listview);
		listView.setCacheColorHint(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter01 = new MyListAdapter01(getActivity());
		listView.setAdapter(adapter01);
		//添加脚部
		if(dataSize > trainList.size()){
			listView.addFooterView();				
		}else {
			listView.removeFooterView();
		}
		// The spinner stays visible until a task 51 result or any failure hides it.
		if(trainList.size() == 0){
			mprogress.setVisibility(View.VISIBLE);
		}else {
			mprogress.setVisibility(View.GONE);
		}
		// With no student no request was sent, so nothing else would hide the spinner.
		if(studentId==null){
			mprogress.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0行为总结，第1行为列表头部
				if (position == 0 || position == 1)
					return;
				// Record i sits at list position i + 2, so position 2 opens trainList.get(0).
				// Positions past trainList.size() + 1, such as the footer, are ignored.
				if (position <= trainList.size() + 1) {
					String trId = trainList.get(position - 2).getId();
					Intent intent = new Intent(getActivity(),
							TrainPhotoActivity.class);
					intent.putExtra("trId", trId);
					// When a record has no student, only trId is sent; the other extras fall back
					// to empty strings when their values are null.
					if (trainList.get(position - 2).getStudent() != null) {
						intent.putExtra("studentName",
								trainList.get(position - 2).getStudent()
										.getName());
						intent.putExtra("CoachCertName", trainList
								.get(position - 2).getCoachCertName());
						if (trainList.get(position - 2).getBeginTime() != null) {
							intent.putExtra("beginTime", trainList.get(
									position - 2).getBeginTime());
						} else {
							intent.putExtra("beginTime", "");
						}
						if (trainList.get(position - 2).getEndTime() != null) {
							intent.putExtra("endTime", trainList.get(
									position - 2).getEndTime());
						} else {
							intent.putExtra("endTime", "");
						}
						if (trainList.get(position - 2).getProgress() != null) {
							intent.putExtra("progress", trainList.get(
									position - 2).getProgress().getDesc());
						} else {
							intent.putExtra("progress", "");
						}
					}
					startActivity(intent);
				}
			}
		});

		return view;
	}

	/**
	 * Called by the adapter each time row 0 is bound, so it recomputes from the current stps.
	 * Remaining is required minus done, e.g. theory 720 with 300 done shows 420, and it goes
	 * negative if done exceeds required. It also captures emptyBody, which stays null until row 0
	 * has been bound.
	 */
	public void initTrainSummary(View view) {
		emptyBody = (LinearLayout) view
				.findViewById(R.id.train_list_empty_body);

		TextView theory_need_tv = (TextView) view
				.findViewById(R.id.train_theory_need);// 理论应该时长
		TextView theory_done_tv = (TextView) view
				.findViewById(R.id.train_theory_done);// 理论完成时长
		TextView theory_nodone_tv = (TextView) view
				.findViewById(R.id.train_theory_no_done);// 理论未完成时长
		TextView action_need_tv = (TextView) view
				.findViewById(R.id.train_action_need);
		TextView action_done_tv = (TextView) view
				.findViewById(R.id.train_action_done);
		TextView action_nodone_tv = (TextView) view
				.findViewById(R.id.train_action_no_done);
		TextView simulation_need_tv = (TextView) view
				.findViewById(R.id.train_simulation_need);
		TextView simulation_done_tv = (TextView) view
				.findViewById(R.id.train_simulation_done);
		TextView simulation_nodone_tv = (TextView) view
				.findViewById(R.id.train_simulation_no_done);
		TextView assess_need_tv = (TextView) view
				.findViewById(R.id.train_assess_need);
		TextView assess_done_tv = (TextView) view
				.findViewById(R.id.train_assess_done);
		TextView assess_nodone_tv = (TextView) view
				.findViewById(R.id.train_assess_no_done);

		theory_need_tv.setText(TrainUtils.formatTrainHour(theory_Hour));// 理论应该时长
		action_need_tv.setText(TrainUtils.formatTrainHour(action_Hour));
		simulation_need_tv.setText(TrainUtils.formatTrainHour(simulation_Hour));
		assess_need_tv.setText(TrainUtils.formatTrainHour(assess_Hour));
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.train_list_theory_body);
		LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.train_list_action_body);
		LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.train_list_simulation_body);
		LinearLayout layout3 = (LinearLayout) view
				.findViewById(R.id.train_list_assess_body);
		
		TextView theoryPhoto = (TextView) view.findViewById(R.id.theory_photo_tv);
		TextView actionPhoto = (TextView) view.findViewById(R.id.action_photo_tv);
		TextView simulationPhoto = (TextView) view.findViewById(R.id.simulation_photo_tv);
		TextView assessPhoto = (TextView) view.findViewById(R.id.assess_photo_tv);
		// Without a summary every done value shows 0 and each remaining value equals its required
		// amount.
		if(stps != null){
			theory_done_tv.setText(TrainUtils.formatTrainHour(stps.getTheoryHour()));//理论已完成时长
			theory_nodone_tv.setText(TrainUtils.formatTrainHour(theory_Hour - stps.getTheoryHour()));//理论未完成时长
			
			action_done_tv.setText(TrainUtils.formatTrainHour(stps.getActionHour()));//操作已完成时长
			action_nodone_tv.setText(TrainUtils.formatTrainHour(action_Hour - stps.getActionHour()));//操作未完成时长
			
			simulation_done_tv.setText(TrainUtils.formatTrainHour(stps.getAnalogHour()));//仿真已完成时长
			simulation_nodone_tv.setText(TrainUtils.formatTrainHour(simulation_Hour -  stps.getAnalogHour()));//仿真未完成时长
			
			assess_done_tv.setText(TrainUtils.formatTrainHour(stps.getAssessHour()));//考核已完成时长
			assess_nodone_tv.setText(TrainUtils.formatTrainHour(assess_Hour - stps.getAssessHour()));//考核未完成时长
		}else{
			theory_done_tv.setText(TrainUtils.formatTrainHour(0d));//理论已完成时长
			theory_nodone_tv.setText(TrainUtils.formatTrainHour(theory_Hour - 0d));//理论未完成时长
			
			action_done_tv.setText(TrainUtils.formatTrainHour(0d));//操作已完成时长
			action_nodone_tv.setText(TrainUtils.formatTrainHour(action_Hour - 0d));//操作未完成时长
			
			simulation_done_tv.setText(TrainUtils.formatTrainHour(0d));//仿真已完成时长
			simulation_nodone_tv.setText(TrainUtils.formatTrainHour(simulation_Hour - 0d));//仿真未完成时长
			
			assess_done_tv.setText(TrainUtils.formatTrainHour(0d));//考核已完成时长
			assess_nodone_tv.setText(TrainUtils.formatTrainHour(assess_Hour - 0d));//考核未完成时长
		}
		
		// Types 1 to 4 stand for theory, action, simulation and assess, and reach
		// TrainPhotoSummaryActivity as TrainItemType.
		theoryPhoto.setOnClickListener(new SummaryClickListenner(1));
		actionPhoto.setOnClickListener(new SummaryClickListenner(2));
		simulationPhoto.setOnClickListener(new SummaryClickListenner(3));
		assessPhoto.setOnClickListener(new SummaryClickListenner(4));
	}

	/**
	 * Builds a query record holding only the student id and stage, and asks for 10 rows starting
	 * at the 1-based startRow. A value of 0 or less becomes 1. The result comes back to
	 * onCallbackFromThread as task 51.
	 */
	private void loadTrainRecordData(int startRow) {
		isRunning = true;
		TrainRecord tr = new TrainRecord();
		tr.setStudent(new StudentRecord2());
		tr.getStudent().setId(studentId);
		switch (index) {
		case 1:
			tr.setProgress(TrainProgress.Period1);
			break;
		case 2:
			tr.setProgress(TrainProgress.Period2);
			break;
		case 3:
			tr.setProgress(TrainProgress.Period3);
			break;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("startRow", "" + (startRow <= 0 ? 1 : startRow));
		map.put("pageSize", "10");
		ThreadManger.exeTask(null, this, 51,
				false, tr, map);

	}
	/*** 得到教学进度总结信息 ***/
	private void loadTrainProgressData() {
		// Only the first row of the result is used, so the page size is 1; the reply arrives as
		// task 55.
		TrainProgressSum s = new TrainProgressSum();
		s.setStudent(new StudentRecord2());
		s.getStudent().setId(studentId);
		switch (index){
			case 1:
				s.setProgress(TrainProgress.Period1);
				break;
			case 2:
				s.setProgress(TrainProgress.Period2);
				break;
			case 3:
				s.setProgress(TrainProgress.Period3);
				break;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("startRow", "1");
		map.put("pageSize", "1");
		ThreadManger.exeTask(null, this, 55,
				false, s, map);

	}
	@Override
	public void onCallbackFromThread(int taskId, Map<String, String> paramMap,
			ResultData resultData) {
		switch (taskId) {
		// The record load is chained here whether or not a summary came back, so the list loads
		// even for a student with no summary.
		case 55://得到该阶段的教学总结信息
			if(resultData.getList() != null && resultData.getList().size()>0){
				stps = (TrainProgressSum)resultData.getList().get(0);
			}
			loadTrainRecordData(1);//得到该阶段的数据总结后再得到教学记录
			break;
		case 51:
			// startRow is read back from the request map, defaulting to 1, and sent in arg2 so the
			// handler can tell a first page from a later one. The message carries the rows in obj
			// and the total in arg1.
			isRunning = false;
			if (myHandler01 != null) {
				Message msg = myHandler01.obtainMessage();
				msg.what = taskId;
				msg.obj = resultData.getList();
				msg.arg1 = resultData.getDatasetSize();
				msg.arg2 = GetterUtil.get(paramMap.get("startRow"), 1);
				myHandler01.sendMessage(msg);
			}
			break;
		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int taskId,Map<String, String> paramMap, AppException exception) {
		// Failures also clear isRunning and hide the spinner. A failed summary still triggers the
		// record load, and a failed record load only stops the refresh and load-more indicators.
		isRunning = false;
		switch (taskId) {
		case 55:
			loadTrainRecordData(1);//得到该阶段的数据总结再得到教学记录
			break;
		case 51:
			onLoad();
			break;
		}
		// The toast is skipped once the activity is gone or finishing.
		if(exception !=null && getActivity() != null && !getActivity().isFinishing()){
			exception.makeToast(getActivity());
		}
		
		mprogress.setVisibility(View.GONE);
	}

	/**
	 * Reloads only the first page, without the summary and without checking isRunning.
	 */
	public void refreshData() {
		loadTrainRecordData(1);
	}

	/**
	 * Shows the current time without zero padding, e.g. 9:5:7 for seven seconds past 9:05.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		listView.setRefreshTime(hour + ":" + minute + ":" + second);
	}

	/**
	 * Reruns the summary-then-records chain; its startRow of 1 makes the handler replace the list
	 * instead of appending.
	 */
	@Override
	public void onRefresh() {
		if(!isRunning){
			isRunning = true;
			loadTrainProgressData();
		}		
	}

	@Override
	public void onLoadMore() {
		// With 25 total and 20 loaded, it requests startRow 21. Once all rows are loaded, it only
		// shows a toast and stops the indicator.
		if (dataSize > trainList.size() ){
			if(!isRunning){
				isRunning = true;
				loadTrainRecordData(trainList.size() + 1);
			}			
		}
		else{
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
			onLoad();
		}
	}

	/**
	 * The weak reference keeps queued messages from holding the fragment alive. Each message is
	 * dropped when the fragment, its activity or the adapter is gone, or when the activity is
	 * finishing.
	 */
	class MyHandler01 extends Handler {
		WeakReference<TrainListFragment> mFragment;

		MyHandler01(TrainListFragment fragment) {
			mFragment = new WeakReference<TrainListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TrainListFragment theFragment = mFragment.get();
			if (theFragment != null && theFragment.getActivity() != null
					&& theFragment.adapter01 != null
					&& !theFragment.getActivity().isFinishing()) {
				try {
					switch (msg.what) {
					case 51:
                        // A startRow of 1 marks a fresh first page, so old rows are cleared before
                        // adding; later pages are appended.
                        if(msg.arg2 == 1){
                            theFragment.trainList.clear();
                        }
                        theFragment.dataSize = msg.arg1;
                        theFragment.trainList
                                .addAll((List<TrainRecord>) msg.obj);
                        if (dataSize > theFragment.trainList.size()) {
                            theFragment.listView.addFooterView();
                        } else {
                            theFragment.listView.removeFooterView();
                        }

                        // The adapter must be notified after trainList changes, before the
                        // indicators stop.
                        theFragment.adapter01.notifyDataSetChanged();
                        onLoad();
                        // emptyBody is only found when the summary row is bound, so the empty view
                        // is left alone until then.
                        if (emptyBody != null) {
                            if (theFragment.trainList.size() == 0) {
                                emptyBody.setVisibility(View.VISIBLE);
                            } else {
                                emptyBody.setVisibility(View.GONE);
                            }
                        }
                        if (msg.arg1 == 0) {
                            mprogress.setVisibility(View.GONE);
                        }
                        // The spinner is hidden after every result, whatever arg1 holds.
                        mprogress.setVisibility(View.GONE);
						break;

					}
				} catch (Exception e) {
					AppLog.error(TAG, e);
				}
			}
		}

	}

	/**
	 * Row 0 is the summary and record i is row i + 1, so the count is trainList.size() + 1.
	 */
	class MyListAdapter01 extends BaseAdapter {
		ViewHolder01 holder;
		Context mContext;

		public MyListAdapter01(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return trainList.size() + 1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a record; click handling reads trainList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {

			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both row kinds share one layout and toggle summaryBody and recordBody. Since views
			// are recycled, both visibilities are set on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_train_list_body, null);
				holder = new ViewHolder01();
				holder.text01 = (TextView) convertView
						.findViewById(R.id.listview_train_list_text01);
				holder.text03 = (TextView) convertView
						.findViewById(R.id.listview_train_list_text02);
				holder.text04 = (TextView) convertView
						.findViewById(R.id.listview_train_list_text03);
				holder.text05 = (TextView) convertView
						.findViewById(R.id.listview_train_list_text04);
				holder.text06 = (TextView) convertView
						.findViewById(R.id.listview_train_list_text05);
				holder.summaryBody = (LinearLayout) convertView
						.findViewById(R.id.train_summary_body);
				holder.recordBody = (LinearLayout) convertView
						.findViewById(R.id.train_record_body);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder01) convertView.getTag();
			}

			if (position == 0) {
				holder.summaryBody.setVisibility(View.VISIBLE);
				holder.recordBody.setVisibility(View.GONE);
				initTrainSummary(holder.summaryBody);
			} else {
				holder.summaryBody.setVisibility(View.GONE);
				holder.recordBody.setVisibility(View.VISIBLE);
				// Drops the first two characters of the stored date before showing it.
				if(trainList.get(position - 1).getTrainDate()!=null){
					holder.text01.setText(trainList.get(position - 1).getTrainDate().substring(2));// 训练时间
				}else{
					holder.text01.setText("");// 训练时间
				}
				if(trainList.get(position-1).getTrainItem()!=null){
					holder.text03.setText(trainList.get(position - 1)
							.getTrainItem().getName());// 训练项目
				}else{
					holder.text03.setText("");// 训练项目
				}
				if(trainList.get(position-1).getCoach()!=null){
					holder.text04.setText(trainList.get(position - 1).getCoach()
							.getName());// 教练
				}else{
					holder.text04.setText("");
				}
				
				holder.text05.setText(trainList.get(position - 1).getTrainHour());// 训练时长
			}
			return convertView;
		}

	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder01 {
		TextView text01 = null;
		TextView text03 = null;
		TextView text04 = null;
		TextView text05 = null;
		TextView text06 = null;
		LinearLayout summaryBody, recordBody;
	}

	/**
	 * Opens the photo summary for one category of the current stage, using the student and stage
	 * from stps.
	 */
	class SummaryClickListenner implements View.OnClickListener {
		
		private int itemType ;
		
		public SummaryClickListenner(int itemType) {
			this.itemType = itemType;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					TrainPhotoSummaryActivity.class);
			// Without a summary there is nothing to show, so it only shows a toast and does not
			// start the activity.
			if (stps == null) {
				ToastUtil.showToast(getActivity(), "暂时没有您的培训记录");
				return;
			} else {
				 // The student comes from the summary returned by the server, not from
				 // MyApplication.
				 StudentRecord2 student =stps.getStudent();
				 intent.putExtra("studentName", student.getName());
				 intent.putExtra("studentId", student.getId());
				 if(stps.getProgress() != null){
					intent.putExtra("progress", stps.getProgress().getDesc());
				 }
				intent.putExtra("TrainItemType", itemType);
			}
			startActivity(intent);
		}

	}

}
