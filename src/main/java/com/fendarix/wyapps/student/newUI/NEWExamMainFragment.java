/*
 * Exam home screen: inflates one layout, looks up a two-tab subject switch and a grid of practice,
 * exam, personal and reference entries, then attaches a click listener to each of them. The two
 * tab listeners share the subject field and keep exactly one of the two underline views visible.
 * gotoActivity reads that same field, so any screen it opens receives whichever tab was clicked
 * last, or 科目一 if neither has been clicked. initView must run before initEvent, because the
 * listeners are attached to the fields that initView fills.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;

//考试练习主页
public class NEWExamMainFragment extends BaseFragment {
    /**
     * Tab containers for the two subjects; clicking one makes it the current subject.
     */
    private LinearLayout lySub1, lySub4;//链接
    /**
     * Underline markers paired with lySub1 and lySub4; the click handlers keep one VISIBLE and the
     * other INVISIBLE.
     */
    private View vSub1, vSub4;//选中
    private RelativeLayout rlOrderPractice, rlSectionPractice, rlStrengthPractice, rlRandomPractice, rlNodoPractice;//练习
    private RelativeLayout rlSimulationExam, rlScoreExam, rlCheatsExam, rlStatisticsExam, rlRankExam;//实考
    private RelativeLayout rlCollect, rlWrong;//练习
    private LinearLayout llNotice, llNovice, llLaws, llSigns;//最新
    private ImageView ivAD;
    /**
     * Current subject, sent as the "subject" extra by gotoActivity; it starts as 科目一 to match the
     * first tab and changes only through the two tab listeners.
     */
    private String subject = "科目一";

    /**
     * Inflates the view, then binds controls before wiring events; swapping initView and initEvent
     * would reach null fields in initEvent and throw a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing container still lets the layout root resolve its layout params.
        View view = inflater.inflate(R.layout.fragment_main_subject, container, false);
        initView(view);
        initEvent();
        return view;
    }

    //基础控件基址
    private void initView(View v) {
        // Each id must name a view of the cast type in fragment_main_subject; a missing id gives
        // null and fails later when initEvent attaches a listener, while a wrong type throws
        // ClassCastException here.
        lySub1 = (LinearLayout) v.findViewById(R.id.main_sub_select_ly_sub1);//科目一链接
        lySub4 = (LinearLayout) v.findViewById(R.id.main_sub_select_ly_sub4);//科目四链接
        vSub1 = v.findViewById(R.id.main_sub_select_v_sub1);//科目一选中
        vSub4 = v.findViewById(R.id.main_sub_select_v_sub4);//科目四选中
        rlOrderPractice = (RelativeLayout) v.findViewById(R.id.main_sub_rl_order_practice);//顺序练习(入口)
        rlSectionPractice = (RelativeLayout) v.findViewById(R.id.main_sub_rl_section_practice);//章节练习(入口)
        rlStrengthPractice = (RelativeLayout) v.findViewById(R.id.main_sub_rl_strengthen_practice);//强化练习(入口)
        rlRandomPractice = (RelativeLayout) v.findViewById(R.id.main_sub_rl_random_practice);//随机练习(入口)
        rlNodoPractice = (RelativeLayout) v.findViewById(R.id.main_sub_rl_nodo_practice);//错题必做（入口）
        rlSimulationExam = (RelativeLayout) v.findViewById(R.id.main_sub_rl_simulation_exam);//模拟考试(入口)
        rlScoreExam = (RelativeLayout) v.findViewById(R.id.main_sub_rl_score_exam);//得分试卷(入口)
        rlCheatsExam = (RelativeLayout) v.findViewById(R.id.main_sub_rl_cheats_exam);//考试技巧（入口）
        rlStatisticsExam = (RelativeLayout) v.findViewById(R.id.main_sub_rl_statistics_exam);//考试统计(入口)
        rlRankExam = (RelativeLayout) v.findViewById(R.id.main_sub_rl_rank_exam);//考试排名(入口)
        rlCollect = (RelativeLayout) v.findViewById(R.id.main_sub_rl_my_collect);//我的收藏(入口)
        rlWrong = (RelativeLayout) v.findViewById(R.id.main_sub_rl_my_wrong);//我的错题(入口)
        llNotice = (LinearLayout) v.findViewById(R.id.main_sub_ll_notice);//考试须知(入口)
        llNovice = (LinearLayout) v.findViewById(R.id.main_sub_ll_novice);//新手帮助(入口)
        llLaws = (LinearLayout) v.findViewById(R.id.main_sub_ll_laws);//法律法规(入口)
        llSigns = (LinearLayout) v.findViewById(R.id.main_sub_ll_signs);//交通标识(入口)

    }

    //控件点击事件
    private void initEvent() {
        //科目一事件
        lySub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting subject one stores its name first, so a later gotoActivity call sends
                // it, then moves the underline from tab four to tab one.
                subject = "科目一";
                // INVISIBLE rather than GONE keeps the hidden marker's space, so the tab row does
                // not shift when the selection flips.
                vSub1.setVisibility(View.VISIBLE);
                vSub4.setVisibility(View.INVISIBLE);
            }
        });
        //科目四事件
        lySub4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the subject-one handler; clicking the tab that is already selected
                // just writes the same values again.
                subject = "科目四";
                vSub4.setVisibility(View.VISIBLE);
                vSub1.setVisibility(View.INVISIBLE);

            }
        });
        //顺序练习(入口)
        rlOrderPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //章节练习
        rlSectionPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //强化练习
        rlStrengthPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //随机练习
        rlRandomPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //错题必做
        rlNodoPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //模拟考试
        rlSimulationExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //得分试卷
        rlScoreExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //考试技巧
        rlCheatsExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //考试统计
        rlStatisticsExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //考试排行
        rlRankExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //我的收藏
        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //我的错题
        rlWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //考试须知
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //新手帮助
        llNovice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //法律法规
        llLaws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //交通标志
        llSigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Starts the given activity with the selected subject under the key "subject"; the field is
     * read when this method runs, not when a listener was created.
     */
    private void gotoActivity(Class<Activity> activity) {
        // getActivity() supplies the Context, so this must run while the fragment is attached,
        // since getActivity() returns null once it is detached.
        Intent it = new Intent(getActivity(), activity);
        it.putExtra("subject", subject);
        startActivity(it);
    }

}
