/*
 * Shows one customer record taken from the StudentApplication and lets the user call, copy, edit,
 * delete or extend it. onCreate binds the views, installs a scroll listener that toggles a top
 * bar, then calls initView, which wires the button listeners, fills the header and calls
 * initCustomerInfo for the labelled detail rows. Deleting and extending go through RequestSender
 * with request codes 1041 and 68, and the results come back in onCallbackFromThread or
 * onCallbackFromThreadWithFail under the same codes. Editing opens CustomerAddActivity with
 * request code 1, and onActivityResult copies the returned strings into the header and detail
 * views.
 */
package com.fendarix.wyapps.student.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.MyScrollView;

import java.util.Map;

import unnamed.ApiException;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Implements ResultCallback so that RequestSender can hand each request's outcome back here, keyed
 * by the integer request code passed in sendRequest.
 */
public class CustomerInfoActivity extends BaseActivity implements ResultCallback {

	private TextView name;
	private TextView phone;
	private ImageView photo;
	private ImageView sex;
	private ImageButton backBtn;
	private Button editBtn;
	private TextView deleteBtn;
	/**
	 * Row for extending the customer; initView makes it visible and clickable only when the
	 * customer reports getDueExpire as true.
	 */
	private RelativeLayout delay;
	/**
	 * Top bar whose visibility the scroll listener switches, using mHide's height as the
	 * threshold.
	 */
	private RelativeLayout mCustomer;
	private RelativeLayout mHide;
	private MyScrollView myScrollView;
	
