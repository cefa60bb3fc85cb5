/*
 * Lets a student pick a practice set either by difficulty or by question label, then opens
 * TheoryPracticeActivity for it. onCreate reads the library id and car type saved under the
 * current user's preferences, wires three difficulty buttons and, before showing the list, runs
 * one count query per label. Each choice becomes a Node that carries a display name, the counted
 * number of questions and the same SQL with count(*) swapped for *. The practice screen receives
 * that Node as the "node" extra, along with actionMode "redoublePractice" and a title.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.Node;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import com.fendarix.wyapps.student.listener.BackBtnOnClickListener;

public class TheoryProblemTypeChoiceActivity extends BaseActivity {

    private final String TAG = TheoryProblemTypeChoiceActivity.class.getSimpleName();
    private ListView listView;
    /**
     * Each entry is matched as a substring of the question's label column; the array order is the
     * list order and fixes the 1-based number shown on each row.
     */
    private String[] categoryNames = {"基础题", "路况题", "法规题", "时间题", "距离题", "罚款题", "速度题", "标志题", "手势题", "信号灯", "记分题", "酒驾题", "仪表题", "标线题", "灯光题", "装置题"};
    /**
     * Obtained when the activity object is constructed, with the activity itself as context, and
     * used by every count query below.
     */
    private QuestionDatabaseHelper databaseHelper = QuestionDatabaseHelper.getInstance(this);
    /**
     * Filled once in onCreate with one Node per category name at the same index, so a list
     * position maps straight to its Node.
     */
    private List<Node> nodes = new ArrayList<Node>();
    private LinearLayout easyBtn;
    private LinearLayout normalBtn;
    private LinearLayout hardBtn;
    private String libraryId;
    private String carType;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strengthening_exercises_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("强化练习");
        ImageButton back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new BackBtnOnClickListener(this));
        easyBtn = (LinearLayout) findViewById(R.id.easy_btn);
        normalBtn = (LinearLayout) findViewById(R.id.normal_btn);
        hardBtn = (LinearLayout) findViewById(R.id.hard_btn);
        SharedPreferences sp = TheoryProblemTypeChoiceActivity.this.getSharedPreferences(AppContext.userId,
                Context.MODE_PRIVATE);
        // With the defaults the filters become library_id like '%' and scope like '%%', which
        // match any non-null value, so a missing setting narrows nothing.
        libraryId = sp.getString("UsedLibraryId","%");
        carType = sp.getString("CarType","");
        easyBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The easy button filters on rating '1' under the same library and car-type
                // filters as the label queries; the count runs first so the Node carries its total
                // up front.
                String sql = "select count(*) from question_bank where library_id like '" + libraryId + "' and scope like '%" + carType + "%' and rating = '1'";
                int count = databaseHelper.getCount(sql);
                // Turns the counting query into the row query, e.g. "select count(*) from
                // question_bank where ..." becomes "select * from question_bank where ...", so
                // both share identical filters.
                sql = sql.replace("count(*)","*");
                Node node = new Node("简单题",count,sql);
                Intent intent = new Intent();
                intent.putExtra("actionMode", "redoublePractice");
                intent.putExtra("node", node);
                intent.putExtra("actionTitle", "简单题");
                intent.setClass(TheoryProblemTypeChoiceActivity.this, TheoryPracticeActivity.class);
                // Unlike the list rows below, this path opens practice without checking whether
                // count is zero.
                startActivity(intent);

            }
        });
        normalBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the easy button, with rating '2'.
                String sql = "select count(*) from question_bank where library_id like '" + libraryId + "' and scope like '%" + carType + "%' and rating = '2'";
                int count = databaseHelper.getCount(sql);
                sql = sql.replace("count(*)","*");
                Node node = new Node("一般题",count,sql);
                Intent intent = new Intent();
                intent.putExtra("actionMode", "redoublePractice");
                intent.putExtra("node", node);
                intent.putExtra("actionTitle", "一般题");
                intent.setClass(TheoryProblemTypeChoiceActivity.this, TheoryPracticeActivity.class);
                startActivity(intent);

            }
        });
        hardBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps again, with rating '3'.
                String sql = "select count(*) from question_bank where library_id like '" + libraryId + "' and scope like '%" + carType + "%' and rating = '3'";
                int count = databaseHelper.getCount(sql);
                sql = sql.replace("count(*)","*");
                Node node = new Node("困难题",count,sql);
                Intent intent = new Intent();
                intent.putExtra("actionMode", "redoublePractice");
                intent.putExtra("node", node);
                intent.putExtra("actionTitle", "困难题");
                intent.setClass(TheoryProblemTypeChoiceActivity.this, TheoryPracticeActivity.class);
                startActivity(intent);

            }
        });
        System.out.println("chagndu = "+categoryNames.length);
        // Runs on the UI thread, so all sixteen count queries finish before the list is attached.
        for (int i=0; i<categoryNames.length; i++) {
            String name = categoryNames[i];
            // A label containing two category names is counted under both, so the row totals can
            // add up to more than the number of questions.
            String sql = "select count(*) from question_bank where library_id like '" + libraryId + "' and scope like '%" + carType + "%' and label like '%"+name+"%'";
            int count= databaseHelper.getCount(sql);//为所有章节从数据库库中查询对应的题数
            sql = sql.replace("count(*)","*");
            Node node = new Node(name, count,sql);
            nodes.add(node);
        }
        listView = (ListView)findViewById(R.id.strengthening_listview);
        TheoryProblemTypeChoiceActivity.NodeAdapter adapter = new TheoryProblemTypeChoiceActivity.NodeAdapter();
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no questions show a toast with the category name instead of opening an
                // empty practice screen.
                if (nodes.get(position).getCount() > 0) {

                    Intent intent = new Intent();
                    intent.putExtra("actionMode", "redoublePractice");
                    // The Node is read from nodes directly, because the adapter's getItem returns
                    // null.
                    intent.putExtra("node", nodes.get(position));
                    intent.putExtra("actionTitle", "强化练习");
                    intent.setClass(TheoryProblemTypeChoiceActivity.this, TheoryPracticeActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(TheoryProblemTypeChoiceActivity.this, nodes.get(position).getName() + "目前没有题目", Toast.LENGTH_SHORT).show();
                }
            }
        });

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
     * Renders nodes as numbered rows showing name and question count; getItem and getItemId return
     * fixed values.
     */
    private class NodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nodes.size();
        }

        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has none to recycle; the three TextViews are
            // looked up on every call since no holder is kept.
            if (convertView == null) {

                convertView = LayoutInflater.from(TheoryProblemTypeChoiceActivity.this).inflate(R.layout.listview_item_chapter_layout, null);
            }
            TextView itemTV = (TextView) convertView.findViewById(R.id.item_tv);
            TextView itemTvNum = (TextView) convertView.findViewById(R.id.item_tv_num);
            TextView num_tv = (TextView) convertView.findViewById(R.id.num_tv);
            itemTV.setText(nodes.get(position).getName());

            // Positions are 0-based, so the first row reads 1.
            num_tv.setText(""+(position+1));
            itemTvNum.setText("" + nodes.get(position).getCount());
            return convertView;
        }

    }
}
