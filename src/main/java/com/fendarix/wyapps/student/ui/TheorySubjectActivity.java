/*
 * Lists the subjects of the current question library for the user's car type, either for chapter
 * practice or to browse the user's favorite, wrong or hard questions grouped by subject. onCreate
 * reads per-user preferences, init wires the views, and loadSubjects reads subjects from the local
 * question database. When none are stored, two background tasks chained through the handler fetch
 * the subject list and then each subject's problem total, and save them locally. In the three mark
 * modes, pruneEmptySubjects fills questionIdsByChapter and the adapter shows a summary row first,
 * so each later row maps to subjects[position - 1]. Tapping a row opens TheoryPracticeActivity for
 * a result, and returning from it can trigger a reload.
 */
package com.fendarix.wyapps.student.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.UserDatabaseHelper;
import com.fendarix.wyapps.student.widget.ListViewForScrollView;
import com.fendarix.wyapps.student.widget.MyScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.fendarix.wyapps.student.listener.BackBtnOnClickListener;
import unnamed.Analytics;
import unnamed.ConfirmDialog;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.LoadingDialog;
import unnamed.Logger;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.QuestionCategory;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class TheorySubjectActivity extends BaseActivity {
	private final String logTag = TheorySubjectActivity.class.getSimpleName();
	/**
	 * Reread from the "UsedLibraryId" preference on every loadSubjects; when it is empty, the
	 * network query carries no library or scope filter.
	 */
	private String libraryId = "";
	/**
	 * Read from the "CarType" preference with "C1" as default; it filters both the local count
	 * queries and the network subject query.
	 */
	private String carType = "";
	/**
	 * Read from the launching intent; it selects the title, the row layout and the click behavior
	 * among "chapterPractice", "myFavorite", "myWrong" and "myPoser".
	 */
	private String actionMode;
	private String actionTitle;
	private TextView titleView;
	private ImageButton backButton;
	private ListViewForScrollView subjectList;
	private MyScrollView scrollView;
	private SubjectAdapter adapter;
	private TextView wrongAnswerText;
	private RelativeLayout messageLayout;
	private ImageView autoClearButton;
	/**
	 * Mirrors the "IS_AUTO_REMOVE_WRONG" preference; each tap flips it and writes it back.
	 */
	private boolean autoRemoveWrong;
	private Button clearButton;
    /**
     * In chapter mode row i shows subjects[i]; in mark modes row i (i ≥ 1) shows subjects[i - 1].
     * loadSubjects and the handler replace the whole list.
     */
    private List<QuestionCategory> subjects = new ArrayList<>();
	/**
	 * Written by the background task and read by the handler on the UI thread; a null value
	 * signals a failed fetch.
	 */
	private List<QuestionCategory> fetchedSubjects;
	/**
	 * Subject id to the marked question ids in that subject, filled only in the mark modes; its
	 * size sets the adapter's row count there.
	 */
	private HashMap<String, ArrayList<String>> questionIdsByChapter = new HashMap<>();
	private UserDatabaseHelper userDbHelper;
	private QuestionDatabaseHelper questionDbHelper;
	private LoadingDialog loadingDialog;
    private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chapter_practice_activity);
		userDbHelper = UserDatabaseHelper.getInstance(TheorySubjectActivity.this);
		questionDbHelper = QuestionDatabaseHelper.getInstance(TheorySubjectActivity.this);
        // The preferences file is named after the user id, so the car type, library and toggle are
        // kept per user.
        prefs = this.getSharedPreferences(AppContext.userId, Context.MODE_PRIVATE);
        carType = prefs.getString("CarType", "C1");

		// init has to run first, because loadSubjects writes to titleView, clearButton and
		// adapter.
		init();
		loadSubjects();
	}

	private void init() {
		backButton = findViewById(R.id.back_btn);
		titleView = findViewById(R.id.title);
		backButton.setOnClickListener(new BackBtnOnClickListener(TheorySubjectActivity.this));
		subjectList = findViewById(R.id.list);
		scrollView = findViewById(R.id.my_scroll);
		messageLayout = findViewById(R.id.my_message_layout);
		wrongAnswerText = findViewById(R.id.wrong_answer);

        autoRemoveWrong = prefs.getBoolean("IS_AUTO_REMOVE_WRONG",false);
		autoClearButton = findViewById(R.id.auto_clear_btn);

		if (autoRemoveWrong) {
			autoClearButton.setBackgroundResource(R.drawable.open_btn);
		} else {
			autoClearButton.setBackgroundResource(R.drawable.off_btn);
		}

		autoClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip the in-memory flag first, then let updateAutoRemoveIcon redraw the icon and
				// persist the new value.
				autoRemoveWrong = !autoRemoveWrong;
				updateAutoRemoveIcon(autoClearButton, autoRemoveWrong);
			}
		});

		clearButton = findViewById(R.id.clear_btn);
		adapter = new SubjectAdapter(TheorySubjectActivity.this);

		scrollView.smoothScrollTo(0, 0);
		subjectList.setAdapter(adapter);
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Chapter mode has no summary row, so position indexes subjects directly.
					if ("chapterPractice".equals(actionMode)) {
						// Uses the subject's stored problem count, not the local database count
						// that the row displays.
						int sum =  subjects.get(position).getProblemCount();
						if (sum == 0) {
							String message = subjects.get(position).getName() + "目前没有题目";
							Toast.makeText(TheorySubjectActivity.this, message, Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.putExtra("actionMode", actionMode);
							intent.putExtra("actionTitle", actionTitle);
							// Only the subject id is passed in this mode; no question id list is
							// sent.
							intent.putExtra("subject_id", subjects.get(position).getId());
							intent.putExtra("sum", sum);
							intent.setClass(TheorySubjectActivity.this, TheoryPracticeActivity.class);
							startActivityForResult(intent, 1);
						}
					} else {
						// The summary row merges every subject's ids; for example, subjects
						// holding 3 and 5 ids give a list of 8 and sum 8.
						if (position == 0) {
							Collection<ArrayList<String>> collection = questionIdsByChapter.values();
							ArrayList<String> totalIds = new ArrayList<>();

							for (ArrayList<String> ids : collection) {
								totalIds.addAll(ids);
							}

							int sum = totalIds.size();

							Intent intent = new Intent();
							intent.putExtra("actionMode", actionMode);
							intent.putExtra("actionTitle", actionTitle);
							intent.putExtra("sum", sum);
							intent.putStringArrayListExtra("questionIdList", totalIds);
							intent.setClass(TheorySubjectActivity.this, TheoryPracticeActivity.class);
							startActivityForResult(intent, 1);
						} else {
							// Skip the summary row. Each subject left after pruning has an entry
							// in the map.
							ArrayList<String> ids = questionIdsByChapter.get(subjects.get(position - 1).getId());
                            int sum =  ids.size();
							if (sum == 0) {
								// The toast suffix names the mark kind of the current mode.
								String message = subjects.get(position - 1).getName() + "目前没有";
								if ("myFavorite".equals(actionMode)) {
									message += "收藏";
								} else if ("myWrong".equals(actionMode)) {
									message += "错题";
								} else if ("myPoser".equals(actionMode)) {
									message += "难题";
								}
								Toast.makeText(TheorySubjectActivity.this, message, Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent();
								intent.putExtra("actionMode", actionMode);
								intent.putExtra("sum", sum);
								if (!"chapterPractice".equals(actionMode))
                                    intent.putStringArrayListExtra("questionIdList",questionIdsByChapter.get(subjects.get(position - 1).getId()));
								intent.putExtra("actionTitle", actionTitle);
								intent.setClass(TheorySubjectActivity.this, TheoryPracticeActivity.class);
								startActivityForResult(intent, 1);
							}
						}
					}
				} catch (Exception e) {
					// Any exception in the tap, for example an index out of range, is only logged
					// and nothing is launched.
					Logger.error(logTag, e);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In the mark modes every return reloads, because practice may have changed the marks. In
		// chapter mode only request code 2 reloads, so returning from a row launched here with
		// code 1 keeps the current list.
		if (!"chapterPractice".equals(actionMode)) {
			loadSubjects();
		} else {
			if (requestCode == 2) {
				loadSubjects();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackActivityStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop the cached subjects and id lists with the activity.
		subjects.clear();
		questionIdsByChapter.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadSubjects() {
		try {
			// Start from empty state so that pruneEmptySubjects rebuilds the map from scratch on
			// each reload.
			subjects.clear();
			questionIdsByChapter.clear();

			Intent intent = getIntent();
			// The intent is read again on each load, so actionMode stays null until the first
			// call.
			actionMode = intent.getStringExtra("actionMode");
			actionTitle = intent.getStringExtra("actionTitle");
			libraryId = prefs.getString("UsedLibraryId", "");

            // An empty result means nothing is stored for this library and car type. The network
            // load then starts, and this pass sets no title or mode UI.
            subjects = questionDbHelper.getSubject(libraryId,carType);
            if (subjects.size() == 0) {
                startLoad(1);
            } else {
				if ("myFavorite".equals(actionMode)) {
                    titleView.setText("我的收藏");
					clearButton.setVisibility(View.VISIBLE);
					clearButton.setText("清空我的全部收藏");
					clearButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Walks the map's keys and calls deleteProblemMark with type 1, the
							// same type that pruneEmptySubjects(1) reads for favorites.
							Iterator<String> problemIdIterator = questionIdsByChapter.keySet().iterator();

							while (problemIdIterator.hasNext()) {
								String problemId = problemIdIterator.next();
								userDbHelper.deleteProblemMark(1, problemId);
							}

							// Emptying the map makes getCount return 0, so the list empties
							// without a reload.
							questionIdsByChapter.clear();
							adapter.notifyDataSetChanged();
							clearButton.setVisibility(View.GONE);
						}
					});

					// Type 1 marks favorites. This removes subjects without favorites and fills
					// the id map.
					boolean isEmpty = pruneEmptySubjects(1);

					if (isEmpty) {
						Toast.makeText(TheorySubjectActivity.this, "暂无收藏", Toast.LENGTH_SHORT).show();
						clearButton.setVisibility(View.GONE);
					}
				} else if ("myWrong".equals(actionMode)) {
                    titleView.setText("我的错题");
					messageLayout.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.setText("清空我的全部错题");
					clearButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Index 0 is cancel and index 1 is confirm; only listener 1 deletes
							// anything.
							String[] buttons = new String[]{"取消", "确定"};
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View contentView = inflater.inflate(R.layout.practice_activity, null);
							final ConfirmDialog dialog = new ConfirmDialog(false);

							dialog.showDialog(TheorySubjectActivity.this, contentView, "提示", "是否清空我的错题", buttons, 0);
							dialog.setButtonClickListener(1, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Iterator<String> problemIdIterator = questionIdsByChapter.keySet().iterator();

									while (problemIdIterator.hasNext()) {
										String problemId = problemIdIterator.next();
										// Type 2 marks wrong questions, the same type that
										// pruneEmptySubjects(2) reads.
										userDbHelper.deleteProblemMark(2, problemId);
									}

									questionIdsByChapter.clear();
									adapter.notifyDataSetChanged();
									clearButton.setVisibility(View.GONE);
								}
							});
							dialog.setButtonClickListener(0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});

					// Type 2 prunes subjects without wrong questions; the toast and hiding the
					// button cover the case where none remain.
					boolean isEmpty = pruneEmptySubjects(2);

					if (isEmpty) {
						Toast.makeText(TheorySubjectActivity.this, "暂无错题", Toast.LENGTH_SHORT).show();
						clearButton.setVisibility(View.GONE);
					}
				} else if ("myPoser".equals(actionMode)) {
                    titleView.setText("我的难题");
					// Only hard-question mode replaces the message text; wrong-question mode shows
					// the layout's default text.
					wrongAnswerText.setText("答对后自动移除难题");
					messageLayout.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.setText("清空我的全部难题");
					clearButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] buttons = new String[]{"取消", "确定"};
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							final View contentView = inflater.inflate(R.layout.practice_activity, null);
							final ConfirmDialog dialog = new ConfirmDialog(false);

							dialog.showDialog(TheorySubjectActivity.this, contentView, "提示", "是否清空我的难题", buttons, 0);
							dialog.setButtonClickListener(1, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Iterator<String> problemIdIterator = questionIdsByChapter.keySet().iterator();

									while (problemIdIterator.hasNext()) {
										String problemId = problemIdIterator.next();
										// Type 3 marks hard questions, the same type that
										// pruneEmptySubjects(3) reads.
										userDbHelper.deleteProblemMark(3, problemId);
									}

									questionIdsByChapter.clear();
									int mapsize = questionIdsByChapter.size();
									System.out.println("mapsize == "+ mapsize);
									adapter.notifyDataSetChanged();
									clearButton.setVisibility(View.GONE);
								}
							});
							dialog.setButtonClickListener(0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});

					boolean isEmpty = pruneEmptySubjects(3);

					if (isEmpty) {
						Toast.makeText(TheorySubjectActivity.this, "暂无难题", Toast.LENGTH_SHORT).show();
						clearButton.setVisibility(View.GONE);
					}
				} else {
					titleView.setText("章节练习");
				}

				// One refresh after the mode-specific setup, so the rows match the pruned subjects
				// and the filled map.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(logTag, e);
		}
	}

	// Collects the marked question ids per subject, drops ids missing from the question bank
	// and removes subjects without any marked question. Returns true when no subject is left.
	private boolean pruneEmptySubjects(int actionType) {
		// Removals are collected and applied after the loop, because removing from subjects inside
		// the for-each would throw ConcurrentModificationException.
		ArrayList<QuestionCategory> removedSubjects = new ArrayList<>();

		for (QuestionCategory subject : subjects) {
			List<String> ids = userDbHelper.getMarkProblemIds(actionType, subject.getId());

			Iterator<String> idIterator = ids.iterator();
			while (idIterator.hasNext()) {
				String id = idIterator.next();
				// Each id is checked with its own escaped count query. Ids absent from
				// question_bank are dropped, so counts and launched lists hold only questions that
				// exist locally.
				String subjectCount = "select count(*) from question_bank where id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
				int count = questionDbHelper.getCount(subjectCount);

				if (count == 0)
					idIterator.remove();
			}

			// Subjects with a null id are removed as well, even when they have marks.
			if (ids.isEmpty() || subject.getId() == null) {
				removedSubjects.add(subject);
			} else {
				// The cast relies on the helper returning an ArrayList; intent extras and the map
				// both need ArrayList<String>.
				questionIdsByChapter.put(subject.getId(), (ArrayList<String>) ids);
			}
		}

		for (QuestionCategory subject : removedSubjects) {
			subjects.remove(subject);
		}
		return subjects.isEmpty();
	}

	private void startLoad(int taskType) {
		// Only step 1 opens the dialog. Step 2 reuses it, and the handler dismisses it on failure
		// or after step 2.
		if (taskType == 1) {
			loadingDialog = new LoadingDialog(TheorySubjectActivity.this,"从网络获取章节信息，请稍候...",this);
			loadingDialog.show();
		}
		// Runs off the UI thread; results come back only through the handler.
		taskExecutor.getExecutor().execute(new SubjectLoadTask(taskType));
	}

	private class SubjectLoadTask implements Runnable {
		private int taskType;
		SubjectLoadTask(int taskType) {this.taskType = taskType;}
		@Override
		public void run() {
			try {
				if (taskType == 1) {
					QuestionCategory queryCriteria = new QuestionCategory();
					// The library and scope filter are set together and only when a library id is
					// known.
					if (StringUtils.isNotEmptyObject(libraryId)) {
						Library library = new Library();
						library.setId(libraryId);
						queryCriteria.setLibrary(library);
						queryCriteria.setScope(carType);
					}
					ResponseData<QuestionCategory> questionCategoryResponseData = ApiClient.getOnlineSubjectList(queryCriteria,1,20);
					fetchedSubjects = questionCategoryResponseData.getList();
				} else if (taskType == 2) {
					for (QuestionCategory subject : fetchedSubjects) {
						QuestionCategory queryCriteria = new QuestionCategory();
						queryCriteria.setId(subject.getId());
						Problem problemQuery = new Problem();
						problemQuery.setSubject(queryCriteria);
						// One request per subject with a page size of 1, used only to read the
						// total and store it as the subject's problem count.
						ResponseData<Problem> problemQueryResponseData = ApiClient.getOnlineProblemList(problemQuery,1,1);
						subject.setProblemCount(problemQueryResponseData.getTotal());
					}
				}
				// msg.what carries the task type, so the handler chains task 1 into task 2. If an
				// exception occurs, message 1 is sent with no fetched subjects, so the handler
				// reports the failure and dismisses the loading dialog.
				handler.sendEmptyMessage(taskType);
			} catch (Exception e) {
				Logger.error(logTag,e);
				fetchedSubjects = null;
				handler.sendEmptyMessage(1);
			}

		}
	}

	/**
	 * Built in a field initializer while the activity is constructed, so messages are handled on
	 * the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						// Step 1 failed or returned nothing: report it and close the dialog.
						// Otherwise chain into step 2 with the same fetched list.
						if (fetchedSubjects == null || fetchedSubjects.size() == 0) {
							Toast.makeText(TheorySubjectActivity.this, "服务器出错，获取章节信息失败", Toast.LENGTH_SHORT).show();
							loadingDialog.dismiss();
						} else {
							startLoad(2);
						}
						break;
					case 2:
						// Saving locally lets the next loadSubjects find subjects in the database.
						// The mode-specific setup in loadSubjects does not run on this path.
						subjects = fetchedSubjects;
						questionDbHelper.saveSubject(subjects,libraryId);
						adapter.notifyDataSetChanged();
						loadingDialog.dismiss();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Logger.error(logTag, e);
			}
		}
	};

	private class SubjectAdapter extends BaseAdapter {
		private Context context;

		public SubjectAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Chapter mode shows one row per subject. Mark modes show a summary row plus one row
			// per map entry; for example, 3 marked subjects give 4 rows, and an empty map gives 0
			// rows with no summary row.
			if("chapterPractice".equals(actionMode)) {
				return subjects.size();
			} else {
				if (questionIdsByChapter.size() == 0)
					return 0;
				else
					return 1 + questionIdsByChapter.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and every branch below rewrites all three text fields.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_chapter_layout, null);
			}

			TextView numText = convertView.findViewById(R.id.num_tv);
			TextView titleText = convertView.findViewById(R.id.item_tv);
			TextView sumText = convertView.findViewById(R.id.item_tv_num);

			if ("chapterPractice".equals(actionMode)) {
				// Counts are queried on every bind. The LIKE pattern matches the car type anywhere
				// in scope, so "C1" also matches a scope such as "C1,C2".
				String subjectCount = "select count(*) from question_bank where subject_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(subjects.get(position).getId())) + " and scope like " + DatabaseUtils.sqlEscapeString("%" + carType + "%");

				titleText.setText(subjects.get(position).getName());
				// Numbers are 1-based in chapter mode.
				numText.setText((position + 1) + "");
				sumText.setText(questionDbHelper.getCount(subjectCount) + "题");
				numText.setBackgroundResource(R.drawable.pink_cricle);
			} else {
				if ("myFavorite".equals(actionMode)){
					// The summary row totals the ids of every subject; for example, lists of 2, 4
					// and 1 ids show "7题".
					if (position == 0) {
						titleText.setText("全部收藏");
						numText.setText("总");

						int count = 0;
						Collection<ArrayList<String>> collection = questionIdsByChapter.values();

						for (ArrayList<String> ids : collection) {
							count += ids.size();
						}

						sumText.setText(count + "题");
					} else {
						titleText.setText(subjects.get(position - 1).getName());
						// Position is shown as is, because row 0 is the summary row, so subject
						// rows are already numbered from 1.
						numText.setText(position + "");
                        sumText.setText(questionIdsByChapter.get(subjects.get(position - 1).getId()).size() + "题");
					}

					numText.setBackgroundResource(R.drawable.blue_cricle);
				} else if ("myWrong".equals(actionMode)) {
					if (position == 0) {
						titleText.setText("全部错题");
						numText.setText("总");

						int count = 0;
						Collection<ArrayList<String>> collection = questionIdsByChapter.values();

						for (ArrayList<String> ids : collection){
							count += ids.size();
						}

						sumText.setText(count + "题");
					} else {
						titleText.setText(subjects.get(position - 1).getName());
						numText.setText(position + "");
                        if (questionIdsByChapter.get(subjects.get(position - 1).getId()) != null)
                            sumText.setText(questionIdsByChapter.get(subjects.get(position - 1).getId()).size() + "题");
                        else
                            sumText.setText("0题");
					}

					numText.setBackgroundResource(R.drawable.pink_cricle);
				} else if ("myPoser".equals(actionMode)) {
					if (position == 0) {
						titleText.setText("全部难题");
						numText.setText("总");

						int count = 0;
						Collection<ArrayList<String>> collection = questionIdsByChapter.values();

						for (ArrayList<String> ids : collection){
							count += ids.size();
						}

						sumText.setText(count + "题");
					} else {
						titleText.setText(subjects.get(position - 1).getName());
						numText.setText(position + "");
                        if (questionIdsByChapter.get(subjects.get(position - 1).getId()) != null)
                            sumText.setText(questionIdsByChapter.get(subjects.get(position - 1).getId()).size() + "题");
                        else
                            sumText.setText("0题");
					}

					numText.setBackgroundResource(R.drawable.pink_cricle);
				}
			}

			return convertView;
		}
	}

	/**
	 * Sets the icon for the given state and stores the flag synchronously with commit, so the
	 * value is saved before the method returns.
	 */
	public void updateAutoRemoveIcon(ImageView autoRemoveIcon, boolean autoRemoveWrong) {
		if (autoRemoveWrong) {
			autoRemoveIcon.setBackgroundResource(R.drawable.open_btn);
			prefs.edit().putBoolean("IS_AUTO_REMOVE_WRONG", true).commit();
		} else {
			autoRemoveIcon.setBackgroundResource(R.drawable.off_btn);
			prefs.edit().putBoolean("IS_AUTO_REMOVE_WRONG", false).commit();
		}
		// Forces a redraw so the new background shows at once.
		autoRemoveIcon.invalidate();
	}

	/**
	 * Created with the activity instance, so it exists before init or loadSubjects can call
	 * startLoad.
	 */
	private TaskExecutor taskExecutor = new TaskExecutor();
}
