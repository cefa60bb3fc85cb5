/*
 * Lets the user choose the licence car type that selects the theory question bank, stored under
 * "CarType" in a preferences file named after the user id. The list shows the labels in
 * carTypeOptions[1]; a tap records the matching code from carTypeOptions[0] in carType and redraws
 * the ticks. Confirm saves carType and finishes, except when the caller passed heavyLoad and the
 * choice differs from the saved one, in which case a dialog offers to download the new bank.
 * Leaving by the back button or back key is refused while no type has been saved.
 */
package com.fendarix.wyapps.student.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.BaseDialogOrPopupWindowButtonClick;
import com.fendarix.wyapps.student.utils.OffLineDataDownload;

import java.util.HashMap;

import unnamed.Analytics;
import unnamed.ConfirmDialog;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class TheoryCarTypeChoiceActivity extends BaseActivity {

	public final String TAG = TheoryCarTypeChoiceActivity.class.getSimpleName();
	public Activity currentActivity;
	public SharedPreferences prefs;

	public ImageButton backButton;
	public TextView titleView,libraryDescView;
	public Button confirmButton;
	public CarTypeAdapter libraryAdapter;
	public ListView libraryListView;
	
	//题库选择
	public String[][] carTypeOptions = {{"C1","B2","A1"
		,"E"},
		{"小车(C1,C2)","货车(A2,B2)","客车(A1,A3,B1)","摩托车(D,E,F)"}};
	
	public HashMap<String,String> carTypeNames = new HashMap<String, String>();//题库名字
	/**
	 * Holds the saved type, or the type a download was started for; the back checks test this, not
	 * carType.
	 */
	public String selectedCarType;//已保存的车型
	/**
	 * Current list selection; it starts as the saved value so that the saved row is ticked when
	 * the screen opens.
	 */
	public String carType = "";
	public String carTypeDescription = "车型选择："
	+ "\n　　公安部于2021年1月1日起,更新了理论考试题库。其中小车、客车和货车的考题将不再相同,"
	+"请考生准确选择车型,示例驾考将为您精准匹配最新题库。";
	/**
	 * When the caller passes true the back button is hidden, leaving confirm or the back key as
	 * the ways out.
	 */
	public boolean isSure = false;
	/**
	 * Only when this is true does a changed choice bring up the download dialog.
	 */
	public boolean heavyLoad = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_library_choice_activity);
		Intent intent = getIntent();
		if(intent != null){
			isSure = intent.getBooleanExtra("isSure", false);
			heavyLoad = intent.getBooleanExtra("heavyLoad", false);
		}
		currentActivity = this;
		// One preferences file per user id, so each user keeps their own car type.
		prefs = getSharedPreferences(AppContext.userId, MODE_PRIVATE);
		carType = prefs.getString("CarType", ""); //读取当前的车型
		selectedCarType = carType;
		
		carTypeNames.put("C1", "小车(C1,C2,C3)");
		carTypeNames.put("B2", "货车(A2,B2)");
		carTypeNames.put("A1", "客车(A1,A3,B1)");
		carTypeNames.put("E", "摩托车(D,E,F)");
		
		init();

	}
	
	public final void init() {
		backButton = (ImageButton) super.findViewById(R.id.back_btn);
		if(isSure){
			backButton.setVisibility(View.GONE);
		}
		libraryDescView = (TextView) super.findViewById(R.id.library_desc);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("车型选择");
		libraryDescView.setText(carTypeDescription);
		confirmButton = (Button) findViewById(R.id.btn_question_library_confirm);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 // Leaving is refused until a non-blank type has been saved.
				 if(StringUtils.isEmptyOrBlank(selectedCarType)){
					ToastUtil.show(TheoryCarTypeChoiceActivity.this, "请选择您报考的车型");
				}else{
					finish();
				}
			}
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Confirming with no selection only shows a toast and keeps the screen open.
				if(carType == null || StringUtils.isEmptyOrBlank(carType)){
					ToastUtil.show(TheoryCarTypeChoiceActivity.this, "请选择您报考的车型");
				}else{
					// The dialog appears only when a different type is picked and heavyLoad is
					// set; reconfirming the saved type saves and finishes at once.
					if(!carType.equals(selectedCarType) && heavyLoad){
						BaseDialogOrPopupWindowButtonClick BaseDialog = new BaseDialogOrPopupWindowButtonClick(){
							
							public void cancelClick() {
								// Cancel still stores the new choice and leaves, without starting
								// a download.
								prefs.edit().putString("CarType", carType).commit();//原来的留下
								finish();
							}
							public void sureClick() {
								// Sure starts the download for the new type and leaves the
								// activity open; no "CarType" write happens in this branch.
								OffLineDataDownload downloadData = new OffLineDataDownload(currentActivity,null);
								downloadData.setUsedCarType(carType);
								downloadData.start(true);
								selectedCarType = carType;//确认更改，需要下载数据
							}
							
						};		
						ConfirmDialog confirmDialog = new ConfirmDialog(currentActivity,currentActivity,"是否将题库更新为该车型的题库",BaseDialog);
						confirmDialog.show();
						
					}else{
						prefs.edit().putString("CarType", carType).commit();
						finish();
					}
					
				}
			}
		});

		libraryListView = (ListView) findViewById(R.id.library_list);
		libraryAdapter = new CarTypeAdapter(this);
		libraryListView.setAdapter(libraryAdapter);
		libraryListView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the code row, whose entries line up with the label row, so
				// position 2 records A1.
				carType = carTypeOptions[0][position];
				libraryAdapter.notifyDataSetChanged();
			}
		});
		
	}
	

	public class CarTypeAdapter extends BaseAdapter {
		
		public Context context;

		public CarTypeAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// The label row sets the row count; both rows hold four entries.
			return carTypeOptions[1].length;
		}

		public Object getItem(final int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_question_library, null);
			}
			TextView question_library_name_tv = (TextView) convertView.findViewById(R.id.item_tv);
			ImageView question_library_pic_iv = (ImageView) convertView.findViewById(R.id.item_iv);
			
			question_library_name_tv.setText(carTypeOptions[1][position]);
			// A row is ticked when its code equals the current selection, so at most one row is
			// ticked.
			if (carTypeOptions[0][position].equals(carType)) {
				question_library_pic_iv.setImageResource(R.drawable.select_true);
			} else {
				question_library_pic_iv.setImageResource(R.drawable.select_normal);
			}
			
			return convertView;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports this page to the analytics library each time the activity starts.
		Analytics.trackPage(this);//统计页面
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes once a type has been saved. No key is passed to super, and false is always
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(StringUtils.isEmptyOrBlank(selectedCarType)){
				ToastUtil.show(this, "请选择您报考的车型");
			}else{
				finish();
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}
