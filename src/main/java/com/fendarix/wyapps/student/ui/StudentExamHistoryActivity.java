/*
 * Shows a student's finished theory exam papers for one question library as a pull-to-refresh,
 * paged list, with a details popup per paper and a popup with a forecast score. onCreate reads the
 * library id, requests the first page and binds srpList to ExamHistoryAdapter. onRefresh and
 * onLoadMore request further pages through loadTheoryData, and onCallbackFromThread merges each
 * reply into srpList before notifying the adapter. isRunning blocks a new pull while an earlier
 * pull's request is pending, and isRefresh decides whether a reply replaces the list or extends
 * it. Both popups dim the window with darkenBackground and restore full opacity when dismissed.
 */
package com.fendarix.wyapps.student.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.ExamPaper;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.ResponseData;
import unnamed.RequestSender;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.StudentRecord2;

public class StudentExamHistoryActivity extends BaseActivity implements XListView.XListViewListener,ResultCallback{
	private final String TAG= StudentExamHistoryActivity.class.getSimpleName();
	/**
	 * Label shown in the forecast popup, chosen once in onCreate from the library id.
	 */
	private String subjectString;//科目一或者科目四
	private String libraryID;
	private XListView listview01;
	/**
	 * The same list instance is handed to the adapter, so every change made here shows after
	 * notifyDataSetChanged.
	 */
	private List<ExamPaper> srpList = new ArrayList<ExamPaper>();
	@SuppressWarnings("unused")
	private List<ExamPaper> subjectOneList = new ArrayList<ExamPaper>();
	@SuppressWarnings("unused")
	private List<ExamPaper> subjectFourList = new ArrayList<ExamPaper>();

