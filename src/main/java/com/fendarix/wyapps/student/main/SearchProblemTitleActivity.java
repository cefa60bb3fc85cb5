/*
 * Lets the user search question titles within one subject and vehicle type, either across the
 * whole question bank or, when the launching intent passes a non-"normal" searchType, only among
 * questions in the wrong-answer book. Each edit of the search box runs searchProblems, which fills
 * a short suggestion list through SearchResultAdapter. Pressing the search key or button resets
 * the paging state and, after a 200 ms post, runs loadQuestions. That loads pages of about 25 into
 * the shared problems list shown by ProblemListAdapter, with pull-to-refresh and load-more.
 * Queries go to the question database directly unless the flags say a search index exists, in
 * which case the user database index is used. Tapping a row opens TheoryPracticeActivity with a
 * freshly built id list and a position; in wrong-answer mode a row can be swiped and removed from
 * the book after a confirmation popup.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.TheoryPracticeActivity;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.SwipeMenuLayout;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.DateUtil;
import unnamed.Analytics;
import com.dravofen.online.exam.core.domain.Problem;

/**
 * 题目搜索界面
 */
public class SearchProblemTitleActivity extends BaseActivity implements XListView.XListViewListener {

    private QuestionDatabaseHelper questionDb;// 题库数据库操作
    private UserDatabaseHelper userDb;
    private EditText searchEditText;// 搜索內容输入框
    private ImageView backButton;// 返回按钮
    private ImageView searchButton;// 搜索按钮
    private ImageView deleteButton;//删除按钮
    private XListView resultList;// 搜索结果列表
    private TextView totalText;// 总数
    /**
     * Subject passed in by the launching intent; every query and the wrong-answer map are scoped
     * by it.
     */
    private String subjectType;// 科目类型
    /**
     * Read from the per-user preferences in initData, "C1" when unset.
     */
    private String carType;// 车辆类型
    /**
     * "normal" searches the whole bank; any other value switches every query, click and row layout
     * to wrong-answer mode.
     */
    private String searchType;
    /**
     * Term highlighted in rows; it is rewritten by escapeSplitPattern during searches, and getView
     * may prefix ")" with a backslash and store that back here.
     */
    private String searchKey;
    /**
     * Category part of the last search, reused by getAllQuestionIds and getWrongQuestionIdList so
     * the ids sent on click match what was loaded.
     */
    private String categoryFilter;
    /**
     * Last submitted search text, replayed by onLoadMore and onRefresh.
     */
    private String searchText;
    /**
     * Rows of the result list, grown page by page by loadQuestions and read directly by
     * ProblemListAdapter.
     */
    private List<Problem> problems;
    private ProblemListAdapter problemAdapter;
    /**
     * Number of matches reported for the current search; compared with problems.size() to decide
     * whether a load-more footer is shown.
     */
    private int totalCount;
    private ListView searchingList;
    private Handler handler;
    /**
     * Guards onLoadMore and onRefresh against starting a second load; loadQuestions sets it back
     * to false.
     */
    private boolean loading = false;
    /**
     * True while appending a page, so loadQuestions keeps the scroll position instead of jumping
     * to the top.
     */
    private boolean loadingMore = false;
    /**
     * Count of rows already loaded, used as the start of the next normal-mode page and as the
     * baseline for the wrong-mode stop test.
     */
    private int offset;
    private SearchResultAdapter searchAdapter;
    /**
     * Suggestion rows for SearchResultAdapter; normal-mode searches replace the list object, so
     * the adapter must keep reading the field rather than a captured copy.
     */
    private List<Problem> searchResults;
    /**
     * Wrong-answer counts keyed by question id, as getView looks them up with Problem.getId();
     * reloaded on resume in wrong mode.
     */
    private Map<String, Integer> wrongCounts;
    /**
     * The key set of wrongCounts as a list, so wrong-mode paging can resume at a given index.
     */
    private List<String> wrongKeys;
    /**
     * Next wrongKeys index to query in wrong mode; 0 means a fresh search, which also triggers
     * recounting totalCount.
     */
    private int categoryIndex;//错题键下标
    private ProgressBar progressBar;
    /**
     * When this is true, or haveIndex is false, every query goes to questionDb instead of the
     * userDb index.
     */
    private boolean cannotCreateIndex = true; //是否无法创建索引
    private boolean haveIndex = false; //是否有索引
    /**
     * Views must be found before initData attaches adapters to them, and setListener comes last
     * because its text watcher calls searchProblems, which needs searchAdapter and wrongKeys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_problem_title);
        findView();
        initData();
        setListener();
    }
    /**
     * Binds one row per entry of problems; getItem and getItemId both return the position, so
     * callers cannot get the Problem from the adapter.
     */
    @SuppressLint("InflateParams")
    public class ProblemListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return problems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row with two highlighted versions of the title (a shortened snippet and the
         * full text), the question image or a default picture, and in wrong mode the error count
         * and swipe-to-delete.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProblemViewHolder holder;
            String title;
            View rowView = convertView;
            if (rowView == null) {
                holder = new ProblemViewHolder();
                LayoutInflater inflater = LayoutInflater.from(SearchProblemTitleActivity.this);
                rowView = inflater.inflate(R.layout.list_view_problem, null);
                holder.titleView = rowView
                        .findViewById(R.id.problem_title);
                holder.titleTextView = rowView
                        .findViewById(R.id.problem_title_text);
                holder.imageView= rowView
                        .findViewById(R.id.problem_image);
                    holder.mistakeNumView = rowView
                            .findViewById(R.id.mistake_num);
                    holder.deleteView = rowView
                            .findViewById(R.id.delete);
                    holder.itemLayout = rowView.findViewById(R.id.problem_item);
                    rowView.setTag(holder);
               }else {
                // Recycled rows are blanked first so stale text never shows if a later step fails.
                holder = (ProblemViewHolder) rowView.getTag();
                holder.titleView.setText("");
                holder.titleTextView.setText("");
            }
            // Lowercased so the split below can match the key regardless of case; when no key is
            // set this lowercased form is what gets displayed.
            title = problems.get(position).getTitle().toLowerCase();

