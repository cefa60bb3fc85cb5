/*
 * Shows a paged, searchable list of customers and lets the user act on it. advancedSearch builds a
 * Customer filter from the criteria fields and sends request 67 for a page of ten rows.
 * onCallbackFromThread appends each page to customerList, stores the server's total in dataSize
 * and shows the load-more footer while rows remain; CustomerAdapter draws rows straight from
 * customerList. Criteria come from the search box or from CustomerSearchActivity through
 * onActivityResult, and each new search clears the list and restarts at row 1. A popup menu adds
 * group SMS (request 70), a contact import that first pages in every row and then writes them on
 * an executor thread, and the search screen; deleting a row goes through request 1041.
 */
package com.fendarix.wyapps.student.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.CustomerSearchActivity;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.SMSGroupSendActivity;
import com.fendarix.wyapps.student.utils.ServiceUtils;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dravofen.tm.crm.domain.Customer;
import unnamed.DateUtil;
import unnamed.DictItem;
import unnamed.ApiException;
import unnamed.Md5Util;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.SmsUtils;

public class CustomerListActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener,ResultCallback{
	/**
	 * Passed as the key to studentApplication.setDataSize, so the stored total is filed under this
	 * class's simple name.
	 */
	private final String TAG = CustomerListActivity.class.getSimpleName();
	private ImageView searchStudent;
	private StudentApplication studentApplication;
	private EditText mySearchEdit;
	private String text;
	private ImageView emptyViewNone;
	private TextView emptyText;
	private LinearLayout emptyView;
	private RelativeLayout mActionBarLayout;
	private ProgressBar mProgress;
	private ImageView mBack;
	private TextView mTotleTv;//查询结果总数
	/**
	 * Holds the last agent-fee label built by getView, so it changes as each row is drawn; it is
	 * also exposed through getTotal and setTotal.
	 */
	private String total;
	private XListView mResultList;
	private CustomerAdapter myAdapt;
	private List<Customer> customerList = new ArrayList<Customer>();//客户集合
	/**
	 * The filter most recently sent by advancedSearch; customerListMsg sends this same object
	 * again, so group SMS covers the last search rather than only the rows loaded so far.
	 */
	private Customer customer;
	/**
	 * Set by onRefresh so the next request 67 reply clears the list before adding its page; that
	 * reply or a failed request 67 resets it.
	 */
	private boolean isRefresh ;
	private boolean isTalk;
	/**
	 * Stops a pull-to-refresh or load-more from starting while a list request is in flight; onLoad
	 * clears it once a reply or failure arrives.
	 */
	private boolean isRunning;
	/**
	 * Total number of matching customers as reported by the server, not the number loaded;
	 * comparing it with customerList.size() tells whether more pages remain.
	 */
	private int dataSize;
	/**
	 * Becomes true after a successful delete and is returned to the calling screen as the
	 * "isDelete" extra when this screen closes.
	 */
	private boolean isDelete = false;
	private ArrayList<String> phoneList = new ArrayList<String>();
	private String customerName;
	private String customerPhone;
	/**
	 * The search criteria below are filled from CustomerSearchActivity's result (customerName also
	 * from the search box) and are read by advancedSearch, which skips any that are empty.
	 */
	private String customerStatus;	
	private String agentFeeProcessMode;
	private String agentFeeSettle;
	private String regDateBegin;
	private String regDateBEnd;
	private String owner;
	private String customerOwner;
	private String trainGround;//训练场
	/**
	 * Records the row index of the last confirmed delete; the reply itself finds the row by id
	 * instead.
	 */
	private int deletePosition;
	private String firstTimeBegin;
	private String firstTimeEnding;
	private static final int REQUESTCODE = 10;
	
	// 导入手机通讯录
	private AlertDialog.Builder mBuilder;
	/**
	 * Shared by the import flow: the dialog's own button handlers call dismiss on this field, so
	 * it must be assigned from mBuilder.create() before the dialog is shown.
	 */
	private AlertDialog confirmDialog;
	/**
	 * True while a contact import is pending; each request 67 reply checks it to fetch the next
	 * page or start the import, and only message 0 on toastHandler clears it.
	 */
	private boolean needSynchContacts;
	
	/**
	 * Supplies the executor that runs ContactSyncTask off the UI thread.
	 */
	private TaskExecutor baseThread=new TaskExecutor();
	