	/**
	 * Read once in onCreate from the application object; every click handler and request in this
	 * activity uses this same instance.
	 */
	private Customer customer;
	private StudentApplication studentApplication;
	/**
	 * These detail views are fields rather than locals because onActivityResult writes the edited
	 * values into them after initCustomerInfo has run.
	 */
	private TextView nameText;
	private TextView phoneText;
	private TextView remarkText;
	private TextView coachText;
	private TextView agentFeeModeText;
	private TextView trainGroundText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_customer_info);
		studentApplication = ((StudentApplication)getApplication());
		customer = studentApplication.getCustomer();
		name = (TextView) findViewById(R.id.fragment_customer_baobei_info_nametext);
		phone =(TextView)findViewById(R.id.fragment_customer_baobei_info_phonetext);
		photo =(ImageView)findViewById(R.id.fragment_customer_baobei_info_photoimg);
		sex = (ImageView)findViewById(R.id.fragment_customer_baobei_info_seximg);
		backBtn = (ImageButton)findViewById(R.id.fragment_customer_baobei_info_backbtn);
		editBtn = (Button)findViewById(R.id.fragment_customer_baobei_info_editbtn);
		deleteBtn = (TextView) findViewById(R.id.fragment_customer_baobei_info_deleteBtn);
		delay = (RelativeLayout) findViewById(R.id.fragment_customer_baobei_yanqi_img);
		mCustomer = (RelativeLayout)findViewById(R.id.customer_barr);
		myScrollView = (MyScrollView) findViewById(R.id.customer_scrollview);
		mHide = (RelativeLayout)findViewById(R.id.customer_hide);
		// Show the top bar once the header area has scrolled out of view
		myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y,int oldx, int oldy) {
				// The comparison is strict: with a 300 px header, y = 301 shows the bar, while y =
				// 300 or less hides it again.
				if(y>mHide.getHeight()){
					mCustomer.setVisibility(View.VISIBLE);
				}else{
					mCustomer.setVisibility(View.GONE);
				}			
			}
		});
		// Must run after every findViewById above, because initView attaches listeners to these
		// fields and writes into them.
		initView();
	}
	
	private void initView(){
		if(customer.getDueExpire()){
			delay.setVisibility(View.VISIBLE);
			delay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Code 68 is the case that onCallbackFromThread matches to show the new expiry
					// time; the customer object is sent as the request payload.
					RequestSender.sendRequest(CustomerInfoActivity.this, CustomerInfoActivity.this, 68, true, customer);
				}
			});
		}
		backBtn.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				CustomerInfoActivity.this.finish();
			}
			
		});
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only a title is passed in the extras; the edit screen gets no customer data from
				// this intent. Request code 1 is the value onActivityResult checks for.
				Intent intent =  new Intent(CustomerInfoActivity.this, CustomerAddActivity.class);
				Bundle bundle =  new Bundle();
				bundle.putString("top", "编辑学员资料");
				intent.putExtras(bundle);
				CustomerInfoActivity.this.startActivityForResult(intent,1);
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The delete request (code 1041) is sent only from the positive button; the
				// negative button's empty handler just lets the dialog close.
				AlertDialog.Builder builder = new AlertDialog.Builder(CustomerInfoActivity.this);
				builder.setTitle("删除")
				.setMessage("确定删除该客户资料？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RequestSender.sendRequest(CustomerInfoActivity.this, CustomerInfoActivity.this, 1041, true, customer);
					}
				});
				builder.show();
			}
		});
		// A tap dials the number and a long press copies it; returning true from onLongClick
		// consumes the event, so a long press does not also dial.
		phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SmsUtils.callPhone(CustomerInfoActivity.this, customer.getPhone());
			}
		});
		phone.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onClickCopyToClipboard(v);
				return true;
			}
		});

        if(customer != null){
            if(customer.getName() != null){
				name.setText(customer.getName());
			}
            if(customer.getPhone() != null){
            	// The underline markup and blue colour make the number look like a link; when the
            	// phone is null the layout's own text is left as it is.
            	phone.setText(Html.fromHtml("<u>" + customer.getPhone() + "</u>"));
            	phone.setTextColor(Color.parseColor("#0674D6"));
            }
			if(customer.getStudent()!=null && StringUtils.isNotEmptyObject(customer.getStudent().getPhoto())){
				// The photo field holds a path relative to AppContext.baseUrl, which is prefixed
				// here before Glide loads it.
				String iconUrl = AppContext.baseUrl + customer.getStudent().getPhoto();
				Glide.with(this).load(iconUrl).into(photo);
			}
            // This default picture is set synchronously; the Glide load started above finishes
            // asynchronously and replaces it when an image arrives.
            photo.setImageResource(R.drawable.chat_photo);
            // Only code 1 selects the male icon; any other code, including 0, selects the female
            // one.
            if(customer.getSex().getCode() == 1){
            	sex.setBackgroundResource(R.drawable.sex_male);
            }else{
            	sex.setBackgroundResource(R.drawable.sex_female);
            }
            // The detail rows are filled only inside this non-null branch.
            initCustomerInfo();
        }
        
        
	}
	
	/**
	 * Each row is a pair of views: a tag whose label is set in code and a value view. When the
	 * source field is null the value is set to an empty string, so no text from the layout
	 * remains.
	 */
	private void initCustomerInfo() {
	    //姓名
		TextView nameTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_name);
		nameText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_name);
		nameTag.setText("姓名");
		if(StringUtils.isNotEmptyObject(customer.getName())){
			nameText.setText(customer.getName());
		}else{
			nameText.setText("");
		}
		//电话
		TextView phoneTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_phone);
		phoneText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_phone);
		phoneTag.setText("电话");
		// This row repeats the header's behaviour: underlined blue text, dial on tap and copy on
		// long press.
		phoneText.setText(Html.fromHtml("<u>" + customer.getPhone() + "</u>"));
		phoneText.setTextColor(Color.parseColor("#0674D6"));
		phoneText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SmsUtils.callPhone(CustomerInfoActivity.this, customer.getPhone());
			}
		});
		phoneText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onClickCopyToClipboard(v);
				return true;
			}
		});
		//推荐教练
		TextView coachTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_coach);
		coachText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_coach);
		coachTag.setText("推荐教练");
		if(customer.getCoach() != null){
			coachText.setText(customer.getCoach().getName());
		}else{
			coachText.setText("");
		}
		
		// 申请车型
		TextView carTypeTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_cartype);
		TextView carTypeText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_cartype);
		carTypeTag.setText("申请车型");
		if(customer.getCarType() != null){
			carTypeText.setText(customer.getCarType().getDesc());
		}else{
			carTypeText.setText("");
		}
		//训练场地
		TextView trainGroundTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_trainground);
		trainGroundText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_trainground);
		trainGroundTag.setText("训练场地");
		if(customer.getTrainGround() != null){
			trainGroundText.setText(customer.getTrainGround().getName());
		}else{
			trainGroundText.setText("");
		}
		
		//培训类型
		TextView trainTypeTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_traintype);
		TextView trainTypeText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_traintype);
		trainTypeTag.setText("培训类型");
		if(customer.getTrainType() != null){
			trainTypeText.setText(customer.getTrainType().getDesc());
		}else{
			trainTypeText.setText("");
		}
		//备注
		TextView remarkTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_remark);
		remarkText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_remark);
		remarkTag.setText("备注");
		if(customer.getRemark() != null){
			remarkText.setText(customer.getRemark());
		}else{
			remarkText.setText("");
		}
		//代理费结算方式
		TextView agentFeeModeTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_agentFeeMode);
		agentFeeModeText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_agentFeeMode);
		agentFeeModeTag.setText("代理费结算方式");
		if(customer.getAgentFeeProcessMode() != null){
			agentFeeModeText.setText(customer.getAgentFeeProcessMode().getName());
		}else{
			agentFeeModeText.setText("");
		}
		
		//代理费是否结算
		TextView agentFeeSettleTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_AgentFeeSettle);
		TextView agentFeeSettleText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_AgentFeeSettle);
		agentFeeSettleTag.setText("代理费是否结算");
		if(customer.getAgentFeeSettle() != null){
			agentFeeSettleText.setText(customer.getAgentFeeSettle().getDesc());
		}else{
			agentFeeSettleText.setText("");
		}
		
		//来源方式   source
		TextView sourceTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_source);
		TextView sourceText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_source);
		sourceTag.setText("来源方式");
		if(customer.getSource() != null){
			sourceText.setText(customer.getSource().getDesc());
		}else{
			sourceText.setText("");
		}
		
		//状态status
		TextView statusTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_status);
		TextView statusText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_status);
		statusTag.setText("客户状态");
		if(customer.getStatus() != null){
			statusText.setText(customer.getStatus().getDesc());
		}else{
			statusText.setText("");
		}
		
		//报名渠道，student的channel
		TextView channelTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_channel);
		TextView channelText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_channel);
		channelTag.setText("报名渠道");
		// Channel and comeFrom live on the nested student, so both the student and the inner field
		// are checked before reading a name.
		if(customer.getStudent() != null){
			if(customer.getStudent().getChannel() != null){
				channelText.setText(customer.getStudent().getChannel().getName());
			}else{
				channelText.setText("");
			}
			
		}else{
			channelText.setText("");
		}
		
		// 是否多人报备
		TextView existMultipleRecordTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_ExistMultipleRecord);
		TextView existMultipleRecordText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_ExistMultipleRecord);
		existMultipleRecordTag.setText("多人报备");
		if(customer.getExistMultipleRecord() != null){
			existMultipleRecordText.setText(customer.getExistMultipleRecord().getDesc());
		}else{
			existMultipleRecordText.setText("");
		}
		
		//拥有者，owner
		TextView ownerTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_owner);
		TextView ownerText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_owner);
		ownerTag.setText("拥有者");
		if(customer.getOwner() != null){
			ownerText.setText(customer.getOwner());
		}else{
			ownerText.setText("");
		}
		
		//student 的   comeFrom
		TextView comeFromTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_comeFrom);
		TextView comeFromText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_comeFrom);
		comeFromTag.setText("学员来自");
		if(customer.getStudent() != null){
			if(customer.getStudent().getComeFrom() != null){
				comeFromText.setText(customer.getStudent().getComeFrom().getName());
			}else{
				comeFromText.setText("");
			}
		}else{
			comeFromText.setText("");
		}
		
		// 首次联系时间
		TextView createTimeTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_CreateTime);
		TextView createTimeText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_CreateTime);
		createTimeTag.setText("首次联系时间");
		// The time fields are shown exactly as the strings the customer returns, without any
		// formatting here.
		if(customer.getCreateTime() != null){
			createTimeText.setText(customer.getCreateTime());
		}else{
			createTimeText.setText("");
		}
		
		//下次跟进时间
		TextView nextTimeTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_nextTime);
		TextView nextTimeText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_nextTime);
		nextTimeTag.setText("下次跟进时间");
		if(customer.getNextTime() != null){
			nextTimeText.setText(customer.getNextTime());
		}else{
			nextTimeText.setText("");
		}
		
		//报名时间 RegDate
		TextView regDateTag = (TextView) findViewById(R.id.fragment_customer_baobei_info_tag_regDate);
		TextView regDateText = (TextView) findViewById(R.id.fragment_customer_baobei_info_text_regDate);
		regDateTag.setText("报名时间");
		if(customer.getRegDate() != null){
			regDateText.setText(customer.getRegDate());
		}else{
			regDateText.setText("");
		}
		
		
	}

	/**
	 * This override and onPause only call super.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Runs only when both the request code and the result code are 1. It updates the header name
	 * and phone and five detail rows from the returned extras; the customer object itself is not
	 * changed here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == 1) {

            // These extra keys have to match the ones the edit screen puts into its result intent,
            // otherwise the views are set to null text.
            String Name = data.getStringExtra("name");
            String Phone = data.getStringExtra("phone");
            String Remark = data.getStringExtra("remark");
            String Coach = data.getStringExtra("coach");
            String TrainGround = data.getStringExtra("train_ground");
            String AgentFeeProcessMode = data.getStringExtra("agentFeeProcessMode");
            name.setText(Name);
            // The colour is not set again here because the view keeps the blue colour set in
            // initView.
            phone.setText(Html.fromHtml("<u>" + Phone + "</u>"));
            remarkText.setText(Remark);
            coachText.setText(Coach);
            agentFeeModeText.setText(AgentFeeProcessMode);
            trainGroundText.setText(TrainGround);

		}
	}

	@Override
	public void onCallbackFromThread(int requestCode, Map<String, String> paramMap, ResponseData responseData) {
		switch (requestCode) {
			case 68:
				// Takes the string form of the first data-list element and drops its first three
				// characters, so "abc123" is shown as "123". The string must have at least three
				// characters for substring(3).
				String time = responseData.getDataList().get(0).toString();
				ToastUtil.show(this, "延期成功，到期时间：" + time.substring(3));
				break;
			case 1041:
				// Result code 1 tells the calling screen that a delete happened; the intent
				// carries no extras.
				Intent intent = new Intent(this, CustomerListFragment.class);
		        setResult(1,intent);
		        finish();
		        ToastUtil.show(this, "删除成功");
				break;
			default:
				break;
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> paramMap, ApiException e) {
		if (e != null) {
			e.makeToast(this);
		}
	}

    /**
     * Copies the text as displayed; toString on the underlined HTML text drops its styling, so a
     * phone shown as underlined "12345" is copied as plain "12345". Views that are not TextViews
     * are ignored.
     */
    public void onClickCopyToClipboard(View v) {
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // "Label" is only the clip's description; the copied content is the text value.
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
            ToastUtil.show(CustomerInfoActivity.this, "【" + text + "】已复制到剪切板");
        }
    }
}
