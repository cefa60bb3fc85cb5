/*
 * Shows a customer list with a pull-to-refresh list view, a two-tab fragment area, and call, SMS,
 * copy and delete actions on each row. Rows are built by the inner adapter from customerList, and
 * the total shown comes from a size cached in StudentApplication under TAG. Network results arrive
 * through the ResultCallback methods: a list response appends to customerList and moves startRow
 * on, and a delete response removes the customer stored by the delete dialog. onLoad ends the
 * refresh and load-more states and compares dataSize with the loaded rows to decide whether the
 * load-more footer shows. The tab listener switches between two CustomerListFragment instances
 * tagged "tab0" and "tab1".
 */
package com.fendarix.wyapps.student.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragmentActivity;
import com.dravofen.model.YesNoType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Md5Util;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.ToastUtil;
import unnamed.ResponseData;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.SmsUtils;

/**
 * 客户列表界面
 */
public class CustomerListGroupActivity extends BaseFragmentActivity implements XListView.IXListViewListener, ResultCallback{

    /**
     * This activity is its refresh and load-more listener, and its footer shows only while
     * dataSize is above the number of loaded rows.
     */
    private XListView listView;
    private BaseAdapter searchAdapter;
    /**
     * Backing list for the adapter; a refreshing list response clears it before appending, and any
     * other list response appends, so rows pile up page by page.
     */
    private List<Customer> customerList = new ArrayList<Customer>();
    public final String TAG = CustomerListGroupActivity.class.getSimpleName();
    /**
     * 1-based start row of the next page: onRefresh sets it to 1, and each list or delete response
     * sets it to the loaded count plus one.
     */
    private int startRow;
    /**
     * Customer awaiting deletion; the delete dialog sets it on confirm, and the delete response
     * removes it from customerList by equality.
     */
    private Customer customer;

