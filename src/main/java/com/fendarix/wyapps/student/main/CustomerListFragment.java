/*
 * Shows one tab of a paged customer list, choosing the status filter by the "key" argument, and
 * caches the rows and total count in the application under a key made of TAG plus that index.
 * onCreate reuses cached rows or requests the first page. Pull-to-refresh and load-more call
 * loadCustomerData, whose reply (task 67) goes through myHandler to append rows and move startRow
 * forward. A row's delete action opens a confirm dialog that sends task 1041. Its reply removes
 * the row and lowers the counts. The isRunning flag keeps a second query from starting while one
 * is still pending.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.NumberUtil;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class CustomerListFragment extends BaseFragment implements XListView.XListViewListener,ResultCallback {

    /**
     * Used both as the log tag and, with index appended, as the key for this tab's rows and total
     * in the application's two caches.
     */
    private final String TAG = CustomerListFragment.class.getName();
    private XListView listView = null;

    /**
     * Total number of matching customers as reported by the server, not the number of rows held;
     * compared with startRow - 1 to decide whether more pages exist.
     */
    private int dataSize = 0;
    /**
     * One-based row number of the next page to request; after n rows are loaded it is n + 1.
     */
    private int startRow = 1;
    /**
     * Set by onRefresh and onLoadMore before querying and cleared by the handler or the failure
     * callback, so duplicate pulls are ignored meanwhile.
     */
    private Boolean isRunning = false;
    private HashMap<String,List<Customer>> customerMap = null;
    private List<Customer> customerList = new ArrayList<Customer>();

    private CustomerAdapter adapter;
    private TextView totalCounts;
    // 要删除的客户位置
    private int deletePosition;
    private String total;
    private ProgressBar progressBar;

    /**
     * Tab index from the "key" argument: 0 filters status YX, 1 filters CJ, any other value sends
     * no status filter.
     */
    private int index;
    private StudentApplication studentApplication;

    /**
     * The key ends up in index during onCreate, so it also selects which cache entry this fragment
     * reads and writes.
     */
    public static CustomerListFragment newInstance(int key){
        CustomerListFragment fragment = new CustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCallbackFromThread(int taskId, Map<String, String> params, ResponseData data) {

        // Query replies are posted to myHandler instead of touching views here; arg1 carries the
        // total and arg2 the start row this reply answers, defaulting to 1 so a reply without that
        // parameter is handled as a refresh.
        if(taskId == 67) {
            // 更新页面的消息
            Message msg = myHandler.obtainMessage();
            msg.what = taskId;
            msg.obj = data.getList();
            msg.arg1 = data.getTotal();
            msg.arg2 = NumberUtil.parseInt(params.get("startRow"), 1);
            myHandler.sendMessage(msg);
        } else if (taskId == 1041) {
            // The delete reply's first list element is a status string; only one that starts with
            // "OK" counts as success, and any other or shorter status is dropped without a
            // message.
            String status = (String) data.getList().get(0);
            // 判断操作是否成功
            if (status.length() >= 2) {
                if ("OK".equals(status.substring(0, 2))) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
                    // This removes the customer that the reply's own request deleted. The total
                    // and the next page's start row each drop by one, so load-more still starts
                    // at the first row not yet shown.
                    Customer deleted = new Customer();
                    // params is the extras map built in showDeleteDialog, so "id" is the confirmed
                    // customer's id; List.remove matches by Customer.equals against this probe
                    // that carries only that id.
                    deleted.setId(params.get("id"));
                    customerList.remove(deleted);
                    dataSize--;
                    startRow = customerList.size() + 1;
                    studentApplication.getCustomerDataSize().put(TAG + index, dataSize + "");
                    adapter.notifyDataSetChanged();
                    totalCounts.setText("总记录数：" + dataSize);
                }
            }
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int taskId, Map<String, String> params, ApiException e) {
        // The spinner is hidden for any failed task, but only a failed query clears isRunning and
        // stops the pull indicators; a failed delete changes nothing else.
        progressBar.setVisibility(View.GONE);
        if (taskId == 67) {
            isRunning = false;
            onLoad();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity is gone or finishing is dropped before any
            // view is touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                listView.setVisibility(View.VISIBLE);
                // Clearing the flag here lets the next refresh or load-more go out once this reply
                // is applied.
                isRunning = false;
                // 更新页面的消息内容
                if(msg.what == 67) {
                    // 得到查询任务的数，与加载的条数赋值
                    int requestedStartRow = msg.arg2;
                    // A reply for row 1 is a refresh or first load, so earlier rows are discarded;
                    // e.g. a cached start of 0 was sent as 1 and lands here too.
                    if (requestedStartRow == 1) {
                        customerList.clear();
                        startRow = 1;
                    }
                    totalCounts.setText("总记录数：" + msg.arg1);
                    customerList.addAll((List<Customer>) msg.obj);
                    // Advances by the rows actually received, e.g. startRow 11 plus a 10-row page
                    // gives 21.
                    startRow = startRow + ((List<Customer>) msg.obj).size();
                    ((List) msg.obj).clear();
                    dataSize = msg.arg1;

                    // 获取变量
                    HashMap<String,String> customerDataSize = studentApplication.getCustomerDataSize();
                    // 设值
                    customerDataSize.put(TAG + index, dataSize + "");
                    studentApplication.setCustomerDataSize(customerDataSize);

                    // Stores this fragment's list under its tab key, so a recreated fragment for
                    // the same index starts from these rows.
                    customerMap.put(TAG + index, customerList);
                    studentApplication.setCustomerMap(customerMap);

                    // With a total of 25 and startRow 21, 25 > 20 keeps load-more on; after a
                    // 5-row page startRow is 26 and 25 > 25 turns it off.
                    if (dataSize > startRow - 1) {
                        listView.enableLoadMore();
                    } else {
                        listView.disableLoadMore();
                    }

                    adapter.notifyDataSetChanged();
                    onLoad();
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    /**
     * 加载数据
     *
     * @param startRow 起始行
     */
    private void loadCustomerData(int startRow) {
        // The filter object: expired customers are always excluded, and the status is set only for
        // tabs 0 and 1.
        Customer customer = new Customer();
        // 过滤已过期的客户
        customer.setExpired(YesNoType.N);

        if (index == 0) {
            customer.setStatus(CustomerStatus.YX);
        } else if (1 == index) {
            customer.setStatus(CustomerStatus.CJ);
        }

        // 设置起始行
        HashMap<String, String> params = new HashMap<String, String>(16);
        // Values below 1, such as the 0 onCreate uses for an empty cached list, are sent as 1, so
        // the reply is treated as a first page.
        params.put("startRow", "" + (startRow > 0 ? startRow : 1));

        // 设置每页显示数
        params.put("pageSize", "10");

        // Runs asynchronously; the result or failure returns through this fragment's callbacks
        // with task id 67.
        RequestSender.queryCustomers(getActivity(), this, 67, false, customer, params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentApplication = (StudentApplication) getActivity().getApplication();

        index = getArguments().getInt("key");
        customerMap = studentApplication.getCustomerMap();

        // A cached list for this tab replaces the local one, and startRow 0 marks that a cache
        // entry was found.
        if (customerMap.get(TAG + index) != null) {
            customerList.clear();
            startRow = 0;
            customerList.addAll(customerMap.get(TAG + index));
        }

        // The query from here does not set isRunning, so a refresh pulled before the first page
        // arrives can send a second request.
        if (customerList.size() == 0) {
            loadCustomerData(startRow);
        } else {
            // 得到总数
            HashMap<String,String> customerDataSize = studentApplication.getCustomerDataSize();
            // Reads back the total the handler stored alongside the cached rows under the same
            // key.
            dataSize = Integer.parseInt(customerDataSize.get(TAG + index));
            // Resumes paging after the cached rows, e.g. 30 cached rows make the next request
            // start at row 31.
            startRow = customerList.size() + 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_list,container, false);

        totalCounts = (TextView) view.findViewById(R.id.tv_totle_counts);
        progressBar =(ProgressBar)view.findViewById(R.id.progress);

        listView = (XListView) view.findViewById(R.id.fragment_customer_baobei_listview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);

        // startRow is still 1 only when nothing was cached, so the list stays hidden until the
        // handler shows it with the first page.
        if (startRow == 1) {
            listView.setVisibility(View.GONE);
        } else {
            totalCounts.setText("总记录数：" + dataSize);
        }
        adapter = new CustomerAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
                // The list's first row is not a customer: position 0 is ignored and the rest are
                // shifted down by one into customerList.
                if (position == 0) {
                    return;
                }

                if (position <= customerList.size()) {
                    studentApplication.setCustomer(customerList.get(position - 1));
                    Intent intent = new Intent(getActivity(),CustomerInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        if (customerList.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh time; it runs after
     * every query reply or failure.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.now());
    }

    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            loadCustomerData(1);
        }
    }

    @Override
    public void onLoadMore() {
        // When every row is already held (total not above startRow - 1) no request is sent and
        // only the indicator is stopped.
        if (dataSize > startRow - 1) {
            if (!isRunning) {
                isRunning = true;
                loadCustomerData(startRow);
            }
        } else {
            onLoad();
        }
    }

    /**
     * Caches one row's child views so a recycled row is refilled without repeated lookups.
     */
    public final class ViewHolder {
        public TextView numberView;    // 编号

        public ImageView photoView = null;
        public TextView nameView = null;
        public TextView phoneView = null; // 电话
        public TextView statusView = null; // 状态
        public TextView createTimeView = null; // 报备时间
        public TextView coachView = null; // 推荐人姓名
        public TextView settleView = null; // 代理费是否结清

        public LinearLayout studentInfoLayout = null;
        public TextView ownerView = null; // 拥有者
        public TextView regDateView = null; // 报名时间
        public TextView remarkView = null; // 备注

        public Button callButton = null; // 布局中拨打电话
        public Button msgButton = null; // 布局中发短信

        public LinearLayout itemLayout;
        public TextView deleteView;
    }

    /**
     * Binds customerList to rows and wires each row's call, message, copy, open and delete
     * actions.
     */
    public class CustomerAdapter extends BaseAdapter {

        public Context context;
        public ViewHolder holder;

        public CustomerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (customerList == null) {
                return 0;
            }
            return customerList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a Customer, so callers must index customerList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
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
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_customer_baobei, null);
                holder = new ViewHolder();
                holder.numberView = (TextView) convertView.findViewById(R.id.number);
                holder.photoView = (ImageView) convertView.findViewById(R.id.listview_customer_baobei_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text01);
                holder.phoneView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text02);
                holder.statusView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text03);
                holder.createTimeView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text04);
                holder.coachView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text05);
                holder.settleView = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text06);
                holder.studentInfoLayout = (LinearLayout) convertView
                        .findViewById(R.id.listview_customer_baobei_studentinfo_body);
                holder.ownerView = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text07);
                holder.regDateView = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text08);
                holder.remarkView = (TextView) convertView
                        .findViewById(R.id.listview_customer_baobei_text09);
                holder.callButton = (Button) convertView
                        .findViewById(R.id.listview_customer_baobei_call_btn);
                holder.msgButton = (Button) convertView
                        .findViewById(R.id.listview_customer_baobei_msg_btn);
                holder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.listview_customer_item_linearLayout);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                // A recycled row keeps the previous customer's text, so these fields are cleared
                // before rebinding.
                holder = (ViewHolder) convertView.getTag();
                holder.photoView.setImageDrawable(null);
                holder.nameView.setText(null);
                holder.phoneView.setText(null);
                holder.statusView.setText(null);
                holder.createTimeView.setText(null);
                holder.coachView.setText(null);
            }

            // Rows past the end of the list or with a null entry come back only partly filled.
            if (position >= customerList.size()) {
                return convertView;
            }
            final Customer entity = customerList.get(position);
            if (entity == null) {
                return convertView;
            }

            // Each row starts with the default picture and no tag, so a row without a photo never
            // matches a pending load.
            holder.photoView.setImageResource(R.drawable.default_photo);
            holder.photoView.setTag(null);
            if (entity.getStudent() != null && StringUtils.isNotEmptyObject(entity.getStudent().getPhoto())) {
                String photoUrl = AppContext.baseUrl + entity.getStudent().getPhoto();
                // The MD5 of the URL is the row's tag; the callback looks the image view up by
                // that tag, so a row recycled for another customer, whose tag now differs, keeps
                // its own picture.
                holder.photoView.setTag(Md5Util.encode(photoUrl));
                final View rowView = convertView;
                AsyncImageLoader.loadDrawable(getActivity(), holder.photoView, photoUrl, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void onLoaded(Drawable imageDrawable, String imageUrl) {
                        ImageView treeNodeImg = (ImageView) rowView.findViewWithTag(Md5Util.encode(imageUrl));
                        if (treeNodeImg != null && imageDrawable != null) {
                            treeNodeImg.setImageDrawable(imageDrawable);
                        }
                    }
                });
            }

            if (entity.getName() != null) {
                // The one-based row number is written only when the name is present.
                holder.numberView.setText(String.valueOf(position + 1));
                holder.nameView.setText(entity.getName());
            }

            if (entity.getPhone() != null) {
                holder.phoneView.setText(entity.getPhone());
            }
            // A long press copies the phone text; returning true consumes the event so no normal
            // click follows.
            holder.phoneView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    onClickCopyToClipboard(v);

                    return true;

                }
            });

            // The background is reset to the page colour on every bind because a recycled row may
            // still have the due-to-expire highlight.
            holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.page_bg));
            if (entity.getStatus() != null) {
                if (entity.getStatus().getCode() == 10) {
                    holder.statusView.setTextColor(Color.parseColor("#333333"));
                } else {
                    holder.statusView.setTextColor(Color.parseColor("#333333"));
                }
                // Customers due to expire show an orange "即将过期" label and a yellow row instead of
                // the status description.
                if (entity.getDueExpire()) { // 即将过期
                    holder.statusView.setTextColor(Color.parseColor("#ff9912"));
                    holder.statusView.setText("即将过期");
                    holder.itemLayout.setBackgroundColor(Color.parseColor("#fffbd8"));
                } else {
                    holder.statusView.setText(entity.getStatus().getDesc());
                }

            }


            if (entity.getCreateTime() != null) {
                holder.createTimeView.setText("报备：" + entity.getCreateTime());
            } else {
                holder.createTimeView.setText("报备：");
            }
            if (entity.getCoach() != null) {
                // Coach names longer than four characters are cut to the first four, e.g. a
                // six-character name shows its first four; owners below follow the same rule.
                if (entity.getCoach().getName().length() > 4) {
                    holder.coachView.setText("推荐："
                            + entity.getCoach().getName().substring(0, 4));
                } else {
                    holder.coachView.setText("推荐："
                            + entity.getCoach().getName());
                }
            } else {
                holder.coachView.setText("推荐：");
            }

            if (YesNoType.Y == entity.getAgentFeeSettle()) {
                total = "代理费：已结清";
                SpannableStringBuilder style = new SpannableStringBuilder(total);
                // Characters 4 to 7 of the seven-character text are the settlement words after the
                // colon, coloured green when settled and red otherwise.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#3CB371")),
                        4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.settleView.setText(style);
            } else {
                total = "代理费：未结清";
                SpannableStringBuilder style = new SpannableStringBuilder(total);
                style.setSpan(new ForegroundColorSpan(Color.RED),
                        4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.settleView.setText(style);
            }

            if (StringUtils.isNotEmptyObject(entity.getOwner())) {
                if (entity.getOwner().length() > 4) {
                    holder.ownerView.setText("拥有者："
                            + entity.getOwner().substring(0, 4));
                } else {
                    holder.ownerView.setText("拥有者："
                            + entity.getOwner());
                }
            } else {
                holder.ownerView.setText("拥有者：");
            }

            if (StringUtils.isNotEmptyObject(entity.getRegDate())) {
                holder.regDateView.setText("报名：" + entity.getRegDate());
            } else {
                holder.regDateView.setText("报名：");
            }

            if (StringUtils.isNotEmptyObject(entity.getRemark())) {
                holder.remarkView.setText("备注：" + entity.getRemark());
            } else {
                holder.remarkView.setText("备注：");
            }

            // The number is captured once per bind, so the call and message buttons act on this
            // row's customer.
            final String phone = entity.getPhone();
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsUtils.callPhone(getActivity(), phone);
                }
            });
            holder.msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmsUtils.sendSms(getActivity(), phone);
                }
            });
            // This handler indexes customerList with the adapter position directly, while the
            // list-level click above subtracts one.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    studentApplication.setCustomer(customerList
                            .get(position));
                    Intent intent = new Intent(getActivity(),
                            CustomerInfoActivity.class);
                    startActivity(intent);
                }
            });

            final View itemView = convertView;

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 得到删除的对象
                    deletePosition = position;
                    // The position is kept in the deletePosition field and read only when the
                    // dialog is confirmed.
                    showDeleteDialog(itemView);
                }
            });

            return convertView;
        }

        /**
         * The row's root view must be a SwipeMenuLayout, because confirming casts it to close its
         * swiped-open menu.
         */
        private void showDeleteDialog(final View itemView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("删除").setMessage("确定删除该客户资料？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((SwipeMenuLayout) itemView).closeMenu();
                            // Looks the customer up at confirm time through the shared
                            // deletePosition field.
                            Customer customer = customerList
                                    .get(deletePosition);
                            Map<String, String> extras = new HashMap<String, String>();
                            extras.put("id", customer.getId());
                            // The extras map travels with the request and comes back as params in
                            // the task 1041 callback, which is how the reply knows which id to
                            // remove.
                            RequestSender.sendRequest(getActivity(), CustomerListFragment.this,
                                    1041, true, customer, extras);
                        }
                    });
            builder.show();
        }
    }

    /**
     * Copies the text of any TextView as plain text to the system clipboard and shows it in a
     * toast; other views are ignored.
     */
    public void onClickCopyToClipboard(View view) {
        if (view instanceof TextView) {

            String text = ((TextView) view).getText().toString();

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("Label", text);

            clipboard.setPrimaryClip(clip);

            ToastUtil.show(getActivity(), "【" + text + "】已复制到剪切板");

        }

    }

}
