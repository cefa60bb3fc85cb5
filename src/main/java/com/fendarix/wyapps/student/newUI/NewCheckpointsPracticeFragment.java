/*
 * Checkpoint practice screen: inflates its layout, looks up a back button, a title and sixteen
 * pairs of count and name text views, then gathers the pairs into two parallel arrays so initEvent
 * can attach listeners in one loop. Index i in tvLabelNum, tvLabelName and labels refers to the
 * same category, matching the numeric suffix i+1 of the layout ids.
 */
package com.fendarix.wyapps.student.newUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;

public class NewCheckpointsPracticeFragment extends BaseFragment{
	private ImageButton ibtnBack;
	private TextView tvTitle;
	/**
	 * Count views, bound in initView to cp_label_num1 through cp_label_num16 in declaration order.
	 */
	private TextView tvLabelIcBase,tvLabelIctraffic,tvLabelIcLaw,tvLabelIcTime,
					 tvLabelIcDistance,tvLabelIcFine,tvLabelIcSpeed,tvLabelIcMark,
					 tvLabelIcGesture,tvLabelIcSignal,tvLabelIcScore,tvLabelIcDrunk,
					 tvLabelIcMeter,tvLabelIcMaking,tvLabelIcLighting,tvLabelIcEquipment;
	/**
	 * Name views, bound to cp_label_name1 through cp_label_name16 in the same order as the count
	 * views.
	 */
	private TextView tvLabelBase,tvLabeltraffic,tvLabelLaw,tvLabelTime,tvLabelDistance,
					 tvLabelFine,tvLabelSpeed,tvLabelMark,tvLabelGesture,tvLabelSignal,
					 tvLabelScore,tvLabelDrunk,tvLabelMeter,tvLabelMaking,tvLabelLighting,tvLabelEquipment;
	/**
	 * Count views in label order; it must be as long as tvLabelName, because initEvent indexes it
	 * with that array's bound.
	 */
	private TextView[] tvLabelNum;
	
	/**
	 * Name views in label order; its length, 16, sets the loop bound in initEvent.
	 */
	private TextView[] tvLabelName;
	
	/**
	 * Sixteen category names whose positions line up with both view arrays; for example, index 9
	 * is 信号灯, which pairs with cp_label_num10 and cp_label_name10.
	 */
	private String[] labels = {"基础题","路况题","法规题","时间题","距离题","罚款题","速度题","标志题","手势题","信号灯",
							   "记分题","酒驾题","仪表题","标线题","灯光题","装置题"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must exist before initEvent runs, because the arrays it walks are built only
		// at the end of initView.
		View view = inflater.inflate(R.layout.fragment_checkpoints_practice, container, false);
		initView(view);
		initEvent();
		return view;
	}

	private void initView(View v) {
		ibtnBack = (ImageButton) v.findViewById(R.id.back_btn);
		tvTitle = (TextView) v.findViewById(R.id.title);
		tvLabelIcBase = (TextView) v.findViewById(R.id.cp_label_num1);	//基础题 
		tvLabelIctraffic = (TextView) v.findViewById(R.id.cp_label_num2);	//路况题
		tvLabelIcLaw = (TextView) v.findViewById(R.id.cp_label_num3);//法规题
		tvLabelIcTime = (TextView) v.findViewById(R.id.cp_label_num4);//时间题
		tvLabelIcDistance = (TextView) v.findViewById(R.id.cp_label_num5);	//距离题
		tvLabelIcFine	= (TextView) v.findViewById(R.id.cp_label_num6);//罚款题
		tvLabelIcSpeed = (TextView) v.findViewById(R.id.cp_label_num7);//速度题	
		tvLabelIcMark = (TextView) v.findViewById(R.id.cp_label_num8);//标志题
		tvLabelIcGesture = (TextView) v.findViewById(R.id.cp_label_num9);	//手势题
		tvLabelIcSignal = (TextView) v.findViewById(R.id.cp_label_num10);//信号灯
		tvLabelIcScore = (TextView) v.findViewById(R.id.cp_label_num11);//计分题
		tvLabelIcDrunk =(TextView) v.findViewById(R.id.cp_label_num12);	//酒驾题
		tvLabelIcMeter = (TextView) v.findViewById(R.id.cp_label_num13);//仪表题	
		tvLabelIcMaking = (TextView) v.findViewById(R.id.cp_label_num14);//标线题
		tvLabelIcLighting = (TextView) v.findViewById(R.id.cp_label_num15);//灯光题	
		tvLabelIcEquipment = (TextView) v.findViewById(R.id.cp_label_num16);//装置题
		
		tvLabelBase = (TextView) v.findViewById(R.id.cp_label_name1);	//基础题 
		tvLabeltraffic = (TextView) v.findViewById(R.id.cp_label_name2);	//路况题
		tvLabelLaw = (TextView) v.findViewById(R.id.cp_label_name3);//法规题
		tvLabelTime = (TextView) v.findViewById(R.id.cp_label_name4);//时间题
		tvLabelDistance = (TextView) v.findViewById(R.id.cp_label_name5);	//距离题
		tvLabelFine = (TextView) v.findViewById(R.id.cp_label_name6);//罚款题
		tvLabelSpeed = (TextView) v.findViewById(R.id.cp_label_name7);//速度题	
		tvLabelMark = (TextView) v.findViewById(R.id.cp_label_name8);//标志题
		tvLabelGesture = (TextView) v.findViewById(R.id.cp_label_name9);	//手势题
		tvLabelSignal = (TextView) v.findViewById(R.id.cp_label_name10);//信号灯
		tvLabelScore = (TextView) v.findViewById(R.id.cp_label_name11);//计分题
		tvLabelDrunk =(TextView) v.findViewById(R.id.cp_label_name12);	//酒驾题
		tvLabelMeter = (TextView) v.findViewById(R.id.cp_label_name13);//仪表题	
		tvLabelMaking = (TextView) v.findViewById(R.id.cp_label_name14);//标线题
		tvLabelLighting = (TextView) v.findViewById(R.id.cp_label_name15);//灯光题	
		tvLabelEquipment = (TextView) v.findViewById(R.id.cp_label_name16);//装置题

		//数组在控件查找之后再填充
		tvLabelNum = new TextView[]{tvLabelIcBase,tvLabelIctraffic,tvLabelIcLaw,tvLabelIcTime,
									 tvLabelIcDistance,tvLabelIcFine,tvLabelIcSpeed,tvLabelIcMark,
									 tvLabelIcGesture,tvLabelIcSignal,tvLabelIcScore,tvLabelIcDrunk,
									 tvLabelIcMeter,tvLabelIcMaking,tvLabelIcLighting,tvLabelIcEquipment};
		// Same order as tvLabelNum, so a single index reaches both views of one category.
		tvLabelName = new TextView[]{ tvLabelBase,tvLabeltraffic,tvLabelLaw,tvLabelTime,tvLabelDistance,
			 						   tvLabelFine,tvLabelSpeed,tvLabelMark,tvLabelGesture,tvLabelSignal,
			 						   tvLabelScore,tvLabelDrunk,tvLabelMeter,tvLabelMaking,tvLabelLighting,tvLabelEquipment};
	}

	private void initEvent() {
		// Loops over tvLabelName.length (16) and uses the same i for tvLabelNum; adding a view to
		// one array but not the other would either throw ArrayIndexOutOfBoundsException or leave a
		// view without a listener.
		for(int i=0;i<tvLabelName.length;i++){
			// Each pass creates two separate listener instances, one per view, so the loop makes
			// 32 in all.
			tvLabelNum[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			tvLabelName[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}
		
	}

}
