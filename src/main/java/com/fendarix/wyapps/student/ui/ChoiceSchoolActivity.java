/*
 * Shows a searchable list for picking a driving school (驾校) and returns the chosen name to the
 * calling activity as the "SCHOOL_NAME" extra with result code 0. The list shows search matches
 * first and the saved login entries from the "LOGIN_INFO" preference after them. SchoolAdapter
 * reads both lists directly. Typing queues MSG_SEARCH on SearchHandler, which refilters the sorted
 * school catalogue, and startup queues MSG_INIT to load the saved logins. Deleting a saved login
 * rewrites both the "LOGIN_INFO" and "HistorySchoolCode" preferences, so the list, the map and
 * stored state change together.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.Pinyin4jUtil;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.SchoolInfo;
import unnamed.LoginSchool;

/**
 * 当前选择驾校
 */
public class ChoiceSchoolActivity extends BaseActivity {
    public final String TAG = ChoiceSchoolActivity.class.getSimpleName();
    /**
     * Message codes for SearchHandler: MSG_INIT rebuilds loginSchools from stored login data, and
     * MSG_SEARCH refilters against the current search text.
     */
    public final int MSG_INIT = 0;
    public final int MSG_SEARCH = 1;
    public ListView listView;
    public TextView cancelView;
    public TextView hintTextView;
    public EditText searchEditText;
    public ImageButton backButton;
    public SchoolAdapter schoolAdapter;
    /**
     * Full school catalogue, loaded once in initView and sorted by numeric school code, so search
     * results come out in ascending code order.
     */
    public List<SchoolInfo> allSchools;
    /**
     * Names matched by the current keyword; MSG_SEARCH swaps this reference for the filtered copy
     * returned by excludeMatched.
     */
    public List<String> matchedNames = new ArrayList<String>();
    /**
     * Saved login entries, shown below the search results; their row positions are offset by
     * historySchools.size().
     */
    public List<LoginSchool> loginSchools = new ArrayList<LoginSchool>();
    /**
     * SchoolInfo objects for the current search results, shown at the top of the list and cleared
     * on every non-blank search.
     */
    public List<SchoolInfo> historySchools = new ArrayList<SchoolInfo>();
    /**
     * Created during activity construction on the main thread, so messages run on the UI thread
     * after the current callback returns.
     */
    public Handler handler = new SearchHandler();
    /**
     * Name of the last school in catalogue order that matched the keyword; used only when every
     * match is already a saved login.
     */
    public String lastMatchName;
    public SharedPreferences prefs;
    public float density;
    public int[] location = new int[2];
    public boolean flag = false;
    /**
     * Saved logins parsed from "LOGIN_INFO"; the delete handler removes from it and writes it
     * back, so it must mirror loginSchools.
     */
    public HashMap<String, LoginInfo> loginInfoMap = new HashMap<String, LoginInfo>(16);
    /**
     * Read from the "checkLogin" intent extra, defaulting to false; when true, a search that only
     * hits saved schools moves that entry to the front.
     */
    public boolean checkLogin;

