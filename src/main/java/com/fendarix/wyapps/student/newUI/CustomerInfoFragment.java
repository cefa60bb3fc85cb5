/*
 * Shows one customer's details on a single screen and offers call, SMS, edit, back, delete and
 * (when due) delay actions. The customer comes from the app-wide MyApplication state, not from the
 * fragment arguments, and `init` both wires every button and fills the views from it. The delete
 * and delay buttons start background tasks through ThreadManger, with this fragment as the
 * callback. Their results come back to `onCallbackFromThread`, which clears the fragment back
 * stack, shows a fresh CustomerListGroupFragment and raises a toast; failures only raise a toast.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppManager;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.CallAndSMS;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.tm.crm.domain.Customer;
import com.dravofen.tm.crm.domain.CustomerSource;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ThreadCallBack so that tasks 68 and 1041, started from the buttons below, report back
 * to this instance by task id.
 */
public class CustomerInfoFragment extends BaseFragment implements ThreadCallBack{
	private static final String TAG = CustomerInfoFragment.class.getSimpleName();
	private View view;
	private MyApplication myApp;
	/**
	 * Taken from MyApplication only in onCreateView; every click handler and every render reads
	 * this same reference, so later changes to the app-wide customer are not seen until the view
	 * is recreated.
	 */
	private Customer customer;
	private TextView name;
	private TextView phone;
	private ImageView photo;
	private ImageView sex;
	private Button callbtn;
	private Button smsbtn;
	private ImageButton backBtn;
	private Button editBtn;
	private RelativeLayout delay;
	private TextView deleteBtn;
	private int index=0;
	/**
	 * 初始化方法
	 * @param index
	 */
	public static CustomerInfoFragment newInstance(int index){
		CustomerInfoFragment newFragment = new CustomerInfoFragment();
		Bundle bundle = new Bundle();
		// Stored in the arguments bundle under the key "index", which onCreate reads back.
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance; a fragment built any other way has no arguments
		// bundle here.
		index = getArguments().getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_customer_info, container, false);
		// The hosting activity's Application must be MyApplication, or this cast throws.
		myApp = (MyApplication) getActivity().getApplication();
		// May be null; init checks for it before rendering any field.
		customer = myApp.getCustomer();
		name = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_nametext);
		phone = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_phonetext);
		photo = (ImageView) view.findViewById(R.id.fragment_customer_baobei_info_photoimg);
		sex = (ImageView) view.findViewById(R.id.fragment_customer_baobei_info_seximg);
		callbtn = (Button) view.findViewById(R.id.fragment_customer_baobei_info_callbtn);
		smsbtn = (Button) view.findViewById(R.id.fragment_customer_baobei_info_smsbtn);
		backBtn = (ImageButton) view.findViewById(R.id.fragment_customer_baobei_info_backbtn);
		editBtn = (Button) view.findViewById(R.id.fragment_customer_baobei_info_editbtn);
		delay=(RelativeLayout) view.findViewById(R.id.fragment_customer_baobei_yanqi_img);
		deleteBtn=(TextView) view.findViewById(R.id.fragment_customer_baobei_info_deleteBtn);
		init(view);
		return view;
	}
	/**
	 * 从新加载时刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// `view` is the one inflated in onCreateView. On first display init runs twice, once in
		// onCreateView and again here, and each run re-registers the listeners and refills the
		// texts from the same customer field.
		init(view);
	}
	/**
	 * 当前对象初始化数据
	 * @param view
	 */
	private void init(final View view){
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared customer is cleared before leaving, so screens shown afterwards do
				// not find this customer in MyApplication.
				myApp.setCustomer(null);
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a title under the key "top" is passed; the customer itself is not put into
				// the intent.
				Intent intent = new Intent(getActivity(),CustomerAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("top","编辑学员资料");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//到期后显示延期按钮
		if (customer != null && customer.getDueExpire()){
			delay.setVisibility(View.VISIBLE);
			delay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Task 68 is sent with the current customer as its argument, and its success
					// is handled in case 68 of onCallbackFromThread.
					ThreadManger.exeTask(getActivity(), CustomerInfoFragment.this,
							68, true, customer);
				}
			});
		}
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Task 1041 is sent with the current customer, and its success is handled in case
				// 1041 of onCallbackFromThread.
				ThreadManger.exeTask(getActivity(), CustomerInfoFragment.this, 1041, true, customer);
			}
		});
		// 拨打电话
		callbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is read when the button is tapped, not when the listener is
				// set.
				CallAndSMS.phone(getActivity(),customer.getPhone());
			}
		});
		// 发送短信
		smsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallAndSMS.sms(getActivity(),customer.getPhone());
			}
		});
		// With no customer, none of the fields below are touched, and the views keep their layout
		// defaults.
		if (customer!=null){
			//学员名称设置
			if (customer.getName()!=null){
				// A null name leaves whatever text the view already shows; the empty-string resets
				// are only done in initCustomerInfo.
				name.setText(customer.getName());
			}
			//电话号码设置
			if (customer.getPhone()!=null){
				phone.setText(customer.getPhone());
			}
			//学员照片设置
			String imgPath = "";
			if (customer.getStudent()!=null){
				if (StringUtil.isNotBlank(customer.getStudent().getPhoto())){
					// The photo is looked up locally as the app's image save directory plus the
					// student's photo name. If the lookup yields no drawable, the photo view keeps
					// its current image.
					imgPath = AppManager.getAppManager().getImageSavePath(getActivity()) ;
					Drawable drawable = AsyncImageLoader.getPicByPath(imgPath, customer.getStudent().getPhoto());
					if (drawable!=null){
						photo.setImageDrawable(drawable);
					}
				}
			}
			//性别的设置
			if (customer.getSex().getCode() == 1){
				sex.setBackgroundResource(R.drawable.sex_male);
			} else{
				sex.setBackgroundResource(R.drawable.sex_female);
			}
			// Reached only with a non-null customer, which initCustomerInfo relies on without
			// checking.
			initCustomerInfo(view);
		}
	}
	/**
	 * 客户具体信息的设置
	 * @param view
	 */
	private void initCustomerInfo(View view){
		//教练
		TextView coachTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_coach);
		// Each row sets a fixed tag label, then either the value or an empty string. The explicit
		// empty string matters because init reruns on resume against the same views, so a field
		// that became null is blanked instead of keeping stale text.
		TextView coachText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_coach);
		coachTag.setText("推荐教练");
		if (customer.getCoach()!=null){
			coachText.setText(customer.getCoach().getName());
		}else{
			coachText.setText("");
		}
		//申请车型
		TextView cartypeTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_cartype);
		TextView cartypeText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_cartype);
		cartypeTag.setText("申请车型");
		if (customer.getCarType()!=null){
			cartypeText.setText(customer.getCarType().getDesc());
		}else{
			cartypeText.setText("");
		}
		//训练场地
		TextView groundTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_ground);
		TextView groundText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_ground);
		groundTag.setText("训练场地");
		if (customer.getTrainGround()!= null){
			groundText.setText(customer.getTrainGround().getName());
		}else{
			groundText.setText("");
		}
		//培训类型
		TextView traintypeTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_traintype);
		TextView traintypeText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_traintype);
		traintypeTag.setText("培训类型");
		if (customer.getTrainType()!= null){
			traintypeText.setText(customer.getTrainType().getDesc());
		}else{
			traintypeText.setText("");
		}
		//代理费结算方式
		TextView agentFeeModeTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_agentFeeMode);
		TextView agentFeeModeText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_agentFeeMode);
		agentFeeModeTag.setText("代理费结算方式");
		if (customer.getAgentFeeProcessMode() != null){
			agentFeeModeText.setText(customer.getAgentFeeProcessMode().getName());
		}else{
			agentFeeModeText.setText("");
		}
		//代理费是否结算
		TextView AgentFeeSettleTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_AgentFeeSettle);
		TextView AgentFeeSettleText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_AgentFeeSettle);
		AgentFeeSettleTag.setText("代理费是否结算");
		if (customer.getAgentFeeSettle() != null){
			AgentFeeSettleText.setText(customer.getAgentFeeSettle().getDesc());
		}else{
			AgentFeeSettleText.setText("");
		}
		//来源方式
		TextView sourceTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_source);
		TextView sourceText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_source);
		sourceTag.setText("来源方式");
		if (customer.getSource() != null){
			sourceText.setText(customer.getSource().getDesc());
		}else{
			sourceText.setText("");
		}
		//客户状态
		TextView statusTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_status);
		TextView statusText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_status);
		statusTag.setText("客户状态");
		if (customer.getStatus() != null){
			statusText.setText(customer.getStatus().getDesc());
		}else{
			statusText.setText("");
		}
		//报名渠道
		TextView channelTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_channel);
		TextView channelText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_channel);
		channelTag.setText("报名渠道");
		// Channel and comeFrom hang off the student, so both the student and the nested value are
		// checked before reading a name.
		if (customer.getStudent()!=null){
			if (customer.getStudent().getChannel() != null){
				channelText.setText(customer.getStudent().getChannel().getName());
			}else{
				channelText.setText("");
			}
		}else{
			channelText.setText("");
		}
		//多人报备
		TextView ExistMultipleRecordTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_ExistMultipleRecord);
		TextView ExistMultipleRecordText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_ExistMultipleRecord);
		ExistMultipleRecordTag.setText("多人报备");
		if (customer.getExistMultipleRecord() != null){
			ExistMultipleRecordText.setText(customer.getExistMultipleRecord().getDesc());
		}else{
			ExistMultipleRecordText.setText("");
		}
		//拥有者
		TextView ownerTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_owner);
		TextView ownerText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_owner);
		ownerTag.setText("拥有者");
		if (customer.getOwner()!= null){
			ownerText.setText(customer.getOwner());
		}else{
			ownerText.setText("");
		}
		//学员来自
		TextView comeFromTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_comeFrom);
		TextView comeFromText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_comeFrom);
		comeFromTag.setText("学员来自");
		if (customer.getStudent()!=null){
			if (customer.getStudent().getComeFrom()!= null){
				comeFromText.setText(customer.getStudent().getComeFrom().getName());
			}else{
				comeFromText.setText("");
			}
		}else{
			comeFromText.setText("");
		}
		//首次联系时间
		TextView CreateTimeTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_CreateTime);
		TextView CreateTimeText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_CreateTime);
		CreateTimeTag.setText("首次联系时间");
		if (customer.getCreateTime()!= null){
			CreateTimeText.setText(customer.getCreateTime());
		}else{
			CreateTimeText.setText("");
		}
		//下次跟进时间
		TextView nextTimeTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_nextTime);
		TextView nextTimeText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_nextTime);
		nextTimeTag.setText("下次跟进时间");
		if (customer.getNextTime()!= null){
			nextTimeText.setText(customer.getNextTime());
		}else{
			nextTimeText.setText("");
		}
		//报名时间
		TextView regDateTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_regDate);
		TextView regDateText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_regDate);
		regDateTag.setText("报名时间");
		if (customer.getRegDate() != null){
			regDateText.setText(customer.getRegDate());
		}else{
			regDateText.setText("");
		}
		//备注
		TextView remarkTag = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_tag_remark);
		TextView remarkText = (TextView) view.findViewById(R.id.fragment_customer_baobei_info_text_remark);
		remarkTag.setText("备注");
		if (customer.getRemark()!= null){
			remarkText.setText(customer.getRemark());
		}else{
			remarkText.setText("");
		}
	}

	@Override
	public void onCallbackFromThread(int taskId, Map<String, String> params,ResultData result) {
		// Only task ids 68 and 1041 are handled; any other id returns without effect.
		switch (taskId) {
		case 68:
			/**
			 * 清除客户页所有堆栈中的fragment
			 */
			FragmentManager fmg=getActivity().getSupportFragmentManager();
			// One popBackStack is requested per entry counted at the start, which clears the
			// customer screens stacked in this activity.
			for (int i=0;i<fmg.getBackStackEntryCount();i++){
				fmg.popBackStack();
			}
			CustomerListGroupFragment fragmentt=CustomerListGroupFragment.newInstance();
			// The list screen replaces whatever is in customer_fragment_container2, so the user
			// lands on a new list rather than a previous one.
			fmg.beginTransaction().replace(R.id.customer_fragment_container2, fragmentt).commit();
			// The toast text is the first result element's string form with its first three
			// characters dropped. For example, a 13-character string leaves its last 10
			// characters. An empty list or a string shorter than three characters throws here.
			String date=result.getList().get(0).toString().substring(3);
			ToastUtil.showToast(getActivity(), "延期成功，到期时间："+date);
			break;
		case 1041:
			// Deleting clears the shared selected customer and replaces the app-wide customer map
			// and data-size map with new empty maps, discarding the cached lists before the list
			// screen is rebuilt.
			myApp.setCustomer(null);
			HashMap<String, List<Customer>> customerMap = new HashMap<String, List<Customer>>();
			myApp.setCustomerMap(customerMap);
			HashMap<String, String> customerDataSize = new HashMap<String, String>();
			myApp.setCustomerDataSize(customerDataSize);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			for (int i=0;i<fm.getBackStackEntryCount();i++){
				fm.popBackStack();
			}
			CustomerListGroupFragment fragment = CustomerListGroupFragment.newInstance();
			fm.beginTransaction().replace(R.id.customer_fragment_container2, fragment).commit();
			ToastUtil.showToast(getActivity(), "删除成功");
			break;
		}

	}



	@Override
	public void onCallbackFromThreadWithFail(int taskId,
			Map<String, String> params, AppException exception) {

		// The exception's own message is shown when it is present and not blank; a null exception
		// or a blank message falls back to the fixed load-failure text.
		ToastUtil.showToast(getActivity(), exception!=null&&StringUtil.isNotBlank(exception.getMessage())?exception.getMessage():"数据加载失败");

	}

}
