/*
 * Shows a form for introducing a new customer or editing an existing one, and chooses the mode
 * from the "top" intent extra. onCreate fills the agent-fee, ground and coach spinners, each with
 * a blank first entry. The coach list is taken from myApp when it is cached; otherwise it is
 * loaded as task 33. The button checks name and phone, and isRunning blocks a second submit until
 * the result comes back. saveCustomerData builds the Customer and submits it as task 65. Each
 * callback passes its result to MyHandler, which updates the views and, after a save, finishes the
 * screen with result code 2.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.StringUtil;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.crm.domain.Customer;
import com.dravofen.tm.hr.domain.CoachKind;
import com.dravofen.tm.hr.domain.Human;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import unnamed.Coach;
import unnamed.StudentRecord2;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.widget.Custom_EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the ThreadCallBack for both tasks, so each callback is routed by its task
 * code: 33 for the coach list and 65 for the customer save.
 */
public class CustomerAddActivity extends Activity implements ThreadCallBack{
	private final String TAG = CustomerAddActivity.class.getSimpleName();
	private TextView top;
	private Custom_EditText nameEdit,phoneEdit;
	private EditText remarkEdit;
	private TextView coachTag,agentTag,groundTag;
	private Spinner coachSpinner,agentSpinner,groundSpinner;
	private String[] agentFeeProcessModes;
	private ArrayAdapter<String> adapter;
	private MyApplication myApp;
	private MyHandler myHandler;
	/**
	 * Set to true just before a save is submitted. It is cleared on a failed save or by the
	 * success handler, so at most one upload runs at a time.
	 */
	private Boolean isRunning=false;
	/**
	 * Taken from myApp in onCreate. In edit mode it supplies the prefilled values, and
	 * saveCustomerData writes the edits into it.
	 */
	private Customer customer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add);		

		myApp = (MyApplication) getApplication();
		customer=myApp.getCustomer();
		Bundle bundle = this.getIntent().getExtras();
		// The "top" extra must be present, because toptext.equals is called on it below.
		String toptext = bundle.getString("top");

		top = (TextView) findViewById(R.id.top);
		top.setText(toptext);
		nameEdit = (Custom_EditText)findViewById(R.id.add_student_nameEdit);
		phoneEdit = (Custom_EditText)findViewById(R.id.add_student_phoneEdit);
		remarkEdit = (EditText)findViewById(R.id.add_student_remarkEdit);
		coachTag = (TextView)findViewById(R.id.add_student_coachEdit);
		agentTag = (TextView)findViewById(R.id.add_student_agentEdit);
		groundTag = (TextView)findViewById(R.id.add_student_groundEdit);

		//此处更新为实际中的中介费支付方式字典数据
		coachSpinner = (Spinner)findViewById(R.id.add_student_coachEditSpinner);
		agentSpinner = (Spinner)findViewById(R.id.add_student_agentEditSpinner);
		groundSpinner = (Spinner)findViewById(R.id.add_student_groundEditSpinner);
		// The leading "" makes position 0 mean "none chosen". The three dictionary lists are then
		// concatenated; with 2, 1 and 3 names the array holds 7 entries.
		List<String> strList = new ArrayList<String>();
		strList.add("");
		strList.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode"));
		strList.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode1"));
		strList.addAll(DictionaryUtil.getDictNameList("agentFeeProcessMode2"));
		agentFeeProcessModes = new String[strList.size()];
		strList.toArray(agentFeeProcessModes);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, agentFeeProcessModes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		agentSpinner.setAdapter(adapter);
		List<String> gridList = new ArrayList<String>();
		gridList.add("");
		gridList.addAll(DictionaryUtil.getDictNameList("coachingGrid"));
		String[] grids = new String[gridList.size()];
		gridList.toArray(grids);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, grids);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		groundSpinner.setAdapter(adapter2);


		// Position 0, the blank entry, shows the hint tag and any real choice hides it. The agent
		// and coach listeners below work the same way.
		groundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(arg2==0){
					groundTag.setVisibility(View.VISIBLE);
				}else{
					groundTag.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				groundTag.setVisibility(View.VISIBLE);

			}
		});
		agentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(arg2==0){
					agentTag.setVisibility(View.VISIBLE);
				}else{
					agentTag.setVisibility(View.GONE);	
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				agentTag.setVisibility(View.VISIBLE);
			}
		});
		coachSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(arg2==0){
					coachTag.setVisibility(View.VISIBLE);
				}else{
					coachTag.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				coachTag.setVisibility(View.VISIBLE);
			}
		});		
		myHandler = new MyHandler();
		// With a cached, non-empty coach list, message 33 goes straight to the handler, which
		// builds the spinner from myApp. Otherwise loadCoachList fetches the list and the callback
		// caches it.
		if(myApp.getCoachList()!=null && !myApp.getCoachList().isEmpty()){
			myHandler.sendEmptyMessage(33);
		}else{
			loadCoachList();
		}

		Button addBtn = (Button)findViewById(R.id.add_student_addBtn);		
		// Both titles install the same checks. Any other title leaves the button with no listener.
		if(toptext.equals("介绍新学员")){
			addBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(StringUtil.isBlank(nameEdit.getText())){
						Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG).show();
						return;
					}
					if(StringUtil.isBlank(phoneEdit.getText())){
						Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG).show();
						return;
					}

					if(isRunning){
						Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG).show();
						return;
					}else{
						isRunning = true;
						saveCustomerData();
					}	
				}
			});
		}else if(toptext.equals("编辑学员资料")){
			addBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(StringUtil.isBlank(nameEdit.getText())){
						Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG).show();
						return;
					}
					if(StringUtil.isBlank(phoneEdit.getText())){
						Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG).show();
						return;
					}

					if(isRunning){
						Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG).show();
						return;
					}else{
						isRunning = true;
						saveCustomerData();
						// Edit mode closes once the save result arrives.
					}	
				}
			});
		}if(toptext.equals("编辑学员资料")){
			if(customer.getName()!=null){
				nameEdit.setText(customer.getName());
			}
			if(customer.getPhone()!=null){
				phoneEdit.setText(customer.getPhone());
			}
			remarkEdit.setText(customer.getRemark());
			if(customer.getAgentFeeProcessMode()!=null){
				// strList was copied into the adapter's array in order, so index i here is also
				// the spinner position.
				for(int i=0;i<strList.size();i++){
					if(strList.get(i).equals(customer.getAgentFeeProcessMode().getName())){
						agentSpinner.setSelection(i);
					}
				}
			}
			if(customer.getTrainGround()!=null){
				for(int i=0;i<gridList.size();i++){
					if(gridList.get(i).equals(customer.getTrainGround().getName())){
						groundSpinner.setSelection(i);
					}
				}
			}

		}
	}


	public void back_btn(View v){
		finish();
	}
	/**
	 * Builds a Human filter for normal-status coaches, and narrows it to the ZY coach kind only
	 * when the exam student's kind is ZY. It then runs it as task 33; errors are only logged.
	 */
	private void loadCoachList(){
		try{
			DictionaryUtil.getDictList();
			Human h = new Coach();
			h.setTechTitle(JobTitle.Coach);
			h.setStatus(WorkStatus.Normal);
			StudentRecord2 s = myApp.getExamStudent();
			if(s!=null && s.getKind()==TrainKind.ZY){
				h.setCoachKind(CoachKind.ZY);
			}
			ThreadManger.exeTask(this, this, 33, false, h);
		}catch(Exception e){
			AppLog.error(TAG, e);
		}
	}

	private void saveCustomerData(){
		Customer c = new Customer();
		// In edit mode, reuses the customer held by myApp, so edits write straight into that
		// shared object. Add mode always saves a new customer.
		if(customer!=null && top.getText().toString().equals("编辑学员资料")){
			c= customer;
		}
		c.setName(nameEdit.getText().toString());
		// Strips every non-digit, so "138-0013 8000" is saved as "13800138000".
		String phone = phoneEdit.getText().toString().replaceAll("\\D+", "");
		c.setPhone(phone);	
		// Attaches a fresh Student only when the customer has none yet.
		if(c.getStudent()==null){
			c.setStudent(new StudentRecord2());
		}
		// Position 0 is blank, so the coach index is the position minus one: position 3 picks
		// index 2. This relies on myApp's coach list being the one the spinner was built from.
		if(coachSpinner.getSelectedItemPosition()>0){
			c.setCoach(myApp.getCoachList().get(coachSpinner.getSelectedItemPosition()-1));
		}
		// A blank selection leaves the field untouched, so in edit mode an existing agent-fee mode
		// or ground is kept rather than cleared.
		if(StringUtil.isNotBlank(agentSpinner.getSelectedItem().toString()))
		{
			c.setAgentFeeProcessMode(DictionaryUtil.getDictionary(agentSpinner.getSelectedItem().toString()));
		}

		if(StringUtil.isNotBlank(groundSpinner.getSelectedItem().toString())){
			c.setTrainGround(DictionaryUtil.getDictionary(groundSpinner.getSelectedItem().toString()));
		}
		c.setRemark(remarkEdit.getText().toString());
		// The result arrives as task 65 in one of the two callbacks below.
		ThreadManger.exeTask(this, this, 65, true, c);
	}

	@Override
	public void onCallbackFromThread(int taskCode, Map<String, String> paramMap, ResultData resultData) {
		switch(taskCode){
		case 33:
		{
			myApp.setCoachList(resultData.getList());
			Message coachMessage = myHandler.obtainMessage();
			coachMessage.what = taskCode;
			coachMessage.obj = resultData.getList();
			coachMessage.arg1 = resultData.getDatasetSize();
			myHandler.sendMessage(coachMessage);
		}
		break;
		case 65:
		{
			Message msg = myHandler.obtainMessage();
			msg.what = taskCode;
			myHandler.sendMessage(msg);
		}
		break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int taskCode,Map<String, String> paramMap, AppException appException) {
		switch(taskCode){
		case 33:
		{
			appException.makeToast(this);
		}
		break;
		case 65:
		{
			isRunning=false;
			appException.makeToast(this);

		}
		break;
		}
	}

	/**
	 * Handles message 33 by filling the coach spinner and 65 by confirming the save. Only the
	 * save confirmation clears isRunning.
	 */
	class MyHandler extends Handler {
		/**
		 * The handler was created in onCreate, so handleMessage runs on that thread's looper,
		 * which is where the views are changed.
		 */
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
				case 33:
				{					
					// The coach names also get a blank first entry. The stored coach is found by
					// name at list index i and selected at position i+1.
					if(myApp.getCoachList()!=null && !myApp.getCoachList().isEmpty()){
						List<String> list = new ArrayList<String>();
						list.add("");
						for(Human man:myApp.getCoachList()){
							list.add(man.getName());
						}
						String[] coachNames = new String[list.size()];
						list.toArray(coachNames);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(CustomerAddActivity.this, android.R.layout.simple_spinner_item, coachNames);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
						coachSpinner.setAdapter(adapter);
						if(top.getText().toString().equals("编辑学员资料")&&customer.getCoach()!=null){
							for(int i=0;i<myApp.getCoachList().size();i++){
								Human human = myApp.getCoachList().get(i);
								if(human.getName().equals(customer.getCoach().getName())){
									coachSpinner.setSelection(i+1);
								}
								
							}
						}
					}
				}
				break;
				case 65:
				{
					// Success clears the inputs, stores the customer field back in myApp and
					// clears isRunning. It then returns result code 2 to the caller and closes the
					// screen.
					Toast.makeText(CustomerAddActivity.this, "客户信息添加成功", Toast.LENGTH_LONG).show();			
					//Reset
					nameEdit.setText("");
					phoneEdit.setText("");
					remarkEdit.setText("");
					coachSpinner.setSelection(0);
					agentSpinner.setSelection(0);
					groundSpinner.setSelection(0);					
					myApp.setCustomer(customer);
					isRunning =false;
					CustomerAddActivity.this.setResult(2);
					finish();
				}
				break;
				}
			} catch(Exception e){
				AppLog.error(TAG, e);
			}
		}
	};
}