	/**
	 * A library id equal to this string gets the 科一 labels; any other id gets the 科四 labels.
	 */
	private String twoZero = "202";
	private ExamHistoryAdapter adapter01;
	private TextView forecastTextView;
	private StudentApplication studentApplication;
	/**
	 * Total row count reported by the server; comparing it with srpList.size() decides whether
	 * more pages remain.
	 */
	private int dataSize=0;
	private boolean isRunning = false;
	private ProgressBar progress;
	/**
	 * Pass mark for colouring: scores of 90 or more are green, lower scores red, in the list, the
	 * details popup and the forecast popup.
	 */
	private int score90 =90;
	/**
	 * True means the next successful reply replaces srpList instead of appending to it.
	 */
	private boolean isRefresh = true;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_exam_history);
		
	     Intent intent = getIntent();
		 libraryID = intent.getStringExtra("UsedLibraryId"); //科目ID
		 // A null or missing extra fails the equals check and falls to the 科四 label.
		 if (twoZero.equals(libraryID))
		   {
		    subjectString = "科一: ";
		   }
		 else
		   {
		    subjectString = "科四: ";
		   } 
		 
		studentApplication = (StudentApplication)getApplication();
		
		loadTheoryData(libraryID,1);
		
		
		ImageView back = (ImageView)findViewById(R.id.exam_history_back_btn); //返回
		progress = (ProgressBar)findViewById(R.id.progress);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		forecastTextView = (TextView)findViewById(R.id.student_score_forecast);
		forecastTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The forecast uses only the rows loaded so far, not the dataSize total.
				int forecastscore = getExamScore(srpList);
				showScore(forecastTextView,forecastscore);
			}
		});
		
		listview01 = (XListView)findViewById(R.id.fragment_student_exam_history_listview01);
		listview01.setPullLoadEnable(true);
		listview01.setXListViewListener(this);
		listview01.setCacheColorHint(0);
		// The footer stays hidden until a reply reports more rows than are loaded.
		listview01.hideFooter();
		
		adapter01 = new ExamHistoryAdapter(this, srpList);
		listview01.setAdapter(adapter01);
		
		listview01.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions above zero are shifted down by one, so list position 1 reads srpList
				// index 0; position 0 stays 0.
				if(position>0){
					position--;
				}
				ExamPaper item = srpList.get(position);
				showpopup(view,item);
			}
		});
		
	}
	
	/**
	 * Builds a query for papers of this student in the given library with status 2 and asks for 20
	 * rows starting at startRow, which counts from 1.
	 */
	private void loadTheoryData(String library,int startRow){ //从服务器加载数据
		StudentRecord2 student = studentApplication.getExamStudent();
		
		// With no exam student no request is sent, so no callback follows.
		if(StringUtils.isNotEmptyObject(student)) {
			ExamPaper sr = new ExamPaper();
			Library library2 = new Library();
			library2.setId(library);
			sr.setStudentId(student.getId());
			sr.setStatus(2);
			sr.setLibrary(library2);
			Map<String, String> params = new HashMap<String, String>(16);
			params.put("startRow", startRow+"");
			params.put("pageSize", "20");
			// The request code 20545 is the one onCallbackFromThread matches on.
			RequestSender.sendRequest(this, this, 20545, false,sr,params);
		}
	}
	
	/**
	 * Ends both the refresh and the load-more spinners and stamps the refresh time; it runs after
	 * every reply, every failure and a load-more with nothing left.
	 */
	private void onLoad() {
		listview01.stopRefresh();
		listview01.stopLoadMore();
		listview01.setRefreshTime(DateUtil.getCurrentTime());
	}
	
	/**
	 * 弹出窗口，显示预估分
	 * @param v 父布局
	 * @param score
	 */
	public void showScore(View v,int score)
	{
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View scoreinflater = inflater.inflate(R.layout.show_score,null);
		 // The last argument makes the popup focusable so it receives the tap on its button.
		 final PopupWindow popupWindow = new PopupWindow(scoreinflater,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		 darkenBackground(StudentExamHistoryActivity.this,0.8F);
	
	     //使其聚集 
	     popupWindow.setOutsideTouchable(true);
	     popupWindow.setFocusable(true);
	
	     //设置相应内容
	     TextView k1_score = (TextView)scoreinflater.findViewById(R.id.k1_score);
	     TextView subject = (TextView)scoreinflater.findViewById(R.id.subject_name);
	     ImageView sure = (ImageView)scoreinflater.findViewById(R.id.sure);
	     k1_score.setText(String.valueOf(score));
	     // Below 90 shows red, 90 or more shows green.
	     if(score90 > score){
	    	 k1_score.setTextColor(Color.RED);
	     }else{
	    	 k1_score.setTextColor(Color.parseColor("#3CB371"));
	     }
	     subject.setText(subjectString);
	     	 
	     sure.setOnClickListener(new OnClickListener() {
	    	 public void onClick(View v) {
	    		 popupWindow.dismiss();
	    	 }
	     });
	    
		//设置弹出窗体的背景
	    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); 
	
		//在dismiss中恢复透明度
	    popupWindow.setOnDismissListener(new OnDismissListener() {
	      // Dismissal by the button or by an outside touch both pass through here and undo the 0.8
	      // dimming.
	      public void onDismiss()
	     {
	       darkenBackground(StudentExamHistoryActivity.this,1.0F);
	     }
	    });
	
	    //点击窗体外部时关闭
	    popupWindow.setTouchInterceptor(new OnTouchListener() {
	      // Returning false lets the touch carry on after the outside-touch dismissal.
	      public boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
	            popupWindow.dismiss();
	        }
	            return false;
	        }
	    });
	}
	
	@SuppressWarnings("deprecation")
	public void showpopup(View v,ExamPaper item)
	{
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View scoreinflater = inflater.inflate(R.layout.theory_exam_detail,null);
		 final PopupWindow popupWindow = new PopupWindow(scoreinflater,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		 // The details popup dims to 0.5, darker than the 0.8 used for the forecast.
		 darkenBackground(StudentExamHistoryActivity.this,0.5F);
		
		 //设置popupWindow的动画效果
	     popupWindow.setAnimationStyle(R.style.dialog_anim);	
	     //使其聚集 
	     popupWindow.setOutsideTouchable(true);
	     popupWindow.setFocusable(true);
	     //设置相应内容
	     TextView name = (TextView) scoreinflater.findViewById(R.id.detail_name);//姓名
	     TextView subject = (TextView) scoreinflater.findViewById(R.id.detail_subject);//科目
	     TextView start = (TextView) scoreinflater.findViewById(R.id.detail_start);//开始时间
	     TextView use = (TextView) scoreinflater.findViewById(R.id.detail_time);//用时
	     TextView totle = (TextView) scoreinflater.findViewById(R.id.detail_total);//题数
	     TextView haveDo = (TextView) scoreinflater.findViewById(R.id.detail_number);//已做
	     TextView right = (TextView) scoreinflater.findViewById(R.id.detail_right);//对的
	     TextView resultscore = (TextView) scoreinflater.findViewById(R.id.detail_score);//得分
	     TextView coach = (TextView) scoreinflater.findViewById(R.id.detail_coach);//教练
	     TextView remark = (TextView) scoreinflater.findViewById(R.id.detail_remark);//备注
	     ImageView cancel = (ImageView) scoreinflater.findViewById(R.id.cancle);//取消按钮
	     if(StringUtils.isNotEmptyObject(item.getStudentName())){
    		 name.setText(item.getStudentName());
	     }
	     if(StringUtils.isNotEmptyObject(item.getLibrary())){
	    	 // The subject comes from the paper's own library, not the activity's libraryID.
	    	 if(twoZero.equals(item.getLibrary().getId())){
	    		 subject.setText("科目一");
	    	 }else{
	    		 subject.setText("科目四");
	    	 }
	     }
	     
	     if(StringUtils.isNotEmptyObject(item.getStartTime())){
	    	 // Expects a date part and a time part separated by a space; the date loses its first
	    	 // two characters and is joined straight onto the time with no separator.
	    	 String time[] = item.getStartTime().split(" ");
	    	 start.setText(time[0].substring(2) + time[1]);
	     }
	     if(StringUtils.isNotEmptyObject(item.getUsedTime())){
	    	 long Timetest = item.getUsedTime();
	    	 // Used time is in seconds: 125 shows as 2分5秒.
	    	 use.setText(Timetest/60 + "分" + Timetest%60 + "秒");
	     }
	     if(StringUtils.isNotEmptyObject(item.getProblemCount())){
	    	 totle.setText(item.getProblemCount()+"");
	     }
	     if(StringUtils.isNotEmptyObject(item.getAnswerCount())){
	    	 haveDo.setText(item.getAnswerCount()+"");
	     }
	     if(StringUtils.isNotEmptyObject(item.getRightCount())){
	    	 right.setText(item.getRightCount()+"");
	     }
	     if(StringUtils.isNotEmptyObject(item.getScore())){
	    	 resultscore.setText(item.getScore()+"");
	    	 // A score of exactly 90 counts as passing and shows green.
	    	 if(item.getScore() >= score90){
	    		 resultscore.setTextColor(Color.parseColor("#3CB371"));
	    	 }else{
	    		 resultscore.setTextColor(Color.RED);
	    	 }
	     }
	     if(StringUtils.isNotEmptyObject(item.getJedge())){
	    	 coach.setText(item.getJedge());
	     }
	     if(StringUtils.isNotEmptyObject(item.getComment())){
	    	 remark.setText(item.getComment());
	     }
	     	
	 	cancel.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	       		popupWindow.dismiss();
	     	}
	 	});
	 	    
		//设置弹出窗体的背景
	    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
	    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); 
	
		//在dismiss中恢复透明度
	    popupWindow.setOnDismissListener(new OnDismissListener() {
	    	public void onDismiss()
	    	 {
	    		darkenBackground(StudentExamHistoryActivity.this,1.0F);
	    	}
	    });
	
	    //点击窗体外部时关闭
	    popupWindow.setTouchInterceptor(new OnTouchListener() {
	      public boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
	            popupWindow.dismiss();
	        }
	            return false;
	      }
	    });
	}
	
	/**
	 * 考试的预估分
	 * @param srpList
	 */
	public int getExamScore(List<ExamPaper> srpList){
		int score = 0;
		
		for(ExamPaper ep:srpList){
			score = score + ep.getScore();
		}
		// With up to five papers the integer average is multiplied by 0.2 and then by the count.
		// Example with scores 90, 80 and 70: 240/3 = 80, 80 × 0.2 = 16, 16 × 3 = 48.
		if(srpList.size() > 0){
			double ratio = 0.2;
			if (srpList.size() > 5)
			{
				// Above five papers the ratio is 1/size, so the product below comes back to about
				// the integer average. Six papers totalling 540 give about 90.
				ratio = 1.0 / srpList.size();
			}
			// 整数平均分乘以系数
			double resultScore = score / srpList.size() * ratio;
			
			// The cast drops any fraction left by the double arithmetic.
			return (int) (resultScore * srpList.size());
		}
		
		return 0;
	}
	
	/**
	 * 设置activity透明度
	 * @param alpha
	 */
	private void darkenBackground(StudentExamHistoryActivity studentExamHistoryActivity,Float alpha)
	{
		// Changes the whole activity window's alpha; passing 1.0F restores it.
		WindowManager.LayoutParams lp = studentExamHistoryActivity.getWindow().getAttributes();
		lp.alpha=alpha;
		studentExamHistoryActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		studentExamHistoryActivity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Binds each ExamPaper to a row showing the library name, start time, score and used time.
	 */
	public class ExamHistoryAdapter extends BaseAdapter {
		
		public Context context;
		public List<ExamPaper> items = new ArrayList<ExamPaper>();// 用来装填充数据
		public ExamHistoryViewHolder viewHolder;
		
		public ExamHistoryAdapter(Context context, List<ExamPaper> items) {
			this.context = context;
			// Keeps the caller's list itself, so changes to srpList reach the adapter directly.
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the paper, so the click handler reads srpList
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_theory_exam_history, null);
				viewHolder = new ExamHistoryViewHolder();
				
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text01);
				viewHolder.startTimeText = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text02);
				viewHolder.scoreText = (TextView) convertView.findViewById(R.id.listview_thoery_exam_history_text03);
				viewHolder.durationText = (TextView)convertView.findViewById(R.id.listview_thoery_exam_history_text04);
				viewHolder.lineView = (ImageView) convertView.findViewById(R.id.theory_line);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ExamHistoryViewHolder) convertView.getTag();
				// A recycled row has its texts cleared so that a missing field leaves it blank
				// instead of showing an earlier paper's value.
				viewHolder.titleText.setText(null);
				viewHolder.startTimeText.setText(null);
				viewHolder.scoreText.setText(null);
				viewHolder.durationText.setText(null);
			}
			
			// The divider image is hidden on every row.
			viewHolder.lineView.setVisibility(View.GONE);
			
			if(items.get(position).getLibrary() != null){
				// Shows characters 5 to 7 of the library name, so the name must be at least eight
				// characters long.
				viewHolder.titleText.setText(items.get(position).getLibrary().getName().substring(5,8));
			}
			
			if(items.get(position).getStartTime() != null){
				// Drops the first five characters of the start time.
				viewHolder.startTimeText.setText(items.get(position).getStartTime().substring(5));
			}
			
			if(String.valueOf(items.get(position).getScore()) != null){
				viewHolder.scoreText.setText(String.valueOf(items.get(position).getScore()));
				if(items.get(position).getScore() >= score90){
					viewHolder.scoreText.setTextColor(Color.parseColor("#3CB371"));
				}else{
					viewHolder.scoreText.setTextColor(Color.RED);
				}
			}
			if(items.get(position).getUsedTime() != null){
				// Under a minute only seconds are shown, so 45 gives 45秒 and 125 gives 2分5秒.
				if(items.get(position).getUsedTime()/60 == 0){
					viewHolder.durationText.setText(items.get(position).getUsedTime() % 60 + "秒");
				}else{
					viewHolder.durationText.setText(items.get(position).getUsedTime()/60+ "分" + items.get(position).getUsedTime() % 60 + "秒");
				}
			}
			
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		
	}

	@Override
	public void onRefresh() {
		// Ignored while a pull is still waiting for its reply.
		if(!isRunning){
			isRunning = true;
			loadTheoryData(libraryID,1);
			isRefresh = true;
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if(dataSize>srpList.size()){
			if(!isRunning){
				isRunning = true;
				// A page loaded after earlier rows is always appended.
				isRefresh = false;
				// Continues right after the loaded rows: with 20 loaded, startRow is 21.
				loadTheoryData(libraryID,srpList.size()+1);
			}
		}else{
			onLoad();
		}
	}

	@Override
	public void onCallbackFromThread(int code, Map<String, String> params,
			ResponseData data) {
		progress.setVisibility(View.GONE);
		switch (code) {
		case 20545:
			// The total is refreshed from every reply.
			dataSize = data.getTotalCount();
			// A refresh clears the old rows only once its reply arrives, so the list keeps showing
			// them until then.
			if(isRefresh){
				srpList.clear();
				isRefresh=false;
			}
			isRunning = false;
			srpList.addAll(data.getDataList());
			// With a total of 45 and 40 rows loaded the footer stays visible; at 45 it is hidden.
			if(dataSize>srpList.size()){
				listview01.showFooter();
			}else{
				listview01.hideFooter();
			}
			onLoad();
			adapter01.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int code,
			Map<String, String> params, ApiException exception) {
		progress.setVisibility(View.GONE);
		// Clearing the flag lets the next pull retry. isRefresh is left set, so a retried refresh
		// replaces the list; a load-more clears it first and appends.
		isRunning = false;
		onLoad();
		ToastUtils.showToast(this, exception.getMessage());
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public final class ExamHistoryViewHolder {
		
		public TextView titleText = null;
		public TextView startTimeText = null;
		public TextView scoreText = null;
		public TextView durationText = null;
		public ImageView lineView = null;
	}
	
}
