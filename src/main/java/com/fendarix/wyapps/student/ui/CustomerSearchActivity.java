/*
 * Collects customer search criteria on a form and hands them back to the caller as result extras.
 * Date fields open a dialog from createDatePickerDialog. The picker's change listener copies each
 * date change into the shared year, month and day fields, and DialogButtonListener reads them when
 * a button is pressed. Choice fields launch SelectorActivity with a title and a list, each under
 * its own request code, and onActivityResult writes the chosen text back. searchStudentYesBtn
 * copies every field's text into an Intent, sets result code 2 and finishes.
 */
package com.fendarix.wyapps.student.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.main.CustomerListActivity;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DateUtil;

public class CustomerSearchActivity extends BaseActivity {

	public final String TAG = CustomerSearchActivity.class.getSimpleName();

	public EditText nameEdit, phoneEdit, ownerEdit;
	public TextView customerOwner, customerStatus, agentFeeMode,agentFeeSettle, firstTimeStart, firstTimeEnd, baomingStart, baomingEnd, trainGround;

	/**
	 * Shared date state: createDatePickerDialog seeds it, dateChangedListener updates it, and
	 * DialogButtonListener reads it. The month is zero-based as in Calendar, so January is 0.
	 */
	public int year;
	public int month;
	public int day;

