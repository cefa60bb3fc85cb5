/*
 * Inflates the checkpoint-practice layout, looks up 16 pairs of number and name labels, and gives
 * each label its own click listener. onCreateView calls bindViews before bindClickListeners, and
 * that order matters. The label arrays start out holding only nulls, and bindViews replaces them
 * with arrays of the views it found. The listener loop then reads both arrays at the same
 * position.
 */
package com.fendarix.wyapps.student.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;

/**
 * 新版的----分类型智能知识点--Fragment
 */
public class NewCheckpointsPracticeFragment extends BaseFragment {
    // 控件列表
    public TextView titleView, labelNum1, labelNum2, labelNum3, labelNum4, labelNum5, labelNum6, labelNum7, labelNum8, labelNum9;
    public TextView labelNum10, labelNum11, labelNum12, labelNum13, labelNum14, labelNum15, labelNum16,
            labelName1, labelName2, labelName3, labelName4, labelName5, labelName6, labelName7, labelName8,
            labelName9, labelName10, labelName11, labelName12, labelName13, labelName14, labelName15, labelName16;
    /**
     * Built when the fragment is constructed, while every labelNum field is still null, so until
     * bindViews runs this array holds 16 nulls; entry k-1 is meant for the view cp_label_numk.
     */
    public TextView[] numberLabels = new TextView[]{labelNum1, labelNum2, labelNum3, labelNum4, labelNum5, labelNum6, labelNum7, labelNum8,
            labelNum9, labelNum10, labelNum11, labelNum12, labelNum13, labelNum14, labelNum15, labelNum16};
    /**
     * Same as numberLabels but for the name labels; both arrays must keep the same length because
     * one loop index walks them together.
     */
    public TextView[] nameLabels = new TextView[]{labelName1, labelName2, labelName3, labelName4, labelName5, labelName6, labelName7, labelName8,
            labelName9, labelName10, labelName11, labelName12, labelName13, labelName14, labelName15, labelName16};
    public ImageButton backButton;

    /**
     * Sixteen titles, equal in count to the label pairs.
     */
    public String[] categoryTitles = {"基础题", "路况题", "法规题", "时间题", "距离题", "罚款题", "速度题", "标志题",
            "手势题", "信号灯", "记分题", "酒驾题", "仪表题", "标线题", "灯光题", "装置题"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching it here as well would give the view two parents.
        View rootView = inflater.inflate(R.layout.fragment_checkpoints_practice, container, false);
        // Must come before bindClickListeners, whose loop dereferences array entries that are null
        // until bindViews rebuilds the arrays.
        bindViews(rootView);
        bindClickListeners();
        return rootView;
    }

    //绑定view和对象
    public final void bindViews(View root) {
        // findViewById returns null when the id is not in the inflated layout; such a null would
        // land in an array and make bindClickListeners throw a NullPointerException.
        backButton = root.findViewById(R.id.back_btn);
        titleView = root.findViewById(R.id.title);
        labelNum1 = root.findViewById(R.id.cp_label_num1);
        labelNum2 = root.findViewById(R.id.cp_label_num2);
        labelNum3 = root.findViewById(R.id.cp_label_num3);
        labelNum4 = root.findViewById(R.id.cp_label_num4);
        labelNum5 = root.findViewById(R.id.cp_label_num5);
        labelNum6 = root.findViewById(R.id.cp_label_num6);
        labelNum7 = root.findViewById(R.id.cp_label_num7);
        labelNum8 = root.findViewById(R.id.cp_label_num8);
        labelNum9 = root.findViewById(R.id.cp_label_num9);
        labelNum10 = root.findViewById(R.id.cp_label_num10);
        labelNum11 = root.findViewById(R.id.cp_label_num11);
        labelNum12 = root.findViewById(R.id.cp_label_num12);
        labelNum13 = root.findViewById(R.id.cp_label_num13);
        labelNum14 = root.findViewById(R.id.cp_label_num14);
        labelNum15 = root.findViewById(R.id.cp_label_num15);
        labelNum16 = root.findViewById(R.id.cp_label_num16);
        labelName1 = root.findViewById(R.id.cp_label_name1);
        labelName2 = root.findViewById(R.id.cp_label_name2);
        labelName3 = root.findViewById(R.id.cp_label_name3);
        labelName4 = root.findViewById(R.id.cp_label_name4);
        labelName5 = root.findViewById(R.id.cp_label_name5);
        labelName6 = root.findViewById(R.id.cp_label_name6);
        labelName7 = root.findViewById(R.id.cp_label_name7);
        labelName8 = root.findViewById(R.id.cp_label_name8);
        labelName9 = root.findViewById(R.id.cp_label_name9);
        labelName10 = root.findViewById(R.id.cp_label_name10);
        labelName11 = root.findViewById(R.id.cp_label_name11);
        labelName12 = root.findViewById(R.id.cp_label_name12);
        labelName13 = root.findViewById(R.id.cp_label_name13);
        labelName14 = root.findViewById(R.id.cp_label_name14);
        labelName15 = root.findViewById(R.id.cp_label_name15);
        labelName16 = root.findViewById(R.id.cp_label_name16);
        // 数组在控件绑定之前创建，需用已绑定的控件重建
        numberLabels = new TextView[]{labelNum1, labelNum2, labelNum3, labelNum4, labelNum5, labelNum6, labelNum7, labelNum8,
                labelNum9, labelNum10, labelNum11, labelNum12, labelNum13, labelNum14, labelNum15, labelNum16};
        nameLabels = new TextView[]{labelName1, labelName2, labelName3, labelName4, labelName5, labelName6, labelName7, labelName8,
                labelName9, labelName10, labelName11, labelName12, labelName13, labelName14, labelName15, labelName16};
    }

    //为每一个小标签绑定点击事件
    public final void bindClickListeners() {
        // Runs 16 times, bounded by nameLabels.length; numberLabels is read with the same index,
        // so a shorter numberLabels would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameLabels.length; i++) {
            // i changes on every pass, so a copy that is never reassigned is made for the
            // anonymous listeners to capture; the first pair's listeners see 0 and the last pair's
            // see 15.
            int position = i;
            numberLabels[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO
                }
            });

            // The name label gets a listener separate from the number label's, though both share
            // the same position value.
            nameLabels[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //TODO
                }
            });
        }
    }
}