	/**
	 * Created during construction of the activity, so it posts to the thread that built it;
	 * ContactSyncTask sends message 0 here to finish the import on that thread.
	 */
	private Handler toastHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 means the import task has written every contact, so the pending flag is
			// cleared before telling the user it succeeded.
			if(msg.what==0){
				needSynchContacts = false;
				ToastUtils.showToast(CustomerListActivity.this, "导入成功");
			}
			return true;
		};
	});

	/**
	 * Sets the window's alpha and turns on dim-behind; moreMenu passes 0.8 when the popup opens
	 * and 1 when it closes to restore the normal look.
	 */
	private void darkenBackground(Float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/**
	 * 初始化搜索条件
	 */
	private void initSearchCriteria(Bundle bundle) {
		
		// The bundle's contents are not read here: this starts an unfiltered first page of ten
		// rows beyond whatever criteria fields are already set.
		advancedSearch(1, "10");
	}
	
	/**
	 * 加载数据
	 * @param startRow
	 * @param pageSize
	 */
	public void advancedSearch(int startRow, String pageSize) {

		// A fresh filter is built on every call, so a criterion that has been emptied since the
		// last search is dropped rather than carried over.
		customer=new Customer();
		// Every query asks only for customers whose expired flag is N.
		customer.setExpired(YesNoType.N);

		if(StringUtils.isNotEmptyObject(customerName)){
			customer.setName(customerName);
		}

		if(StringUtils.isNotEmptyObject(customerPhone)){
			customer.setPhone(customerPhone);
		}

		if(StringUtils.isNotEmptyObject(firstTimeBegin)){
			customer.setCreateTime(firstTimeBegin);
		}
		if(StringUtils.isNotEmptyObject(firstTimeEnding)){
			customer.setCreateTime2(firstTimeEnding);
		}
		if(StringUtils.isNotEmptyObject(customerStatus)){
			customer.setStatus(CustomerStatus.getStatus(customerStatus));
		}

		if(StringUtils.isNotEmptyObject(agentFeeProcessMode)){
			customer.setAgentFeeProcessMode(new DictItem());
			customer.getAgentFeeProcessMode().setId(DictionaryUtil.getDictionary(agentFeeProcessMode).getId());
		}
		if(StringUtils.isNotEmptyObject(agentFeeSettle)){
			customer.setAgentFeeSettle(YesNoType.getTypeByDesc(agentFeeSettle));
		}
		if(StringUtils.isNotEmptyObject(regDateBegin)){
			customer.setRegDate(regDateBegin);
		}
		if(StringUtils.isNotEmptyObject(regDateBEnd)){
			customer.setRegDate2(regDateBEnd);
		}
		if(StringUtils.isNotEmptyObject(owner)){
			customer.setOwner(owner);
		}
		if(StringUtils.isNotEmptyObject(customerOwner)){
			customer.setOwnerType(customerOwner);
		}
		if(StringUtils.isNotEmptyObject(trainGround)) {
			customer.setTrainGround(new DictItem());
			customer.getTrainGround().setId(DictionaryUtil.getDictionary(trainGround).getId());
		}
		Map<String,String> parameters = new HashMap<String,String>(16);
		// Rows are numbered from 1; a startRow of 0 or below is sent as 1, so advancedSearch(0,
		// "10") asks for the same page as advancedSearch(1, "10").
		parameters.put("startRow", ""+(startRow<=0?1:startRow));
		parameters.put("pageSize", pageSize);
		// Request 67 is answered in onCallbackFromThread, or in onCallbackFromThreadWithFail on
		// error; both look up the id to decide what to do.
		RequestSender.sendRequestWithParams(this, this, 67, false, customer, parameters);
		
	}
	
	/*
	 * 群发短信
	 */
	public void customerListMsg(View view){
		// customer is null until a search has been sent, so a tap before any search does nothing.
		if(customer != null){
			RequestSender.sendRequest(this, this, 70,
					false, customer);
		}
	}
	
	/*
	 * 弹出popupWindow
	 */
	public void moreMenu(View view){
		//获得popupwindow悬浮窗的catLayout
		LayoutInflater inflater = LayoutInflater.from(this);
		// The popup offers group SMS, contact import and the search screen; the settings entry is
		// hidden below.
		View catLayout = inflater.inflate(R.layout.popupwindow_student_menu2, null);
		LinearLayout talk = (LinearLayout) catLayout.findViewById(R.id.talk);
		LinearLayout impot_adress = (LinearLayout)catLayout.findViewById(R.id.impot_adress);
		LinearLayout search_students = (LinearLayout)catLayout.findViewById(R.id.search_students);
		LinearLayout setting = (LinearLayout)catLayout.findViewById(R.id.setting);
		
		// Passing true makes the popup focusable, so it takes key and touch focus while open.
		final PopupWindow popup =new PopupWindow(catLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setTouchable(true);
		popup.setFocusable(true);

		// The window dims when the popup appears; the dismiss listener restores full alpha, so
		// every way of closing the popup undoes the dimming.
		darkenBackground(Float.valueOf("0.8"));
		// 点击PopupWindow外部区域时关闭窗口
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();// 隐藏窗口
					return true;
				}
				return false;
			}
		});
		//设置点击popupWindow以外空白处时，popupWindow消失
		Drawable drawable = getResources().getDrawable(R.drawable.shape_bg);
		// A background drawable is set together with outside touchability so that a tap outside
		// the popup closes it.
		popup.setBackgroundDrawable(drawable);
		popup.setOutsideTouchable(true);
		// The popup is anchored just below the menu button that was tapped.
		popup.showAsDropDown(view);
		setting.setVisibility(View.GONE);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				darkenBackground(Float.valueOf("1"));

			}

		});
		
		
		
		//点击了群发短信
		talk.setOnClickListener(new View.OnClickListener(){

			// The 100-person limit is checked against the server total, not the loaded rows: with
			// 120 matches and only 10 loaded, the send is still refused. An empty loaded list also
			// blocks it, and the popup closes in every case.
			@Override
			public void onClick(View v) {
				//如果人数大于100	
				if(getDataSize(CustomerListActivity.this) > 100){
					ToastUtils.showToast(CustomerListActivity.this,"群发短信最多只能群发100人，请重新搜索后发送");
				}else if(getCustomerList(CustomerListActivity.this).size() == 0){
					ToastUtils.showToast(CustomerListActivity.this,"请搜索后再试。");
				}else{
					customerListMsg(v);
				}
				popup.dismiss();
			}
			
		});
		
		//点击了“导入手机通讯录”
		impot_adress.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != popup && popup.isShowing()){
					popup.dismiss();
				}
				
				// Import needs at least one loaded row; the confirmation then covers every
				// matching customer, because synchContacts pages in the rest first.
				if(getCustomerList(CustomerListActivity.this).size()==0){
					ToastUtils.showToast(CustomerListActivity.this, "请搜索后再试。");
				}else{
					mBuilder = new AlertDialog.Builder(CustomerListActivity.this);
					// The import service is detected by its class name; while it runs only an
					// information dialog is shown and no import starts.
					if(ServiceUtils.isServiceRunning(CustomerListActivity.this, "com.fendarix.wyapps.student.service.ImportPhoneBookService")){
					mBuilder.setTitle("友情提示");
					mBuilder.setMessage("当前同步服务正在运行");
					mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override 
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();}
							});
					confirmDialog =mBuilder.create(); 
					confirmDialog.show(); 
						
					}else{
						// Confirming shows a progress toast and starts synchContacts, which may
						// send several page requests before any contact is written.
						mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
							@Override 
							public void onClick(DialogInterface dialog, int which) {
								// Refers to the confirmDialog field, which is assigned just below
								// before the dialog is shown.
								confirmDialog.dismiss();
								showLoadingDialog();
								synchContacts();
								} 
							} );
						mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override 
							public void onClick(DialogInterface dialog, int which) {
									confirmDialog.dismiss(); }
									} );
						mBuilder.setTitle("友情提示");
						mBuilder.setMessage("请确认是否将当前所有在学学员的联系电话导入到您的手机通讯录？");
						confirmDialog =mBuilder.create(); 
						confirmDialog.show(); 
					}
					
				}
				
			}
		});
		
		//点击了搜索学员
		search_students.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != popup && popup.isShowing()){
					popup.dismiss();
				}
				Intent intent = new Intent(CustomerListActivity.this,CustomerSearchActivity.class);
				startActivityForResult(intent,1);
				
			}
		});
		
		
	}
	
	
	/**
	 * Only a short toast is shown; the success toast comes later from toastHandler.
	 */
	private void showLoadingDialog() {

		ToastUtils.showToast(CustomerListActivity.this, "导入中...");
	}
	
	/**
	 * Marks the import pending, then either requests the next missing page or, once every row is
	 * loaded, runs the writer task. Example with 25 matches: at 10 loaded it asks for row 11, the
	 * reply brings 20 and asks for row 21, and the reply bringing 25 calls back here to start the
	 * task.
	 */
	private void synchContacts() {		
		needSynchContacts = true;
		// Fetching resumes at the row after the last one loaded, e.g. 20 loaded means startRow 21.
		if (dataSize > customerList.size()){
			advancedSearch(customerList.size()+1, "10");
		}else{
			// All rows are present at this point, so the task's copy of customerList holds every
			// matching customer.
			ContactSyncTask task = new ContactSyncTask();		
			baseThread.getExecutor().execute(task);
		}
	}
	
	/**
	 * Runs on the executor thread and reads a copy of customerList taken when the task is
	 * created on the UI thread.
	 */
	public class ContactSyncTask implements Runnable{
		/**
		 * The copy is taken in the field initializer, i.e. when synchContacts creates the task, so
		 * later changes to customerList do not affect the rows written.
		 */
		private final List<Customer> snapshot = new ArrayList<Customer>(customerList);


		@Override
		public void run() {
			
			// Each snapshot row is added as a contact with its name, phone and an empty third
			// argument.
			UserDatabaseHelper dbHelper = UserDatabaseHelper
					.getInstance(StudentApplication.getApplication());
			for (Customer s : snapshot) {
				dbHelper.addContact(StudentApplication.getApplication(), s.getName(),
						s.getPhone(), "");	
				
			}
			// Hands completion back through toastHandler so the pending flag is cleared and the
			// toast is shown on the handler's thread.
			toastHandler.sendEmptyMessage(0);
		
			
		}
	}


	
	
	
	/**
	 * Any screen started with request code 1 that answers with result 2 lands here; that includes
	 * CustomerSearchActivity and also CustomerInfoActivity, which is started with the same code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each criterion is replaced by the returned extra, so one missing from the result clears
		// that filter; the name from the search box is overwritten too.
		if(requestCode == 1 && resultCode == 2){
			Bundle value = data.getExtras();
			
			customerName = value.getString("name");
			customerPhone = value.getString("phone");
			firstTimeBegin = value.getString("firstTime_begin");
			firstTimeEnding = value.getString("firstTime_ending");
			customerStatus = value.getString("customerStatus");
			agentFeeProcessMode = value.getString("agentFeeProcessMode");
			agentFeeSettle = value.getString("agentFeeSettle");
			regDateBegin = value.getString("baomingTime_begin");
			regDateBEnd = value.getString("baomingTime_ending");
			owner = value.getString("owner");
			customerOwner = value.getString("customerOwner");
			trainGround = value.getString("train_ground");
			
			// The list and its views are reset before the new first page is requested so old rows
			// do not stay visible while loading.
			customerList.clear();
			myAdapt.notifyDataSetChanged();
			mResultList.setEmptyView(emptyView);
			mProgress.setVisibility(View.VISIBLE);
			emptyViewNone.setVisibility(View.GONE);
			emptyText.setText("加载中，请稍候");
			mProgress.setVisibility(View.VISIBLE);
			mySearchEdit.setText("");
			mySearchEdit.clearFocus();
			mResultList.hideFooter();
			mTotleTv.setText("总数:0");
			// A new criteria set always starts again from row 1.
			advancedSearch(1, "10");
		}
	}
	
	/**
	 * Ends both pull states of the list, releases the isRunning guard and stamps the refresh time;
	 * it runs after every list reply or list failure.
	 */
	private void onLoad() {
		mResultList.stopRefresh();
		mResultList.stopLoadMore();
		isRunning = false;
		mResultList.setRefreshTime(DateUtil.now());
	}
	

	
	@Override
	public void onCallbackFromThread(int requestId,
			Map<String, String> parameters, ResponseData responseData) {
	
		switch (requestId) {
		case 67://数据列表
			// A refresh clears old rows here, when its reply arrives, instead of when it is
			// started, so the list stays filled during the refresh.
			if (isRefresh) {
				customerList.clear();
				isRefresh = false;
			}
			// Pages are appended, so the list grows by one page per reply until it reaches
			// dataSize.
			customerList.addAll(responseData.getList());
			// dataSize is the server's full count, e.g. 23 even when only 10 rows have arrived.
			dataSize = responseData.getTotalCount();
		
			mTotleTv.setText("总数:"+dataSize);
			// The total is also stored on the application object under TAG.
			studentApplication.setDataSize(TAG, responseData.getTotalCount());
			mProgress.setVisibility(View.GONE);
			myAdapt.notifyDataSetChanged();
			// Only an empty result switches the empty view from its loading message to the
			// no-results state.
			if(customerList.size() == 0){
				mResultList.hideFooter();
				emptyViewNone.setVisibility(View.VISIBLE);
				emptyText.setText("没有搜索到结果");
			}
			// The footer shows while rows remain: with 23 matches and 20 loaded it is shown; at 23
			// loaded it is hidden.
			if(dataSize>customerList.size()){
				mResultList.showFooter();
			} else{
				mResultList.hideFooter();
			}
			
			// Continues a pending import: fetch the next page while rows remain, otherwise hand
			// over to synchContacts to start the writer task.
			if(needSynchContacts){
				if (dataSize>customerList.size()){
					advancedSearch(customerList.size()+1, "10");
				}else{
					synchContacts();
				}
			}
			
			// When isTalk is set, every loaded phone is collected and passed to the group SMS
			// screen, then the flag is cleared so later pages do not reopen it.
			if(isTalk){
				//群发短信
				phoneList.clear();
				for(Customer s:customerList){
					phoneList.add(s.getPhone());
				}
				Intent groupIntent = new Intent(CustomerListActivity.this,SMSGroupSendActivity.class);
				groupIntent.putExtra("phoneList",(java.io.Serializable)phoneList);
				startActivity(groupIntent);
				isTalk = false;
			}
			
			onLoad();
			
			break;
			
		case 70://点击“群发短信”
			// The reply's first element is taken as the phone string and handed to the group SMS
			// screen under the StudentPhone extra.
			String phoneList  =(String) responseData.getList().get(0);
			Intent intent = new Intent(CustomerListActivity.this,SMSGroupSendActivity.class);
			intent.putExtra("StudentPhone",phoneList);
			startActivity(intent);
			
			break;
			
		case 1041://删除客户
			String result  =(String) responseData.getList().get(0);
			// Success is any reply whose first two characters are "OK", such as "OK" or "OK:...";
			// a one-character reply or any other text is shown to the user instead.
			if(result.length() >= 2 && "OK".equals(result.substring(0, 2))){
				Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
				// Removes the customer that this reply's request deleted, named by its id.
				Customer deleted = new Customer();
				// The id comes from the parameters sent with the delete request, so the removed
				// row is the one that was deleted even if the list moved meanwhile.
				deleted.setId(parameters.get("id"));
				// List.remove matches with equals, so this removes an entry only when Customer
				// equality treats an object carrying just this id as equal.
				customerList.remove(deleted);
				myAdapt.notifyDataSetChanged();
				// Reported to the previous screen on back, letting it know its data changed.
				isDelete = true;
			}else{
				ToastUtils.showToast(CustomerListActivity.this, result);
			}
			mProgress.setVisibility(View.GONE);
			break;	
		
		}
	}
	
	
	/**
	 * Draws rows directly from customerList, so any change to that list needs notifyDataSetChanged
	 * before the view updates.
	 */
	public class CustomerAdapter extends BaseAdapter {
		public Context context;
		public ViewHolder holder;

		public CustomerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * Reports that not all items are enabled even though isEnabled returns true for each
		 * position.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getCount() {
			if (customerList == null) {
				return 0;
			} else {
				return customerList.size();
			}

		}

		/**
		 * Returns the position itself rather than the customer; callers read customers from
		 * customerList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Customer customerItem = null;
			// A new row is inflated and its views looked up once; the holder is stored as the
			// row's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(CustomerListActivity.this).inflate(
						R.layout.listview_customer_baobei, null);
				holder = new ViewHolder();
				holder.numberText = (TextView) convertView.findViewById(R.id.number);
				holder.photo = ((ImageView) convertView.findViewById(R.id.listview_customer_baobei_image));
				holder.nameText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text01));
				holder.phoneText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text02));
				holder.statusText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text03));
				holder.createTimeText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text04));
				holder.coachText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text05));
				holder.agentFeeSettleText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text06));
				holder.studentInfoBody = ((LinearLayout) convertView.findViewById(R.id.listview_customer_baobei_studentinfo_body));
				holder.ownerText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text07));
				holder.regDateText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text08));
				holder.remarkText = ((TextView) convertView.findViewById(R.id.listview_customer_baobei_text09));
				holder.callButton = ((Button) convertView.findViewById(R.id.listview_customer_baobei_call_btn));
				holder.msgButton = ((Button) convertView.findViewById(R.id.listview_customer_baobei_msg_btn));
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.listview_customer_item_linearLayout);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
				// The row's original background is kept so a reused row can drop the highlight
				// given to expiring customers.
				holder.itemBackground = holder.itemLayout.getBackground();
				convertView.setTag(holder);
			} else {
				// A reused row has its photo and main texts cleared before being filled for the
				// new position.
				holder = (ViewHolder) convertView.getTag();
				holder.photo.setImageDrawable(null);
				holder.nameText.setText(null);
				holder.phoneText.setText(null);
				holder.statusText.setText(null);
				holder.createTimeText.setText(null);
				holder.coachText.setText(null);
			}
			// If the list shrank under the view, the row is returned unfilled rather than reading
			// past the end.
			if (position >= getCustomerList(CustomerListActivity.this).size()) 
				return convertView;
			customerItem = (Customer) getCustomerList(CustomerListActivity.this).get(position);
			if (customerItem == null) {
				return convertView;
			}		

			// The default photo is shown and the tag cleared first, so a row reused from another
			// customer shows neither that customer's photo nor a stale tag.
			holder.photo.setImageResource(R.drawable.default_photo);
			holder.photo.setTag(null);

			// Only a non-empty photo path on the linked student starts a download; its URL is the
			// base URL plus that path.
			if( customerItem.getStudent() != null &&   StringUtils.isNotEmptyObject(customerItem.getStudent().getPhoto())){
				String url = AppContext.baseUrl+customerItem.getStudent().getPhoto();
				// The photo view is tagged with the hash of its URL so the load callback can tell
				// whether this row still shows the same customer.
				holder.photo.setTag(Md5Util.md5(url));
				final View rootView = convertView;
				AsyncImageLoader.loadDrawable(CustomerListActivity.this,holder.photo, url, 
                         new AsyncImageLoader.ImageCallback() {    
                             
                             @Override
                             public void onLoaded(Drawable drawable, String md5Url) {    
                            	  // The callback hashes the value it is given and looks for a view
                            	  // in this row still carrying that tag; if the row was reused for
                            	  // another customer the tag differs, nothing is found and the
                            	  // image is dropped.
                            	  ImageView v = (ImageView)rootView.findViewWithTag(Md5Util.md5(md5Url));
                            	  if(v != null && drawable != null )
                            		  v.setImageDrawable(drawable);  
                             }    
                         });	
				
			}		
			//如果姓名不为空，显示序号和姓名
			if(customerItem.getName() != null){
				//序号
				holder.numberText.setText(String.valueOf(position+1));
				// The sequence number is the position plus one, so the first row shows 1; both it
				// and the name are set only when the name is non-null.
				holder.nameText.setText(customerItem.getName());
			}
			//如果电话号码不为空，将它放在电话框中
			if(customerItem.getPhone() != null){
				holder.phoneText.setText(customerItem.getPhone());
			}
			
		
			// The saved background is restored first, so only rows currently flagged as expiring
			// keep the yellow highlight.
			holder.itemLayout.setBackgroundDrawable(holder.itemBackground);
			if(customerItem.getStatus() != null){
				if(customerItem.getStatus().getCode() == 10){
					holder.statusText.setTextColor(Color.parseColor("#333333"));
				} else {
					holder.statusText.setTextColor(Color.parseColor("#333333"));	
				}
				// An expiring customer shows "即将过期" in orange on a yellow row instead of the
				// status description.
				if(customerItem.getDueExpire()){
					holder.statusText.setTextColor(Color.parseColor("#ff9912"));
					holder.statusText.setText("即将过期");
					holder.itemLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fffbd8")));
					
				} else {
					holder.statusText.setText(customerItem.getStatus().getDesc());
					
				}
				
			}
			//报备
			if(customerItem.getCreateTime() != null ){
				holder.createTimeText.setText("报备："+customerItem.getCreateTime());
			}else{
				holder.createTimeText.setText("报备：");
			}
			//推荐
			if(customerItem.getCoach() != null){
				// Names longer than four characters are cut to their first four, e.g. a
				// six-character name shows only its first four characters.
				if(customerItem.getCoach().getName().length() > 4){
					String coach_str = customerItem.getCoach().getName().substring(0, 4);
					holder.coachText.setText("推荐："+coach_str);
				}else{
				holder.coachText.setText("推荐："+customerItem.getCoach().getName());
				}
			}else{
				holder.coachText.setText("推荐：");
			}
			
			// The agent-fee label is built on a spannable so only the settled or unsettled word is
			// coloured: green when settled, red otherwise.
			if(YesNoType.Y == customerItem.getAgentFeeSettle() ){//是代理费是已经结清
				
				//设置代理费变色
				total = "代理费："+"已结清";
				SpannableStringBuilder builder =  new SpannableStringBuilder(total);
				ForegroundColorSpan span01 = new ForegroundColorSpan(Color.parseColor("#3CB371"));
				// The prefix "代理费：" is four characters, so span 4 to 7 covers exactly the
				// three-character status word that follows it.
				builder.setSpan(span01, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.agentFeeSettleText.setText(builder);
				
			}else {//未结清
				//设置代理费变色
				total = "代理费："+"未结清";
				SpannableStringBuilder builder =  new SpannableStringBuilder(total);
				ForegroundColorSpan span01 = new ForegroundColorSpan(Color.RED);
				builder.setSpan(span01, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.agentFeeSettleText.setText(builder);
			}
			//拥有者
			if(StringUtils.isNotEmptyObject(customerItem.getOwner()) ){
				// Owner names are cut to four characters the same way as the recommending coach's
				// name.
				if(customerItem.getOwner().length() > 4 ){
					String owner_str = customerItem.getOwner().substring(0, 4);
					holder.ownerText.setText("拥有者："+owner_str);
				} else {
					holder.ownerText.setText("拥有者："+customerItem.getOwner());
				}
			} else {
				holder.ownerText.setText("拥有者：");
			}
			//报名
			if(StringUtils.isNotEmptyObject(customerItem.getRegDate())){
				holder.regDateText.setText("报名："+customerItem.getRegDate());
				
			} else{
				holder.regDateText.setText("报名：");
			}
			
			//备注
			if(StringUtils.isNotEmptyObject(customerItem.getRemark())){
				holder.remarkText.setText("备注："+customerItem.getRemark());
			} else {
				holder.remarkText.setText("备注：");
			}
			
			// The phone is captured per row so the call and message buttons act on the customer
			// this row was last bound to.
			final String phone = customerItem.getPhone();
			
			// 打电话
			holder.callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				SmsUtils.callPhone(CustomerListActivity.this, phone);

				}
			});

			// 发短信
			holder.msgButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			SmsUtils.sendSms(CustomerListActivity.this, phone);
				}
			});
			
			//连接到客户信息界面
			holder.itemLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping the row stores the customer on the application object for
					// CustomerInfoActivity to read, then opens it.
					CustomerListActivity.this.getStudentApplication(CustomerListActivity.this).setCustomer(customerList.get(position));
					Intent intent = new Intent(CustomerListActivity.this,CustomerInfoActivity.class);
					startActivity(intent);
					
				}
			});
			// The row view is captured so the delete dialog can close the swipe menu on this same
			// row.
			final View view = convertView;
			//点击删除		
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(position, view);
				}
			});
			
			return convertView;
		}

		
		/**
		 * Asks for confirmation; only the positive button sends the delete, and cancelling leaves
		 * the list and the swipe menu as they are.
		 */
		public void confirmDelete(final int position, final View  view) {
			new AlertDialog.Builder(CustomerListActivity.this)
					.setTitle("删除客户")
					.setMessage("确定要删除吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The row view is cast to SwipeMenuLayout, so the row layout's
									// root must be that widget.
									deletePosition = position ;
									((SwipeMenuLayout)view).closeMenu();
									// 列表项点删除，删除操作
									Customer deleteCustomer = customerList.get(position);
									// The id comes back with the 1041 response, which removes
									// that customer.
									Map<String, String> extras = new HashMap<String, String>();
									// The id is attached as a request parameter so the 1041 reply
									// can remove the matching row without relying on the position.
									extras.put("id", deleteCustomer.getId());
									RequestSender.sendRequest(CustomerListActivity.this, CustomerListActivity.this, 1041,
											true, deleteCustomer, extras);
									

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							}).show();
		}

	}
	
	
	/**
	 * Holds the views of one row so they are looked up once per inflated row, plus that row's
	 * original background.
	 */
	public final class ViewHolder {
		public TextView numberText;
		public ImageView photo = null;
		public TextView nameText = null;
		public TextView phoneText = null;
		public TextView statusText = null;
		public TextView createTimeText = null;
		public TextView coachText = null;
		public TextView agentFeeSettleText = null;
		public LinearLayout studentInfoBody = null;
		public TextView ownerText=null;
		public TextView regDateText=null;
		public TextView remarkText =null;
		public Button callButton = null;
		public Button msgButton = null;
		public LinearLayout itemLayout;
		public Drawable itemBackground;
		public TextView deleteButton;
	
	}
	
	
	/**
	 * Binds the views, sets up the list and its adapter, then loads a first page only when the
	 * starting intent's extras carry isGraduation set to true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_list_02);

		// 初始化视图组件
		studentApplication = (StudentApplication) getApplication();
		mBack = (ImageView) findViewById(R.id.student_list_backbtn);

		// 点击返回图标，返回上一界面
		
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns result code 2 with the delete flag to the calling screen, the same way
				// the back key does.
				Intent intent = new Intent(CustomerListActivity.this, CustomerListGroupActivity.class);
				intent.putExtra("isDelete", isDeleted(CustomerListActivity.this));
				setResult(2,intent);
				finish();
			
			}
		});
		
		// 顶部栏的布局
		mActionBarLayout = (RelativeLayout) findViewById(R.id.student_list_top);
		
		mResultList = (XListView) findViewById(R.id.student_list_listview);
		mTotleTv = (TextView) findViewById(R.id.student_list_totleCounts);
		mProgress = (ProgressBar) findViewById(R.id.load_Progress);
		emptyView = (LinearLayout) findViewById(R.id.progressBar02);
		emptyViewNone = (ImageView) findViewById(R.id.emptyView_none);
		emptyText = (TextView) findViewById(R.id.load_text);
		
		mResultList.setPullRefreshEnable(true);
		mResultList.setXListViewListener(this);
		mResultList.hideFooter();

		myAdapt = new CustomerAdapter(CustomerListActivity.this);
		mResultList.setAdapter(myAdapt);
		
		Bundle bundle = this.getIntent().getExtras();

		// 显示详情信息
		mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is skipped and the list index is the position minus one, so position
				// 1 opens the first customer; positions past the loaded rows are ignored.
				if(position != 0 && position <= getCustomerList(CustomerListActivity.this).size()){
					getStudentApplication(CustomerListActivity.this).setCustomer((Customer) getCustomerList(CustomerListActivity.this).get(position-1));
					Intent intent = new Intent(CustomerListActivity.this,CustomerInfoActivity.class);
					startActivityForResult(intent,1);
					
				}
				
				
			}	
		});
		
		
		mySearchEdit = (EditText) findViewById(R.id.mysearch_edit);
		SpannableString spannableString = new SpannableString("输入客户姓名或电话搜索");

		mySearchEdit.setHint(spannableString);
		
		searchStudent = (ImageView)findViewById(R.id.search_student);
		
		// With extras present but isGraduation false, nothing is loaded until the user searches.
		if(bundle != null){
			
			boolean isSearch = bundle.getBoolean("isGraduation");

			if (isSearch) {

				mProgress.setVisibility(View.VISIBLE);

				// Only here is a list request sent without a user search.
				initSearchCriteria(bundle);

			} 
		}else{
			//如果不是search跳转
			mySearchEdit.requestFocus();
			// With no extras, the search box takes focus while the soft keyboard is hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mySearchEdit.getWindowToken(), 0);
		}
		
	mySearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 3 is the search key of the soft keyboard (IME_ACTION_SEARCH).
				if (actionId == 3) {
					// 隐藏系统键盘界面
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getSearchEdit(CustomerListActivity.this).getWindowToken(), 0);
					// The typed text becomes the name filter; other criteria from an earlier
					// advanced search stay in place and are sent too.
					setSearchText(CustomerListActivity.this,getSearchEdit(CustomerListActivity.this).getText().toString());

					if (getSearchText(CustomerListActivity.this) != null) {

							// The list is cleared before the request, so the start row computed
							// below is size plus one, i.e. 1.
							getCustomerList(CustomerListActivity.this).clear();
							getResultList(CustomerListActivity.this).setEmptyView(getEmptyView(CustomerListActivity.this));
							getProgress(CustomerListActivity.this).setVisibility(View.VISIBLE);
							getEmptyViewNone(CustomerListActivity.this).setVisibility(View.GONE);
							getEmptyText(CustomerListActivity.this).setText("加载中，请稍候");
							getCustomerAdapter(CustomerListActivity.this).notifyDataSetChanged();
							setCustomerName(CustomerListActivity.this,getSearchText(CustomerListActivity.this));
							getResultList(CustomerListActivity.this).hideFooter();
							// After the clear above this always requests the first page.
							advancedSearch(getCustomerList(CustomerListActivity.this).size()+1, "10");
					} else {
							ToastUtil.showToast(CustomerListActivity.this, "请输入搜索条件", 0);
					}
                    return true;  
                }  
				return false;
			}
		});
		// Does the same as the keyboard search action and also resets the shown total to 0.
		searchStudent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// 点击搜索按钮时，滚动条变成可见状态
					getProgress(CustomerListActivity.this).setVisibility(View.VISIBLE);
					// 隐藏系统键盘界面
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getSearchEdit(CustomerListActivity.this).getWindowToken(), 0);
					setSearchText(CustomerListActivity.this,getSearchEdit(CustomerListActivity.this).getText().toString());

					if (getSearchText(CustomerListActivity.this) != null) {
							getCustomerList(CustomerListActivity.this).clear();
							getResultList(CustomerListActivity.this).setEmptyView(getEmptyView(CustomerListActivity.this));
							getProgress(CustomerListActivity.this).setVisibility(View.VISIBLE);
							getEmptyViewNone(CustomerListActivity.this).setVisibility(View.GONE);
							getEmptyText(CustomerListActivity.this).setText("加载中，请稍候");
							getCustomerAdapter(CustomerListActivity.this).notifyDataSetChanged();
							setCustomerName(CustomerListActivity.this,getSearchText(CustomerListActivity.this));
							getResultList(CustomerListActivity.this).hideFooter();
							getTotalTv(CustomerListActivity.this).setText("总数:0");
				
							advancedSearch(getCustomerList(CustomerListActivity.this).size()+1, "10");
					} else {
							ToastUtil.showToast(CustomerListActivity.this, "请输入搜索条件", 0);
					}
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns result code 2 with the delete flag to the calling screen, then closes this
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CustomerListActivity.this, CustomerListGroupActivity.class);
			intent.putExtra("isDelete", isDelete);
			setResult(2, intent);
			finish();
			
		}
		// False is returned for every key, including back after finish has been called.
		return false;
	}

	@Override
	public void onRefresh() {
		// Ignored while another list request is running, so pulls cannot overlap.
		if (!isRunning) {
				isRunning = true;
			advancedSearch(1, "10");
			// The flag is set after the request is sent; the 67 reply only clears the list if it
			// sees the flag, so that reply must arrive after this method returns.
			isRefresh = true;
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the next page from the row after the last loaded one; when everything is loaded
		// it only stops the load-more indicator.
		if (dataSize > customerList.size()) {
				if (!isRunning) {
					isRunning = true;
					advancedSearch(customerList.size() + 1, "10");
				}
				
		} else {
			onLoad();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
				
	}
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onCallbackFromThreadWithFail(int requestId,
			Map<String, String> parameters, ApiException e) {
		// Shows the failure message when there is one, otherwise "操作失败".
		ToastUtil.showToast(this,
				e != null && StringUtils.isNotEmptyObject(e.getMessage()) ? e
						.getMessage() : "操作失败");
		mProgress.setVisibility(View.GONE);
		// Only a failed list request resets the refresh flag and releases the loading guard; a
		// pending contact import stays pending and resumes on a later list reply.
		if (requestId == 67) {
			isRefresh = false;
			onLoad();
		}
	}

	
	/**
	 * These static accessors read and write the given activity's private state, letting listeners
	 * and other callers work with an explicit instance.
	 */
	public static CustomerAdapter getCustomerAdapter(CustomerListActivity mContext) {
		return mContext.myAdapt;
	}

	public static LinearLayout getEmptyView(CustomerListActivity mContext) {
		return mContext.emptyView;
	}

	public static ImageView getEmptyViewNone(CustomerListActivity mContext) {
		return mContext.emptyViewNone;
	}

	public static TextView getEmptyText(CustomerListActivity mContext) {
		return mContext.emptyText;
	}

	/**
	 * Returned as a raw List, so callers cast elements to Customer.
	 */
	public static List getCustomerList(CustomerListActivity mContext) {
		return mContext.customerList;
	}

	public static XListView getResultList(CustomerListActivity mContext) {
		return mContext.mResultList;
	}

	public static ProgressBar getProgress(CustomerListActivity mContext) {
		return mContext.mProgress;
	}

	public static TextView getTotalTv(CustomerListActivity mContext) {
		return mContext.mTotleTv;
	}

	public static EditText getSearchEdit(CustomerListActivity mContext) {
		return mContext.mySearchEdit;
	}

	/**
	 * Holds the text last copied from the search box by setSearchText.
	 */
	public static String getSearchText(CustomerListActivity mContext) {
		return mContext.text;
	}
	public static void setSearchText(CustomerListActivity mContext,String text){
		mContext.text = text;
	}

	public static void setCustomerName(CustomerListActivity mContext,
			String customerName) {
		mContext.customerName = customerName;
	}

	public static StudentApplication getStudentApplication(CustomerListActivity mContext) {
		return mContext.studentApplication;
	}

	/**
	 * The server's total of matching customers, not the number of rows loaded.
	 */
	public static int getDataSize(CustomerListActivity mContext) {
		return mContext.dataSize;
	}

	public static AlertDialog.Builder getDialogBuilder(CustomerListActivity mContext) {
		return mContext.mBuilder;
	}




	/**
	 * Whether any delete succeeded while this screen was open.
	 */
	public static boolean isDeleted(CustomerListActivity mContext) {
		return mContext.isDelete;
	}

	/**
	 * Setting this true makes the next list reply continue a contact import.
	 */
	public static void setNeedSynchContacts(CustomerListActivity mContext,
			boolean needSynchContacts) {
		mContext.needSynchContacts = needSynchContacts;
	}

	public static Handler getToastHandler(CustomerListActivity mContext) {
		return mContext.toastHandler;
	}

	public static String getTotal(CustomerListActivity mContext) {
		return mContext.total;
	}

	public static void setTotal(CustomerListActivity mContext, String total) {
		mContext.total = total;
	}
	public static void setDeletePosition(CustomerListActivity mContext,
			int deletePosition) {
		mContext.deletePosition = deletePosition;
	}

	public static void setDialogBuilder(CustomerListActivity mContext,
			AlertDialog.Builder mBuilder) {
		mContext.mBuilder = mBuilder;
	}

	public static void setConfirmDialog(CustomerListActivity mContext,
			AlertDialog confirmDialog) {
		mContext.confirmDialog = confirmDialog;
	}

	public static AlertDialog getConfirmDialog(CustomerListActivity mContext) {
		return mContext.confirmDialog;
	}


	/**
	 * The invoke methods give outside callers the private import and dimming steps;
	 * invokeSynchContacts starts or continues paging for an import.
	 */
	public static void invokeShowLoadingDialog(CustomerListActivity mContext) {
		mContext.showLoadingDialog();
	}

	public static void invokeSynchContacts(CustomerListActivity mContext) {
		mContext.synchContacts();
	}
	
	public static void invokeDarkenBackground(CustomerListActivity mContext,Float bgAlpha) {
		mContext.darkenBackground(bgAlpha);
	}

	

}
