/*
 * Runs a practice session. onCreate reads the per-user and voice settings, loadQuestionIds() fills
 * questionIds for the chosen mode, and a ViewPager shows one page per id. getQuestion() reads
 * questions lazily by page position and caches them in questions, while answers holds each page's
 * submitted answer, so a page the pager destroys and rebuilds gets its marks and result back.
 * Tapping options runs through initPage() to submitAnswer(), which updates the question's counters
 * and marks, writes them to the user database and draws the outcome with showResult() and
 * showExplain(). showPage() keeps currentPosition in step with the pager, and the button handlers
 * act on that position.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.online.exam.student.domain.StudentRandomPaperAnswer;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.domain.Node;
import com.fendarix.wyapps.student.utils.AppConstants;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.SoundPlayUtils;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger;
import unnamed.Question;
import unnamed.StringUtils;

/**
 * 理论练习：按练习方式（actionMode）取题，一题一页，作答后显示对错和详解，
 * 并把做题统计、错题、收藏和难题记入用户数据库
 */
public class TheoryPracticeActivity extends BaseActivity {
	public final String TAG = TheoryPracticeActivity.class.getSimpleName();
	public TextView topText, questionNumText, favoriteText, poserText;
	public ImageView favoriteIcon;
	public ImageButton backButton;
	public LinearLayout favoriteLayout, poserLayout, showAnswerLayout, beforeLayout, nextLayout;
	public ViewPager questionPager;
	public UserDatabaseHelper userDatabase;
	public QuestionDatabaseHelper questionDatabase;
	public SharedPreferences userPrefs, voicePrefs;
	/**
	 * Set by the caller through the intent; loadQuestionIds() picks the id source from it, and
	 * submitAnswer() checks it for myPoser.
	 */
	public String actionMode;
	public String actionTitle;
	public String libraryId = "";
	public String carType = "";
	/**
	 * When true, a right answer clears the question's wrong mark.
	 */
	public boolean autoRemoveWrong;
	/**
	 * Voice settings: read each question aloud, play a sound on answering, and move on after a
	 * right answer.
	 */
	public boolean voiceEnabled, answerPromptEnabled, autoNext;
	/**
	 * Codes passed to the speech synthesizer, derived in onCreate from the stored speaker and
	 * speed names.
	 */
	public String speakerCode = "0";
	public String speedCode = "5";
	public SoundPlayUtils soundPlayer;
	/** 本次练习的题目id，按页序 */
	public List<String> questionIds = new ArrayList<String>();
	/** 已读出的题目，键为页序 */
	public SparseArray<Question> questions = new SparseArray<Question>();
	/** 本次作答：键为页序，值为所选选项（多选为各选项序号依次组成的数字） */
	public SparseIntArray answers = new SparseIntArray();
	/** 当前页序（从0开始） */
	public int currentPosition = 0;
	/**
	 * Runs the delayed move to the next page; onDestroy removes its pending tasks.
	 */
	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_activity);
		userDatabase = UserDatabaseHelper.getInstance(this);
		questionDatabase = QuestionDatabaseHelper.getInstance(this);
		// 偏好设置（按用户）
		userPrefs = getSharedPreferences(AppContext.userId, MODE_PRIVATE);
		autoRemoveWrong = userPrefs.getBoolean("IS_AUTO_REMOVE_WRONG", false);
		libraryId = userPrefs.getString("UsedLibraryId", "");
		carType = userPrefs.getString("CarType", "C1");
		// 语音设置
		voicePrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
		voiceEnabled = voicePrefs.getBoolean("yesOrNo", false);
		answerPromptEnabled = voicePrefs.getBoolean("answerPromptSwitch", false);
		autoNext = voicePrefs.getBoolean("automatic", true);
		// The stored size goes into a shared static, which initPage() reads for question and
		// option text.
		AppConstants.TEXT_SIZE = voicePrefs.getInt("volume", 18);
		String speaker = voicePrefs.getString("speaker", "女声");
		// 女声 maps to "0", 男声 to "1" and any other name to "4". For speed, 慢 is "2", 快 is "9" and
		// anything else, including the default 正常, is "5".
		speakerCode = "女声".equals(speaker) ? "0" : "男声".equals(speaker) ? "1" : "4";
		String speed = voicePrefs.getString("speed", "正常");
		speedCode = "慢".equals(speed) ? "2" : "快".equals(speed) ? "9" : "5";
		if (answerPromptEnabled) {
			// The sound player exists only while prompts are on, and play and release are guarded
			// by the same flag.
			soundPlayer = new SoundPlayUtils();
			soundPlayer.init(this);
		}
		if (voiceEnabled) {
			// The synthesizer is initialised when it is not ready or when isChange is set. The
			// flag is then cleared, so a later session initialises again only if the flag is set
			// anew.
			if (!AudioSyntherUtils.getInstance().isInit() || voicePrefs.getBoolean("isChange", false)) {
				AudioSyntherUtils.getInstance().init(getApplicationContext(), speakerCode);
			}
			voicePrefs.edit().putBoolean("isChange", false).commit();
		}
		Intent intent = getIntent();
		actionMode = intent.getStringExtra("actionMode");
		actionTitle = intent.getStringExtra("actionTitle");
		init();
		try {
			// A loader error is logged and leaves whatever ids were already added; an empty list
			// ends the activity below.
			loadQuestionIds(intent);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		// An unknown mode, or a mode whose source holds no ids, lands here.
		if (questionIds.isEmpty()) {
			Toast.makeText(this, "暂无可练习的题目", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Set only after the ids are loaded, since getCount() reads questionIds.
		questionPager.setAdapter(new QuestionPagerAdapter());
		// questionNum 为从1开始的题号
		int start = Math.max(0, Math.min(intent.getIntExtra("questionNum", 1) - 1, questionIds.size() - 1));
		questionPager.setCurrentItem(start);
		// Called directly because the pager fires no page-selected event when the start page is 0.
		showPage(start);
	}

	/**
	 * 初始化布局控件
	 */
	public final void init() {
		topText = (TextView) findViewById(R.id.top_text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		questionNumText = (TextView) findViewById(R.id.question_num);
		favoriteLayout = (LinearLayout) findViewById(R.id.ll_practice_favorite);
		favoriteText = (TextView) findViewById(R.id.favorite);
		favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
		poserLayout = (LinearLayout) findViewById(R.id.ll_practice_poser);
		poserText = (TextView) findViewById(R.id.poser);
		showAnswerLayout = (LinearLayout) findViewById(R.id.ll_practice_show_answer);
		beforeLayout = (LinearLayout) findViewById(R.id.ll_practice_before);
		nextLayout = (LinearLayout) findViewById(R.id.ll_practice_next);
		questionPager = (ViewPager) findViewById(R.id.practice_view_pager);
		// Falls back to a generic title when the caller sent none.
		topText.setText(StringUtils.isEmptyObject(actionTitle) ? "练习" : actionTitle);
		// 考试用的控件在练习中不显示
		findViewById(R.id.hand_over).setVisibility(View.GONE);
		findViewById(R.id.exam_chronometer).setVisibility(View.GONE);
		findViewById(R.id.setting).setVisibility(View.GONE);
		((TextView) findViewById(R.id.show_answer)).setText("查看答案");
		poserLayout.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		beforeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page this asks for -1, which ViewPager clamps to 0, so nothing
				// happens.
				questionPager.setCurrentItem(currentPosition - 1);
			}
		});
		nextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page the move is refused with a notice instead.
				if (currentPosition < questionIds.size() - 1) {
					questionPager.setCurrentItem(currentPosition + 1);
				} else {
					showToast("该题为最后一题");
				}
			}
		});
		favoriteLayout.setOnClickListener(new OnClickListener() {//收藏或取消收藏
			@Override
			public void onClick(View v) {
				Question question = getQuestion(currentPosition);
				if (question == null) {
					return;
				}
				// The toggle changes the cached Question, so the new flag stays with the page
				// while the activity lives. It is then written to the user database and the labels
				// are redrawn.
				question.setFavoriteFlag(question.getFavoriteFlag() == 1 ? 0 : 1);
				userDatabase.saveProblemMark(1, question);
				showToast(question.getFavoriteFlag() == 1 ? "收藏成功" : "取消收藏成功");
				showMarks(question);
			}
		});
		poserLayout.setOnClickListener(new OnClickListener() {//标记或取消难题
			@Override
			public void onClick(View v) {
				Question question = getQuestion(currentPosition);
				if (question == null) {
					return;
				}
				// Same toggle-save-redraw pattern as the favourite button, applied to the
				// difficult mark.
				question.setErrorProneMark(question.getErrorProneMark() == 1 ? 0 : 1);
				userDatabase.saveProblemMark(3, question);
				showToast(question.getErrorProneMark() == 1 ? "已加入我的难题" : "已移出我的难题");
				showMarks(question);
			}
		});
		showAnswerLayout.setOnClickListener(new OnClickListener() {//查看当前题的答案和详解
			@Override
			public void onClick(View v) {
				// Works because instantiateItem tags each page with its position; if that page has
				// not been built, the button does nothing.
				View page = questionPager.findViewWithTag(currentPosition);
				if (page != null) {
					showExplain(page, getQuestion(currentPosition));
				}
			}
		});
		questionPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes and button moves both land here, keeping currentPosition and the header
				// in step.
				showPage(position);
			}
		});
	}

	/**
	 * 按练习方式取题目id
	 */
	public final void loadQuestionIds(Intent intent) {
		// Wrapped in % for the LIKE match below, so any scope text that contains the car type
		// matches.
		String scope = "%" + carType + "%";
		if ("orderPractice".equals(actionMode) || "randomPractice".equals(actionMode)) {
			questionIds.addAll(questionDatabase.getAllQuestions(libraryId, carType));
			// Random practice uses the same set as ordered practice, only shuffled.
			if ("randomPractice".equals(actionMode)) {
				Collections.shuffle(questionIds);
			}
		} else if ("chapterPractice".equals(actionMode)) {
			questionIds.addAll(queryIds("select id from question_bank where subject_id = ? and scope like ?",
					intent.getStringExtra("subject_id"), scope));
		} else if ("no_title".equals(actionMode)) {
			questionIds.addAll(questionDatabase.getNoDoneQuestion(libraryId, carType));
		} else if ("redoublePractice".equals(actionMode)) {
			Node node = (Node) intent.getSerializableExtra("node");
			questionIds.addAll(questionDatabase.getQuestionIds(node.getSql()));
		} else if ("theory_Statistics".equals(actionMode)) {
			// Only the "right" tag reads ids from the user database; any other tag uses the
			// not-yet-done list.
			if ("right".equals(intent.getStringExtra("statistics_tag"))) {
				questionIds.addAll(userDatabase.getWrongOrRightQuestionId(1, libraryId));
			} else {
				questionIds.addAll(questionDatabase.getNoDoneQuestion(libraryId, carType));
			}
		} else if ("examWrong".equals(actionMode)) {
			@SuppressWarnings("unchecked")
			List<StudentRandomPaperAnswer> wrongs = (List<StudentRandomPaperAnswer>) intent.getSerializableExtra("examWrong");
			// One id per wrong exam answer, in the order the list was passed.
			for (StudentRandomPaperAnswer wrong : wrongs) {
				questionIds.add(wrong.getProblem().getId());
			}
		} else {
			// myWrong、myFavorite、myPoser（错题本/收藏/难题）和 searchQuestion 带来题目id列表
			ArrayList<String> ids = intent.getStringArrayListExtra("questionIdList");
			// The id list is accepted under either extra key, with questionIdList tried first.
			if (ids == null) {
				ids = intent.getStringArrayListExtra("questionList");
			}
			if (ids != null) {
				questionIds.addAll(ids);
			}
		}
	}

	/**
	 * Runs a raw query on the question database and returns the first column of each row as text,
	 * in row order; no rows gives an empty list.
	 */
	public final List<String> queryIds(String sql, String... args) {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = questionDatabase.getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(0));
		}
		cursor.close();
		return ids;
	}

	/**
	 * 读出某页的题目（含收藏、难题标记）
	 */
	public final Question getQuestion(int position) {
		// Cached by page position, so the database is read once per page. Positions outside
		// questionIds and ids with no row return null, and callers skip their work in that case.
		Question question = questions.get(position);
		if (question == null && position >= 0 && position < questionIds.size()) {
			List<Question> list = questionDatabase.queryProblem("select * from question_bank where id = ?",
					new String[] { questionIds.get(position) });
			if (!list.isEmpty()) {
				question = list.get(0);
				// The difficult mark comes from the user database: the question counts as marked
				// when its id is among those marked for its subject.
				question.setErrorProneMark(userDatabase.getMarkProblemIds(3, question.getSubjectId()).contains(question.getId()) ? 1 : 0);
				questions.put(position, question);
			}
		}
		return question;
	}

	/**
	 * 切换到某页：题号、收藏和难题标记，语音读题
	 */
	public final void showPage(int position) {
		// Set first, because the button handlers and the pending auto-advance compare against it.
		currentPosition = position;
		// The header shows the 1-based number over the total, e.g. 3/50.
		questionNumText.setText((position + 1) + "/" + questionIds.size());
		Question question = getQuestion(position);
		if (question == null) {
			return;
		}
		showMarks(question);
		if (voiceEnabled) {
			// C and D are read out only when option C has text.
			String text = question.getTopic() + "A" + question.getOptionA() + "B" + question.getOptionB();
			if (StringUtils.isNotEmptyObject(question.getOptionC())) {
				text += "C" + question.getOptionC() + "D" + question.getOptionD();
			}
			// Stopping first cuts off any reading still running from the previous page.
			AudioSyntherUtils.getInstance().stop();
			AudioSyntherUtils.getInstance().speak(text, this, speedCode, speakerCode);
		}
	}

	public final void showMarks(Question question) {
		if (question.getFavoriteFlag() == 1) {
			favoriteText.setText("取消收藏");
			favoriteIcon.setImageResource(R.drawable.practice_favorite_click);
		} else {
			favoriteText.setText("收藏此题");
			favoriteIcon.setImageResource(R.drawable.practice_favorite_normal);
		}
		poserText.setText(question.getErrorProneMark() == 1 ? "取消难题" : "标记难题");
	}

	/**
	 * 构建一页：题目、图片、选项，单选/判断点选即判，多选点“确定”后判
	 */
	public final void initPage(final View view, final int position) {
		final Question question = getQuestion(position);
		if (question == null) {
			return;
		}
		TextView topicView = (TextView) view.findViewById(R.id.question_topic);
		topicView.setTextSize(AppConstants.TEXT_SIZE);
		topicView.setText((position + 1) + ". " + question.getTopic());
		if (StringUtils.isNotEmptyObject(question.getImageName())) {
			Bitmap bitmap = questionDatabase.getQuestionImage(question.getId());
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_question);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
		// Index i in each of these arrays belongs to option letter A to D, and opNo is i + 1.
		final LinearLayout[] options = { (LinearLayout) view.findViewById(R.id.ll_option_a), (LinearLayout) view.findViewById(R.id.ll_option_b),
				(LinearLayout) view.findViewById(R.id.ll_option_c), (LinearLayout) view.findViewById(R.id.ll_option_d) };
		final ImageView[] images = { (ImageView) view.findViewById(R.id.iv_option_a), (ImageView) view.findViewById(R.id.iv_option_b),
				(ImageView) view.findViewById(R.id.iv_option_c), (ImageView) view.findViewById(R.id.iv_option_d) };
		TextView[] texts = { (TextView) view.findViewById(R.id.tv_option_a), (TextView) view.findViewById(R.id.tv_option_b),
				(TextView) view.findViewById(R.id.tv_option_c), (TextView) view.findViewById(R.id.tv_option_d) };
		String[] ops = { question.getOptionA(), question.getOptionB(), question.getOptionC(), question.getOptionD() };
		int[] normal = { R.drawable.select_normal_a, R.drawable.select_normal_b, R.drawable.select_normal_c, R.drawable.select_normal_d };
		final int[] hollow = { R.drawable.multiple_hollow_a, R.drawable.multiple_hollow_b, R.drawable.multiple_hollow_c, R.drawable.multiple_hollow_d };
		final int[] solid = { R.drawable.multiple_solid_a, R.drawable.multiple_solid_b, R.drawable.multiple_solid_c, R.drawable.multiple_solid_d };
		// Decides between hollow and normal icons, whether the confirm button shows, and whether a
		// tap grades at once.
		final boolean multiple = question.getType() == 3;
		// The multiple-choice selection lives only with this page's view, so a page rebuilt before
		// confirming starts with nothing checked.
		final boolean[] checked = { false, false, false, false };
		final Button choiceButton = (Button) view.findViewById(R.id.btn_multiple_choice);
		choiceButton.setText("确定");
		choiceButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
		for (int i = 0; i < 4; i++) {
			// Options without text are hidden and get no listener.
			if (StringUtils.isEmptyObject(ops[i])) {
				options[i].setVisibility(View.GONE);
				continue;
			}
			texts[i].setTextSize(AppConstants.TEXT_SIZE);
			texts[i].setText(ops[i]);
			images[i].setImageResource(multiple ? hollow[i] : normal[i]);
			final int opNo = i + 1;
			options[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// answers returns 0 for a page with no entry, and every stored answer is at
					// least 1, so 0 means unanswered; this locks the page after one submission.
					if (answers.get(position) != 0) {//本题已作答
						return;
					}
					if (multiple) {
						// Multiple choice only toggles the selection here; grading waits for the
						// confirm button.
						checked[opNo - 1] = !checked[opNo - 1];
						images[opNo - 1].setImageResource(checked[opNo - 1] ? solid[opNo - 1] : hollow[opNo - 1]);
					} else {
						submitAnswer(view, position, question, opNo);
					}
				}
			});
		}
		choiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (answers.get(position) != 0) {
					return;
				}
				// 多选答案为所选选项序号按升序组成的数字，如A、C为13，与题目的答案同一编码
				int num = 0;
				for (int i = 0; i < 4; i++) {
					if (checked[i]) {
						num = num * 10 + i + 1;
					}
				}
				// 0 means no option was checked.
				if (num == 0) {
					showToast("请选择答案");
					return;
				}
				submitAnswer(view, position, question, num);
			}
		});
		// A rebuilt page redraws its stored result without grading or counting it again.
		if (answers.get(position) != 0) {//已答过的页重建时恢复结果
			showResult(view, question, answers.get(position));
		}
	}

	/**
	 * 判题并记录：做题统计，答错记入错题，答对按设置移出错题；“我的难题”中答对移出难题
	 */
	public final void submitAnswer(View view, int position, Question question, int answer) {
		// Stored first, so any later tap on this page is ignored.
		answers.put(position, answer);
		// Compared as whole numbers, so a multiple-choice answer is right only with exactly the
		// same options: against a key of 13, both 1 and 134 are wrong.
		boolean right = question.getRightAnswer() == answer;
		if (answerPromptEnabled) {
			soundPlayer.play(1);
		}
		if (right) {
			question.setAnswerState(1);
			question.setRightTimes(question.getRightTimes() + 1);
			// Only a right answer with the setting on clears the wrong mark; otherwise the
			// question stays in the wrong list.
			if (autoRemoveWrong) {
				question.setWrongMark(0);
				userDatabase.saveProblemMark(2, question);
			}
			// In the difficult-questions mode, a right answer takes the question off that list and
			// redraws the label.
			if ("myPoser".equals(actionMode) && question.getErrorProneMark() == 1) {
				question.setErrorProneMark(0);
				userDatabase.saveProblemMark(3, question);
				showMarks(question);
			}
		} else {
			question.setAnswerState(0);
			question.setWrongMark(1);
			question.setWrongCount(question.getWrongCount() + 1);
			userDatabase.saveProblemMark(2, question);
		}
		// Statistics are saved for every answer, right or wrong.
		userDatabase.saveStudentExamStat(question);
		showResult(view, question, answer);
		// 答对后自动跳到下一题，答错停留以便查看详解
		if (right && autoNext && position < questionIds.size() - 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Moves only if the user is still on the answered page after 500 ms, so a
					// manual move in the meantime cancels the jump.
					if (currentPosition == position) {
						questionPager.setCurrentItem(position + 1);
					}
				}
			}, 500);
		}
	}

	/**
	 * 标出正确答案和答错的选项，并显示详解
	 */
	public final void showResult(View view, Question question, int answer) {
		ImageView[] images = { (ImageView) view.findViewById(R.id.iv_option_a), (ImageView) view.findViewById(R.id.iv_option_b),
				(ImageView) view.findViewById(R.id.iv_option_c), (ImageView) view.findViewById(R.id.iv_option_d) };
		boolean multiple = question.getType() == 3;
		String key = String.valueOf(question.getRightAnswer());
		String chosen = String.valueOf(answer);
		for (int i = 0; i < 4; i++) {
			String no = String.valueOf(i + 1);
			// Options whose digit is in the key are marked right, chosen options outside it are
			// marked wrong, and the rest keep their icon. With a key of 13 and an answer of 12, A
			// and C show right and B shows wrong.
			if (key.contains(no)) {
				images[i].setImageResource(multiple ? R.drawable.multiple_right : R.drawable.select_new_true);
			} else if (chosen.contains(no)) {
				images[i].setImageResource(multiple ? R.drawable.multiple_error : R.drawable.select_new_false);
			}
		}
		showExplain(view, question);
		TextView answerText = (TextView) view.findViewById(R.id.tv_answer);
		// showExplain() has just written the correct-answer line, and here the verdict is put in
		// front of it, so the two calls must stay in this order.
		answerText.setText((question.getRightAnswer() == answer ? "回答正确" : "回答错误") + "，" + answerText.getText());
	}

	public final void showExplain(View view, Question question) {
		if (question == null) {
			return;
		}
		StringBuilder letters = new StringBuilder();
		// Each digit becomes a letter, 1 as A and so on, so 13 reads AC.
		for (char c : String.valueOf(question.getRightAnswer()).toCharArray()) {
			letters.append((char) ('A' + c - '1'));
		}
		((TextView) view.findViewById(R.id.tv_answer)).setText("正确答案：" + letters);
		((TextView) view.findViewById(R.id.tv_explain)).setText("详解：" + question.getExplain());
		view.findViewById(R.id.ll_explain).setVisibility(View.VISIBLE);
	}

	public final void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Drops any pending auto-advance so it cannot touch the pager after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (voiceEnabled) {
			AudioSyntherUtils.getInstance().stop();
		}
		if (answerPromptEnabled) {
			soundPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 题目页适配器
	 */
	public class QuestionPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return questionIds.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(TheoryPracticeActivity.this).inflate(R.layout.view_pager_practice_layout, container, false);
			// The tag is the position, which the show-answer button looks up with
			// findViewWithTag().
			view.setTag(position);
			container.addView(view);
			// An error while building a page is logged and leaves that page partly filled instead
			// of closing the activity.
			try {
				initPage(view, position);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the cached question and answer stay, so the page is
			// restored when it is rebuilt.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
