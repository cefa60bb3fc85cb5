/*
 * Shows a paged, searchable customer list with two tabbed child lists, and pushes a detail screen
 * when a row is tapped. By default the tab area shows one of two CustomerListFragment children.
 * When the search screen returns filters, the tab area is hidden and this fragment's own XListView
 * takes over, loading ten rows at a time. Each page is requested through loadCustomerData with
 * task id 67 and arrives in onCallbackFromThread, which appends rows, updates the total and
 * advances startRow. The isRunning flag, set before each request and cleared in onLoad, keeps
 * pull-to-refresh and load-more from overlapping.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.CallAndSMS;
import com.dravofen.android.common.MD5Encrypt;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.base.domain.Dictionary;
import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.crm.domain.Customer;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.dravofen.tm.hr.domain.Human;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.CustomerSearchActivity;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerListGroupFragment extends BaseFragment implements
        XListView.IXListViewListener, ThreadCallBack {
    public static final String TAG = CustomerListGroupFragment.class
            .getSimpleName();

    /**
     * Host activity captured in onCreate; the adapter, search intent and task launcher all rely on
     * it, so it must be set before onCreateView runs.
     */
    private Activity activity;

    private XListView listview;
    private BaseAdapter searchAdapter;
    /**
     * Set by onRefresh so the next successful page callback clears the old rows before appending,
     * instead of adding to them.
     */
    private boolean isRefresh = false;
    /**
     * True from the moment a page request starts until onLoad runs on success or failure;
     * onRefresh and onLoadMore ignore or reject calls while it is set.
     */
    private boolean isRunning = false;
    private List<Customer> customerList = new ArrayList<Customer>();
    /**
     * Total row count reported by the last non-empty result, also stored in MyApplication under
     * TAG; it is compared with customerList.size() to decide whether the load-more footer is
     * shown.
     */
    private int dataSize;
    /**
     * 1-based index of the next row to request: 1 after a reset, otherwise customerList.size() + 1
     * after each page is appended.
     */
    private int startRow;
    private TextView totalCount;
    private MyApplication myApp;
    /**
     * Search filters copied from the search screen's result extras; blank ones are left out of the
     * query built in loadCustomerData.
     */
    private String studentName;
    private String studentPhone;
    private String trainType;
    private String carType;
    private String firstTime_begin;
    private String firstTime_ending;
    private String customerStatus;
    private String agentFeeProcessMode;
    private String agentFeeSettle;
    private String baomingTime_begin;
    private String baomingTime_ending;
    private String coach;
    private View view;

    private Animation showAnima;

    private Animation hideAnima;

    private TextView topText;

    private TextView tab01;

    private TextView tab02;

    /**
     * Two child lists built with arguments 0 and 1; they share one container and are switched by
     * show/hide in MyOnClickListener rather than replaced.
     */
    Fragment fragment1;

    Fragment fragment2;

    private LinearLayout tabBg;

    /**
     * Holds the tabbed child lists; its visibility also tells the back button whether search
     * results are on screen.
     */
    private RelativeLayout layout_content;

    /**
     * Holds the search result list; it slides in after a search and slides out when the back
     * button is pressed.
     */
    private RelativeLayout search_content;

    public static CustomerListGroupFragment newInstance() {
        return new CustomerListGroupFragment();
    }

    /**
     * Query object built fresh by loadCustomerData for each request.
     */
    private Customer customer;

    private ImageView backBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Application object that keeps the selected customer for the detail screen and the last
        // total per TAG across fragment instances.
        myApp = (MyApplication) activity.getApplication();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the container at attach
        // time rather than from the XML root.
        view = inflater.inflate(R.layout.fragment_group_customer_list, null);
        initView();
        return view;
    }

    private void initView() {
        layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        search_content = (RelativeLayout) view.findViewById(R.id.search_content);
        showAnima = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_bottom);
        hideAnima = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_bottom);
        listview = (XListView) view
                .findViewById(R.id.group_customer_list_search_listview);
        // Load-more is enabled from the start; whether the footer is shown is decided separately
        // by comparing dataSize with rows held.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setCacheColorHint(0);
        totalCount = (TextView) view
                .findViewById(R.id.group_customer_list_totle_counts);
        searchAdapter = new MyListAdapter();
        listview.setAdapter(searchAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position 0 is not treated as a customer row, so position n maps to customerList
                // index n - 1; positions past the list end are ignored. For example, tapping
                // position 3 opens customerList.get(2).
                if (position == 0 || position > customerList.size()) {
                    return;
                }
                // The detail fragment gets its customer through MyApplication rather than through
                // arguments, so this must be set before the fragment is added.
                myApp.setCustomer(customerList.get(position - 1));

                CustomerInfoFragment fragment = new CustomerInfoFragment();
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom, R.anim.slide_in_bottom,
                        R.anim.slide_out_bottom);
                // Added over the activity's container and put on the back stack, so the back
                // button's popBackStack branch can return to this list.
                transaction.add(R.id.customer_fragment_container, fragment)
                        .addToBackStack(null).commit();
            }
        });

        topText = (TextView) view.findViewById(R.id.group_customer_list_toptext);
        tab01 = (TextView) view.findViewById(R.id.group_customer_list_tab01);
        tab02 = (TextView) view.findViewById(R.id.group_customer_list_tab02);
        tabBg = (LinearLayout) view.findViewById(R.id.group_customer_list_tab);

        tab01.setOnClickListener(new MyOnClickListener(0));
        tab02.setOnClickListener(new MyOnClickListener(1));

        fragment1 = CustomerListFragment.newInstance(0);
        fragment2 = CustomerListFragment.newInstance(1);
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // Only the first child list is attached at start; the second is attached lazily the first
        // time its tab is clicked.
        transaction.add(R.id.group_customer_list_container, fragment1).commit();

        view.findViewById(R.id.group_customer_list_searchbtn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                CustomerSearchActivity.class);
                        // Request code 1 is what onActivityResult checks for before it applies the
                        // returned filters.
                        startActivityForResult(intent, 1);
                    }
                });

        backBtn = (ImageView) view
                .findViewById(R.id.group_customer_list_backbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A gone tab area means search results are showing, so back first returns to the
                // tabs with a slide-out animation.
                if(View.GONE==layout_content.getVisibility()){
                    layout_content.setVisibility(View.VISIBLE);
                    search_content.startAnimation(hideAnima);
                    search_content.setVisibility(View.GONE);
                    tabBg.setVisibility(View.VISIBLE);
                    topText.setVisibility(View.GONE);
                }else if(layout_content.getVisibility()==View.VISIBLE){
                // This is the host's fragment manager, not the child manager. With an empty back
                // stack the recommendation fragment replaces the second container; otherwise the
                // last added screen, such as a customer detail, is popped.
                FragmentManager fm = getFragmentManager();
                System.out.println(TAG + "EntryCount = "
                        + getFragmentManager().getBackStackEntryCount());
                if (fm.getBackStackEntryCount() == 0) {
                    CustomerRecommendFragment fragment = CustomerRecommendFragment
                            .newInstance();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.replace(R.id.customer_fragment_container2,
                            fragment).commit();
                } else {
                    fm.popBackStack();
                    System.out.println(TAG + "EntryCount = "
                            + getFragmentManager().getBackStackEntryCount());
                }
                }
            }
        });
        // Restores the total kept in MyApplication under TAG, so the count label and footer
        // reflect the last result even before any new load; the footer appears when that total
        // exceeds the rows held.
        dataSize = myApp.getDataSize(TAG);
        totalCount.setText("总数：" + dataSize);
        if (dataSize > customerList.size()) {
            listview.addFooterView();
        } else {
            listview.removeFooterView();
        }
    }


    @Override
    public void onDetach() {
        // After detaching, Fragment's private mChildFragmentManager field is set to null through
        // reflection. If that field name is not present at runtime, the exception is rethrown as a
        // RuntimeException and detach fails.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 停止数据加载
     */
    private void onLoad() {
        // Ends both pull indicators, clears isRunning so new loads are accepted, recomputes the
        // footer, and stamps the refresh time.
        listview.stopRefresh();
        listview.stopLoadMore();

        isRunning = false;
        if (dataSize > customerList.size()) {
            listview.addFooterView();
        } else {
            listview.removeFooterView();
        }

        Time t = new Time();
        t.setToNow();
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;
        // Parts are joined without zero padding, so 09:05:03 shows as 9:5:3.
        listview.setRefreshTime(hour + ":" + minute + ":" + second);
    }

    @Override
    public void onRefresh() {

        // A refresh while a load is running is dropped silently. Otherwise paging restarts at row
        // 1 and isRefresh tells the callback to discard the old rows.
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadCustomerData(startRow);
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {

        // Loads the next page from startRow only while the reported total exceeds the rows held. A
        // busy request shows a "loading, please wait" toast; with nothing left it shows "no more
        // data" and calls onLoad to stop the footer spinner.
        if (dataSize > customerList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadCustomerData(startRow);
            } else {
                Toast.makeText(getActivity(), "数据加载中，请稍候", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
            onLoad();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with code 1 from the search request applies new filters; cancelling the
        // search changes nothing.
        if (requestCode == 1 && resultCode == 1) {
            backBtn.setVisibility(View.VISIBLE);
            tabBg.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            // Twelve filter strings are read from the extras; any that are missing become null and
            // are then skipped when the query is built.
            Bundle b = data.getExtras();
            studentName = b.getString("name");
            studentPhone = b.getString("phone");
            trainType = b.getString("trainType");
            carType = b.getString("carType");
            firstTime_begin = b.getString("firstTime_begin");
            firstTime_ending = b.getString("firstTime_ending");
            customerStatus = b.getString("customerStatus");
            agentFeeProcessMode = b.getString("agentFeeProcessMode");
            agentFeeSettle = b.getString("agentFeeSettle");
            baomingTime_begin = b.getString("baomingTime_begin");
            baomingTime_ending = b.getString("baomingTime_ending");
            coach = b.getString("coach");
            // A new search starts from row 1 with an empty list; the list is cleared here directly
            // rather than through isRefresh.
            startRow = 1;
            customerList.clear();
            // Hides the tabs and slides in the search results before the first page arrives.
            layout_content.setVisibility(View.GONE);
            search_content.startAnimation(showAnima);
            search_content.setVisibility(View.VISIBLE);
            loadCustomerData(startRow);

        }
    }

    /**
     * Binds customerList rows to the customer row layout, reusing recycled views through
     * ViewHolder.
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return customerList.size();
        }

        /**
         * Reports not all items enabled while isEnabled returns true for every position.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Customer; callers that need the customer read
            // customerList directly, as the item click handler does.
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.listview_customer_baobei, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.listview_customer_baobei_image);
                holder.text01 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text01);
                holder.text02 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text02);
                holder.text03 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text03);
                holder.text04 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text04);
                holder.text05 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text05);
                holder.text06 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text06);
                holder.studentInfo = (LinearLayout) convertView
                        .findViewById(R.id.listview_customer_baobei_studentinfo_body);
                holder.text07 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text07);
                holder.text08 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text08);
                holder.text09 = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text09);
                holder.callBtn = (Button) convertView
                        .findViewById(R.id.listview_customer_baobei_call_btn);
                holder.msmBtn = (Button) convertView
                        .findViewById(R.id.listview_customer_baobei_msg_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row is blanked first, so fields that a customer leaves null do not
                // keep the previous customer's text or photo.
                holder.image.setImageDrawable(null);
                holder.text01.setText(null);
                holder.text02.setText(null);
                holder.text03.setText(null);
                holder.text04.setText(null);
                holder.text05.setText(null);
                holder.text06.setText(null);
                holder.text07.setText(null);
                holder.text08.setText(null);
                holder.text09.setText(null);
            }
            if (position < customerList.size()) {
                final Customer customer = customerList.get(position);
                if (customer != null) {

                    // The default photo and a null tag are set first; the tag only becomes
                    // non-null when a real photo URL exists.
                    holder.image.setImageResource(R.drawable.default_photo);
                    holder.image.setTag(null);
                    if (customer.getStudent() != null) {
                        if (StringUtil
                                .isNotBlank(customer.getStudent().getPhoto())) {
                            final String url = AppContext.baseUrl
                                    + customer.getStudent().getPhoto();
                            // The MD5 of the URL is used as the view's tag. When the drawable
                            // arrives, the callback searches this row for that tag, so if the row
                            // has been reused for another customer in the meantime the lookup
                            // fails and the late image is dropped.
                            holder.image.setTag(MD5Encrypt.getMD5Str(url));
                            final View thisView = convertView;
                            AsyncImageLoader.loadDrawable(getActivity(),
                                    holder.image, url, new AsyncImageLoader.ImageCallback() {
                                        @Override
                                        public void onLoaded(
                                                Drawable drawable, String imageUrl) {
                                            ImageView photo = (ImageView) thisView
                                                    .findViewWithTag(MD5Encrypt
                                                            .getMD5Str(imageUrl));
                                            if (photo != null
                                                    && drawable != null) {
                                                photo.setImageDrawable(drawable);
                                            }
                                        }
                                    });
                        }
                    }

                    if (customer.getName() != null) {
                        String num = "";
                        // Display numbers are 1-based and padded to two digits below 10: position
                        // 4 shows "05 Name", position 11 shows "12 Name".
                        if (position + 1 < 10) {
                            num = "0" + (position + 1);
                        } else {
                            num = "" + (position + 1);
                        }
                        holder.text01.setText(num + " " + customer.getName());
                    }
                    if (customer.getPhone() != null) {
                        holder.text02.setText(customer.getPhone());
                    }
                    if (customer.getStatus() != null) {
                        // Status code 10 is drawn in red and every other status in black; the
                        // colour is reset each time because views are reused.
                        if (customer.getStatus().getCode() == 10) {
                            holder.text03.setTextColor(Color
                                    .parseColor("#FF0000"));
                        } else {
                            holder.text03.setTextColor(Color
                                    .parseColor("#000000"));
                        }
                        holder.text03.setText(customer.getStatus().getDesc());
                    }
                    if (customer.getCreateTime() != null) {
                        holder.text04.setText(customer.getCreateTime());
                    }
                    if (customer.getOwner() != null) {
                        holder.text05.setText(customer.getOwner());
                    }
                    // Only YesNoType.Y shows "settled"; N or a null value both show "unsettled".
                    if (YesNoType.Y == customer.getAgentFeeSettle()) {
                        holder.text06.setText("已结清");
                    } else {
                        holder.text06.setText("未结清");
                    }

                    // Customers linked to a student show the student block with channel name and
                    // registration date and hide the remark. Others show only the remark, prefixed
                    // with "Remark:".
                    if (customer.getStudent() != null) {
                        holder.studentInfo.setVisibility(View.VISIBLE);
                        holder.text09.setVisibility(View.GONE);
                        if (customer.getStudent().getChannel() != null) {
                            holder.text07.setText(customer.getStudent()
                                    .getChannel().getName());
                        }
                        if (customer.getRegDate() != null) {
                            holder.text08.setText(customer.getRegDate());
                        }
                    } else {
                        holder.studentInfo.setVisibility(View.GONE);
                        holder.text09.setVisibility(View.VISIBLE);
                        if (customer.getRemark() != null) {
                            holder.text09.setText("备注：" + customer.getRemark());
                        }
                    }

                    // The phone is captured per row, so each bind replaces the listeners with ones
                    // for the current customer, even if the phone is null.
                    final String phone = customer.getPhone();
                    holder.callBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CallAndSMS.callPhone(getActivity(), phone);
                        }
                    });

                    holder.msmBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CallAndSMS.callSmsService(getActivity(), phone);
                        }
                    });

                }
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView looks them up only when a row is first inflated.
     */
    public final class ViewHolder {
        private ImageView image = null;
        private TextView text01 = null;
        private TextView text02 = null;
        private TextView text03 = null;
        private TextView text04 = null;
        private TextView text05 = null;
        private TextView text06 = null;
        private LinearLayout studentInfo = null;
        private TextView text07 = null;
        private TextView text08 = null;
        private TextView text09 = null;
        private Button callBtn = null;
        private Button msmBtn = null;
        private TextView delay = null;
    }

    /**
     * 依据页面条件执行Customer查询数据的方法
     *
     * @param startRow 起始行
     */
    private void loadCustomerData(int startRow) {
        // Builds the query as an example Customer: expired is always N, and each non-blank filter
        // field becomes one criterion. With no search applied, only the expiry filter is sent.
        customer = new Customer();

        // 只查询未过期的客户
        customer.setExpired(YesNoType.N);
        if (StringUtil.isNotBlank(studentName)) {
            customer.setName(studentName);
        }
        if (StringUtil.isNotBlank(studentPhone)) {
            customer.setPhone(studentPhone);
        }
        if (StringUtil.isNotBlank(trainType)) {
            // Train type, car type, status and settlement are converted from the strings the
            // search screen returned by the lookups of their own types.
            customer.setTrainType(TrainType.getTrainType(trainType));
        }
        if (StringUtil.isNotBlank(carType)) {
            customer.setCarType(CarType.getCarTypeByDesc(carType));
        }
        if (StringUtil.isNotBlank(firstTime_begin)) {
            customer.setCreateTime(firstTime_begin);
        }
        if (StringUtil.isNotBlank(firstTime_ending)) {
            customer.setCreateTime2(firstTime_ending);
        }
        if (StringUtil.isNotBlank(customerStatus)) {
            customer.setStatus(CustomerStatus.getStatus(customerStatus));
        }
        if (StringUtil.isNotBlank(agentFeeProcessMode)) {
            // The fee handling mode string is resolved to a dictionary entry, and only its id is
            // set on a fresh Dictionary for the query.
            customer.setAgentFeeProcessMode(new Dictionary());
            customer.getAgentFeeProcessMode().setId(
                    DictionaryUtil.getDictionary(agentFeeProcessMode).getId());
        }
        if (StringUtil.isNotBlank(agentFeeSettle)) {
            customer.setAgentFeeSettle(YesNoType.getTypeByDesc(agentFeeSettle));
        }
        if (StringUtil.isNotBlank(baomingTime_begin)) {
            customer.setRegDate(baomingTime_begin);
        }
        if (StringUtil.isNotBlank(baomingTime_ending)) {
            customer.setRegDate2(baomingTime_ending);
        }
        if (StringUtil.isNotBlank(coach)) {
            // Only the coach's id is sent, wrapped in a bare Human.
            Human man = new Human();
            man.setId(coach);
            customer.setCoach(man);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // The parameter shadows the field. Values of zero or below are sent as 1, and pages are
        // fixed at 10 rows, so the third page asks for startRow 21.
        map.put("startRow", "" + (startRow <= 0 ? 1 : startRow));
        map.put("pageSize", "10");

        // Task id 67 is the id that onCallbackFromThread and the failure callback receive when
        // this request finishes.
        ThreadManger.exeTask(activity, this, 67,
                false, customer, map);
    }

    @Override
    public void onCallbackFromThread(int taskId, Map<String, String> params,
            ResultData resultData) {
        switch (taskId) {
            case 67:
                String isLoadForPhone = params.get("isLoadPhone");
                // Results flagged with isLoadPhone "true" are ignored entirely: no rows, counts or
                // indicators change.
                if (isLoadForPhone == null || !"true".equals(isLoadForPhone)) { // true时不用处理
                    // Clearing happens only when the new result arrives, so the old rows stay on
                    // screen while a refresh is in flight.
                    if (isRefresh) {
                        customerList.clear();
                        isRefresh = false;
                    }
                    // A zero-size result keeps the rows held and startRow. When no rows are
                    // held, the total and dataSize drop to zero.
                    if (resultData.getDatasetSize() == 0) {
                        searchAdapter.notifyDataSetChanged();
                        if (customerList.isEmpty()) {
                            dataSize = 0;
                            myApp.setDataSize(TAG, dataSize);
                            totalCount.setText("总数：" + dataSize);
                        }
                        onLoad();
                    } else {
                        // With a total of 25 and pages of 10: after the first page startRow
                        // becomes 11 and the footer stays; after the third page 25 rows are held,
                        // startRow is 26 and the footer is removed.
                        this.customerList
                                .addAll((List<Customer>) resultData.getList());
                        searchAdapter.notifyDataSetChanged();
                        // The dataset size is taken as the total number of matches, not the size
                        // of this page, and it replaces the stored total under TAG.
                        dataSize = resultData.getDatasetSize();
                        myApp.setDataSize(TAG, dataSize);
                        totalCount.setText("总数：" + dataSize);
                        startRow = customerList.size() + 1;
                        if (dataSize > customerList.size()) {
                            listview.addFooterView();
                        } else {
                            listview.removeFooterView();
                        }
                        onLoad();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int taskId,
            Map<String, String> params, AppException exception) {
        // Shows the exception message when there is one, otherwise a generic "operation failed"
        // text, then calls onLoad so isRunning is cleared and loading can be retried.
        ToastUtil.showToast(
                getActivity(),
                exception != null
                        && StringUtil.isNotBlank(exception.getMessage()) ? exception
                        .getMessage() : "操作失败");
        onLoad();
    }

    /**
     * Switches the shared child container between the two list fragments; index 0 selects the
     * first and 1 the second.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            switch (index) {
                case 0:
                    // A tab's fragment is added on its first selection and only shown after that,
                    // so each child keeps its state while hidden.
                    if (!fragment1.isAdded()) {
                        transaction.add(R.id.group_customer_list_container,
                                fragment1);
                    } else {
                        transaction.show(fragment1);
                    }
                    if (fragment2.isAdded()) {
                        transaction.hide(fragment2);
                    }
                    transaction.commit();
                    // The tab strip's background drawable marks which tab is selected.
                    tabBg.setBackgroundResource(R.drawable.customer_choose_customer);
                    break;
                case 1:
                    if (!fragment2.isAdded()) {
                        transaction.add(R.id.group_customer_list_container,
                                fragment2);
                    } else {
                        transaction.show(fragment2);
                    }
                    // fragment1 is added in initView, so here it is hidden without checking
                    // isAdded.
                    transaction.hide(fragment1);
                    transaction.commit();
                    tabBg.setBackgroundResource(R.drawable.customer_choose_student);
                    break;
                default:
                    break;
            }

        }

    }
}
