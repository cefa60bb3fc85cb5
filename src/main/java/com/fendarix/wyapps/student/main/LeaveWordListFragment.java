/*
 * Shows a paged, pull-to-refresh list of LeaveWord records filtered by reply status and optional
 * search fields, and lets the user delete a row from its swipe menu. loadData builds a LeaveWord
 * query and sends it with request code 4113. onCallbackFromThread either appends the returned page
 * to exlist or, when the request's extra map carries action "delete", removes the matching row.
 * exlist is the one list shared by the adapter, the paging counters and the delete path, so each
 * change to it is followed by notifyDataSetChanged. isRunning blocks a second refresh or load-more
 * until onLoad clears it, and startRow holds the next 1-based row to request.
 */
package com.fendarix.wyapps.student.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import com.dravofen.site.leaveword.domain.LeaveWord;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class LeaveWordListFragment extends BaseFragment implements ResultCallback, XListView.XListViewListener {

    /**
     * Key under which dataSize is saved in and read back from StudentApplication; it is the
     * class's simple name, so all instances of this fragment use the same key.
     */
    private String tag = LeaveWordListFragment.class.getSimpleName();
    private View view;
    private RelativeLayout noRecord;
    private ProgressBar mProgressbar;
    private XListView mListView;
    /**
     * Rows loaded so far, in response order; the adapter holds this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<LeaveWord> exlist = new ArrayList<LeaveWord>();
    private LeaveWordAdapter adapter;
    private StudentApplication studentApplication;
    /**
     * 1-based number of the next row to request; after each page arrives it becomes exlist.size()
     * + 1, e.g. 20 rows loaded gives 21.
     */
    private int startRow = 1;
    /**
     * Total row count reported by the last list response; load-more is offered only while it
     * exceeds exlist.size().
     */
    private int dataSize = 0;
    /**
     * Set by onRefresh so that the next list response clears exlist before appending, instead of
     * adding to the old rows.
     */
    private boolean isRefresh;
    /**
     * Tab index from the fragment arguments; 1 queries status 0 rows and any other value queries
     * status 1 rows.
     */
    private int index;
    /**
     * Search filters set by reFresh; empty ones are left out of the query built by loadData.
     */
    private String name;
    private String text;
    private String type;
    private String isPublic;
    private LayoutInflater mInflater;
    /**
     * True while a refresh or load-more request is outstanding; onLoad resets it.
     */
    private boolean isRunning;
    /**
     * Rows awaiting a delete response, keyed by the "deleteKey" sent with each request.
     */
    private Map<String, LeaveWord> pendingDeletes = new HashMap<String, LeaveWord>();
    /**
     * Counter that makes each delete key distinct; it is pre-incremented, so keys run "1", "2" and
     * so on.
     */
    private int deleteSeq;

    /**
     * Gives the adapter's listeners the fragment's exlist field itself, so they always read the
     * rows currently shown.
     */
    public static List getExlist(LeaveWordListFragment leaveWordListFragment) {
        return leaveWordListFragment.exlist;
    }

    /**
     * Puts index into the arguments Bundle, which onCreateView reads back, so instances should be
     * created through this factory.
     */
    public static LeaveWordListFragment newInstance(int index) {
        LeaveWordListFragment chargeContentFragment = new LeaveWordListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        chargeContentFragment.setArguments(bundle);
        return chargeContentFragment;
    }

    /**
     * Ends the list's refresh and load-more indicators, clears isRunning so the next pull can send
     * a request, and stamps the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isRunning = false;
        mListView.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * Status is 0 for index 1 and 1 otherwise. Name and content are copied only when non-empty.
     * The type label is mapped to "COMPLAINT" or "SUGGEST", and the visibility label to open 1 or
     * 0. A label matching neither option leaves that field unset. Paging goes in the extra map as
     * startRow plus a fixed pageSize of 10, e.g. startRow 11 asks for the second page.
     */
    public void loadData(int startRow, int index) {
        LeaveWord leaveWord = new LeaveWord();
        if (1 == index) {
            leaveWord.setStatus(0);
        } else {
            leaveWord.setStatus(1);
        }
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
        Map<String, String> extraInfoMap = new HashMap<String, String>(16);
        extraInfoMap.put("startRow", startRow + "");
        extraInfoMap.put("pageSize", "10");
        // The request code is shared with delete requests; the callback tells them apart by the
        // "action" entry, which this map never sets.
        RequestSender.send(getActivity(), this, 4113, false, leaveWord, extraInfoMap);
    }

    /**
     * Request code 1 is the one used when a row opens LeaveWordItemActivity; result code 2 from
     * that screen triggers a full reload from row 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            onRefresh();
        }
    }

    @Override
    public void onCallbackFromThread(int requestCode,
                                     Map<String, String> extraInfoMap, ResponseData responseData) {
        // List requests carry no "action" entry, so any value other than "delete" is handled as a
        // page of results.
        String action = extraInfoMap.get("action");
        if (requestCode == 4113) {
            if ("delete".equals(action)) {
                // The delete response's first list element is a message string. It counts as
                // success only when it begins with "OK", e.g. "OK" or "OK:1"; anything shorter
                // than two characters or starting otherwise is shown to the user as the message.
                String msg = (String) responseData.getList().get(0);
                if (msg.length() >= 2 && "OK".equals(msg.substring(0, 2))) {
                    Toast.makeText(getActivity(), "删除成功！",
                            Toast.LENGTH_LONG).show();
                    // The row is found by the key sent with its request, since earlier removals
                    // shift every later row down by one.
                    exlist.remove(pendingDeletes.remove(extraInfoMap.get("deleteKey")));
                    // Shows the empty-state view once the last row is gone.
                    if (exlist.size() == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                    } else {
                        noRecord.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a refused delete the pending entry is still dropped, so the map keeps
                    // only rows whose responses are outstanding.
                    pendingDeletes.remove(extraInfoMap.get("deleteKey"));
                    ToastUtils.showToast(getActivity(), msg);
                }

                mProgressbar.setVisibility(View.GONE);
            } else {
                // A refresh keeps the old rows visible until the new page arrives, then clears
                // them here, so the first page replaces the list rather than extending it.
                if (isRefresh) {
                    exlist.clear();
                    isRefresh = false;
                }
                List<LeaveWord> list = responseData.getList();
                exlist.addAll(list);

                // The total drives paging: e.g. a total of 25 with 20 rows loaded enables
                // load-more, while 20 with 20 loaded disables it.
                dataSize = responseData.getTotalCount();

                if (dataSize > exlist.size()) {
                    mListView.enableLoadMore();
                } else {
                    mListView.disableLoadMore();
                }

                if (exlist.size() == 0) {
                    noRecord.setVisibility(View.VISIBLE);
                } else {
                    noRecord.setVisibility(View.GONE);
                }

                // 保存每个fragment的dataSize
                studentApplication.setDataSize(tag, dataSize);
                adapter.notifyDataSetChanged();
                onLoad();
                // Computed from the list size after the append, so the next load-more asks for the
                // row just after the last one shown.
                startRow = exlist.size() + 1;
                mProgressbar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Falls back to a generic message when the exception or its message is empty. A failed delete
     * only drops its pending entry; a failed list request runs onLoad so that isRunning is cleared
     * and pulling works again.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode,
                                             Map<String, String> extraInfoMap, ApiException apiException) {
        String msg = "操作失败";
        if (apiException != null
                && StringUtils.isNotEmptyObject(apiException.getMessage())) {
            msg = apiException.getMessage();
        }
        ToastUtil.show(getActivity(), msg);
        if ("delete".equals(extraInfoMap.get("action"))) {
            pendingDeletes.remove(extraInfoMap.get("deleteKey"));
        } else {
            onLoad();
        }
        mProgressbar.setVisibility(View.GONE);
    }

    /**
     * The first page is requested before the views are looked up, so handling its response depends
     * on mListView, noRecord and adapter having been set by the end of this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leave_word_list, container,
                false);
        mInflater = inflater;
        index = getArguments().getInt("index");
        studentApplication = (StudentApplication) getActivity().getApplication();
        loadData(startRow, index);
        mListView = (XListView) view.findViewById(R.id.charge_item_listview);
        mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        noRecord = (RelativeLayout) view.findViewById(R.id.on_record);

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        // Pull-to-load is enabled, but the footer stays hidden until a response shows that more
        // rows exist.
        mListView.disableLoadMore();

        adapter = new LeaveWordAdapter(getActivity(), exlist);
        mListView.setAdapter(adapter);
        // The progress bar shows only when no rows are held yet; a recreated view whose exlist
        // still holds rows shows them at once.
        if (exlist.size() == 0) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
        // Reads back the total saved by the last response under tag, so onLoadMore can decide
        // before any new response arrives.
        dataSize = studentApplication.getDataSize(tag);
        return view;
    }

    @Override
    public void onLoadMore() {
        if (dataSize > exlist.size()) {
            if (!isRunning) {
                isRunning = true;
                loadData(startRow, index);
            }
        } else {
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        if (!isRunning) {
            isRunning = true;
            startRow = 1;
            loadData(startRow, index);
            isRefresh = true;
        }
    }

    /**
     * Holds a row's child views and is stored on the row through setTag, so recycled rows skip
     * findViewById.
     */
    public class LeaveWordViewHolder {
        public TextView typeText;
        public TextView statusText;
        public TextView contentText;
        public TextView dateText;
        public ImageView statusImage;
        public LinearLayout contentLayout;
        public LinearLayout hideLayout;
        public TextView deleteButton;
    }

    /**
     * Adapter over the fragment's exlist; getView reads rows through getExlist, while items
     * supplies only the count.
     */
    public class LeaveWordAdapter extends BaseAdapter {

        public Context context;
        public LeaveWordViewHolder holder;
        public List<LeaveWord> items;

        public LeaveWordAdapter(Context context, List<LeaveWord> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new LeaveWordViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.leaveword_list_item, null);

                holder.typeText = (TextView) convertView.findViewById(R.id.charge_record_item_text01);
                holder.statusText = (TextView) convertView.findViewById(R.id.charge_record_item_text02);
                holder.contentText = (TextView) convertView.findViewById(R.id.charge_record_item_text03);
                holder.dateText = (TextView) convertView.findViewById(R.id.charge_record_item_text04);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.charge_record_item_img01);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
                holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.hide);
                holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                // Recycled rows have their texts cleared first, so a row with empty content or
                // date does not show the previous row's text.
                holder = (LeaveWordViewHolder) convertView.getTag();
                holder.typeText.setText("");
                holder.statusText.setText("");
                holder.contentText.setText("");
                holder.dateText.setText("");
            }

            LeaveWord leaveWord = (LeaveWord) getExlist(LeaveWordListFragment.this).get(position);

            if (leaveWord != null) {
                // An empty or unrecognised type shows only the label prefix.
                if (StringUtils.isNotEmptyObject(leaveWord.getType())) {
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

                // Status 1 shows the replied text with the resolved icon; any other value, or
                // none, shows the unreplied pair.
                if (StringUtils.isNotEmptyObject(leaveWord.getStatus())) {
                    if (1 == leaveWord.getStatus()) {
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

                if (StringUtils.isNotEmptyObject(leaveWord.getContent())) {
                    holder.contentText.setText(leaveWord.getContent());
                }

                if (StringUtils.isNotEmptyObject(leaveWord.getLeaveDate())) {
                    holder.dateText.setText(leaveWord.getLeaveDate());
                }
            }

            // Listeners are set again on every bind, replacing those of the row's previous
            // position, and capture position so they act on the row shown now. The detail screen
            // opens with request code 1, which onActivityResult checks.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LeaveWord leaveWord = (LeaveWord) getExlist(LeaveWordListFragment.this).get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LeaveWordItemActivity.class);
                    intent.putExtra("leaveWord", leaveWord);
                    startActivityForResult(intent, 1);
                }
            });

            final View row = convertView;
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is stored under a key sent with the request, so the response knows
                    // which row to remove.
                    ((SwipeMenuLayout) row).closeMenu();
                    LeaveWord leaveWord = (LeaveWord) getExlist(LeaveWordListFragment.this).get(position);
                    Map<String, String> extraInfoMap = new HashMap<String, String>(16);
                    extraInfoMap.put("action", "delete");
                    // Each delete gets its own key, so two quick deletes on different rows each
                    // remove their own row when their responses arrive.
                    String deleteKey = String.valueOf(++deleteSeq);
                    pendingDeletes.put(deleteKey, leaveWord);
                    extraInfoMap.put("deleteKey", deleteKey);
                    RequestSender.send(getActivity(), LeaveWordListFragment.this, 4113, false, leaveWord, extraInfoMap);
                }
            });
            return convertView;
        }
    }

    /**
     * Expects at least four entries, in order: name, content text, type label and visibility
     * label. It clears the rows at once and requests row 1 directly, without setting isRefresh or
     * isRunning, so the response simply appends to the emptied list.
     */
    public void reFresh(ArrayList<String> list) {
        name = list.get(0);
        text = list.get(1);
        type = list.get(2);
        isPublic = list.get(3);
        exlist.clear();
        mListView.disableLoadMore();
        mProgressbar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        loadData(1, index);
    }
}
