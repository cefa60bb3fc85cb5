/*
 * Lists the schools the user has logged into before and sends the chosen one to the login screen.
 * onCreate reads a comma-separated list of school codes from preferences, looks each one up in the
 * full list from GetSchoolInfo, and keeps the matches in schools, which SchoolAdapter renders. The
 * row whose name equals AppContext.companyName shows a selected mark. Picking a row resets the
 * application cache, starts LoginActivity with that school's name and finishes this screen, while
 * "more" opens AddAccountActivity instead.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.PrefsHelper;
import unnamed.SchoolInfo;

public class MultiAccountActivity extends BaseActivity {

    public List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
    public StudentApplication studentApplication;
    public ImageView backButton;
    /**
     * Stored logins parsed from the "LOGIN_INFO" preference, with "[]" used when the key is
     * missing.
     */
    public HashMap<String, LoginInfo> loginInfos = new HashMap<String, LoginInfo>();
    public SharedPreferences loginPrefs;
    public SharedPreferences historyPrefs;


    public static List getSchools(MultiAccountActivity multiAccountActivity) {
        return multiAccountActivity.schools;
    }

    /**
     * Used by the item click listener to reach the application instance.
     */
    public static StudentApplication getStudentApplication(MultiAccountActivity multiAccountActivity) {
        return multiAccountActivity.studentApplication;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_account);
        studentApplication = (StudentApplication) getApplication();

        TextView more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent LoginIntent = new Intent(MultiAccountActivity.this, AddAccountActivity.class);
                startActivity(LoginIntent);
            }
        });

        backButton = (ImageView) findViewById(R.id.multi_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.multi_list);
        loginPrefs = SharedPreferenceClass.getShare(this);
        historyPrefs = PrefsHelper.getPrefs(this);
        loginInfos = LoginInfoToMapJson.stringToMap(loginPrefs
                .getString("LOGIN_INFO", "[]"));
        schools.clear();
        // Codes are matched in stored order, e.g. a stored "B,A" lists school B before A. A code
        // with no matching school is skipped, and the inner break adds at most one school per
        // code.
        String[] codes = historyPrefs.getString("HistorySchoolCode", "")
                .split(",");
        for (String code : codes) {
            List<SchoolInfo> temp = GetSchoolInfo
                    .getSchoolInfoList(MultiAccountActivity.this);
            for (SchoolInfo schoolInfo : temp) {
                if (code.equals(schoolInfo.getSchoolCode())) {
                    schools.add(schoolInfo);
                    break;
                }
            }
        }

        listView.setAdapter(new SchoolAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The application cache is reset before LoginActivity is started for the chosen
                // school.
                getStudentApplication(MultiAccountActivity.this).resetCache();
                //跳转到登录界面
                Intent intent = new Intent(MultiAccountActivity.this,
                        LoginActivity.class);
                // If LoginActivity is already in the task, the activities above it are finished
                // and that instance receives the intent; "logout" false and the school name go
                // along as extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("logout", false);
                intent.putExtra("schoolName",
                        ((SchoolInfo) schools.get(arg2)).getSchoolName());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Rows are looked up by position in schools, the same way the item click listener reads the
     * chosen school.
     */
    public class SchoolAdapter extends BaseAdapter {

        public SchoolViewHolder holder;

        @Override
        public int getCount() {
            return schools.size();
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiAccountActivity.this)
                        .inflate(R.layout.listview_multi_item, null);
                holder = new SchoolViewHolder();
                holder.logoImage = (ImageView) convertView
                        .findViewById(R.id.multi_img);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.multi_text);
                holder.selectedImage = (ImageView) convertView
                        .findViewById(R.id.multi_seletor);
                convertView.setTag(holder);
            } else {
                holder = (SchoolViewHolder) convertView.getTag();
            }

            holder.logoImage.setImageResource(R.drawable.default_photo);
            holder.nameText.setText(((SchoolInfo) schools.get(position))
                    .getSchoolName());
            // The mark is chosen by comparing the name just set with AppContext.companyName;
            // visibility is set both ways because rows are recycled.
            if (holder.nameText.getText().toString()
                    .equals(AppContext.companyName)) {
                holder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectedImage.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    public class SchoolViewHolder {
        public ImageView logoImage;
        public TextView nameText;
        public ImageView selectedImage;
    }

    /**
     * Back finishes the activity, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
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
