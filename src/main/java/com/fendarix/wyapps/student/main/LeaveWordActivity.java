/*
 * Shows the user's leave words in a paged pull-to-refresh list and lets the user add, filter, open
 * and delete entries. Every request goes through RequestSender with code 4113, and
 * onCallbackFromThread tells replies apart by the "action" parameter. "delete" marks a row
 * removal, and any other value, including none, marks a page of results. leaveWordList is the
 * single list the adapter draws, startRow is kept at its size plus one, and dataSize holds the
 * server's total count, also cached in StudentApplication under TAG. isRunning blocks overlapping
 * pull actions until onLoad clears it, and pendingDeletes links each delete reply back to its row.
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragmentActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.ToastUtil;
import unnamed.ResponseData;

public class LeaveWordActivity extends BaseFragmentActivity implements XListView.IXListViewListener, ResultCallback {
    public static final String TAG = LeaveWordActivity.class.getSimpleName();

    private XListView mListView;
    private LeaveWordAdapter adapter;
    private ProgressBar mProgressbar;
    private RelativeLayout noRecord;
    private ImageView add;
    private ImageView search;
    private StudentApplication studentApplication;

    private String name;            //用户Name
    private String text;            //搜索内容
    private String type;            //类型：建议与投诉
    private String isPublic;        //是否公开：公开与保密
    private String replay;          //状态：已回复与未回复

    /**
     * The adapter holds this same list, so changing it and then calling notifyDataSetChanged
     * updates the screen.
     */
    private List<LeaveWord> leaveWordList = new ArrayList<LeaveWord>();


    /**
     * Rows awaiting a delete reply, keyed by the "deleteKey" sent with each request.
     */
    private Map<String, LeaveWord> pendingDeletes = new HashMap<String, LeaveWord>();
    /**
     * Counter that gives each delete request its own key. It is pre-incremented, so keys start at
     * "1".
     */
    private int deleteSeq;
    /**
     * Set when a refresh or load-more request starts and cleared by onLoad. While it is set,
     * further pull actions are ignored.
     */
    private boolean isRunning;
    private boolean isRefresh; // 刷新页面标识
    /**
     * The 1-based first row of the next page to request. After a reply it equals the loaded count
     * plus one, so it is 11 after the first ten rows.
     */
    private int startRow = 1;
    /**
     * The server's total row count. Comparing it with the loaded count decides whether more pages
     * exist.
     */
    private int dataSize;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word);
        studentApplication = (StudentApplication) getApplication();

        initView();
    }

    /**
     * @描述：初始化数据
     **/
    private void initView() {
        // The request starts before the views below are looked up. The reply handler uses
        // mListView, adapter and noRecord, which are assigned later in this method.
        loadData(startRow);
        mListView = (XListView) findViewById(R.id.charge_item_listview);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        noRecord = (RelativeLayout) findViewById(R.id.on_record);
        Button feedbackBut = (Button) findViewById(R.id.feedback_but);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setCacheColorHint(0);
        // The footer stays hidden until a reply shows that more rows remain.
        mListView.hideFooter();
        adapter = new LeaveWordAdapter(this, leaveWordList);
        mListView.setAdapter(adapter);

        if (leaveWordList.size() == 0) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }

        // Starts from the total cached by an earlier visit, so onLoadMore has a value before the
        // first reply. The reply then replaces it.
        dataSize = studentApplication.getDataSize(TAG);

        ImageView imageView = (ImageView) findViewById(R.id.charge_backbtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }

        });
        add = (ImageView) findViewById(R.id.leave_add);
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent problemAddIntent = new Intent(LeaveWordActivity.this, LeaveAddActivity.class);
                // Request code 1 together with result code 2 triggers a refresh in
                // onActivityResult.
                startActivityForResult(problemAddIntent, 1);
            }

        });
        search = (ImageView) findViewById(R.id.leave_search);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent problemSearchIntent = new Intent(LeaveWordActivity.this, LeaveSearchActivity.class);
                startActivityForResult(problemSearchIntent, 2);
            }

        });
        //添加留言
        feedbackBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent problemAddIntent = new Intent(LeaveWordActivity.this, LeaveAddActivity.class);
                startActivityForResult(problemAddIntent, 1);
            }

        });
    }

    /**
     * @描述：获取留言列表
     **/
    public static List getLeaveWordList(LeaveWordActivity instance) {
        // The adapter calls this to read the same list it was constructed with.
        return instance.leaveWordList;
    }

    /**
     * @描述：下拉刷新，上拉加载
     **/
    private void onLoad() {
        // Ends both pull animations and releases isRunning. It runs after every list reply, after
        // a failed list request, and when there is nothing more to load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isRunning = false;
        mListView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * Restarts from row 1. isRefresh makes the next list reply clear the old rows before
     * appending, instead of adding to them. The call is ignored while another pull is running.
     */
    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadData(startRow);
            isRefresh = true;
        }
    }

    /**
     * Requests the next page only while the total exceeds the loaded count. Otherwise it just
     * stops the spinner. For example, a total of 25 with 20 loaded requests from row 21, while 25
     * loaded stops.
     */
    @Override
    public void onLoadMore() {
        if (dataSize > leaveWordList.size()) {
            if (!isRunning) {
                isRunning = true;
                loadData(startRow);
            }
        } else {
            onLoad();
        }
    }

    /**
     * @描述：获取数据
     **/
    public void loadData(int startRow) {

        // Builds a query entity from the stored filters and turns the search screen's labels into
        // values. 投诉 and 建议 become COMPLAINT and SUGGEST, 公开 and 保密 become open 1 and 0, and 是 and
        // 否 become status 1 and 0. An empty filter or any other label leaves its field unset. No
        // action parameter is sent, which is how the reply handler recognises a list reply.
        LeaveWord leaveWord = new LeaveWord();
        if (StringUtils.isNotEmptyObject(name)) {
            leaveWord.setName(name);
        }
        if (StringUtils.isNotEmptyObject(text)) {
            leaveWord.setContent(text);
        }
        if (StringUtils.isNotEmptyObject(type)) {
            if ("投诉".equals(type)) {
                leaveWord.setType("COMPLAINT");
            }
            if ("建议".equals(type)) {
                leaveWord.setType("SUGGEST");
            }
        }
        if (StringUtils.isNotEmptyObject(isPublic)) {
            if ("公开".equals(isPublic)) {
                leaveWord.setOpen(1);
            }
            if ("保密".equals(isPublic)) {
                leaveWord.setOpen(0);
            }
        }
        if (StringUtils.isNotEmptyObject(replay)) {
            if ("是".equals(replay)) {
                leaveWord.setStatus(1);
            }
            if ("否".equals(replay)) {
                leaveWord.setStatus(0);
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("startRow", startRow + "");
        // Pages hold ten rows, so with 1-based startRow the second page starts at 11.
        params.put("pageSize", "10");
        RequestSender.sendRequest(this, this, 4113, false, leaveWord, params);
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params,
                                     ResponseData data) {
        String action = params.get("action");
        switch (requestCode) {
            case 4113:
                if ("delete".equals(action)) {
                    // A reply starting with "OK" means the delete succeeded. The length check
                    // keeps substring from throwing on short strings.
                    String code = (String) data.getDataList().get(0);
                    if (code.length() >= 2 && "OK".equals(code.substring(0, 2))) {
                        Toast.makeText(this, "删除成功！", Toast.LENGTH_LONG).show();
                        // The row is found by the key sent with its request, since earlier
                        // removals shift every later row down by one.
                        leaveWordList.remove(pendingDeletes.remove(params.get("deleteKey")));
                        // Keeps the next page in line with the rows still loaded. dataSize drops
                        // by one to match the server's new total.
                        startRow = leaveWordList.size() + 1;
                        dataSize--;
                        if (leaveWordList.size() == 0) {
                            noRecord.setVisibility(View.VISIBLE);
                        } else {
                            noRecord.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a refused delete the pending entry is dropped, and the row stays in
                        // the list.
                        pendingDeletes.remove(params.get("deleteKey"));
                        ToastUtils.showToast(this, code);
                    }
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    // List reply. After a refresh the old rows are cleared first, and otherwise
                    // the page is appended.
                    if (isRefresh) {
                        // 表示下拉刷新
                        leaveWordList.clear();
                        isRefresh = false;
                    }
                    leaveWordList.addAll(data.getDataList());
                    // The server total decides whether the load-more footer shows. For example, a
                    // total of 25 with 20 loaded shows it, and 25 of 25 hides it.
                    dataSize = data.getTotalCount();
                    if (dataSize > leaveWordList.size()) {
                        // 加载更多
                        mListView.showFooter();
                    } else {
                        mListView.hideFooter();
                    }
                    if (leaveWordList.size() == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                    } else {
                        noRecord.setVisibility(View.GONE);
                    }
                    // Caches the total so the next visit can use it before its first reply
                    // arrives.
                    studentApplication.setDataSize(TAG, dataSize);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    // Set only after appending, so it points just past the last loaded row.
                    startRow = leaveWordList.size() + 1;
                    mProgressbar.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @描述：查询条件返回来的值进行回显
     * 留言完成后进行数据刷新
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is used both for adding and for opening an item, and result code 2 with
        // it refreshes from row 1. Code 2 with result 2 comes from LeaveSearchActivity. The
        // filters are replaced, the current rows are cleared at once, and page one is loaded with
        // the new filters. startRow is recomputed when that reply arrives.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && 2 == resultCode) {
            onRefresh();
        }
        if (requestCode == 2 && 2 == resultCode) {
            Bundle bundle = intent.getExtras();
            name = bundle.getString("name");
            text = bundle.getString("text");
            type = bundle.getString("type");
            isPublic = bundle.getString("isPublic");
            replay = bundle.getString("replay");
            leaveWordList.clear();
            mListView.hideFooter();
            mProgressbar.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            loadData(1);
        }
    }

    /**
     * @描述：数据适配
     **/
    public class LeaveWordAdapter extends BaseAdapter {
        /**
         * Draws rows from the list it shares with the activity. getItem returns the position
         * rather than the row, so rows are read through getLeaveWordList. This holder field is
         * reassigned on each getView call and refers only to the row being bound at that moment.
         */
        public ViewHolder holder;
        public Context context;
        public List<LeaveWord> leaveWords;

        public LeaveWordAdapter(Context context, List<LeaveWord> leaveWords) {
            this.context = context;
            this.leaveWords = leaveWords;
        }

        @Override
        public int getCount() {
            return leaveWords.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view inflates the item layout and stores its view lookups in a ViewHolder tag.
            // A recycled view clears its four texts first. Content and date are set below only
            // when non-empty and would otherwise keep another row's values.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater linearview = LayoutInflater.from(LeaveWordActivity.this);
                // 适配器渲染，获取组件值
                convertView = linearview.inflate(R.layout.leaveword_list_item,
                        null);
                holder.typeText = (TextView) convertView.findViewById(
                        R.id.charge_record_item_text01);
                //状态：已回复与未回复
                holder.statusText = (TextView) convertView.findViewById(
                        R.id.charge_record_item_text02);
                //留言内容
                holder.contentText = (TextView) convertView.findViewById(
                        R.id.charge_record_item_text03);
                //日期
                holder.dateText = (TextView) convertView.findViewById(
                        R.id.charge_record_item_text04);
                //状态图片：已回复与未回复
                holder.statusImage = (ImageView) convertView.findViewById(R.id.charge_record_item_img01);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
                holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.hide);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.typeText.setText("");
                holder.statusText.setText("");
                holder.contentText.setText("");
                holder.dateText.setText("");
            }
            LeaveWord leaveWord = (LeaveWord) getLeaveWordList(LeaveWordActivity.this).get(position);
            if (leaveWord != null) {
                if (StringUtils.isNotEmptyObject(leaveWord.getType())) {//展现类型
                    if ("COMPLAINT".equals(leaveWord.getType())) {
                        holder.typeText.setText("类型:投诉");
                    } else if ("SUGGEST".equals(leaveWord.getType())) {
                        holder.typeText.setText("类型:建议");
                    } else {
                        holder.typeText.setText("类型:");
                    }
                } else {
                    holder.typeText.setText("类型:");
                }
                // Status 1 means replied. Any other value, or an empty one, shows the unreplied
                // text and image. The image is set in every branch, so a recycled view never keeps
                // the previous row's image.
                if (StringUtils.isNotEmptyObject(leaveWord.getStatus())) {//展现是否回复
                    if (1 == (leaveWord.getStatus())) {
                        holder.statusText.setText("已回复");
                        holder.statusImage.setImageResource(R.drawable.resolved);
                    } else {
                        holder.statusText.setText("未回复");
                        holder.statusImage.setImageResource(R.drawable.unsolved);
                    }
                } else {
                    holder.statusText.setText("未回复");
                    holder.statusImage.setImageResource(R.drawable.unsolved);
                }
                if (StringUtils.isNotEmptyObject(leaveWord.getContent())) {//展现内容
                    holder.contentText.setText(leaveWord.getContent());
                }
                if (StringUtils.isNotEmptyObject(leaveWord.getLeaveDate())) {//展现时间
                    holder.dateText.setText(leaveWord.getLeaveDate());
                }
            }

            // Both click listeners capture position and look up the row when clicked, so they act
            // on whichever row is at that index at that time.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LeaveWord aLeaveWord = (LeaveWord) getLeaveWordList(LeaveWordActivity.this).get(position);
                    Intent intent = new Intent(LeaveWordActivity.this, LeaveWordItemActivity.class);
                    intent.putExtra("leaveWord", aLeaveWord);
                    startActivityForResult(intent, 1);
                }
            });
            // convertView is cast to SwipeMenuLayout, so the root of the item layout must be one.
            final View view = convertView;
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The row is stored under a key sent with the request, so the reply handler
                    // knows which entry to remove.
                    ((SwipeMenuLayout) view).closeMenu();
                    LeaveWord aLeaveWord = (LeaveWord) getLeaveWordList(LeaveWordActivity.this).get(position);
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("action", "delete");
                    // The first delete uses key "1". The success handler or a failure handler
                    // removes the map entry again.
                    String deleteKey = String.valueOf(++deleteSeq);
                    pendingDeletes.put(deleteKey, aLeaveWord);
                    data.put("deleteKey", deleteKey);
                    RequestSender.sendRequest(LeaveWordActivity.this, LeaveWordActivity.this,
                            4113, false, aLeaveWord, data);
                }
            });
            return convertView;
        }
    }

    /**
     * Shows the error message or a generic text. A failed list request ends the pull animations.
     * For a delete, or any other request code, the pending entry for its key is dropped, and a
     * missing or null key leaves the HashMap unchanged.
     */
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params,
                                             ApiException e) {
        String msg = "操作失败";
        if (e != null && StringUtils.isNotEmptyObject(e.getMessage())) {
            msg = e.getMessage();
        }
        ToastUtil.showToast(this, msg);
        if (requestCode == 4113 && !"delete".equals(params.get("action"))) {
            onLoad();
        } else {
            pendingDeletes.remove(params.get("deleteKey"));
        }
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * Per-row cache of view lookups, stored as the tag of the recycled view.
     */
    public class ViewHolder {
        public TextView typeText;
        public TextView statusText;
        public TextView contentText;
        public TextView dateText;
        public ImageView statusImage;
        public TextView deleteView;
        public LinearLayout contentLayout;
        public LinearLayout hideLayout;
    }

    /**
     * The back key finishes the activity. false is returned for every key.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
