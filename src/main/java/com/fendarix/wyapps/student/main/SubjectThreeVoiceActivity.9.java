package com.fendarix.wyapps.student.main;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectThreeVoiceActivity extends BaseActivity {
	public ListView answerList;
	public GridView optionGrid;
	public GridView firstGrid;
	public String currentAnswer;
	public List<String> titleList = new ArrayList<String>();
	public List<String> itemDescriptions = new ArrayList<String>();
	public PopupWindow popupWindow;
	public String[] itemNames;
	public String[] minorScores = {"-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分", "-10分",
			"-10分"};
	public String[] doorScores = {"-100分", "-100分"};
	public String[] penaltyMixed = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-10分"};
	public String[] extraPenaltyScores = {"-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分", "-100分",
			"-5分"};
	public boolean autoPlay;
	// 开始时间
	public long startTime;
	// 结束时间
	public long endTime;
	public boolean onPause;
	public IndexListener callback;
	public List<String> playlist = new ArrayList<>();
	public int currentIndex2 = -1;
	public boolean isPlaying = false;
	public boolean onPause2 = false;
	public int segmentIndex = 0;
	public ImageView backButton;
	public LinearLayout bottomLayout;
	public class GridItemAdapter extends BaseAdapter {
		public int lastPosition = -1;
		public GridItemHolder holder;
		public int selectedPosition = -1;


		public static int getSelectedPosition(GridItemAdapter adapter) {
			return adapter.selectedPosition;
		}

		public static void setSelectedPosition(GridItemAdapter adapter, int position) {
			adapter.selectedPosition = position;
		}


	}

	public class GridItemHolder {
		public ImageView subjectImage;
		public ImageView animImage;
		public TextView subjectText;
		public ImageView modifyImage;
		public RelativeLayout leftPanel;
		public RelativeLayout centerPanel;
		public RelativeLayout modifyLayout;
		public LinearLayout rowLayout;
	}

	public class ChoiceAdapter extends BaseAdapter {
		public GridItemHolder3 holder;
		public int selectedPosition = -1;

		@Override
		public int getCount() {
			// One more row than there are answers: the last row is the "添加" entry that opens the
			// add page.
			return getAnswers(SubjectThreeVoiceActivity.this).size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout and caches its views in a holder stored as the tag. A
			// recycled row clears its text and icon before being rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(SubjectThreeVoiceActivity.this)
						.inflate(R.layout.subject_two_item, null);
				holder = new GridItemHolder3();
				holder.leftIcon = (ImageView) convertView.findViewById(R.id.subject_img);
				holder.rowLayout = convertView.findViewById(R.id.close_image_layout);
				holder.titleText = (TextView) convertView.findViewById(R.id.subject_text);
				holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
				holder.leftPanel = convertView.findViewById(R.id.subject_layout);
				holder.centerPanel = convertView.findViewById(R.id.voice_layout);
				holder.arrowIcon = (ImageView) convertView.findViewById(R.id.modify_iv);
				holder.rightPanel = convertView.findViewById(R.id.modify_layout);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder3) convertView.getTag();
				holder.titleText.setText("");
				holder.leftIcon.setImageResource(R.drawable.light);
			}
			// Alpha 150 of 255 leaves the voice panel background partly see-through. It is set on
			// every bind, so recycled rows keep it.
			holder.centerPanel.getBackground().setAlpha(150);
			// Both panels carry the row position as their tag.
			holder.leftPanel.setTag(position);
			holder.animImage.setImageResource(R.drawable.voice_anim);
			holder.rightPanel.setTag(position);
			holder.rightPanel.setVisibility(View.GONE);
			if (position == getAnswers(SubjectThreeVoiceActivity.this).size()) {
				holder.leftIcon.setImageResource(R.drawable.input_add);
				holder.titleText.setText("添加");
				holder.rightPanel.setVisibility(View.GONE);
			} else {
				holder.titleText.setText((CharSequence) getAnswers(SubjectThreeVoiceActivity.this).get(position));
				holder.leftIcon.setImageResource(iconForTitle((String) getAnswers(SubjectThreeVoiceActivity.this).get(position)));
			}
			// Tapping the voice row stops speech, clears the selection and the running, prepared
			// and multi-segment flags, then redraws all rows.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChoiceAdapter.setSelectedPosition(ChoiceAdapter.this, -1);
					AudioSyntherUtils.getInstance().stop();
					setLoaded(SubjectThreeVoiceActivity.this, isLoaded(SubjectThreeVoiceActivity.this));
					setRunning(SubjectThreeVoiceActivity.this, false);
					setPrepared(SubjectThreeVoiceActivity.this, false);
					setMultipleSegments(SubjectThreeVoiceActivity.this, false);
					notifyDataSetChanged();
				}
			});
			// The cast holds only because voice_anim was just set as the image. Another drawable
			// there would throw ClassCastException.
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.animImage.getDrawable();
			// The voice panel has three states for the selected row. While running, it shows and
			// animates. While prepared (paused), it shows but is still. In any other state, and on
			// every unselected row, it is hidden.
			if (selectedPosition == position && isRunning(SubjectThreeVoiceActivity.this)) {
				// 声音正在播放，开始动画
				animationDrawable.start();
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
			} else if (selectedPosition == position && isPrepared(SubjectThreeVoiceActivity.this)) {
				// 声音已暂停，停止动画
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
				animationDrawable.stop();
			} else {
				// 其他情况隐藏语音面板
				holder.centerPanel.setVisibility(View.GONE);
				holder.rowLayout.setVisibility(View.GONE);
			}
			holder.leftPanel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row at index size() is the "添加" entry, so only smaller positions are
					// real answers.
					if (position < getAnswers(SubjectThreeVoiceActivity.this).size()) {
						if (isPenaltyMixed(SubjectThreeVoiceActivity.this)) {
							setAutoPlay(SubjectThreeVoiceActivity.this, false);
							setLoaded(SubjectThreeVoiceActivity.this, isLoaded(SubjectThreeVoiceActivity.this));
						}
						// A tap on the already selected item toggles it. Running pauses speech and
						// keeps the panel in its paused state. Finished resumes speech and
						// schedules the next item.
						if (ChoiceAdapter.getSelectedPosition(ChoiceAdapter.this) == position) {
							// 当前是点中的选项
							if (isRunning(SubjectThreeVoiceActivity.this)) {
								// 当前正在播放，点击后应该暂停
								setMultipleSegments(SubjectThreeVoiceActivity.this, true);
								setPrepared(SubjectThreeVoiceActivity.this, true); // 设置为已准备好状态
								setRunning(SubjectThreeVoiceActivity.this, false); // 设置为暂停状态
								notifyDataSetChanged();
								// The pause moment is kept as startTime, after the state flags are
								// switched and the list is redrawn.
								setStartTime(SubjectThreeVoiceActivity.this, System.currentTimeMillis());
								AudioSyntherUtils.getInstance().pause();


							} else if (isFinished(SubjectThreeVoiceActivity.this)) {
								// 播放已完成，恢复播放
								setPrepared(SubjectThreeVoiceActivity.this, false);
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								setRunning(SubjectThreeVoiceActivity.this, true);
								ChoiceAdapter.setSelectedPosition(ChoiceAdapter.this, position); // 更新点中的选项位置

								notifyDataSetChanged();
								AudioSyntherUtils.getInstance().resume();

								if (getRemainingMillis(SubjectThreeVoiceActivity.this) != 0) {
									// The delay is capped at getMaxSeconds seconds. For example,
									// with remaining 8000 ms, elapsed 3000 ms and a cap of 3 s,
									// the result is min(5000, 3000) = 3000 ms. Nothing is
									// scheduled when remaining is 0.
									long delay = ((getRemainingMillis(SubjectThreeVoiceActivity.this) - getElapsedMillis(SubjectThreeVoiceActivity.this)) > getMaxSeconds(SubjectThreeVoiceActivity.this)*1000) ? getMaxSeconds(SubjectThreeVoiceActivity.this)*1000 : (getRemainingMillis(SubjectThreeVoiceActivity.this) -
											getElapsedMillis(SubjectThreeVoiceActivity.this));
									setEndTime(SubjectThreeVoiceActivity.this, 0);
									getHandler(SubjectThreeVoiceActivity.this).postDelayed(() -> speakCurrentItem(), delay);
								}
							}
						} else {
							// 点中了其他选项
							setPrepared(SubjectThreeVoiceActivity.this, false);
							AudioSyntherUtils.getInstance().stop();
							// Both branches select the tapped item. Only when the playlist exists,
							// the current index is inside it and content is loaded is the loaded
							// flag set again first.
							if (getPlaylist(SubjectThreeVoiceActivity.this) != null && getCurrentIndex(SubjectThreeVoiceActivity.this) < getPlaylist(SubjectThreeVoiceActivity.this).length && isLoaded(SubjectThreeVoiceActivity.this)) {
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								setLoaded(SubjectThreeVoiceActivity.this, true);
								selectItem(position, v);
							} else {
								setMultipleSegments(SubjectThreeVoiceActivity.this, false);
								selectItem(position, v);
							}
							// A newly selected item is always marked paused after selectItem.
							setPaused(SubjectThreeVoiceActivity.this, true);
						}
					} else {
						// 点击添加项，打开添加页面
						Intent intent = new Intent(SubjectThreeVoiceActivity.this, AddVoiceThreeActivity.class);
						// Request code 1 identifies results coming back from the add page.
						startActivityForResult(intent, 1);
					}
				}

				private void speakCurrentItem() {
					// The delayed callback speaks only if the item was not paused again while
					// waiting, which the prepared flag records.
					if (!isPrepared(SubjectThreeVoiceActivity.this)) {
						AudioSyntherUtils.getInstance().speak(getPlaylist(SubjectThreeVoiceActivity.this)[getCurrentIndex(SubjectThreeVoiceActivity.this)], SubjectThreeVoiceActivity.this);
					}
				}
			});
			return convertView;
		}

		// 根据标题选择对应图标
		public Integer iconForTitle(String title) {
			String raisetitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("raisetitle", "");
			String aggrandizetitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("aggrandizetitle", "");
			String augmenttitle = getVoicePrefs(SubjectThreeVoiceActivity.this).getString("augmenttitle", "");
			if (title.equals(raisetitle)) {
				return R.drawable.horn;
			} else if (aggrandizetitle.equals(title)) {
				return R.drawable.horn;
			} else if (augmenttitle.equals(title)) {
				return R.drawable.horn;
			} else if ("考试准备".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhunbeititle", "").equals(title)) {
				return R.drawable.voice_0;
			} else if ("起步".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jixutitle", "").equals(title)) {
				return R.drawable.voice_1;
			} else if ("路口直行".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhixingtitle", "").equals(title)) {
				return R.drawable.voice_2;
			} else if ("变换车道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("biangengtitle", "").equals(title)) {
				return R.drawable.voice_3;
			} else if ("公共汽车站".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("qichetitle", "").equals(title)) {
				return R.drawable.voice_4;
			} else if ("通过学校".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("xuexiaotitle", "").equals(title)) {
				return R.drawable.voice_5;
			} else if ("直线行驶".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zhixiantitle", "").equals(title)) {
				return R.drawable.voice_6;
			} else if ("路口左转".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("zuozhuantitle", "").equals(title)) {
				return R.drawable.voice_7;
			} else if ("路口右转".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("youzhuantitle", "").equals(title)) {
				return R.drawable.voice_8;
			} else if ("百米加减档".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jiajiantitle", "").equals(title)) {
				return R.drawable.voice_9;
			} else if ("会车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("huichetitle", "").equals(title)) {
				return R.drawable.voice_10;
			} else if ("超车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("chaochetitle", "").equals(title)) {
				return R.drawable.voice_11;
			} else if ("减速".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("jiansutitle", "").equals(title)) {
				return R.drawable.voice_12;
			} else if ("限速".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("xiansutitle", "").equals(title)) {
				return R.drawable.voice_13;
			} else if ("人行横道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("renxingtitle", "").equals(title)) {
				return R.drawable.voice_14;
			} else if ("人行横道-有行人通过".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("yourentitle", "").equals(title)) {
				return R.drawable.voice_15;
			} else if ("隧道".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("suidaotitle", "").equals(title)) {
				return R.drawable.voice_16;
			} else if ("掉头".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("diaotoutitle", "").equals(title)) {
				return R.drawable.voice_17;
			} else if ("靠边停车".equals(title) || getVoicePrefs(SubjectThreeVoiceActivity.this).getString("tingchetitle", "").equals(title)) {
				return R.drawable.voice_18;
			}
			return R.drawable.horn;
		}

	}

	public class GridItemHolder3 {
		public ImageView leftIcon;
		public ImageView animImage;
		public TextView titleText;
		public ImageView arrowIcon;
		public RelativeLayout leftPanel;
		public RelativeLayout centerPanel;
		public RelativeLayout rightPanel;
		public LinearLayout rowLayout;
	}
}