    /**
     * 初始化View
     */
    public final void initView() {
        // Sorting happens before any search can run; every school code must parse as an int, or
        // sortSchoolsByCode throws NumberFormatException.
        allSchools = GetSchoolInfo.getSchoolInfoList(ChoiceSchoolActivity.this);
        sortSchoolsByCode();
        searchEditText = (EditText) this.findViewById(R.id.choice_school_editText);
        hintTextView = (TextView) this.findViewById(R.id.hint_tv);

        // Returning false lets the EditText still handle the touch (cursor placement, keyboard).
        // cancelView is assigned below, but it is only read once a touch arrives.
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                searchEditText.requestFocus();
                cancelView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        cancelView = (TextView) findViewById(R.id.cancle);
        // Cancel only drops focus, hides the keyboard and hides itself; the typed text and current
        // results stay.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                cancelView.setVisibility(View.GONE);
            }
        });

        backButton = (ImageButton) this.findViewById(R.id.choice_school_backbtn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) this.findViewById(R.id.choice_school_listView);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                // Rows 0 to historySchools.size()-1 are search results, and the rest are login
                // entries. For example, with 2 results and 3 logins, position 3 maps to
                // loginSchools.get(1).
                if (position < historySchools.size()) {
                    //将当前选择的驾校编号保存到本地，记录历史。
                    String schoolCodes = prefs.getString("HistorySchoolCode", "");
                    // Appends ",code" to the stored string, so an empty value "" becomes ",123".
                    // The login delete handler later overwrites this key with the joined codes of
                    // the saved logins.
                    schoolCodes += ("," + historySchools.get(position).getSchoolCode());
                    prefs.edit().putString("HistorySchoolCode", schoolCodes).commit();
                    intent.putExtra("SCHOOL_NAME", historySchools.get(position).getSchoolName());
                } else {
                    intent.putExtra("SCHOOL_NAME", loginSchools.get((position - historySchools.size())).getSchoolName());
                }
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);//软键盘隐藏

                // Back also returns code 0, so the caller tells the two cases apart by the
                // SCHOOL_NAME extra or a null intent.
                setResult(0, intent);
                finish();
            }

        });
        schoolAdapter = new SchoolAdapter();
        listView.setAdapter(schoolAdapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            //监听EditText内容变化
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchEditText.getText().length() == 0) {
                    hintTextView.setVisibility(View.VISIBLE);
                } else {
                    hintTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filtering is queued as a message instead of run inline, so the search reads the
            // finished text after the edit has been applied.
            @Override
            public void afterTextChanged(Editable s) {
                hintTextView.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_SEARCH);
                if (searchEditText.getText().length() == 0) {
                    hintTextView.setVisibility(View.VISIBLE);
                } else {
                    hintTextView.setVisibility(View.GONE);
                }
            }
        });
        // Sets the initial hint state to match any text already in the field when the view is
        // built.
        if (searchEditText.getText().length() == 0) {
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }
        // Queued after the adapter is attached, so the saved logins load once this setup has
        // finished.
        handler.sendEmptyMessage(MSG_INIT);
    } 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_school);
        // Must be assigned before initView, because the handler and click listeners read prefs.
        prefs = PrefsHelper.getPrefs(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        checkLogin = getIntent().getBooleanExtra("checkLogin", false);
        initView();
    }

    @Override
    public void onDestroy() {
        matchedNames = null;
        loginSchools = null;
        historySchools = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the last saved login entry's name is returned. With no entries, the result
        // carries a null intent. Returning false leaves every key, back included, marked as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginSchools.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("SCHOOL_NAME", loginSchools.get(loginSchools.size() - 1).getSchoolName());
                setResult(0, intent);
            } else {
                setResult(0, null);
            }
            finish();
        }
        return false;

    }

    /**
     * Runs on the UI thread and both branches finish by notifying the adapter, so the list always
     * redraws from the fields mutated here.
     */
    public class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    loginSchools.clear();
                    // A stored value of "[]" means no saved logins here, so the second store from
                    // SharedPreferenceClass is tried. Entries are added in HashMap key order,
                    // which has no defined sequence.
                    String schoolInfo = prefs.getString("LOGIN_INFO", "[]");
                    if ("[]".equals(schoolInfo)) {
                        schoolInfo = SharedPreferenceClass.getShare(ChoiceSchoolActivity.this).getString("LOGIN_INFO", "[]");
                    }
                    loginInfoMap = LoginInfoToMapJson.stringToMapWithUserName(schoolInfo);
                    Set<String> keys = loginInfoMap.keySet();
                    for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                        String key = it.next();
                        LoginInfo loginInfo = loginInfoMap.get(key);
                        LoginSchool schoolLogin = new LoginSchool(loginInfo);
                        loginSchools.add(schoolLogin);
                    }
                    schoolAdapter.notifyDataSetChanged();
                    break;
                case MSG_SEARCH:
                    // The keyword is lowercased before matching, which only affects Latin letters.
                    // A blank keyword just refreshes the list and leaves the earlier results in
                    // place.
                    String keyWord = searchEditText.getText().toString().toLowerCase();
                    if (StringUtils.isBlankOrNullBoxed(keyWord)) {
                        schoolAdapter.notifyDataSetChanged();
                        return;
                    }
                    matchedNames.clear();
                    historySchools.clear();
                    for (SchoolInfo school : allSchools) {
                        // Match priority is code substring, then name substring, then
                        // initial-letter or full pinyin. The else-if chain adds each school at
                        // most once. Example: keyword "12" matches code "3120".
                        if (school.getSchoolCode().contains(keyWord)) {
                            matchedNames.add(school.getSchoolName());
                            lastMatchName = school.getSchoolName();
                        } else if (school.getSchoolName().contains(keyWord)) {
                            matchedNames.add(school.getSchoolName());
                            lastMatchName = school.getSchoolName();
                        } else if ((Pinyin4jUtil.converterToFirstSpell(school.getSchoolName())
                                .contains(keyWord)) || (Pinyin4jUtil.converterToSpell(school.getSchoolName())
                                .contains(keyWord))){
                            matchedNames.add(school.getSchoolName());
                            lastMatchName = school.getSchoolName();
                        }
                    }
                    // With no match the list shows only the login entries, because historySchools
                    // was already cleared above.
                    if (matchedNames.size() == 0) {
                        schoolAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // Names already present as saved logins are dropped. If nothing is left,
                        // the user is told the school was already added, and with checkLogin that
                        // login row moves to the top.
                        matchedNames = excludeMatched(matchedNames, loginSchools);
                        if (matchedNames.size() == 0) {
                            ToastUtil.show(ChoiceSchoolActivity.this, "该驾校已添加！");
                            if (checkLogin) {
                                loginSchools = moveToFront(lastMatchName, loginSchools);
                            }
                            schoolAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Maps each remaining name back to the first catalogue entry with that
                        // exact name, in matchedNames order.
                        for (String schoolName : matchedNames) {
                            for (SchoolInfo school : allSchools) {
                                if (schoolName.equals(school.getSchoolName())) {
                                    historySchools.add(school);
                                    break;
                                }
                            }
                        }
                    }
                    schoolAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    public class SchoolAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Search results come first, then login entries, matching the position split used by
            // getItem, getView and the click listener.
            return historySchools.size() + loginSchools.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < historySchools.size()) {
                return historySchools.get(position);
            }
            return loginSchools.get(position - historySchools.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ChoiceSchoolActivity.this).inflate(R.layout.listview_choice_school_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.choice_school_item_textview);
                holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.choice_school_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < historySchools.size()) {
                holder.nameView.setText(historySchools.get(position).getSchoolName());
                // The listener captures this row's position. Deleting a search result only removes
                // it from the in-memory list; nothing is persisted.
                holder.deleteView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SchoolInfo schoolInfo = historySchools.get(position);
                        if (historySchools.remove(schoolInfo)) {
                            schoolAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(ChoiceSchoolActivity.this, "删除失败！");
                        }
                    }

                });
            } else {
                holder.nameView.setText(loginSchools.get((position - historySchools.size())).getSchoolName() +
                        ' '+loginSchools.get((position - historySchools.size())).getUserName());
                holder.deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a login rewrites "HistorySchoolCode" as the remaining logins'
                        // codes. It also removes the map entry keyed by company id and user name
                        // joined with a comma, then saves the map as JSON to "LOGIN_INFO" in
                        // prefs.
                        LoginSchool loginSchool = loginSchools.get(position - historySchools.size());
                        if (loginSchools.remove(loginSchool)) {
                            String schoolCodes = joinSchoolCodes(loginSchools);
                            prefs.edit().putString("HistorySchoolCode", schoolCodes).commit();
                            schoolAdapter.notifyDataSetChanged();

                            loginInfoMap.remove(loginSchool.getCompanyId() + "," +loginSchool.getUserName());
                            prefs.edit().putString("LOGIN_INFO", LoginInfoToMapJson.mapToJSONString(loginInfoMap)).commit();
                        } else {
                            ToastUtil.show(ChoiceSchoolActivity.this, "删除失败！");
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView nameView;
        public RelativeLayout deleteView;

        public ViewHolder() {
            nameView = null;
            deleteView = null;
        }
    }

    /**
     * 连接历史记录中选中的驾校
     *
     * @param loginSchools 历史记录中保存的驾校
     */
    public final String joinSchoolCodes(List<LoginSchool> loginSchools) {
        StringBuffer schoolCodes = new StringBuffer();
        // Joins the codes with commas and strips the trailing comma. For example, codes 101 and
        // 205 give "101,205", while a null or empty list gives "".
        if (loginSchools != null && loginSchools.size() > 0) {
            for (LoginSchool loginSchool : loginSchools) {
                schoolCodes.append(loginSchool.getSchoolCode());
                schoolCodes.append(",");
            }
            schoolCodes.deleteCharAt(schoolCodes.length() - 1);
        }
        return schoolCodes.toString();
    }

    /**
     * 排除已经选中的驾校
     *
     * @param matchedNames 搜索匹配到的驾校名称
     * @param loginSchools 历史记录中保存的驾校
     */
    public final ArrayList<String> excludeMatched(List<String> matchedNames, List<LoginSchool> loginSchools) {
        // Removes from a copy so the loop over the input list is not disturbed; remove drops the
        // first equal name. For example, ["A","B"] with a saved login "A" gives ["B"].
        ArrayList<String> al = new ArrayList<String>(matchedNames);
        for (String matchedName : matchedNames) {
            for (LoginSchool loginSchool : loginSchools) {
                if (matchedName.equals(loginSchool.getSchoolName())) {
                    al.remove(matchedName);
                    break;
                }
            }
        }
        return al;
    }

    /**
     * 移动到前排
     */
    public final List<LoginSchool> moveToFront(String schoolName, List<LoginSchool> loginSchools) {
        // Returns a new list with the first entry named schoolName placed first, and removes that
        // entry from the passed list. For example, [X,Y,Z] with "Y" gives [Y,X,Z]; with no match
        // the result is a copy in the same order.
        List<LoginSchool> al = new ArrayList<LoginSchool>();
        for (int index = 0; index < loginSchools.size(); index++) {
            if (schoolName.equals(loginSchools.get(index).getSchoolName())) {
                al.add(loginSchools.get(index));
                loginSchools.remove(index);
                break;
            }
        }
        al.addAll(loginSchools);
        return al;
    }

    /**
     * 将全部学校按照学校代码进行排序
     */
    public final void sortSchoolsByCode() {
        // Bubble sort, ascending by the integer value of the code; each pass moves the largest
        // remaining code to the end. Codes 30, 4, 12 become 4, 12, 30, where string order would
        // give 12, 30, 4.
        for (int index = 0; index < allSchools.size(); index++) {
            for (int index2 = 0; index2 < allSchools.size() - index - 1; index2++) {
                int value1 = Integer.valueOf(allSchools.get(index2).getSchoolCode());
                int value2 = Integer.valueOf(allSchools.get(index2 + 1).getSchoolCode());
                if (value1 > value2) {
                    SchoolInfo temp = allSchools.get(index2);
                    allSchools.set(index2, allSchools.get(index2 + 1));
                    allSchools.set(index2 + 1, temp);
                }
            }
        }
    }
}