    private TextView totalCount;
    private StudentApplication studentApplication;
    /**
     * Server-reported total; it is compared with customerList.size() to show or hide the footer,
     * and each successful delete lowers it by one.
     */
    private int dataSize;
    /**
     * Makes the next list response clear customerList before appending, so a refresh replaces the
     * rows instead of adding to them.
     */
    private boolean isRefresh = false;
    /**
     * Keeps a second refresh from starting while one is running; onLoad clears it.
     */
    private boolean isRunning = false;
    /**
     * Created with newInstance(0) and newInstance(1) unless the fragment manager already holds
     * them under "tab0" and "tab1".
     */
    private CustomerListFragment fragment1;
    private CustomerListFragment fragment2;
    private TextView topText;
    private TextView tab01;
    private TextView tab02;
    private LinearLayout tabBg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_customer_list);

        studentApplication = (StudentApplication) getApplication();
        initView();
    }

    private void initView(){
        listView = (XListView) findViewById(R.id.group_customer_list_search_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        totalCount =(TextView) findViewById(R.id.group_customer_list_totle_counts);
        searchAdapter = new CustomerAdapter(this);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent(CustomerListGroupActivity.this, CustomerInfoActivity.class);
                startActivity(intent);
            }

        });
        topText = (TextView) findViewById (R.id.group_customer_list_toptext);
        tab01 = (TextView) findViewById (R.id.group_customer_list_tab01);
        tab02 = (TextView) findViewById (R.id.group_customer_list_tab02);
        tabBg = (LinearLayout) findViewById (R.id.group_customer_list_tab);
        tab01.setOnClickListener(new TabClickListener(0));//添加监听器
        tab02.setOnClickListener(new TabClickListener(1));//添加监听器

        //添加fragment
        fragment1 = (CustomerListFragment) getSupportFragmentManager().findFragmentByTag("tab0");
        // After the activity is recreated, the manager may still hold this fragment under its tag;
        // reusing it keeps a second copy out of the container.
        if(fragment1 == null){
            fragment1 = CustomerListFragment.newInstance(0);
        }
        fragment2 = (CustomerListFragment) getSupportFragmentManager().findFragmentByTag("tab1");
        if(fragment2 == null){
            fragment2 = CustomerListFragment.newInstance(1);
        }
        FragmentTransaction transaction =    getSupportFragmentManager().beginTransaction();
        // Only the first tab's fragment is attached here, unless it was restored; the second is
        // added the first time its tab is clicked.
        if(!fragment1.isAdded()){
            transaction.add(R.id.group_customer_list_container, fragment1, "tab0").commit();
        }

        // Opens the search screen with request code 1; onActivityResult reacts when it comes back
        // with result code 2.
        findViewById(R.id.group_customer_list_searchbtn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerListGroupActivity.this,CustomerListActivity.class);
                startActivityForResult(intent, 1);
            }

        });

        backBtn = (ImageView) findViewById(R.id.group_customer_list_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置数据个数
        dataSize = studentApplication.getDataSize(TAG);
        totalCount.setText("总数："+dataSize);

        // customerList is still empty at this point, so the footer shows whenever the cached total
        // is above zero.
        if(dataSize > customerList.size()){
            listView.showFooter();
        }else{
            //隐藏底部栏
            listView.hideFooter();
        }
    }

    private ImageView backBtn;


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }



    @Override
    public void onRefresh() {
        // A refresh starts only when none is running; startRow goes back to 1, and isRefresh makes
        // the next list response replace the rows.
        if(!isRunning){
            isRunning = true;
            startRow = 1;
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // When every row is already loaded there is nothing more to fetch, so onLoad runs at once
        // to end the load-more state and hide the footer.
        if(dataSize > customerList.size()){
            //判断是否已经在重新加载数据
            if (!isRunning) {
                isRunning = true;
            }
        }else{
            onLoad();
        }
    }



    /**
     * Must run after every list response or list failure, because it also clears isRunning;
     * without it the indicators stay visible and onRefresh never starts again.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        isRunning = false;
        //判断是否还有数据，没有则隐藏加载按钮
        if(dataSize > customerList.size()){
            listView.showFooter();
        }else{
            listView.hideFooter();
        }
        listView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * Holds a row's views so a recycled row, found through its tag, needs no findViewById calls;
     * itemBackground keeps the layout's own background so it can be restored after a highlighted
     * row is reused.
     */
    public final class CustomerViewHolder {

        public ImageView imageView = null;
        public TextView numberText;
        public TextView nameText = null;
        public TextView phoneText = null;
        public TextView statusText = null;
        public TextView createTimeText = null;
        public TextView coachText = null;
        public TextView agentFeeText = null;
        public LinearLayout studentInfoBody = null;
        public TextView ownerText = null;
        public TextView regDateText = null;
        public TextView remarkText = null;
        public Button callButton = null;
        public Button msgButton = null;
        public LinearLayout itemLayout;
        public Drawable itemBackground;
        public TextView deleteText;
    }

    /**
     * Builds one row for each entry in customerList; each row wires its own call, SMS, copy, open
     * and delete actions.
     */
    public class CustomerAdapter extends BaseAdapter{
        public Context context;
        /**
         * Overwritten on every getView call with the holder of the row being bound, so it points
         * at the current row only during that call.
         */
        public CustomerViewHolder holder;

        public CustomerAdapter(Context context){
            this.context = context;
        }



        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return customerList == null ? 0 : customerList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Customer; callers must index customerList to
            // get the customer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the convertView the list passes in when there is one; only a new row is
            // inflated and given a holder, stored as its tag.
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(CustomerListGroupActivity.this).inflate(R.layout.listview_customer_baobei,
                        null);
                holder = new CustomerViewHolder();
                holder.numberText = (TextView)rowView.findViewById(R.id.number);
                holder.imageView = (ImageView) rowView.findViewById(R.id.listview_customer_baobei_image);
                holder.nameText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text01);
                holder.phoneText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text02);
                holder.statusText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text03);
                holder.createTimeText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text04);
                holder.coachText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text05);
                holder.agentFeeText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text06);
                holder.studentInfoBody = (LinearLayout) rowView.findViewById(R.id.listview_customer_baobei_studentinfo_body);
                holder.ownerText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text07);
                holder.regDateText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text08);
                holder.remarkText = (TextView) rowView.findViewById(R.id.listview_customer_baobei_text09);
                holder.callButton = (Button) rowView.findViewById(R.id.listview_customer_baobei_call_btn);
                holder.msgButton = (Button) rowView.findViewById(R.id.listview_customer_baobei_msg_btn);
                holder.itemLayout =(LinearLayout) rowView.findViewById(R.id.listview_customer_item_linearLayout);
                holder.itemBackground = holder.itemLayout.getBackground();
                holder.deleteText = (TextView) rowView.findViewById(R.id.delete);
                rowView.setTag(holder);
            }else{
                // A recycled row still shows the previous customer, so these fields are cleared
                // before the new customer is bound.
                holder = (CustomerViewHolder) rowView.getTag();
                holder.imageView.setImageDrawable(null);
                holder.nameText.setText(null);
                holder.phoneText.setText(null);
                holder.statusText.setText(null);
                holder.createTimeText.setText(null);
                holder.coachText.setText(null);
            }

            final View itemView = rowView;
            // A position past the end of customerList, or a null customer, returns the row without
            // binding anything.
            if(position < customerList.size()){
                Customer customer = customerList.get(position);
                if (customer == null) {
                    return rowView;
                }


                //设置图片
                holder.imageView.setImageResource(R.drawable.default_photo);
                holder.imageView.setTag(null);
                if(customer.getStudent() != null){
                    if(StringUtils.isNotEmptyObject(customer.getStudent().getPhoto())){
                        String imageUrl = AppContext.baseUrl + customer.getStudent().getPhoto();
                        // The view is tagged with the MD5 of the URL, and the callback looks the
                        // view up by that tag inside this row; if the row was recycled for another
                        // customer in the meantime, the lookup fails and the stale image is
                        // dropped.
                        holder.imageView.setTag(Md5Util.md5(imageUrl));
                        AsyncImageLoader.loadDrawable(CustomerListGroupActivity.this, holder.imageView, imageUrl,
                                new AsyncImageLoader.ImageCallback() {

                                    @Override
                                    public void onLoaded(Drawable imageDrawable, String imageUrl) {
                                        //找到imageView
                                        ImageView imageViewByTag = (ImageView) itemView.findViewWithTag(Md5Util.md5(imageUrl));
                                        if (imageViewByTag != null && imageDrawable != null) {
                                            imageViewByTag.setImageDrawable(imageDrawable);
                                        }

                                    }
                                });
                    }
                }

                //设置姓名
                if (customer.getName() != null) {
                    // Shows the 1-based position, so position 0 shows "1"; it is set only when the
                    // customer has a name.
                    holder.numberText.setText(String.valueOf(position+1));//前面加个序号
                    holder.nameText.setText(customer.getName());
                }
                //设置手机号
                if (customer.getPhone() != null) {
                    holder.phoneText.setText(customer.getPhone());
                }
                //设置复制到剪切板
                holder.phoneText.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        onClickCopyToClipboard(v);
                        return true;
                    }
                });
                //设置客户状态
                holder.itemLayout.setBackgroundDrawable(holder.itemBackground);
                if(customer.getStatus() != null){
                    if(customer.getStatus().getCode() == 10){
                        holder.statusText.setTextColor(Color.parseColor("#333333"));
                    }else{
                        //灰色
                        holder.statusText.setTextColor(Color.parseColor("#333333"));
                    }
                    // A customer due to expire gets its own status text and color and a
                    // highlighted row in place of the status description.
                    if(customer.getDueExpire()){
                        holder.statusText.setTextColor(Color.parseColor("#ff9912"));
                        holder.statusText.setText("即将过期");
                        //item有背景色
                        holder.itemLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fffbd8")));
                    }else{
                        holder.statusText.setText(customer.getStatus().getDesc());
                    }

                }

                //设置报备时间
                if(customer.getCreateTime() != null){
                    holder.createTimeText.setText("报备：" + customer.getCreateTime());
                }else{
                    holder.createTimeText.setText("报备：");
                }
                //设置推荐人
                if(customer.getCoach() != null){
                    // Names longer than four characters are cut to their first four, so a
                    // six-character name shows only characters 0 to 3.
                    if(customer.getCoach().getName().length()>4){
                        holder.coachText.setText("推荐：" + customer.getCoach().getName().substring(0,4));
                    }else{
                        holder.coachText.setText("推荐：" + customer.getCoach().getName());
                    }

                }else{
                    holder.coachText.setText("推荐：");
                }

                //设置代理费结算
                if(YesNoType.Y == customer.getAgentFeeSettle()){
                    total = "代理费：已结清";
                    SpannableStringBuilder builderJieQing = new SpannableStringBuilder(total);
                    builderJieQing.setSpan(new ForegroundColorSpan(Color.parseColor("#3CB371")), 4, 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.agentFeeText.setText(builderJieQing);
                }else{
                    total = "代理费：未结清";
                    SpannableStringBuilder builderWeiJieQing = new SpannableStringBuilder(total);
                    builderWeiJieQing.setSpan(new ForegroundColorSpan(Color.RED), 4, 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.agentFeeText.setText(builderWeiJieQing);
                }

                //设置拥有者
                if(StringUtils.isNotEmptyObject(customer.getOwner())){

                    // The owner name gets the same four-character limit as the recommender's name.
                    if(customer.getOwner().length()>4){
                        holder.ownerText.setText("拥有者：" + customer.getOwner().substring(0,4));
                    }else{
                        holder.ownerText.setText("拥有者：" + customer.getOwner());
                    }
                }else{
                    holder.ownerText.setText("拥有者：");
                }
                //设置报名时间
                if(StringUtils.isNotEmptyObject(customer.getRegDate())){
                    holder.regDateText.setText("报名：" + customer.getRegDate());
                }else{
                    holder.regDateText.setText("报名：");
                }
                //设置备注
                if(StringUtils.isNotEmptyObject(customer.getRemark())){
                    holder.remarkText.setText("备注：" + customer.getRemark());
                }else{
                    holder.remarkText.setText("备注：");
                }
                // Read once here, so the call and SMS buttons use the number bound now.
                final String phone = customer.getPhone();
                //设置拨号按钮
                holder.callButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SmsUtils.callPhone(CustomerListGroupActivity.this,phone);
                    }
                });
                //设置短信按钮
                holder.msgButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SmsUtils.sendSms(CustomerListGroupActivity.this, phone);
                    }
                });
                //设置item的背景监听器
                holder.itemLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The chosen customer is passed through StudentApplication, not through
                        // the intent, before CustomerInfoActivity starts.
                        studentApplication.setCustomer(customerList.get(position));
                        Intent intent = new Intent(CustomerListGroupActivity.this,CustomerInfoActivity.class);
                        startActivity(intent);
                    }

                });

                holder.deleteText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog's confirm handler reads this shared field, so it must be set
                        // before the dialog opens.
                        deletePosition = position;
                        triggerDelete(itemView);
                    }

                });
            }

            return rowView;
        }

        private void triggerDelete(View view) {
            showDeleteDialog(view);
        }

        //删除弹出框
        private void showDeleteDialog(final View view){
            AlertDialog.Builder builder = new AlertDialog.Builder(CustomerListGroupActivity.this);
            builder.setTitle("删除").setMessage("确定删除该客户资料？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((SwipeMenuLayout) view).closeMenu();
                    // The row view is cast to SwipeMenuLayout, so the inflated row's root must be
                    // that widget.
                    Customer customer_delete=customerList.get(deletePosition);
                    CustomerListGroupActivity.this.customer = customer_delete;
                    RequestSender.sendRequest(CustomerListGroupActivity.this, CustomerListGroupActivity.this, 1041, true,customer_delete);
                }
            }).show();
        }


    }

    @Override
    public void onCallbackFromThread(int type, Map<String, String> param,ResponseData rp) {
        // Types 67 and 1041 are handled; responses of any other type are ignored here.
        switch (type) {
            case 67://获取列表
                // A list response whose param has isLoadPhone set to "true" returns at once and
                // leaves the list, the counts and the loading state as they were.
                String isLoadPhone = param.get("isLoadPhone");
                if(isLoadPhone != null && "true".equals(isLoadPhone)){
                    return;
                }
                // Old rows are cleared only when the refreshed data arrives, so the list is not
                // left empty while the request runs.
                if(isRefresh){
                    isRefresh=false;
                    customerList.clear();
                    searchAdapter.notifyDataSetChanged();
                }

                // A total of zero ends loading without changing dataSize, the cached size or
                // startRow.
                if(rp.getTotal() == 0){
                    onLoad();
                    return;
                }else{
                    customerList.addAll(rp.getList());
                    searchAdapter.notifyDataSetChanged();
                }
                //获取总数
                dataSize = rp.getTotal();
                studentApplication.setDataSize(TAG, dataSize);
                totalCount.setText("总数："+dataSize);
                //获取下次读取数据的起始位置
                startRow = customerList.size() + 1;
                //判断是否还有数据，没有则隐藏加载按钮
                if(dataSize > customerList.size()){
                    listView.showFooter();
                }else{
                    //隐藏底部栏
                    listView.hideFooter();
                }

                // 停止刷新

                onLoad();
                break;

            case 1041://删除客户
                // The stored customer is removed by equality; if it is not in the list, the counts
                // stay as they are.
                if(customerList.remove(customer)){
                    dataSize--;
                    studentApplication.setDataSize(TAG, dataSize);
                    totalCount.setText("总数："+dataSize);
                    // Removing a row shifts later rows up, so the next page start drops by one: 40
                    // loaded rows become 39 and startRow becomes 40.
                    startRow = customerList.size() + 1;
                    searchAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCallbackFromThreadWithFail(int type,
            Map<String, String> param, ApiException exception) {
        if(exception != null && StringUtils.isNotEmptyObject(exception.getMessage())){
            ToastUtil.showToast(this, exception.getMessage());
        }else{
            ToastUtil.showToast(this, "操作失败");
        }
        if(type == 67){
            onLoad();
        }
    }

    /**
     * Copies a TextView's text to the clipboard as plain text and confirms with a toast that
     * quotes it; other views are ignored.
     */
    public void onClickCopyToClipboard(View view) {
        if(view instanceof TextView){
            //得到TextView的内容
            String textContent = ((TextView)view).getText().toString();
            //获取剪切板
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", textContent);
            //设置到剪切板
            cmb.setPrimaryClip(clip);
            ToastUtil.showToast(CustomerListGroupActivity.this, "【"+ textContent + "】已复制到剪切板");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen started in initView; result code 2 makes the first
        // tab's fragment refresh.
        if (requestCode == 1 && resultCode == 2) {
            fragment1.onRefresh();
            fragment1.onRefresh();
        }
    }

    //点击tab监听器
    public class TabClickListener  implements View.OnClickListener{
        public int position=0;
        public TabClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The chosen fragment is added under its tag on first use and shown if it is already
            // added, and the tab background drawable changes to mark the chosen tab.
            FragmentTransaction transaction=    getSupportFragmentManager().beginTransaction();
            switch (position) {
            case 0:
                if(!fragment1.isAdded()){
                    transaction.add(R.id.group_customer_list_container, fragment1, "tab0").commit();
                }else{
                    transaction.show(fragment1).commit();
                }
                transaction.hide(fragment2);
                tabBg.setBackgroundResource(R.drawable.customer_choose_customer);
                break;
            case 1:
                if(!fragment2.isAdded()){
                    transaction.add(R.id.group_customer_list_container, fragment2, "tab1").commit();
                }else{
                    transaction.show(fragment2).commit();
                }
                transaction.hide(fragment1);
                tabBg.setBackgroundResource(R.drawable.customer_choose_student);
                break;
            }
        }

    }

    /**
     * Text of the last agent-fee line the adapter built.
     */
    private String total;
    /**
     * Position of the row whose delete was tapped; the dialog's confirm handler reads it.
     */
    private int deletePosition;
}
