/*
 * Lets the user pick two filters for the problem list, a user type and a resolved flag, each
 * through SelectorActivity, and returns them to the caller. Each picker reply arrives with result
 * code 5 and a "select" extra, whose text goes into the matching field. problemSearchYes then
 * sends both texts back as "type" and "yesOrNo" with result code 2, which ProblemFeedbackActivity
 * reads for its request code 2.
 */
package com.fendarix.wyapps.student.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.security.UserType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.SelectorActivity;

import java.util.ArrayList;

public class ProblemSearchActivity extends BaseActivity {
    public TextView typeText;
    public TextView yesOrNoText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_search);
        findViewById(R.id.problem_search_back).setOnClickListener(new View.OnClickListener() {              
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeText = (TextView)findViewById(R.id.problem_search_type);
        yesOrNoText = (TextView)findViewById(R.id.problem_search_yes_or_no);
        typeText.setOnClickListener(new View.OnClickListener() {              
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemSearchActivity.this, SelectorActivity.class);
                intent.putExtra("title", "用户类型");
                // The options come from UserType; the chosen label only filters the list if it
                // matches one of the strings that ProblemFeedbackActivity.loadData maps to a code.
                intent.putExtra("selectList", UserType.toArrayList());
                startActivityForResult(intent, 1);
            }
        });
        yesOrNoText.setOnClickListener(new View.OnClickListener() {             
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemSearchActivity.this, SelectorActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                // On the list screen, 是 filters on resolved reports and 否 on unresolved ones.
                list.add("是");
                list.add("否");
                intent.putExtra("title", "是否解决");
                intent.putExtra("selectList", list);
                startActivityForResult(intent, 2);
            }
        });
    }
    
    /**
     * Request code 1 is the user-type picker and 2 the resolved picker; any result code other than
     * 5 leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == 5){
            String select = data.getStringExtra("select");
            typeText.setText(select);
        }
        if(requestCode == 2 && resultCode == 5){
            String select = data.getStringExtra("select");
            yesOrNoText.setText(select);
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
     * Sends whatever text the two fields hold; the list screen applies no filter for a field whose
     * text is empty.
     */
    public void problemSearchYes(View view){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("type", typeText.getText().toString());
        bundle.putString("yesOrNo", yesOrNoText.getText().toString());
        intent.putExtras(bundle);
        setResult(2, intent);
        finish();
    }
}