            // The image is read from the question database on every bind, including for recycled
            // rows.
            Bitmap bitmap = questionDb.getQuestionImage(problems.get(position).getId());
            // Wrong mode shows "做错:N次" and enables swiping to reveal the delete action; intValue()
            // needs an entry in wrongCounts for this problem's id.
            if (!"normal".equals(searchType)) {
                holder.mistakeNumView.setVisibility(View.VISIBLE);
                holder.mistakeNumView.setText("做错:" + wrongCounts.get(problems.get(position).getId()).intValue() + "次");
                holder.mistakeNumView.setTextColor(Color.RED);
                SwipeMenuLayout localLayout = (SwipeMenuLayout) rowView;
                localLayout.setSwipeEnable(true);
            }else {
                SwipeMenuLayout localLayout = (SwipeMenuLayout) rowView;
                localLayout.setSwipeEnable(false);
            }

            if (StringUtils.isNotBlankOrNullBoxed(searchKey)) {
                // split treats the key as a regular expression, so a lone ")" is escaped; since
                // the field itself is updated, later binds see "\\)" and do not escape again.
                if (")".equals(searchKey)) {
                    searchKey = "\\" + searchKey;
                }
                // Limit -1 keeps trailing empty strings, so for a title ending in the key
                // contents[1] is "" rather than missing. contents[0] is the text before the first
                // match and contents[1] the text up to the second match or the end.
                String[] contents = title.split(searchKey.toLowerCase(), -1);
                // The split ran on lowercase text, so the same offsets are cut from the original
                // title to restore its casing. The match length is the key length with backslashes
                // removed. For "Stop Sign" and key "sign": contents[0] = "Stop ", keywords =
                // "Sign", contents[1] = "".
                contents[0] = problems.get(position).getTitle().substring(0, contents[0].length());
                String keywords = problems.get(position).getTitle().substring(contents[0].length(), contents[0].length()+searchKey.replaceAll("\\\\", "").length());
                contents[1] = problems.get(position).getTitle().substring(contents[0].length() + searchKey.replaceAll("\\\\", "").length(), contents[0].length() + searchKey.replaceAll("\\\\", "").length() + contents[1].length());

                // 搜索框搜索结果
                int listCount = Math.max(0, 26 - searchKey.length());
                // The snippet allows 26 characters around the key (never below 0), half before it.
                // With a 4-character key: 22 in all, headCount 11. A 5-character prefix is kept
                // whole, headCount becomes 5, and the tail may use the remaining 17.
                int headCount = listCount / 2;
                String showContent;

                // A long prefix keeps only its last headCount characters so the text nearest the
                // match stays visible.
                if(contents[0].length() > headCount){
                    showContent = contents[0].substring(contents[0].length() - headCount);
                }else {
                    showContent = contents[0];
                    headCount = showContent.length();
                }

                int tailCount = listCount - headCount;
                String tailContent;

                if(contents[1].length()>tailCount){
                    tailContent = contents[1].substring(0,tailCount);
                }else {
                    tailContent = contents[1];
                }

                StringBuilder displayText = new StringBuilder();
                displayText.append(showContent);

                // The match is wrapped in a red font tag that Html.fromHtml turns into colored
                // text.
                displayText.append("<font color='#FF0000'>").append(keywords).append("</font>");
                displayText.append(tailContent);

                // The flags overload of fromHtml exists from API 24; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.titleView.setText(Html.fromHtml(displayText.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.titleView.setText(Html.fromHtml(displayText.toString()));
                }

