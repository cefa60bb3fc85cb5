/*
 * Collects search filters for the leave-word list and returns them to the caller. Each of the
 * three filter TextViews opens SelectorActivity with a two-item option list and its own request
 * code. onActivityResult writes the chosen option back into that view. problemSearchYes packs the
 * typed name and text plus the three view texts into a Bundle and finishes with result code 2.
 * LeaveWordActivity reads that Bundle under the same keys.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import java.util.ArrayList;

public class LeaveSearchActivity extends BaseActivity {

    public EditText searchText;                     //搜索内容
    public EditText searchName;                     //用户Name
    public TextView typeView;                       //类型：建议与投诉
    public TextView publicView;                     //是否公开：公开与保密
    public TextView replyView;                      //状态：已回复与未回复

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_search);

        findViewById(R.id.problem_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchName = (EditText) findViewById(R.id.search_student_name_edit);
        searchText = (EditText) findViewById(R.id.search_student_text_edit);
        typeView = (TextView) findViewById(R.id.problem_search_type);
        publicView = (TextView) findViewById(R.id.problem_search_public_tv);
        replyView = (TextView) findViewById(R.id.problem_search_replay);
        // All three listeners share one list. Each listener clears it before adding its own
        // options, so the selector always receives exactly two. It is passed in the Intent as a
        // Serializable ArrayList.
        final ArrayList<String> selectList = new ArrayList<String>();

        //类型：建议与投诉
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectList.clear();
                selectList.add("投诉");
                selectList.add("建议");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "类型");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 1);
            }
        });
        //是否公开：公开与保密
        publicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectList.clear();
                selectList.add("公开");
                selectList.add("保密");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否公开");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 2);
            }
        });
        //状态：已回复与未回复
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectList.clear();
                selectList.add("是");
                selectList.add("否");
                Intent intent = new Intent(LeaveSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "是否回复");
                intent.putExtra("selectList", selectList);
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request codes 1, 2 and 3 belong to the type, public and reply selectors. Only result code 5
     * is accepted, and its "select" extra replaces the text of the matching view. Any other result
     * code, such as a cancel, leaves the view unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == 5) {
            String str = intent.getStringExtra("select");
            typeView.setText(str);
        }
        if (requestCode == 2 && resultCode == 5) {
            String str = intent.getStringExtra("select");
            publicView.setText(str);
        }
        if (requestCode == 3 && resultCode == 5) {
            String str = intent.getStringExtra("select");
            replyView.setText(str);
        }
    }

    /**
     * @描述：搜索
     **/
    public void problemSearchYes(View view) {
        // The filter values are the view texts exactly as shown. LeaveWordActivity turns only the
        // exact option labels into query values, so any other text, such as a view's initial
        // label, adds no filter. The "replay" key is spelled the way the receiver reads it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("name", searchName.getText().toString());
        bundle.putString("text", searchText.getText().toString());
        bundle.putString("type", typeView.getText().toString());
        bundle.putString("isPublic", publicView.getText().toString());
        bundle.putString("replay", replyView.getText().toString());
        intent.putExtras(bundle);
        setResult(2, intent);
        finish();
    }

}
