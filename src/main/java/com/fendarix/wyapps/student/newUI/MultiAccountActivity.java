/*
 * Lists schools the user has logged into before and lets them switch to one. onCreate reads the
 * comma-separated HistorySchoolCode preference and, for each code, takes the first matching entry
 * from the full school list, so the rows follow the stored code order. The adapter shows each
 * school name and marks the one equal to the current company name. Tapping a row resets the app
 * cache and sends the school name to the login screen, which is brought to the top of the stack,
 * and then this screen closes.
 */
package com.fendarix.wyapps.student.newUI;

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

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.common.LoginInfo;
import unnamed.SchoolInfo;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.LoginActivity;
import com.fendarix.wyapps.student.utils.GetSchoolInfo;
import com.fendarix.wyapps.student.utils.LoginInfoToMapJson;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.utils.SharedPreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多账户登录
 */
public class MultiAccountActivity extends BaseActivity {

    private ImageView    back;
    private SharedPreferences gethistory;
    private List<SchoolInfo> historySchoolInfoClasses = new ArrayList<SchoolInfo>();
    HashMap<String,LoginInfo> history = new HashMap<>();
    private MyApplication myApp;
    private SharedPreferences share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_account);
        myApp=(MyApplication) getApplication();
        TextView more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent moreIntent = new Intent(MultiAccountActivity.this, AddAccountActivity.class);
                startActivity(moreIntent);
            }
        });
        back = (ImageView) findViewById(R.id.multi_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ListView multList = (ListView)findViewById(R.id.multi_list);
        gethistory=SharedPreferenceClass.getShare(this);
        share = AppConfig.getSharedPreferences(this);
        //获取保存的历史登陆记录
        String info = gethistory.getString("LOGIN_INFO", "[]");
        // Saved login records are kept as a JSON string under LOGIN_INFO, and "[]" is the default
        // when none exist; this screen only loads them into the map.
        history = LoginInfoToMapJson.stringToMap(info);
        historySchoolInfoClasses.clear();
        // Codes with no matching school are skipped, and a code stored twice gives two rows; the
        // school list is fetched once for each stored code.
        String[] ss = share.getString("HistorySchoolCode", "").split(",");
        for (String string : ss) {
            for(SchoolInfo sic:GetSchoolInfo.getSchoolInfoList(this)){
                if(string.equals(sic.getSchoolCode())){
                    historySchoolInfoClasses.add(sic);
                    break;
                }
            }
        }
        MultiAdapter adapter = new MultiAdapter();
        multList.setAdapter(adapter);
        multList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cache is reset before the switch so that data from the current account is
                // not carried over to the chosen school's login.
                myApp.resetCache();
                Intent intent =new Intent(MultiAccountActivity.this,LoginActivity.class);
                // CLEAR_TOP reuses an existing login screen in the task and closes everything
                // above it; logout=false and the school name tell it which school to sign in to.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("logout",false);
                intent.putExtra("schoolName", historySchoolInfoClasses.get(i).getSchoolName());
                startActivity(intent);
                finish();
            }
        });
    }

    class MultiAdapter extends BaseAdapter{
        private MultiHolder holder;
        @Override
        public int getCount() {
            return historySchoolInfoClasses.size();
        }

        @Override
        public Object getItem(int i) {
            // Neither method is used by the click handler, which reads the list by position, so
            // they return placeholders.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the holder stored in their tag, so the inflation and view
            // lookups run only once per row view.
            if(view==null){
                view= LayoutInflater.from(MultiAccountActivity.this).inflate(R.layout.listview_multi_item,null);
                holder=new MultiHolder();
                holder.MultiImg=(ImageView)view.findViewById(R.id.multi_img);
                holder.MultiText=(TextView)view.findViewById(R.id.multi_text);
                holder.MultiSelect=(ImageView)view.findViewById(R.id.multi_seletor);
                view.setTag(holder);
            }else{
                holder=(MultiHolder)view.getTag();
            }
            holder.MultiImg.setImageResource(R.drawable.default_photo);
            holder.MultiText.setText(historySchoolInfoClasses.get(i).getSchoolName());
            // The check mark appears only on the row whose displayed name equals
            // AppContext.companyName, so two schools with the same name would both be marked.
            if(holder.MultiText.getText().toString().equals(AppContext.companyName)){
                holder.MultiSelect.setVisibility(View.VISIBLE);
            }else{
                holder.MultiSelect.setVisibility(View.GONE);
            }
            return view;
        }
    }

    class MultiHolder{
        ImageView MultiImg;
        TextView MultiText;
        ImageView MultiSelect;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; for every key the method returns false without calling super,
        // so other keys get no default handling here.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return false;
    }
}
