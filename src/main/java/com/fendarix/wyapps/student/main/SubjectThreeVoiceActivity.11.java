package com.fendarix.wyapps.student.main;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that reads out subject-three voice prompts. Grid positions 0 to 4 each play one title,
 * and position 5 toggles random auto-play.
 */
public class SubjectThreeVoiceActivity extends BaseActivity {
	public ImageView backButton;
	public ListView answerList;
	
	public List<String> titleList = new ArrayList<String>();
	public List<String> itemDescriptions = new ArrayList<String>();

	/**
	 * Ten entries of -10 points, kept parallel to the minor items.
	 */
	public String[] minorScores = { "-10分", "-10分", "-10分", "-10分", "-10分" ,"-10分","-10分","-10分","-10分","-10分"};
	public String[] doorScores = { "-100分", "-100分" };



	public String currentAnswer;

	public List<String> playlist = new ArrayList<String>();

	public long startTime, endTime;
	public boolean autoPlay;

	public LinearLayout bottomLayout;
	public GridView optionGrid;
	public GridView firstGrid;

	public String[] segmentTexts;


	/**
	 * grid item 适配器类
	 */
	public class GridItemAdapter extends BaseAdapter {
		/**
		 * -1 means no cell is selected. Both playback branches compare against this before
		 * changing state.
		 */
		public int selectedPosition = -1;
		public int lastPosition = -1;