                // The builder is reused for the full-title view: every segment is followed by the
                // highlighted key, and each occurrence shows the casing of the first match.
                displayText.setLength(0);
                // 搜索项搜索结果
                for (String content : contents) {
                    displayText.append(content);
                    displayText.append("<font color='#FF0000'>").append(keywords).append("</font>");
                }

                // Removes the highlighted key appended after the last segment, so the key only
                // appears between segments, where the matches were.
                displayText.delete(displayText.length() - ("<font color='#FF0000'>").length() - keywords.length() - ("</font>").length(), displayText.length());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.titleTextView.setText(Html.fromHtml(displayText.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.titleTextView.setText(Html.fromHtml(displayText.toString()));
                }

                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                }else {
                    // Without a stored image the default_photo drawable's bitmap is shown; the
                    // cast assumes that resource is a bitmap drawable.
                    BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(SearchProblemTitleActivity.this, R.drawable.default_photo);
                    if (bd != null) {
                        Bitmap bm = bd.getBitmap();
                        holder.imageView.setImageBitmap(bm);
                    }
                }
            } else {
                holder.titleView.setText(title);
                holder.titleTextView.setText(title);
                if (bitmap != null) {
                    holder.imageView.setImageBitmap(bitmap);
                }else {
                    BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(SearchProblemTitleActivity.this, R.drawable.default_photo);
                    if (bd != null) {
                        Bitmap bm = bd.getBitmap();
                        holder.imageView.setImageBitmap(bm);
                    }
                }
            }
            // Copies for the anonymous listeners below, which are replaced on every bind so a
            // recycled row acts on its current position.
            final View finalRowView1 = rowView;
            final int finalPosition = position;
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveWrongDialog(finalRowView1,finalPosition);
                }
            });

            // The id list is rebuilt on each tap, from the whole filtered bank in normal mode or
            // the wrong book in wrong mode; questionNum is the 1-based position in it.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View item) {
                    Intent problemIntent = new Intent(SearchProblemTitleActivity.this, TheoryPracticeActivity.class);
                    ArrayList<String> problemIds ;
                    if ("normal".equals(searchType)) {
                        problemIds = getAllQuestionIds();
                        problemIntent.putExtra("actionMode", "searchQuestion");
                    } else {
                        problemIds = getWrongQuestionIdList();
                        problemIntent.putExtra("actionMode", "myWrong");
                    }
                    problemIntent.putExtra("questionNum", position + 1);
                    problemIntent.putStringArrayListExtra("questionList", problemIds);
                    startActivity(problemIntent);
                }
            });
            return rowView;
        }
    }

    public class ProblemViewHolder {
        TextView titleView;
        TextView titleTextView;
        ImageView imageView;
        TextView mistakeNumView;
        TextView deleteView;
        LinearLayout itemLayout;
    }

    /**
     * Removes one question from the wrong book (mark type 2) and from the in-memory lists. It
     * relies on the id list built here lining up index for index with problems; wrongKeys.remove
     * drops the matching id by value, not by index.
     */
    private void deleteWrongProblem(int position) {
        String problemId;
        ArrayList<String> problemIds;
        if ("normal".equals(searchType)) {
            problemIds = getAllQuestionIds();
        } else {
            problemIds = getWrongQuestionIdList();
        }
        problemId = problemIds.get(position);
        userDb.deleteOneProblemMark(2, problemId);
        problems.remove(position);
        wrongKeys.remove(problemIds.get(position));
        // Keeps the "总数" label and the load-more test in step with the removal.
        totalCount--;
    }

    /**
     * Shows a yes/no popup over the swiped row and dims the window to half alpha until it is
     * dismissed; only "是" performs the removal.
     */
    private void  showRemoveWrongDialog(View rowView,int postion){
        final View contentView = LayoutInflater.from(SearchProblemTitleActivity.this).inflate(R.layout.popup_window_tool_tip_box, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        darkenBackground(0.5f);
        //关闭弹窗按钮
        TextView close = contentView.findViewById(R.id.close);
        //确定按钮
        TextView sureTV = contentView.findViewById(R.id.sure);
        //提示信息
        TextView showMessage = contentView.findViewById(R.id.message);

        // The shared tooltip layout is reused here, so its message gets wrap-content height and 10
        // dp padding for this text.
        showMessage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int padding = Analytics.dipToPx(SearchProblemTitleActivity.this,10F);
        showMessage.setPadding(padding, padding,padding,padding);
        showMessage.setText("确定从错题本移除吗？");
        sureTV.setTextColor(Color.RED);
        close.setText("否");
        sureTV.setText("是");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss restores the window alpha via the dismiss listener; the swipe menu is
                // closed before the delete so the row does not stay open when its data shifts.
                popupWindow.dismiss();
                ((SwipeMenuLayout) rowView).closeMenu();
                deleteWrongProblem(postion);
                problemAdapter.notifyDataSetChanged();
                String total = "总数:" + totalCount;
                totalText.setText(total);
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));
        popupWindow.showAtLocation(rowView, Gravity.CENTER,0,0);

        //设置窗口消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming set when the popup opened.
                darkenBackground(1f);
            }
        });

        //若点击屏幕的其他地方窗口消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    // Returning false lets the touch continue to be handled normally after the
                    // popup closes.
                    popupWindow.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Uses the same source choice as loadQuestions so the ids, and the position sent on click,
     * correspond to the list that was shown.
     */
    private ArrayList<String> getAllQuestionIds() {
        ArrayList<String> problemIds;
        if(cannotCreateIndex || !haveIndex){
            problemIds = questionDb.getAllQuestions(subjectType, carType, categoryFilter);
        }else {
            problemIds = userDb.getQuestionsAllFromIndex(this, subjectType, carType, categoryFilter);
        }
        return problemIds;
    }

    /**
     * Get all question ids of wrong problems.
     */
    private ArrayList<String> getWrongQuestionIdList() {
        // One lookup per wrong key with the last categoryFilter; keys with no matching question
        // are skipped, so the result can be shorter than wrongKeys.
        ArrayList<String> problemIds = new ArrayList<>();
        for (String key : wrongKeys) {
            String questionId = questionDb.getQuestionsId(subjectType, carType, categoryFilter, key);
            if (StringUtils.isNotEmptyObject(questionId)) {
                problemIds.add(questionId);
            }
        }
        return problemIds;
    }

    public final void findView() {
        searchEditText = findViewById(R.id.activity_search_problem_title_edit_text);
        backButton = findViewById(R.id.activity_search_problem_title_back);
        searchButton = findViewById(R.id.activity_search_problem_title_search);
        resultList = findViewById(R.id.activity_search_problem_title_list);
        totalText = findViewById(R.id.activity_search_problem_title_num);
        searchingList = findViewById(R.id.searching_list);
        progressBar = findViewById(R.id.progress);
        deleteButton = findViewById(R.id.activity_search_problem_title_delete);
        // Showing the keyboard is delayed 500 ms, giving the edit text time to be laid out and
        // focused.
        searchEditText.postDelayed(this::focusInput,500);

    }

    /**
     * Live suggestions while typing: shows the suggestion list in place of the result list and
     * total. Non-blank text sets searchKey and categoryFilter the same way loadQuestions does;
     * blank text hides suggestions and resets the total to 0.
     */
    private void searchProblems(String keywords) {
        searchingList.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        if (StringUtils.isNotBlankOrNullBoxed(keywords)) {
            deleteButton.setVisibility(View.VISIBLE);
            searchKey = keywords;
            // The category part is taken first and then used to extract the highlight part back
            // into searchKey, so this order of the two calls matters.
            String categoryKey = StringUtils.escapeSplitPattern(searchKey, searchKey)[0];
            searchKey = StringUtils.escapeSplitPattern(categoryKey, searchKey)[1];
            categoryFilter = categoryKey;
            List<Problem> result ;
            if (!"normal".equals(searchType)) {
                // Wrong mode gathers matches key by key and stops once more than 20 are held, so
                // the list can exceed 20 by the size of the last batch. It also overwrites the
                // shared totalCount.
                searchResults.clear();
                for (String key : wrongKeys) {
                    result = questionDb.getQuestions(subjectType, carType, categoryKey, key );
                    searchResults.addAll(result);
                    if(searchResults.size()>20){
                        break;
                    }
                }
                totalCount = searchResults.size();
            } else {
                // Normal mode always takes the first 25 matches from offset 0, independent of the
                // result list's paging.
                if(cannotCreateIndex || !haveIndex){
                    searchResults = questionDb.getQuestions(subjectType, carType, categoryKey , 0,25);
                }else {
                    result = userDb.getQuestionsFromIndex(subjectType, carType, categoryKey,0,25);
                    searchResults = result;
                }

            }
            searchAdapter.notifyDataSetChanged();
        } else {
            deleteButton.setVisibility(View.GONE);
            searchingList.setVisibility(View.GONE);
            totalText.setVisibility(View.VISIBLE);
            totalText.setText("总数:0");
        }
    }

    /**
     * Cancel problems search.
     *
     * @param view Cancel problems search button.
     */
    private void onBackClick(View view) {
        // Only closes this screen.
        finish();
    }

    /**
     * Loads the next page for keywords into problems, then refreshes the total, the load-more
     * footer, the list indicators and the keyboard. Callers reset offset, categoryIndex and
     * problems first for a new search, and leave them for a load-more.
     */
    private void loadQuestions(String keywords) {
        List<Problem> problemQueries;
        totalText.setVisibility(View.VISIBLE);
        searchingList.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        if (StringUtils.isNotBlankOrNullBoxed(keywords)) {
            String categoryKey = StringUtils.escapeSplitPattern(keywords, searchKey)[0];
            searchKey = StringUtils.escapeSplitPattern(categoryKey, searchKey)[1];
            categoryFilter = categoryKey;
            if (!"normal".equals(searchType)) {
                // The wrong-mode total is counted only on the first page (categoryIndex 0): one
                // per wrong key that has a matching question.
                if(categoryIndex==0){
                    totalCount = 0;
                    for (String key : wrongKeys) {
                        if(questionDb.getQuestionsExist(subjectType, carType, categoryKey, key)){
                            totalCount=totalCount+1;
                        }
                    }
                }
                // Wrong mode queries one key at a time from categoryIndex and stops once problems
                // exceeds offset + 24, that is, after at least 25 new rows. With one question per
                // key and offset 0 it stops after 25 keys, leaving categoryIndex at 25.
                while (true) {
                    if(categoryIndex<wrongKeys.size()){
                        problems.addAll(questionDb.getQuestions(subjectType, carType, categoryKey, wrongKeys.get(categoryIndex) ));
                        if(problems.size()>offset+24){
                            categoryIndex = categoryIndex+1;
                            break;
                        }
                        categoryIndex = categoryIndex+1;
                    }else {
                        break;
                    }
                }
            } else {
                // Normal mode fetches a 25-row page starting at offset and recounts the total each
                // call.
                if(cannotCreateIndex || !haveIndex){
                    problems.addAll(questionDb.getQuestions(subjectType, carType, categoryKey,offset, 25));
                    totalCount = questionDb.getQuestionsNum(subjectType, carType, categoryKey);
                }else {
                    problemQueries = userDb.getQuestionsFromIndex(subjectType, carType, categoryKey, offset, 25);
                    problems.addAll(problemQueries);
                    totalCount = userDb.getQuestionsNumFromIndex(this,subjectType, carType, categoryKey);
                }
            }
            String total = "总数:" + totalCount;
            totalText.setText(total);
            // The next page starts after everything loaded so far, including any extra rows from
            // the wrong-mode loop.
            offset = problems.size();
            if (problems.size() == 0) {
                Toast.makeText(this, "未搜索到内容", Toast.LENGTH_LONG).show();
            }
            // The footer stays only while the reported total exceeds the loaded rows; onLoadMore
            // uses the same comparison.
            if (totalCount > problems.size()) {
                resultList.showLoadMore();
            } else {
                resultList.hideLoadMore();
            }
            problemAdapter.notifyDataSetChanged();
            loading = false;
        } else {
            // Blank input clears the highlight, so rows show plain titles.
            searchKey = "";
            if (!"normal".equals(searchType)) {
                // Blank wrong-mode searches use "%" as the filter; this loop stops after more than
                // offset + 25 rows, one more than in the keyword branch.
                categoryFilter = "%";
                if(categoryIndex==0){
                    totalCount = 0;
                    for (String key : wrongKeys) {
                        if(questionDb.getQuestionsExist(subjectType, carType, categoryFilter, key)){
                            totalCount=totalCount+1;
                        }
                    }
                }
                while (true) {
                    if(categoryIndex<wrongKeys.size()){
                        problems.addAll(questionDb.getQuestions(subjectType, carType, categoryFilter, wrongKeys.get(categoryIndex) ));
                        if(problems.size()>offset+25){
                            categoryIndex = categoryIndex+1;
                            break;
                        }
                        categoryIndex = categoryIndex+1;
                    }else {
                        break;
                    }
                }
            } else {
                // Blank normal searches pass "%" to questionDb but "" to the index, so each source
                // receives its own form of "no category".
                if(cannotCreateIndex || !haveIndex){
                    categoryFilter = "%";
                    problems.addAll(questionDb.getQuestions(subjectType, carType, categoryFilter, offset, 25));
                    totalCount = questionDb.getQuestionsNum(subjectType, carType, categoryFilter);
                }else {
                    categoryFilter = "";
                    problemQueries = userDb.getQuestionsFromIndex(subjectType, carType, categoryFilter, offset, 25);
                    problems.addAll(problemQueries);
                    totalCount = userDb.getQuestionsNumFromIndex(this,subjectType, carType, categoryFilter);
                }
            }
            String total = "总数:" + totalCount;
            totalText.setText(total);
            offset = problems.size();
            if (problems.size() == 0) {
                Toast.makeText(this, "未搜索到内容", Toast.LENGTH_LONG).show();
            }
            if (totalCount > problems.size()) {
                resultList.showLoadMore();
            } else {
                resultList.hideLoadMore();
            }
            problemAdapter.notifyDataSetChanged();
            loading = false;
        }
        // Runs for both branches: stops the pull and load-more indicators and hides the keyboard.
        onLoad();
        hideInput();
        // A fresh search scrolls back to the top; an appended page keeps the user's position.
        if (problems.size() != 0 && !loadingMore) {
            resultList.setSelection(0);
        }
        progressBar.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the intent and preferences, sets up both adapters, and loads the wrong-answer map
     * before any search can run.
     */
    public final void initData() {
        categoryIndex = 0;
        searchEditText.requestFocus();// 增加焦点
        Intent problemIntent = getIntent();
        questionDb = QuestionDatabaseHelper.getInstance(this);
        userDb = UserDatabaseHelper.getInstance(this);
        problems = new ArrayList<Problem>();
        subjectType = problemIntent.getStringExtra("subjectType");
        searchType = problemIntent.getStringExtra("searchType");
        // A missing or empty searchType falls back to the whole-bank mode.
        if (StringUtils.isEmptyObject(searchType)) {
            searchType = "normal";
        }
        // Preferences are stored per user id, which is where the vehicle type is read from.
        SharedPreferences user = getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
        SharedPreferences shareIndex = SharedPreferenceClass.getShare(this);
        cannotCreateIndex = shareIndex.getBoolean("cannotCreateIndex",true);
        haveIndex = shareIndex.getBoolean("haveCreateIndex",false);
        // haveIndex is decided by whether the t_search_problem table exists, and that result is
        // written back to the shared preferences, overriding the stored value.
        if(userDb.tableIsExist("t_search_problem")){
            shareIndex.edit().putBoolean("haveCreateIndex",true).apply();
            haveIndex = true;
        }else {
            shareIndex.edit().putBoolean("haveCreateIndex",false).apply();
            haveIndex = false;
        }
        carType = user.getString("CarType", "C1");
        problemAdapter = new ProblemListAdapter();
        resultList.setAdapter(problemAdapter);
        // The footer is enabled for the list but hidden until a search reports more matches than
        // it loaded.
        resultList.setPullLoadEnable(true);
        resultList.setXListViewListener(this);
        resultList.hideLoadMore();
        totalText.setText("总数:0");
        handler = new Handler();
        wrongCounts = userDb.getWrongId(subjectType);
        // Copied into a list so wrong-mode paging can index keys in a stable order.
        wrongKeys = new ArrayList<>(wrongCounts.keySet());
        searchResults = new ArrayList<>();
        searchAdapter = new SearchResultAdapter();
        searchingList.setAdapter(searchAdapter);
        searchingList.setVisibility(View.GONE);
    }

    public final void setListener() {
        // 返回
        backButton.setOnClickListener((item) -> onBackClick(item));
        // 搜索
        searchButton.setOnClickListener(this::onSearchClick);

        // 点击软键盘的搜索键
        searchEditText.setOnEditorActionListener(this::onEditorAction);

        // Clearing the box also fires the text watcher, which runs searchProblems with empty text.
        deleteButton.setOnClickListener(this::onClearClick);

        // 搜索框监听
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching is refused with a toast while the static index-build flag is set;
                // otherwise every edit refreshes the suggestions.
                if(UserDatabaseHelper.createIndexIsRunning){
                    Toast.makeText(SearchProblemTitleActivity.this, "正在更新题库，请稍候再试！", Toast.LENGTH_SHORT).show();
                }else {
                    String str = searchEditText.getText().toString();
                    searchProblems(str);
                }
            }
        });
        // The result list opens the question at its raw list position.
        resultList.setOnItemClickListener((parent, view, position, id) -> onSearchItemClick(parent, view, position, id));
        // The suggestion list opens the question at position + 1.
        searchingList.setOnItemClickListener((parent,view,position,id) -> onProblemItemClick(parent,view,position,id));

   }

    /**
     * Sets searchKey first so it is available for highlighting, then runs a full load; loadingMore
     * is left as the caller set it.
     */
    private void searchByKey(String searchText) {
        searchKey = searchText;// 用于搜索字符添加颜色
        loadQuestions(searchText);
    }

    private void focusInput() {
        showKeyboard(searchEditText);
    }

    /**
     * search by key with delayed.
     *
     * @param searchText Search key word.
     */
    private void searchDelayedByKey(String searchText) {
        // Same as searchByKey, but also clears loadingMore so the list scrolls to the top after
        // loading.
        searchKey = searchText;// 用于搜索字符添加颜色
        loadingMore = false;
        loadQuestions(searchText);
    }

    /**
     * Only IME_ACTION_SEARCH is consumed (returns true); other actions fall through to default
     * handling.
     */
    private boolean onEditorAction(TextView view, int id, KeyEvent event) {
        switch (id) {
            case EditorInfo.IME_ACTION_SEARCH:
                if(UserDatabaseHelper.createIndexIsRunning){
                    Toast.makeText(this, "正在更新题库，请稍候再试！", Toast.LENGTH_SHORT).show();
                }else {
                    // Resets paging and clears the list before the new search; this path
                    // lowercases the text, while onSearchClick keeps it as typed.
                    resultList.setVisibility(View.GONE);
                    problems.clear();
                    loadingMore = false;
                    problemAdapter.notifyDataSetChanged();
                    offset = 0;
                    categoryIndex = 0;
                    String keywords = searchText = searchEditText.getText().toString().toLowerCase();
                    progressBar.setVisibility(View.VISIBLE);
                    // Posting 200 ms later lets the cleared list and the progress bar be drawn
                    // before the queries run on the main thread.
                    handler.postDelayed(() -> {
                        searchByKey(keywords);
                    }, 200);
                }
                return true;
        }
        return false;
    }

    /**
     * Button version of the keyboard search: same reset and 200 ms post, but through
     * searchDelayedByKey.
     */
    private void onSearchClick(View view) {
        if(UserDatabaseHelper.createIndexIsRunning){
            Toast.makeText(this, "正在更新题库，请稍候再试！", Toast.LENGTH_SHORT).show();
        }else {
            offset = 0;
            categoryIndex = 0;
            String keywords = searchText = searchEditText.getText().toString();
            resultList.setVisibility(View.GONE);
            problems.clear();
            problemAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                searchDelayedByKey(keywords);
            }, 200);
        }

    }

    /**
     * Empties the box and restores the default "总数:0" state.
     */
    private void onClearClick(View view) {
        searchEditText.setText("");
        deleteButton.setVisibility(View.GONE);
        searchingList.setVisibility(View.GONE);
        totalText.setVisibility(View.VISIBLE);
        totalText.setText("总数:0");
    }

    /**
     * Handles taps in the suggestion list; the ids come from the last search's filter, not from
     * the suggestion rows themselves.
     */
    private void onProblemItemClick(AdapterView parent,View view,int postion, long id) {
        Intent problemIntent = new Intent(SearchProblemTitleActivity.this, TheoryPracticeActivity.class);
        ArrayList<String> problemIds ;
        if ("normal".equals(searchType)) {
            problemIds = getAllQuestionIds();
            problemIntent.putExtra("actionMode", "searchQuestion");
        } else {
            problemIds = getWrongQuestionIdList();
            problemIntent.putExtra("actionMode", "myWrong");
        }
        problemIntent.putExtra("questionNum", postion + 1);
        problemIntent.putStringArrayListExtra("questionList", problemIds);
        startActivity(problemIntent);
    }

    /**
     * Handles taps in the result list; unlike the suggestion handler it passes the position
     * without adding 1.
     */
    private void onSearchItemClick(AdapterView parent,View view,int postion, long id) {
        Intent problemIntent = new Intent(SearchProblemTitleActivity.this, TheoryPracticeActivity.class);
        ArrayList<String> problemIds;
        if ("normal".equals(searchType)) {
            problemIds = getAllQuestionIds();
            problemIntent.putExtra("actionMode", "searchQuestion");
        } else {
            problemIds = getWrongQuestionIdList();
            problemIntent.putExtra("actionMode", "myWrong");
        }
        problemIntent.putExtra("questionNum", postion);
        problemIntent.putStringArrayListExtra("questionList", problemIds);
        startActivity(problemIntent);
    }

    /**
     * Does nothing if the view or the input service is missing.
     */
    public void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * Alpha 1 also clears the dim flag, so darkenBackground(1f) fully restores the window; any
     * other value dims it.
     */
    public void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if(bgAlpha == 1f){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * peekDecorView returns null before the window's decor exists, and then nothing is hidden.
     */
    public void hideInput() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (v != null && m != null) {
            m.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Also runs right after onCreate, but only in wrong-answer mode with text in the box does it
     * do anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!"normal".equals(searchType)) {
            // Reloads the wrong map on every return to the screen so removed or added wrong
            // answers are reflected.
            wrongCounts = userDb.getWrongId(subjectType);
            wrongKeys = new ArrayList<>(wrongCounts.keySet());
            if(searchEditText!=null){
                String keys = searchEditText.getText().toString();
                if(StringUtils.isNotEmptyObject(keys)){
                    problems.clear();
                    offset = 0;
                    categoryIndex = 0;
                    // Reloads the results from the start with the current searchKey, then reruns
                    // the suggestions for the box text, which leaves the suggestion list showing
                    // on top.
                    loadQuestions(searchKey);
                    searchProblems(searchEditText.getText().toString());
                    if(problemAdapter!=null){
                        problemAdapter.notifyDataSetChanged();
                    }
                    if(searchAdapter!=null){
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Binds searchResults as one-line snippets with the matched key in red, using a 23-character
     * budget around the key.
     */
    @SuppressLint("InflateParams")
    public class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResults.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchResultViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                holder = new SearchResultViewHolder();
                LayoutInflater inflater = LayoutInflater.from(SearchProblemTitleActivity.this);
                rowView = inflater.inflate(R.layout.list_view_searching_problem, null);
                holder.titleView = rowView
                        .findViewById(R.id.problem_title);
                rowView.setTag(holder);
            } else {
                holder = (SearchResultViewHolder) rowView.getTag();
                holder.titleView.setText("");
            }
            // Same escaping as in ProblemListAdapter, written back to the shared searchKey.
            if (")".equals(searchKey)) {
                searchKey = "\\" + searchKey;
            }
            String[] contents = searchResults.get(position).getTitle().toLowerCase().split(searchKey.toLowerCase(), -1);
            contents[0] = searchResults.get(position).getTitle().substring(0, contents[0].length());
            String keywords = searchResults.get(position).getTitle().substring(contents[0].length(), contents[0].length()+searchKey.replaceAll("\\\\", "").length());
            contents[1] = searchResults.get(position).getTitle().substring(contents[0].length() + searchKey.replaceAll("\\\\", "").length(), contents[0].length() + searchKey.replaceAll("\\\\", "").length() + contents[1].length());

            // Unlike the result list there is no floor at 0 here; with a 5-character key the
            // budget is 18, 9 before the match and up to 9 after it.
            int listCount = 23 - searchKey.length();
            int headCount = listCount / 2;
            String showContent;

            if(contents[0].length() > headCount){
                showContent = contents[0].substring(contents[0].length() - headCount);
            }else {
                showContent = contents[0];
                headCount = showContent.length();
            }

            int tailCount = listCount - headCount;
            String tailContent;

            if(contents[1].length()>tailCount){
                tailContent = contents[1].substring(0,tailCount);
            }else {
                tailContent = contents[1];
            }

            StringBuilder displayText = new StringBuilder();
            displayText.append(showContent);
            displayText.append("<font color='#FF0000'>").append(keywords).append("</font>");
            displayText.append(tailContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(displayText.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(displayText.toString()));
            }
            // Clears the builder after use; the builder is local, so this has no effect outside
            // this call.
            displayText.setLength(0);
            return rowView;
        }
    }

    public class SearchResultViewHolder {
        TextView titleView;
    }

    /**
     * Ends both list animations and stamps the refresh time; called after every load and when
     * load-more has nothing to add.
     */
    public final void onLoad() {
        resultList.stopRefresh();
        resultList.stopLoadMore();
        resultList.setRefreshTime(DateUtil.now());
    }

    /**
     * Appends the next page only if the total says more exist and no load is in progress;
     * otherwise it just stops the footer animation.
     */
    @Override
    public void onLoadMore() {
        if (totalCount > problems.size()) {
            if (!loading) {
                loading = true;
                loadingMore = true;
                loadQuestions(searchText);
            }
        } else {
            onLoad();
        }
    }

    /**
     * Pull-to-refresh restarts the last search from the first page; it is ignored while a load is
     * running.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            loadingMore = false;
            offset = 0;
            categoryIndex = 0;
            problems.clear();
            problemAdapter.notifyDataSetChanged();
            loadQuestions(searchText);
        }
    }
}
