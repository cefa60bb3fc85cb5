/*
 * Shows a titled list of strings, lets the user pick one, and returns the pick to the caller as
 * the "select" extra with result code 5. The rows come from the "selectList" extra when it is not
 * empty. Otherwise a background task fills the list, either from dictionary names keyed by the
 * "name" extra or from coach names cached on the application object, and then posts runnableUi to
 * the main thread. The adapter reads selectList directly, so each time that field is filled or
 * replaced a new adapter is bound. A refresh button reruns the load, or, for one name value,
 * reloads the trainee's own coaches.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.fendarix.wyapps.student.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiException;
import unnamed.Coach;
import unnamed.Logger;
import unnamed.RemoteDataApi;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.UserAccount;

public class SelectorActivity extends BaseActivity {
    private static final String TAG = "SelectorActivity";
    /**
     * Rows shown by the adapter and read by position in the click handler. The loaders put an
     * empty string first, so picking the top row returns an empty selection.
     */
    private ArrayList<String> selectList;
    private ImageView back;
    private TextView top;
    private String title;
    private ListView listview;
    private ImageView refresh;
    private ProgressBar mProgress;
    /**
     * Created in onCreate on the main thread, so worker tasks can post runnableUi back to it.
     */
    private Handler handler = null;
    /**
     * Last coach list loaded by a worker task, then pushed to the application-level cache.
     */
    private List<Coach> coachList = new ArrayList<>();
    private TaskExecutor baseThread = new TaskExecutor();
    /**
     * Runs on the main thread after a load. It hides the progress bar and binds a new adapter so
     * the rows match whatever selectList now holds.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {

            mProgress.setVisibility(View.GONE);
            SelectAdapter adapter = new SelectAdapter();
            listview.setAdapter(adapter);

        }
    };

    /** The coach list and the exam student live on the running application: StudentApplication, or the older screens' MyApplication. */
    private List getCoachList() {
        return getApplication() instanceof MyApplication ? ((MyApplication) getApplication()).getCoachList() : ((StudentApplication) getApplication()).getCoachList();
    }

    /**
     * Stores the list on whichever application class is running, so later loads reuse it instead
     * of calling the API.
     */
    private void setCoachList(List coachList) {
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).setCoachList(coachList);
        } else {
            ((StudentApplication) getApplication()).setCoachList(coachList);
        }
    }

    /**
     * Stores the fetched student on whichever application class is running, as getCoachList does
     * for coaches.
     */
    private void setExamStudent(StudentRecord2 student) {
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).setExamStudent(student);
        } else {
            ((StudentApplication) getApplication()).setExamStudent(student);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        handler = new Handler();
        mProgress = ((ProgressBar) findViewById(R.id.progressbar));
        listview = (ListView) findViewById(R.id.select_listview);
        refresh = (ImageView) findViewById(R.id.refresh_now);
        selectList = getIntent().getStringArrayListExtra("selectList");
        if (selectList == null) {
            selectList = new ArrayList<String>();
        }
        title = getIntent().getStringExtra("title");
        final String name = getIntent().getStringExtra("name");
        // 控制刷新按钮的显示隐藏
        if (!StringUtils.isBlankOrNullBoxed(name) && selectList.size() == 0 ) {
            refresh.setVisibility(View.VISIBLE);
        } else {
            refresh.setVisibility(View.GONE);
        }


        // initSpinner binds a passed-in list at once and returns true. The background load starts
        // only when that list is null or empty.
        if (!initSpinner()) {
            mProgress.setVisibility(View.VISIBLE);
            baseThread.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    if (StringUtils.isNotEmptyOrBlank(name)) {
                        selectList.add("");
                        List<String> jobTitleList = DictionaryUtil.getDictNameList(name);
                        // With two or more names whose first two are equal, only the first is
                        // kept. For example, [A, A, B] yields the rows "", A. Otherwise all names
                        // follow the blank row.
                        if (jobTitleList.size() > 1) {
                            if (jobTitleList.get(0).equals(jobTitleList.get(1))) {
                                selectList.add(jobTitleList.get(0));
                            } else {
                                selectList.addAll(DictionaryUtil.getDictNameList(name));
                            }
                        } else {
                            selectList.addAll(DictionaryUtil.getDictNameList(name));
                        }

                    } else {
                        try {
                            // A cached list on the application skips the request. Otherwise one
                            // request asks for page 1, with up to 200 coaches that have the coach
                            // title and normal status.
                            if (getCoachList() == null) {
                                Coach coachQuery = new Coach();
                                coachQuery.setTechTitle(JobTitle.Coach);
                                coachQuery.setStatus(WorkStatus.Normal);
                                ResponseData<Coach> coachResponse = ApiClient.getHumanList(coachQuery, 1, 200);
                                coachList = coachResponse.getList();
                            } else {
                                coachList = getCoachList();
                            }
                            selectList.add("");
                            for (Iterator iterator = coachList.iterator(); iterator.hasNext(); ) {
                                Coach coach = (Coach) iterator.next();
                                selectList.add(coach.getName());
                            }
                            setCoachList(coachList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, e);
                        }
                    }
                    // Posted on both success and failure, so the progress bar is hidden in either
                    // case.
                    handler.post(runnableUi);
                }
            });

        }


        back = (ImageView) findViewById(R.id.select_back);
        top = (TextView) findViewById(R.id.select_top);
        top.setText(title);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectorActivity.this.finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The text is read from selectList by position rather than through the adapter's
                // getItem, which returns null.
                String select = selectList.get(position);
                Intent intent = new Intent();
                intent.putExtra("select", select);
                SelectorActivity.this.setResult(5, intent);
                SelectorActivity.this.finish();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter is detached before the field is replaced, so the list does not draw
                // from the new list while the worker is still filling it.
                listview.setAdapter(null);
                selectList = new ArrayList<String>();
                mProgress.setVisibility(View.VISIBLE);
                baseThread.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the first load, this branch tests the dictionary result for null
                        // rather than testing the name for blankness. A blank name therefore takes
                        // the dictionary path whenever the lookup returns a list.
                        if (DictionaryUtil.getDictNameList(name) != null) {
                            selectList.add("");
                            List<String> jobTitleList = DictionaryUtil.getDictNameList(name);
                            if (jobTitleList.size() > 1) {
                                if (jobTitleList.get(0).equals(jobTitleList.get(1))) {
                                    selectList.add(jobTitleList.get(0));
                                } else {
                                    selectList.addAll(DictionaryUtil.getDictNameList(name));
                                }
                            } else {
                                selectList.addAll(DictionaryUtil.getDictNameList(name));
                            }

                        } else {
                            try {
                                if (getCoachList() == null) {
                                    Coach coachQuery = new Coach();
                                    coachQuery.setTechTitle(JobTitle.Coach);
                                    coachQuery.setStatus(WorkStatus.Normal);
                                    ResponseData<Coach> coachResponse = ApiClient.getHumanList(coachQuery, 1, 200);
                                    coachList = coachResponse.getList();
                                } else {
                                    coachList = getCoachList();
                                }
                                selectList.add("");
                                for (Iterator iterator = coachList.iterator(); iterator.hasNext(); ) {
                                    Coach coach = (Coach) iterator.next();
                                    selectList.add(coach.getName());
                                }
                                setCoachList(coachList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TAG, e);
                            }
                        }
                        handler.post(runnableUi);
                    }
                });
            }
        });

        // 刷新可选的培训教练
        if ("选择教练".equals(name)) {
            // For this name the button is always shown, and the generic refresh listener set above
            // is replaced. Refresh then loads the signed-in trainee's coaches instead.
            refresh.setVisibility(View.VISIBLE);

            // Created on the main thread, so the worker can post the toast, the list swap and the
            // progress change back to it.
            final Handler handler1 = new Handler();
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgress.setVisibility(View.VISIBLE);
                    baseThread.getExecutor().execute(() -> {
                        try {
                            // When no current user is returned, the only thing posted is hiding
                            // the progress bar.
                            UserAccount user = RemoteDataApi.getCurrentUser();
                            if (user != null) {
                                AppContext.setUser(user);
                                StudentRecord2 student = ApiClient.getStudent(user.getCardNumber());
                                setExamStudent(student);
                                // A new list is built instead of clearing the old one, and it is
                                // assigned on the UI thread just before runnableUi builds the adapter.
                                final ArrayList<String> coaches = new ArrayList<>();
                                coaches.add("");
                                // Builds the rows as blank, then the subject 2 and subject 3
                                // training coach names where they are set. For example, if both
                                // coaches are named X, the list [“”, X, X] is trimmed to [“”, X]
                                // below.
                                if (student != null && student.getSummary().getSubject2TrainCoach() != null) {
                                    coaches.add(student.getSummary().getSubject2TrainCoach().getName());
                                }
                                if (student != null && student.getSummary().getSubject3TrainCoach() != null) {
                                    coaches.add(student.getSummary().getSubject3TrainCoach().getName());
                                }
                                if (coaches.size() > 2 && coaches.get(1).equals(coaches.get(2))) {
                                    coaches.remove(2);
                                }
                                // A size of 1 means only the blank row was added. A toast is shown
                                // and the current rows stay as they are.
                                if (coaches.size() == 1) {
                                    handler1.post(() -> ToastUtil.show(SelectorActivity.this, "暂无可选的培训教练", Toast.LENGTH_SHORT));
                                } else {
                                    handler1.post(() -> {
                                        selectList = coaches;
                                        runnableUi.run();
                                    });
                                }
                            }
                        } catch (ApiException e) {
                            Logger.error(TAG, e);
                        }
                        // Posted after the list or toast posts above, so it runs after them on the
                        // main thread.
                        handler1.post(() -> mProgress.setVisibility(View.GONE));
                    });
                }
            });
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

    /**
     * Returns true after binding an adapter when the caller passed a non-empty list. It returns
     * false for null or empty, so that onCreate starts a load.
     */
    private boolean initSpinner() {
        if (selectList == null || selectList.size() == 0) {
            return false;
        }
        SelectAdapter adapter = new SelectAdapter();
        listview.setAdapter(adapter);
        return true;
    }

    public class SelectHolder {
        TextView selectTv;
    }

    /**
     * The row count and row text come straight from the activity's current selectList. getItem and
     * getItemId return fixed values, so callers look rows up by position.
     */
    public class SelectAdapter extends BaseAdapter {
        private SelectHolder holder;

        @Override
        public int getCount() {
            return selectList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows inflate the item layout and keep their TextView in a holder stored as the
            // view tag. Recycled rows fetch that holder instead of looking the view up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectorActivity.this).inflate(R.layout.select_list_item, null);
                holder = new SelectHolder();
                holder.selectTv = (TextView) convertView.findViewById(R.id.select_text);
                convertView.setTag(holder);
            } else {
                holder = (SelectHolder) convertView.getTag();
                holder.selectTv.setText("");
            }
            holder.selectTv.setText(selectList.get(position));
            return convertView;
        }
    }
}
