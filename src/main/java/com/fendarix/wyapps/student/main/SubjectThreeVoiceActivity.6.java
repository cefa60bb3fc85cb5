package com.fendarix.wyapps.student.main;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class SubjectThreeVoiceActivity extends BaseActivity{

	public RelativeLayout contentLayout;
	public GridView firstGrid;
	public GridView optionGrid;
	public SlideListView slideListView;//自定义滑动的ListView
	public TextView hintText;
	public ImageView backButton;
	public LinearLayout bottomLayout;
	public long startTime;
	public long endTime;
	public SubjectThreeVoiceAdapter deductionAdapter;
	public View footerView;//footer
	public TextView scoreText;
	public SharedPreferences configPrefs;
	public int divideLineIndex;
	public String[] itemNames;
	public List<String> titleList=new ArrayList<String>();
	public List<String> itemDescriptions =new ArrayList<String>();
	public int columnCount=4;
	public ArrayList<Integer> answeredIndexes=new ArrayList<Integer>();
	public ArrayList<Integer> deductList=new ArrayList<Integer>();
	
	//建议扣分列表
	public String[]deductionScoresShort =new String[]{"-100分","-100分","-10分","-10分"};
	public String[]deductionReasons =new String[]{"未按指令平稳加、减档的","车辆运行速度和档位不匹配的"};
	public String[]gearScores =new String[]{"-100分","-10分"};
	public String[]deductionScoresTriple =new String[]{"-100分","-100分","-100分"};
	public String[]deductionScoresTen =new String[]{"-100分","-100分","-100分","-100分","-100分","-100分","-10分","-10分","-10分","-5分"};
	public String[]deductionScoresFive  =new String[]{"-100分","-100分","-100分","-100分","-10分"};
	public String[]crossingScores =new String[]{"-100分","-100分","-100分"};
	public String[]deductionScoresHooks =new String[]{"-100分","-100分","-100分"};
	public String[]deductionScoresTail =new String[]{"-100分","-100分","-100分","-10分"};
	
	public List<String> deductionTitles= new ArrayList<>();
	public List<String> deductionValues= new ArrayList<>();
	public List<Integer> deletedIndexes=new ArrayList<Integer>();
	public List<Integer> iconIds=new ArrayList<Integer>();
	public boolean hasMultipleSegments=false;
	public boolean isCompleted=false;
	
	public interface IndexListener {
	    void onIndex(int index);
	}

	//扣分项条目，左侧标题，右侧扣分
	public class ItemViewHolder2 {
	    public TextView titleView;
	    public TextView valueText;
	    public TextView scoreText;
	}

	public class ItemViewHolder {
	    public ImageView iconView;
	    public TextView labelText;
	    public LinearLayout containerLayout;
	}

	public class GridItemHolder3 {
		public ImageView leftIcon;
		public LinearLayout rowLayout;
		public TextView titleText;
		public ImageView arrowIcon;
		public RelativeLayout leftPanel;
		public RelativeLayout centerPanel;
		public ImageView animImage;
		public RelativeLayout rightPanel;
	}
	
	public class GridItemHolder {
		public ImageView subjectImage;
		public LinearLayout rowLayout;
		public TextView subjectText; 
		public ImageView animImage;
		public RelativeLayout leftPanel;
		public RelativeLayout centerPanel;
		public ImageView modifyImage;
		public RelativeLayout modifyLayout;
	}
	
	//扣分建议适配器
	public class MarkListAdapter extends BaseAdapter{
		public GridItemHolder2 holder;
		public String[] labels;
		public String[] deductions;
		public String category;//分类标题
		
		/**
		 * Labels and deductions are parallel arrays: the row at a position shows labels[position]
		 * beside deductions[position], so both must be at least getCount() long.
		 */
		public MarkListAdapter(String category,String[] labels,String[] deductions){
			this.labels=labels;//标题
			this.deductions=deductions;//扣分
			this.category=category;
		}

		public static GridItemHolder2 getHolder(MarkListAdapter adapter){
			return adapter.holder;
		}
		
		@Override
		public int getCount() {
			// The row count follows labels alone; a shorter deductions array throws when its
			// missing rows are bound.
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position, so no item object or stable id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view and holder are built only when none is passed in, and
			// the holder is kept in the view's tag for reuse.
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.mark_list, null);
				holder=new GridItemHolder2();
				holder.titleView=(TextView)convertView.findViewById(R.id.mark_text);
				holder.deductText=(TextView)convertView.findViewById(R.id.deduct_marks);			
				holder.rowLayout=(LinearLayout) convertView.findViewById(R.id.mark_layout);
				convertView.setTag(holder);
			}else{
				holder = (GridItemHolder2) convertView.getTag();
			}
			holder.titleView.setText(labels[position]);
			holder.deductText.setText(deductions[position]);
			holder.rowLayout.setTag(position);
			// The list's item-click listener is replaced each time a row is bound, so the one from
			// the most recent getView call is the one that runs.
			getMarkListView(SubjectThreeVoiceActivity.this).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String title=holder.titleView.getText().toString();//标题
					String deduction=holder.deductText.getText().toString();//扣分
					//单独更改扣分项
					if("综合不合格".equals(category)){
						title=getFailTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getFailScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("综合扣十分".equals(category)){
						title=getDeductTenTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getDeductTenScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("上车准备".equals(category)){
						title=getBoardingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getBoardingScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("起步".equals(category)){
						title=getStartTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStartScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("直线行驶".equals(category)){
						title=getStraightDrivingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStraightDrivingScores(SubjectThreeVoiceActivity.this)[position];//扣分						
					}else if("加减档".equals(category)){
						title=getGearShiftTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getGearShiftScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("变更车道".equals(category)){
						title=getLaneChangeTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getLaneChangeScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("靠边停车".equals(category)){
						title=getPullOverTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getPullOverScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口直行".equals(category)){
						title=getStraightCrossingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getStraightCrossingScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口左转".equals(category)){
						title=getLeftTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getLeftTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("路口右转".equals(category)){
						title=getRightTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getRightTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分
					}else if("通过人行横道".equals(category)){
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("通过学校".equals(category)){
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("公共汽车站".equals(category)){
						title=getCrosswalkTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getCrosswalkScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("会车".equals(category)){
						title=getMeetingTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getMeetingScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("超车".equals(category)){
						title=getOvertakeTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getOvertakeScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("掉头".equals(category)){
						title=getUTurnTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getUTurnScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}else if("夜间灯光".equals(category)){
						title=getNightLightTitles(SubjectThreeVoiceActivity.this)[position];//标题
						deduction=getNightLightScores(SubjectThreeVoiceActivity.this)[position];//扣分	
					}
					// The entry is stored as "【category】title", for example "【起步】" followed by the
					// title.
					String info="【"+category+"】"+title;
					// Title and score are appended together, so index i in the title list always
					// matches index i in the score list.
					getDeductionTitleList(SubjectThreeVoiceActivity.this).add(info);
					getDeductionScoreList(SubjectThreeVoiceActivity.this).add(deduction);
					// A new adapter is built and set, so the list is rebuilt from the lists just
					// appended to.
					setDeductionAdapter(SubjectThreeVoiceActivity.this, new SubjectThreeVoiceAdapter());//重新初始化
					//更新适配器
					getSlideListView(SubjectThreeVoiceActivity.this).setAdapter(getDeductionAdapter(SubjectThreeVoiceActivity.this));
					// Scrolls to the last row, which is the entry just added.
					getSlideListView(SubjectThreeVoiceActivity.this).setSelection(getDeductionAdapter(SubjectThreeVoiceActivity.this).getCount()-1);
					getMarkPopupWindow(SubjectThreeVoiceActivity.this).dismiss();
					//语音播报
					AudioSyntherUtils.getInstance().stop();
					// substring(1) drops the first character of the score, e.g. "-10分" becomes
					// "10分" and the speech reads title + "扣10分"; an empty score string would throw
					// here.
					AudioSyntherUtils.getInstance().speak(title+"扣"+deduction.substring(1), SubjectThreeVoiceActivity.this, "5", getVoiceName(SubjectThreeVoiceActivity.this));
					getResultLayout(SubjectThreeVoiceActivity.this).setVisibility(View.VISIBLE);
					  getChoiceGrid(SubjectThreeVoiceActivity.this).setAdapter(new ChoiceAdapter());
					  getNavigationGrid(SubjectThreeVoiceActivity.this).setAdapter(new GridItemAdapter());
					
					// Refreshes this category's own rows after the shared lists changed.
					notifyDataSetChanged();
					//改变状态
					setLastState(SubjectThreeVoiceActivity.this, getState(SubjectThreeVoiceActivity.this));
					setEditing(SubjectThreeVoiceActivity.this, false);
				}
			});
			return convertView;
		}
	}

	//扣分修改
	public class GridItemHolder2 {
		public TextView titleView;
		public TextView deductText; 
		public LinearLayout rowLayout;
	}

}
