package com.fendarix.wyapps.student.main;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class SubjectThreeVoiceActivity extends BaseActivity
{
	public SharedPreferences prefs;
	public GridView firstGrid;
	public GridView optionGrid;
	public SlideListView slideList;
	public TextView scoreText;
	public ImageView backButton;
	public LinearLayout bottomLayout;
	public long startTime;
	public PopupWindow popupWindow;
	public long endTime;
	public TextView hintText;
	public SharedPreferences voicePrefs;
	public int currentIndex;
	
	public List<String> titleList = new ArrayList<>();
	public List<String> itemDescriptions = new ArrayList<>();
	public int columnCount = 4;

	public ArrayList<Integer> answeredIndexes = new ArrayList<>();
	public ArrayList<Integer> deductList = new ArrayList<>();
	
	public String[] deductionScoresMain = { "-100分","-100分","-100分","-100分","-100分","-10分","-10分",
			"-5分","-5分","-5分","-5分"};
	public String[] deductionScoresShort = { "-100分","-100分","-10分","-10分"};
	public String[] deductionReasons = { "未按指令平稳加、减档的","车辆运行速度和档位不匹配的"};
	public String[] gearScores = { "-100分","-10分" };
	public String[] deductionScoresSeven = { "-100分","-100分","-100分"};
	public String[] deductionScoresTen0 = { "-100分","-100分","-100分","-100分","-100分","-100分",
			"-10分","-10分","-10分","-5分"};
	public String[] deductionScoresFour = { "-100分","-100分","-100分","-100分","-10分"};
	public String[] deductionScoresFive = { "-100分","-100分","-100分","-100分","-10分"};
	public String[] deductionScoresEight = { "-100分","-100分","-100分"};
	public String[] deductionScoresThree = { "-100分","-100分","-100分","-10分"};
	
	public List<String> chosenReasons = new ArrayList<>();
	public List<String> chosenScores = new ArrayList<>();
	public List<Integer> chosenPositions = new ArrayList<>();

	public interface IndexListener
	{
		void onIndex(int index);
	}

	public class ItemViewHolder2 {
		public TextView valueText;
		public TextView scoreText;
		public TextView titleView;
	}

	public class GridItemHolder2 {
		public TextView deductText;
		public TextView titleView;
		public LinearLayout rowLayout;
	}

	public class GridItemHolder {
		public ImageView subjectImage;
		public LinearLayout rowLayout;
		public TextView subjectText;
		public ImageView modifyImage;
		public RelativeLayout modifyLayout;
		public RelativeLayout leftPanel;
		public ImageView animImage;
		public RelativeLayout centerPanel;
	}

	public class GridItemHolder3 {
		public ImageView leftIcon;
		public LinearLayout rowLayout;
		public TextView titleText;
		public ImageView arrowIcon;
		public RelativeLayout rightPanel;
		public RelativeLayout leftPanel;
		public ImageView animImage;
		public RelativeLayout centerPanel;
	}

	/**
	 * 考试项目列表适配器，选中项目后显示对应的扣分项
	 */
	public class CategoryAdapter extends BaseAdapter {
		/**
		 * Shared across calls, so it only refers to the row being bound in the current getView
		 * call.
		 */
		public ItemViewHolder holder;
		public String selectedTitle;
		public int selectedPosition = 0;

		public static void setSelectedPosition(CategoryAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}

		/**
		 * Each call builds a new adapter and swaps it into the reason list, dropping the previous
		 * one.
		 */
		public void showReasons(String title, String[] reasons, String[] scores) {
			MarkListAdapter markAdapter = new MarkListAdapter(title, reasons, scores);
			SubjectThreeVoiceActivity.getReasonListView(SubjectThreeVoiceActivity.this).setAdapter(markAdapter);
		}

		@Override
		public int getCount() {
			// The row count comes from the icon array. The name array is indexed by the same
			// positions, so it must be at least as long.
			return SubjectThreeVoiceActivity.getItemIcons(SubjectThreeVoiceActivity.this).length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			if (convertView == null) {
				itemView = SubjectThreeVoiceActivity.this.getLayoutInflater()
						.inflate(com.fendarix.wyapps.student.R.layout.voide_two_list, null);
				(this.holder = new ItemViewHolder()).iconView = (ImageView) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_img);
				this.holder.labelText = (TextView) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_text);
				this.holder.containerLayout = (LinearLayout) itemView.findViewById(com.fendarix.wyapps.student.R.id.subject_layout);
				itemView.setTag(this.holder);
			} else {
				(this.holder = (ItemViewHolder) convertView.getTag()).labelText.setText("");
				this.holder.iconView.setImageResource(com.fendarix.wyapps.student.R.drawable.k2_01);
				itemView = convertView;
			}
			this.holder.containerLayout.setTag(Integer.valueOf(position));
			this.holder.iconView.setImageResource(SubjectThreeVoiceActivity.getItemIcons(SubjectThreeVoiceActivity.this)[position]);
			this.holder.labelText.setText(SubjectThreeVoiceActivity.getItemNames(SubjectThreeVoiceActivity.this)[position]);
			// Starts from the normal background because a recycled view may still carry the white
			// highlight of a previously selected row. The selection check below then sets the
			// final colour.
			this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
					.getColor(com.fendarix.wyapps.student.R.color.voide_back));
			// 首次显示时恢复上次选中的项目
			if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 0 && selectedPosition == 0) {
				selectedPosition = SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this);
				if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 0) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem0Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem0Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 1) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem1Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem1Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 2) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem2Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem2Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 3) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem3Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem3Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 4) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem4Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem4Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 5) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem5Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem5Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 6) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem6Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem6Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 7) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem7Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem7Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 8) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem8Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem8Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 9) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem9Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem9Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 10) {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem10Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem10Scores(SubjectThreeVoiceActivity.this));
				} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 11
						&& SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 12
						&& SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) != 13) {
					if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 14) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem14Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem14Scores(SubjectThreeVoiceActivity.this));
					} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 15) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem15Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem15Scores(SubjectThreeVoiceActivity.this));
					} else if (SubjectThreeVoiceActivity.getSelectedCategory(SubjectThreeVoiceActivity.this) == 16) {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem16Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem16Scores(SubjectThreeVoiceActivity.this));
					} else {
						showReasons(selectedTitle, SubjectThreeVoiceActivity.getDefaultReasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getDefaultScores(SubjectThreeVoiceActivity.this));
					}
				} else {
					showReasons(selectedTitle, SubjectThreeVoiceActivity.getItem11Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem11Scores(SubjectThreeVoiceActivity.this));
				}
			}
			// Each bind of the selected row replaces the reason list. The list therefore always
			// reflects the row most recently bound as selected, which overrides anything the
			// restore step showed. The title is read back from the label written just above.
			if (selectedPosition == position) {
				this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
						.getColor(com.fendarix.wyapps.student.R.color.white));
				String title = this.holder.labelText.getText().toString();
				selectedTitle = title;
				if (position == 0) {
					showReasons(title, SubjectThreeVoiceActivity.getItem0Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem0Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 1) {
					showReasons(title, SubjectThreeVoiceActivity.getItem1Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem1Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 2) {
					showReasons(title, SubjectThreeVoiceActivity.getItem2Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem2Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 3) {
					showReasons(title, SubjectThreeVoiceActivity.getItem3Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem3Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 4) {
					showReasons(title, SubjectThreeVoiceActivity.getItem4Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem4Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 5) {
					showReasons(title, SubjectThreeVoiceActivity.getItem5Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem5Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 6) {
					showReasons(title, SubjectThreeVoiceActivity.getItem6Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem6Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 7) {
					showReasons(title, SubjectThreeVoiceActivity.getItem7Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem7Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 8) {
					showReasons(title, SubjectThreeVoiceActivity.getItem8Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem8Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 9) {
					showReasons(title, SubjectThreeVoiceActivity.getItem9Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem9Scores(SubjectThreeVoiceActivity.this));
				} else if (position == 10) {
					showReasons(title, SubjectThreeVoiceActivity.getItem10Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem10Scores(SubjectThreeVoiceActivity.this));
				} else if (position != 11 && position != 12 && position != 13) {
					if (position == 14) {
						showReasons(title, SubjectThreeVoiceActivity.getItem14Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem14Scores(SubjectThreeVoiceActivity.this));
					} else if (position == 15) {
						showReasons(title, SubjectThreeVoiceActivity.getItem15Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem15Scores(SubjectThreeVoiceActivity.this));
					} else if (position == 16) {
						showReasons(title, SubjectThreeVoiceActivity.getItem16Reasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getItem16Scores(SubjectThreeVoiceActivity.this));
					} else {
						showReasons(title, SubjectThreeVoiceActivity.getDefaultReasons(SubjectThreeVoiceActivity.this),
								SubjectThreeVoiceActivity.getDefaultScores(SubjectThreeVoiceActivity.this));
					}
				} else {
					showReasons(title, SubjectThreeVoiceActivity.getItem11Reasons(SubjectThreeVoiceActivity.this),
							SubjectThreeVoiceActivity.getItem11Scores(SubjectThreeVoiceActivity.this));
				}
			} else {
				this.holder.containerLayout.setBackgroundColor(SubjectThreeVoiceActivity.this.getResources()
						.getColor(com.fendarix.wyapps.student.R.color.voide_back));
			}
			this.holder.containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CategoryAdapter adapter = CategoryAdapter.this;
					SubjectThreeVoiceActivity activity = SubjectThreeVoiceActivity.this;
					// Every bind installs a fresh listener, so the captured position always
					// matches the row this recycled view currently shows.
					int index = position;
					CategoryAdapter.setSelectedPosition(adapter, index);
					// Both the adapter and the activity must be updated. If the activity kept its
					// old category, a click on row 0 would be undone by the restore step on the
					// next bind.
					SubjectThreeVoiceActivity.setSelectedCategory(activity, index);
					// Rebinding every row moves the white highlight and, through the selected-row
					// branch, reloads the reason list for the new selection.
					CategoryAdapter.this.notifyDataSetChanged();
				}
			});
			return itemView;
		}
	}

	public class ItemViewHolder {
		public ImageView iconView;
		public TextView labelText;
		public LinearLayout containerLayout;
	}

	public class ChoiceAdapter extends BaseAdapter {
		public GridItemHolder holder;
		/**
		 * -1 means no option is selected yet.
		 */
		public int selectedPosition = -1;

		public static int getSelectedPosition(ChoiceAdapter adapter) {
			return adapter.selectedPosition;
		}

		public static void setSelectedPosition(ChoiceAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}

		/**
		 * Installs a new voice grid adapter and speaks the title at position before updating the
		 * selection. position must be a valid index into the voice titles.
		 */
		public void selectItem(int position, View convertView) {
			GridItemAdapter gridAdapter = new GridItemAdapter();
			SubjectThreeVoiceActivity.getVoiceGrid(SubjectThreeVoiceActivity.this).setAdapter(gridAdapter);
			speakTitle((String) SubjectThreeVoiceActivity.getVoiceTitles(SubjectThreeVoiceActivity.this).get(position), "");
			// The view's tag must be an Integer. A missing tag fails here, after the grid and
			// speech calls have already run, and leaves the old selection in place.
			selectedPosition = (Integer) convertView.getTag();
			notifyDataSetChanged();
		}
	}
}