	@SuppressLint("NewApi")
	public Dialog createDatePickerDialog(int id, final String oldDate) {
		// An empty field, or any text for which DateUtil.toCalendar yields null, makes the dialog
		// start on today's date instead.
		Calendar calendar=DateUtil.toCalendar(oldDate);
		if(calendar==null){
			calendar= DateUtil.currentCalendar();
		}
		// Seeding here matters because dateChangedListener only fires when the user moves the
		// picker. If the user presses a button straight away, the field's old date or today is
		// what gets formatted.
		year=calendar.get(Calendar.YEAR);
		month=calendar.get(Calendar.MONTH);
		day=calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dp=new DatePickerDialog(this, new DateSetLogger(id), year, month, day);
		// init attaches dateChangedListener so every scroll of the picker updates the shared
		// fields. DateSetLogger, passed to the constructor, only prints.
		dp.getDatePicker().init(year, month, day,dateChangedListener);

		// Both buttons share one listener built with the same id. The negative button clears the
		// field rather than just closing the dialog.
		dp.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogButtonListener(id));
		dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, "删除", new DialogButtonListener(id));

		return dp;
	}

	/**
	 * The mode selects the target field: 1 and 2 are the first-time start and end, and 3 and 4 are
	 * the baoming start and end. Any other mode changes nothing.
	 */
	public class DialogButtonListener implements DialogInterface.OnClickListener {

		public int mode;

		public DialogButtonListener(int mode){
			this.mode=mode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which ) {
			String result;
			// A cleared field yields an empty string, which searchStudentYesBtn later sends as the
			// value for that criterion.
			if(which==DatePickerDialog.BUTTON_NEGATIVE)
				result="";
			else
				result=DateUtil.formatDate(DateUtil.toDate(getMonth(), getDay(), getYear()));

			switch(mode){
				case 1://进线时间开始
					getFirstTimeStart().setText(result);
					break;
				case 2://进线时间结束
					getFirstTimeEnd().setText(result);
					break;
				case 3://报名时间开始
					getBaomingStart().setText(result);
					break;
				case 4://报名时间结束
					getBaomingEnd().setText(result);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The id is discarded. Field text is written by DialogButtonListener, never here.
	 */
	public class DateSetLogger implements DatePickerDialog.OnDateSetListener {
		public DateSetLogger(int id){}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months start at 0, so the +1 prints March, which arrives as 2, as 3.
			System.out.println("onDateSet:" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
		}
	}

	/**
	 * Keeps the shared date fields in step with the picker, so the button handler sees the latest
	 * choice.
	 */
	public DatePicker.OnDateChangedListener dateChangedListener=new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
			setYear(year);
			setMonth(monthOfYear);
			setDay(dayOfMonth);
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code picks the field: 1 owner, 2 status, 3 fee mode, 4 fee settled, 5
		// training ground. Only result code 5 is accepted, and any other result leaves the field
		// as it was.
		if (requestCode == 1 && resultCode == 5) {
			String result = data.getStringExtra("select");
			customerOwner.setText(result);
		}else if (requestCode == 2 && resultCode == 5) {
			String result = data.getStringExtra("select");
			customerStatus.setText(result);
		}else if (requestCode == 3 && resultCode == 5) {
			String result = data.getStringExtra("select");
			agentFeeMode.setText(result);
		}else if (requestCode == 4 && resultCode == 5) {
			String result = data.getStringExtra("select");
			agentFeeSettle.setText(result);
		}else if (requestCode == 5 && resultCode == 5) {
			String result = data.getStringExtra("select");
			trainGround.setText(result);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_search);

		/** 得到控件实例 **/
		this.nameEdit = (EditText) this.findViewById(R.id.search_student_01_name_edit);
		this.phoneEdit = (EditText) this.findViewById(R.id.search_student_01_phone_edit);
		this.ownerEdit = (EditText) this.findViewById(R.id.search_student_01_owner_edit);
		this.customerOwner = (TextView) this.findViewById(R.id.owner_edit);
		this.customerStatus = (TextView) this.findViewById(R.id.statue_edit);
		this.firstTimeStart = (TextView) this.findViewById(R.id.search_student_01_firstTime_edit);
		this.firstTimeEnd = (TextView) this.findViewById(R.id.search_student_01_firstTime_ending_edit);
		this.baomingStart = (TextView) this.findViewById(R.id.search_student_01_baomingTime_edit);
		this.baomingEnd = (TextView) this.findViewById(R.id.search_student_01_baomingTime_ending_edit);
		this.agentFeeMode = (TextView) this.findViewById(R.id.agg_edit);
		this.agentFeeSettle = (TextView) this.findViewById(R.id.isagg_edit);
		this.trainGround = (TextView) this.findViewById(R.id.trainGround_edit);

		// Each date field passes its own mode and its current text, so the dialog opens on the
		// date already shown.
		firstTimeStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(1, getFirstTimeStart().getText().toString()).show();
			}
		});
		firstTimeEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(2, getFirstTimeEnd().getText().toString()).show();
			}
		});
		baomingStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(3, getBaomingStart().getText().toString()).show();
			}
		});
		baomingEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDatePickerDialog(4, getBaomingEnd().getText().toString()).show();
			}
		});

		customerOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The leading empty entry lets the user clear the filter. Choosing it writes empty
				// text into the field.
				list.add("");
				list.add("管理员");
				list.add("学员");
				list.add("教练");
				list.add("线下代理");
				list.add("线上渠道");
				list.add("系统管理员");
				list.add("其他");
				Intent intent = new Intent(CustomerSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "拥有者");
				intent.putExtra("selectList", list);
				// Request code 1 routes the returned "select" extra to customerOwner in
				// onActivityResult.
				startActivityForResult(intent,1);
			}
		});

		customerStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "客户状态");
				// No blank entry is added here, unlike the other selector lists built in this
				// method.
				intent.putExtra("selectList", CustomerStatus.toArrayList());
				startActivityForResult(intent,2);
			}
		});

		agentFeeMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add("");
				// Three dictionaries are concatenated in this order, and any names they share
				// appear more than once.
				list.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode"));
				list.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode1"));
				list.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode2"));
				Intent intent = new Intent(CustomerSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "代理费结算方式");
				intent.putExtra("selectList", list);
				startActivityForResult(intent,3);
			}
		});

		agentFeeSettle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add("");
				list.add("是");
				list.add("否");
				Intent intent = new Intent(CustomerSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "代理费是否结算");
				intent.putExtra("selectList", list);
				startActivityForResult(intent,4);
			}
		});
		trainGround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add("");
				// The list is a blank entry followed by the "coachingGrid" names, and request code
				// 5 returns the choice to trainGround.
				list.addAll(DictionaryUtil.getDictNameList("coachingGrid"));
				Intent intent = new Intent(CustomerSearchActivity.this, SelectorActivity.class);
				intent.putExtra("title", "训练场地");
				intent.putExtra("selectList", list);
				startActivityForResult(intent,5);
			}
		});
	}

	@Override
	public void onRestart(){
		super.onRestart();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so no criteria are returned. The method returns
		// false for every key, including back.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 后退
	 * @param containerV
	 */
	public void searchStudentBackBtn(View containerV){
		// Bound as a click handler that leaves the form without setting a result.
		finish();
	}

	/**
	 *  确定
	 *  @param containerV
	 */
	public void searchStudentYesBtn(View containerV){
		// Every field is sent even when blank, so the receiver gets an empty string for unused
		// criteria. Date fields hold either an empty string or DateUtil.formatDate output.
		Intent i = new Intent(CustomerSearchActivity.this, CustomerListActivity.class);

		i.putExtra("name",this.nameEdit.getText().toString());
		i.putExtra("phone",this.phoneEdit.getText().toString());
		i.putExtra("firstTime_begin",this.firstTimeStart.getText().toString());
		i.putExtra("firstTime_ending",this.firstTimeEnd.getText().toString());
		i.putExtra("owner",this.ownerEdit.getText().toString());
		i.putExtra("customerOwner",this.customerOwner.getText().toString());
		i.putExtra("customerStatus",this.customerStatus.getText().toString());
		i.putExtra("agentFeeProcessMode",this.agentFeeMode.getText().toString());
		i.putExtra("agentFeeSettle",this.agentFeeSettle.getText().toString());
		i.putExtra("baomingTime_begin",this.baomingStart.getText().toString());
		i.putExtra("baomingTime_ending",this.baomingEnd.getText().toString());
		i.putExtra("train_ground",this.trainGround.getText().toString());

		// Result code 2 marks a confirmed search. The two exit paths above set no result at all.
		setResult(2,i);
		finish();
	}

	/**
	 * These private accessors are how the inner date listeners read and write the shared date
	 * fields and reach the date TextViews.
	 */
	private int getYear() {
		return year;
	}

	private void setYear(int year) {
		this.year = year;
	}

	private int getMonth() {
		return month;
	}

	private void setMonth(int month) {
		this.month = month;
	}

	private int getDay() {
		return day;
	}

	private void setDay(int day) {
		this.day = day;
	}

	private TextView getFirstTimeStart() {
		return firstTimeStart;
	}

	private TextView getBaomingStart() {
		return baomingStart;
	}

	private TextView getFirstTimeEnd() {
		return firstTimeEnd;
	}

	private TextView getBaomingEnd() {
		return baomingEnd;
	}
}