		public GridItemHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SubjectThreeVoiceActivity.this)
						.inflate(R.layout.subject_two_item, null);
				holder = new GridItemHolder();
				holder.subjectImage = (ImageView) convertView.findViewById(R.id.subject_img);
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.close_image_layout);
				holder.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
				holder.animImage = (ImageView) convertView.findViewById(R.id.image_anim);
				holder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.subject_layout);
				holder.centerPanel = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
				holder.modifyImage = (ImageView) convertView.findViewById(R.id.modify_iv);
				holder.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
				// A recycled row keeps the text and image of its last position, so both are reset
				// before rebinding.
				holder.subjectText.setText("");
				holder.subjectImage.setImageResource(R.drawable.light);
			}
			// Background alpha is 150 of 255, making the voice panel partly see-through.
			holder.centerPanel.getBackground().setAlpha(150);
			// The row position is stored as a tag so it can be read back from the view.
			holder.leftPanel.setTag(position);

			holder.modifyLayout.setTag(position);
			holder.modifyLayout.setVisibility(View.GONE);
			
			// Only positions 0 to 4 read from the title list, so that list needs at least five
			// entries. Higher positions show a blank cell.
			if (position > 4) {
				holder.subjectImage.setImageResource(R.drawable.shape_bg);
				holder.subjectText.setText("");
				holder.modifyLayout.setVisibility(View.GONE);
			} else {
				holder.subjectImage.setImageResource(R.drawable.light);
				holder.subjectText.setText((CharSequence) getTitles(SubjectThreeVoiceActivity.this).get(position));
			}
			// Position 5 overrides the blank cell set above and becomes the random-voice button.
			if(position==5){
				holder.subjectImage.setImageResource(R.drawable.light);
				holder.subjectText.setText("随机语音");
			}
			holder.rowLayout.setOnClickListener(new View.OnClickListener() { // 图标关闭
						@Override
						public void onClick(View paramView) {
							// Closing clears the selection and stops speech. Loaded then mirrors
							// whether segments remain, so a later tap can continue.
							setSelectedPosition(GridItemAdapter.this, -1);
							AudioSyntherUtils.getInstance().stop();
							setLoaded(SubjectThreeVoiceActivity.this, hasMoreSegments(SubjectThreeVoiceActivity.this));
							setRunning(SubjectThreeVoiceActivity.this, false);
							setPrepared(SubjectThreeVoiceActivity.this, false);
							setMultipleSegments(SubjectThreeVoiceActivity.this, false);
							notifyDataSetChanged();
						}
					});

			AnimationDrawable animationDrawable;
			holder.animImage.setImageResource(R.drawable.voice_anim);
			animationDrawable = (AnimationDrawable) holder.animImage.getDrawable();
			// Running shows the animated panel. Prepared, meaning paused, keeps the panel but
			// stops the animation. Every other cell hides it.
			if (selectedPosition == position && isRunning(SubjectThreeVoiceActivity.this)) { // 图标显示
				animationDrawable.start();
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
			} else if (selectedPosition == position && isPrepared(SubjectThreeVoiceActivity.this)) {
				holder.centerPanel.setVisibility(View.VISIBLE);
				holder.rowLayout.setVisibility(View.VISIBLE);
				animationDrawable.stop();
			} else {
				holder.centerPanel.setVisibility(View.GONE);
				holder.rowLayout.setVisibility(View.GONE);
			}

			holder.leftPanel.setOnClickListener(new View.OnClickListener() { // 播放声音按钮
				
						@Override
						public void onClick(View bt) {
							if (position < 5) {
								setAutoPlay(SubjectThreeVoiceActivity.this, false);
								// A second tap on the selected cell toggles pause and resume. A
								// tap on another cell starts that item.
								if (getSelectedPosition(GridItemAdapter.this) == position) {
									if (isRunning(SubjectThreeVoiceActivity.this)) {
										// Flags switch to paused before the engine pauses, so a
										// redraw during the pause already shows the stopped icon.
										setMultipleSegments(SubjectThreeVoiceActivity.this, true);
										setPrepared(SubjectThreeVoiceActivity.this, true);
										setRunning(SubjectThreeVoiceActivity.this, false);
										notifyDataSetChanged();
										setPausedAt(SubjectThreeVoiceActivity.this, System.currentTimeMillis());
										AudioSyntherUtils.getInstance().pause();
									} else if (isFinished(SubjectThreeVoiceActivity.this)) {
										setPrepared(SubjectThreeVoiceActivity.this, false);
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										setRunning(SubjectThreeVoiceActivity.this, true);
										setSelectedPosition(GridItemAdapter.this, position);
										notifyDataSetChanged();
										AudioSyntherUtils.getInstance().resume();
										// The delay is the remaining span, capped at the
										// configured seconds. For example, start 1000 and end 9000
										// with 5 seconds gives min(8000, 5000), so 5000 ms.
										if (getEndTime(SubjectThreeVoiceActivity.this) != 0L) {
											// 剩余时长，最多为设定的秒数
											long delay = (getEndTime(SubjectThreeVoiceActivity.this)
													- getStartTime(SubjectThreeVoiceActivity.this) > getDurationSeconds(
															SubjectThreeVoiceActivity.this).intValue() * 1000)
													? getDurationSeconds(SubjectThreeVoiceActivity.this).intValue() * 1000
													: getEndTime(SubjectThreeVoiceActivity.this)
															- getStartTime(SubjectThreeVoiceActivity.this);
											setPlayedTime(SubjectThreeVoiceActivity.this, 0L);
											getHandler(SubjectThreeVoiceActivity.this).postDelayed(new Runnable() {
												@Override
												public void run() {
													// The user may pause again during the delay.
													// Speaking only while not prepared avoids restarting
													// paused playback.
													if (!isPrepared(SubjectThreeVoiceActivity.this))
														AudioSyntherUtils.getInstance()
																.speak(getPlaylist(SubjectThreeVoiceActivity.this)[getCurrentIndex(
																		SubjectThreeVoiceActivity.this)],
																		SubjectThreeVoiceActivity.this);
												}
											}, delay);
										}
									}

								} else {
									AudioSyntherUtils.getInstance().stop();
									setPrepared(SubjectThreeVoiceActivity.this, false);
									// With no playlist, an index past its end, or no segments
									// left, the cell is only selected. Otherwise it is also marked
									// loaded so playback can continue.
									if (getPlaylist(SubjectThreeVoiceActivity.this) == null
											|| getCurrentIndex(SubjectThreeVoiceActivity.this) >= getPlaylist(
													SubjectThreeVoiceActivity.this).length
											|| !hasMoreSegments(SubjectThreeVoiceActivity.this)) {
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										selectLight(position, bt);
									} else {
										setMultipleSegments(SubjectThreeVoiceActivity.this, false);
										setLoaded(SubjectThreeVoiceActivity.this, true);
										selectLight(position, bt);
									}
									setPaused(SubjectThreeVoiceActivity.this, true);
								}

							} else if(position==5) {
								// Tapping the random cell again stops auto-play and clears the
								// selection.
								if (getSelectedPosition(GridItemAdapter.this) == position) {
									setMultipleSegments(SubjectThreeVoiceActivity.this, false);
									setPrepared(SubjectThreeVoiceActivity.this, false);
									setRunning(SubjectThreeVoiceActivity.this, false);
									setAutoPlay(SubjectThreeVoiceActivity.this, false);
									setSelectedPosition(GridItemAdapter.this, -1);
									notifyDataSetChanged();
									AudioSyntherUtils.getInstance().stop();
									setLoaded(SubjectThreeVoiceActivity.this, hasMoreSegments(SubjectThreeVoiceActivity.this));
								} else {
									setAutoPlay(SubjectThreeVoiceActivity.this, true);
									setSelectedPosition(GridItemAdapter.this, position);
									refreshPanel(SubjectThreeVoiceActivity.this);
									notifyDataSetChanged();
									
									// A fresh adapter is installed on each start so the option
									// grid is rebuilt for random play.
									ChoiceAdapter adapter = new ChoiceAdapter();
									getGrid(SubjectThreeVoiceActivity.this).setAdapter(adapter);
								}
							}

						}

			});
			return convertView;
		}

	}

	public class GridItemHolder {
		public RelativeLayout leftPanel;
		public RelativeLayout centerPanel;
		public RelativeLayout modifyLayout;
		public ImageView subjectImage;
		public LinearLayout rowLayout;
		public TextView subjectText;
		public ImageView animImage;
		public ImageView modifyImage;
	}

	public IndexListener callback;
	public int currentIndex = -1;
	public boolean isPlaying = false, running = false, isPaused;
	
	public int segmentIndex = 0;


}
