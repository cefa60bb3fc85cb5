/*
 * Shows the signed-in student's profile. onCreate looks up the views and starts a background fetch
 * of the student record, keyed by AppContext.identificationNumber. The worker reports an outcome
 * code to the main-thread handler, which picks the record to use and calls bindStudentInfo to fill
 * the card, detail rows and click actions. The student field is shared between threads: the worker
 * writes it before posting, and the handler and click listeners read it later. Tapping a coach
 * phone opens a bottom popup that splits comma-separated numbers and slash- or comma-separated
 * names into up to three callable rows, dimming the window while the popup is open.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravofen.android.base.AppContext;
import com.dravofen.model.GenderType;
import com.dravofen.model.YesNoType;
import com.dravofen.security.UserType;
import com.dravofen.tm.base.ExamProgress;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.BuildQrCodeActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.GlideCircleTransform;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.utils.ToastUtils;

import java.util.Calendar;

import unnamed.ApiException;
import unnamed.Coach;
import unnamed.Logger;
import unnamed.SmsUtils;
import unnamed.StringUtils;
import unnamed.StudentRecord2;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;

/**
 * The activity keeps no saved state, and onRestart only calls super. The record is fetched once
 * per creation, and returning to the page shows what was bound then.
 */
public class SettingPersonInfoActivity extends Activity {
	private final String logTag = SettingPersonInfoActivity.class.getSimpleName();
	private ImageButton backButton;
	/**
	 * Stays null until the worker sets it or the handler substitutes the application's cached exam
	 * student. While it is null, bindStudentInfo only shows a toast. It is written on the executor
	 * thread and read on the main thread after the handler message arrives.
	 */
	private StudentRecord2 student=null;
	private StudentApplication application;
	private ImageView headPortrait;
	private TextView nickname;
	private TextView signature;
	private TextView qrCodeText;
	private ImageView sexIcon;
	private ProgressBar progressBar;
	private RelativeLayout yukao1Layout;// 科一预考布局
	private boolean subjectCoachSeparate; // 启用科二科三教练分离

	/**
	 * Overwritten on each showCoachPhonePopup call with views from that call's freshly inflated
	 * content, so they always refer to the latest popup.
	 */
	private TextView cancelText, coach1Text, coach2Text, coach3Text, coachTitle;
	private TextView passLine, passLine2;

	/** 任务执行器 */
	protected TaskExecutor taskExecutor=new TaskExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_my);
		application = (StudentApplication)getApplication();
		// Read once per creation with false as the default. bindStudentInfo uses it to choose
		// between one general coach row and separate subject-two and subject-three rows.
		this.subjectCoachSeparate = GetSystemParameter.getParamValue("enableSubjectCoachSeparate", false);

		backButton = (ImageButton) findViewById(R.id.myinfo_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qrCodeText = findViewById(R.id.qr_code_text);
		headPortrait=findViewById(R.id.head_portrait);
		nickname = findViewById(R.id.nickname);
		signature = findViewById(R.id.individuality_signature);
		sexIcon=findViewById(R.id.sex_icon);
		yukao1Layout=findViewById(R.id.rl_student_baseinfo_tag_yukao1);
		progressBar=findViewById(R.id.progress);
		// Called last because the handler later uses progressBar and the header views looked up
		// above. The handler hides the bar once any result arrives.
		loadStudent();
	}

	/**设置添加屏幕的背景透明度 */
	public void setWindowAlpha(Float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f; // 0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	/** 在线程池中加载学员资料 */
	private void loadStudent() {
		// Only schedules the task. The result comes back through handler on the main thread, so
		// nothing here touches views.
		taskExecutor.getExecutor().execute(new StudentLoader());
	}

	/**请求某个学员资料的任务执行器 */
	class StudentLoader implements Runnable {
		@Override
		public void run() {
			// arg1 codes: 100 loaded, 400 server returned nothing, -1 exception with the exception
			// in obj.
			Message message=new Message();
			try {
				// The request is made for every user; the handler decides what to show.
				StudentRecord2 student2 = ApiClient.getStudent(AppContext.identificationNumber);
				if (student2 != null) {
					// The shared field is assigned before sendMessage, so the handler sees the new
					// record when it handles code 100.
					student = student2;
					message.arg1 = 100;
				} else {
					message.arg1 = 400;
				}

			} catch (Exception e) {
				Logger.error(logTag,e);
				message.arg1=-1;
				message.obj=e;
			}
			handler.sendMessage(message);
		}
	}

	/** 绑定UI和数据实体数据 */
	private void  bindStudentInfo(){
		if(student==null){
			Toast.makeText(SettingPersonInfoActivity.this, "未获取到数据！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isNotEmptyObject(student.getName()))
			nickname.setText(student.getName());
		if(student.getSummary()!=null&&student.getSummary().getExamState()!=null)
			signature.setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
		if(student.getSex()!=null) {
			// Any gender other than MAN, once non-null, shows the female icon.
			if (GenderType.MAN == student.getSex())
			sexIcon.setBackgroundResource(R.drawable.sex_male);
			else
				sexIcon.setBackgroundResource(R.drawable.sex_female);
		}
		// The default photo is set first, so a record without a photo or ID number still shows the
		// placeholder. The remote image URL is baseUrl followed by the relative photo path,
		// cropped round by GlideCircleTransform.
		headPortrait.setImageResource(R.drawable.default_photo);
		if(StringUtils.isNotEmptyObject(student.getPhoto())&&StringUtils.isNotEmptyObject(student.getIdentificationNumber())){
			Glide.with(this).load(AppContext.baseUrl+student.getPhoto()).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).transform(new GlideCircleTransform()).into(headPortrait);

		}

		((TextView) findViewById(R.id.sutdent_baseinfo_text_name)).setText(student.getName());
		TextView sexTagTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_sex);
		if(student.getSex()!=null)
			sexTagTextView.setText(student.getSex().getDesc());

		((TextView) findViewById(R.id.sutdent_baseinfo_text_phone)).setText(student.getPhone());

		final TextView IDNumTagTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_idnum);
		IDNumTagTextView.setText(student.getIdentificationNumber());

		// Tapping the ID number copies whatever text the view shows at that moment.
		IDNumTagTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickCopyToClipboard(view);
			}
		});

		TextView idvAvailableTagTextView = (TextView) findViewById(R.id.fragment_sutdent_baseinfo_tag_id_expiration_date);
		TextView idvAvailableTextView = (TextView) findViewById(R.id.fragment_sutdent_baseinfo_text_id_expiration_date);
		idvAvailableTagTextView.setText("证件有效期");
		idvAvailableTextView.setText(student.getIdentificationExpDate());
		// Today's date is taken from the device calendar. Calendar.MONTH counts from zero, so 1 is
		// added to match the month written in the stored date.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		if (StringUtils.isNotEmptyOrBlank(student.getIdentificationExpDate())) {
			String selectDate = student.getIdentificationExpDate();
			// The expiry is expected as year-month-day joined by hyphens. It turns red only when
			// it is strictly before today, comparing year, then month, then day. With today at
			// year Y, month M, day D, an expiry of Y-M-(D-1) is red, while Y-M-D itself keeps the
			// default colour.
			String[] datearray = selectDate.split("-");
			if (Integer.valueOf(datearray[0]) < year) {
				idvAvailableTextView.setTextColor(Color.RED);
			} else if (Integer.valueOf(datearray[0]) == year && Integer.valueOf(datearray[1]) < month) {
				idvAvailableTextView.setTextColor(Color.RED);
			} else if (Integer.valueOf(datearray[0]) == year && Integer.valueOf(datearray[1]) == month && Integer.valueOf(datearray[2]) < day) {
				idvAvailableTextView.setTextColor(Color.RED);
			}
		}

		TextView addressText = (TextView) findViewById(R.id.sutdent_baseinfo_text_address);
		if(StringUtils.isNotEmptyObject(student.getLifeAddress()))
			addressText.setText(student.getLifeAddress());

		TextView idAddressText = (TextView) findViewById(R.id.sutdent_baseinfo_text_id_address);
		if(StringUtils.isNotEmptyObject(student.getIdentificationAddress()))
			idAddressText.setText(student.getIdentificationAddress());

		TextView cardNumTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_number);
		TextView cardTimeTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_card_time);
		if(StringUtils.isNotEmptyObject(student.getSummary().getCardNumber()))
			cardNumTextView.setText(student.getSummary().getCardNumber());
		if(StringUtils.isNotEmptyObject(student.getSummary().getGrantCardTime()))
		cardTimeTextView.setText(student.getSummary().getGrantCardTime());

		TextView coachNameTag = (TextView)findViewById(R.id.sutdent_baseinfo_tag_coachname);
		TextView coachPhoneTag = (TextView) findViewById(R.id.sutdent_baseinfo_tag_coachphone);
		TextView coachNameTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachname);
		TextView coachPhoneTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachphone);
		LinearLayout coachLayout3 = (LinearLayout)findViewById(R.id.k3_coach_layout);
		TextView coachNameTextView3 = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachnameK3);
		TextView coachPhoneTextView3 = (TextView) findViewById(R.id.sutdent_baseinfo_text_coachphoneK3);
		// With separation on, the existing coach row is relabelled for subject two and the
		// subject-three row is shown. With it off, the subject-three row is hidden and the general
		// coach fills the first row.
		if (this.subjectCoachSeparate) {
			coachLayout3.setVisibility(View.VISIBLE);
			coachNameTag.setText("科二教练");
			coachPhoneTag.setText("科二教练电话");
			if (student.getSummary().getSubject2TrainCoach() != null) {
				coachNameTextView.setText(student.getSummary().getSubject2TrainCoach().getName());
				// The raw mobile string, which may hold several comma-separated numbers, is shown
				// underlined as a tap target. It is split into separate numbers only when tapped.
				coachPhoneTextView.setText(Html.fromHtml("<u>" + student.getSummary().getSubject2TrainCoach().getMobile() + "</u>"));
				coachPhoneTextView.setTextColor(Color.parseColor("#0674D6"));
				coachPhoneTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The three phone click handlers differ only in which coach they read and
						// the title prefix they pass. Numbers split on the ASCII comma: beyond
						// three, extras are dropped, and an empty slot hides its popup row. For
						// example, "111,222" gives coach1 "111", coach2 "222" and coach3 "".
						String coach1="";
						String coach2="";
						String coach3="";
						if (student.getSummary() == null) {
							return;
						} else {
							Coach coach = student.getSummary().getSubject2TrainCoach();
							if (coach == null) {
								return;
							} else {
								// A null or blank mobile ends with a toast and no popup.
								if (coach.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(coach.getMobile())) {
									String mobiles = coach.getMobile();
									if(mobiles.contains(",")){
										String[] array = mobiles.split(",");
										if(array.length>2) {
											coach1 = array[0];
											coach2 = array[1];
											coach3 = array[2];
										} else {
											coach1 = array[0];
											// String.split drops trailing empty pieces, so "111,"
											// yields one element and coach2 stays empty.
											coach2 = array.length > 1 ? array[1] : "";
										}
									} else {
										coach1 = mobiles;
									}
								} else {
									ToastUtil.show(SettingPersonInfoActivity.this, "该教练没有保存电话号码！");
									return;
								}
							}
						}
						showCoachPhonePopup(view,student.getSummary().getSubject2TrainCoach(),coach1,coach2,coach3,"科二");
					}
				});
			}
			// Same flow as the subject-two row, but it reads the subject-three coach and fills the
			// K3 views.
			if (student.getSummary().getSubject3TrainCoach() != null) {
				coachNameTextView3.setText(student.getSummary().getSubject3TrainCoach().getName());
				coachPhoneTextView3.setText(Html.fromHtml("<u>" + student.getSummary().getSubject3TrainCoach().getMobile() + "</u>"));
				coachPhoneTextView3.setTextColor(Color.parseColor("#0674D6"));
				coachPhoneTextView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String coach1="";
						String coach2="";
						String coach3="";
						if (student.getSummary() == null) {
							return;
						} else {
							Coach coach = student.getSummary().getSubject3TrainCoach();
							if (coach == null) {
								return;
							} else {
								if (coach.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(coach.getMobile())) {
									String mobiles = coach.getMobile();
									if(mobiles.contains(",")){
										String[] array = mobiles.split(",");
										if(array.length>2) {
											coach1 = array[0];
											coach2 = array[1];
											coach3 = array[2];
										} else {
											coach1 = array[0];
											coach2 = array.length > 1 ? array[1] : "";
										}
									} else {
										coach1 = mobiles;
									}
								} else {
									ToastUtil.show(SettingPersonInfoActivity.this, "该教练没有保存电话号码！");
									return;
								}
							}
						}
						showCoachPhonePopup(view,student.getSummary().getSubject3TrainCoach(),coach1,coach2,coach3,"科三");
					}
				});
			}
		} else {
			// The popup for the general coach gets an empty prefix, so its title is only the fixed
			// suffix text.
			coachLayout3.setVisibility(View.GONE);
			if (student.getSummary().getCoach() != null) {
				coachNameTextView.setText(student.getSummary().getCoach().getName());
				coachPhoneTextView.setTextColor(Color.parseColor("#0674D6"));
				coachPhoneTextView.setText(Html.fromHtml("<u>" + student.getSummary().getCoach().getMobile() + "</u>"));
				coachPhoneTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String coach1="";
						String coach2="";
						String coach3="";
						if (student.getSummary() == null) {
							return;
						} else {
							Coach coach = student.getSummary().getCoach();
							if (coach == null) {
								return;
							} else {
								if (coach.getMobile() != null && StringUtils.isNotBlankOrNullBoxed(coach.getMobile())) {
									String mobiles = coach.getMobile();
									if(mobiles.contains(",")){
										String[] array = mobiles.split(",");
										if(array.length>2) {
											coach1 = array[0];
											coach2 = array[1];
											coach3 = array[2];
										} else {
											coach1 = array[0];
											coach2 = array.length > 1 ? array[1] : "";
										}
									} else {
										coach1 = mobiles;
									}
								} else {
									ToastUtil.show(SettingPersonInfoActivity.this, "该教练没有保存电话号码！");
									return;
								}
							}
						}
						showCoachPhonePopup(view,student.getSummary().getCoach(),coach1,coach2,coach3,"");
					}
				});
			}
		}
		TextView enterTimeText = (TextView) findViewById(R.id.sutdent_baseinfo_text_time);
		TextView infoIsFullTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_infoisfull);		
		if(student.getEnterTime()!=null)
		enterTimeText.setText(student.getEnterTime());
		// Only Y counts as complete. Any other non-null value shows red incomplete text, and null
		// leaves the row untouched.
		if(student.getSummary().getInfoIsFull()!=null) 
		if(student.getSummary().getInfoIsFull()==YesNoType.Y)
		infoIsFullTextView.setText("齐全");
		else
		{
			infoIsFullTextView.setTextColor(Color.RED);
			infoIsFullTextView.setText("不齐全");
		}
		
		TextView carTypeTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_cartype);
		TextView applyTypeTextView = (TextView) findViewById(R.id.fragment_student_base_info_text_apply_type);
		if(student.getApplyAllowDriveCarType()!=null)
			carTypeTextView.setText(student.getApplyAllowDriveCarType().getDesc());
		if(StringUtils.isNotEmptyObject(student.getApplyType()))
			applyTypeTextView.setText(student.getApplyType().getDesc());

		TextView trainStatusTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_traintatus);
		if(student.getSummary().getTrainProgress()!=null)
		trainStatusTextView.setText(student.getSummary().getTrainProgress().getDesc());
		
		TextView examStatusTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_examstatus);
		if (student.getSummary().getExamState() != null) 
		examStatusTextView.setText(ExamProgress.getProgress(student.getSummary().getExamState().intValue()).getDesc());
		
		TextView emergencyTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_emergency);
		if(StringUtils.isNotEmptyObject(student.getEmergencyNumber()))
		emergencyTextView.setText(Html.fromHtml("<u>" + student.getEmergencyNumber() + "</u>"));
		// The colour and tap-to-call are applied even when no emergency number was shown. The
		// listener passes getEmergencyNumber's value at tap time to SmsUtils.callPhone.
		emergencyTextView.setTextColor(Color.parseColor("#0674D6"));
		emergencyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmsUtils.callPhone(SettingPersonInfoActivity.this, student.getEmergencyNumber());
			}
		});
		
		TextView insureTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_insure);
		if(student.getInsure()!=null)
		insureTextView.setText(student.getInsure().getDesc());
		
		TextView insureTimeTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_insuretime);
		if(StringUtils.isNotEmptyObject(student.getInsureTime()))
			insureTimeTextView.setText(student.getInsureTime());
		
		TextView yukao1TagTextView = (TextView) findViewById(R.id.sutdent_baseinfo_tag_yukao1);
		TextView yukao1TextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_yukao1);
		RelativeLayout yukao2Layout = (RelativeLayout) findViewById(R.id.studnet_baseinfo_yukao2_body);
		
		ImageView yukao2Line = (ImageView) findViewById(R.id.studnet_baseinfo_yukao2_line);
		ImageView yukao1Line = (ImageView) findViewById(R.id.studnet_baseinfo_yukao1_line);
		TextView yukao2TagTextView = (TextView) findViewById(R.id.sutdent_baseinfo_tag_yukao2);
		TextView yukao2TextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_yukao2);
		// The subject-four row starts hidden, and both pre-exam rows are made visible only when an
		// exam state exists. Otherwise the subject-one row keeps the visibility set by the layout.
		yukao2Layout.setVisibility(View.GONE);
		yukao2Line.setVisibility(View.GONE);
		if (student.getSummary().getExamState() != null) {
			yukao1Layout.setVisibility(View.VISIBLE);
			yukao1Line.setVisibility(View.VISIBLE);
			yukao1TagTextView.setText("科一预考");
			// A null pass flag leaves the value text unset, while the label is still shown.
			if (student.getSummary().getSubject1PreExamPass() != null) {
				if (student.getSummary().getSubject1PreExamPass() == YesNoType.Y) {
					yukao1TextView.setText("通过");
					yukao1TextView.setTextColor(Color.parseColor("#3CB371"));
				} else {
					yukao1TextView.setText("未通过");
					yukao1TextView.setTextColor(Color.RED);
				}
			}
			yukao2TagTextView.setText("科四预考");
			if (student.getSummary().getSubject4PreExamPass() != null) {
				if (student.getSummary().getSubject4PreExamPass() == YesNoType.Y) {
					yukao2TextView.setText("通过");
					yukao2TextView.setTextColor(Color.parseColor("#3CB371"));
				} else {
					yukao2TextView.setText("未通过");
					yukao2TextView.setTextColor(Color.RED);
				}
			}
			yukao2Layout.setVisibility(View.VISIBLE);
			yukao2Line.setVisibility(View.VISIBLE);
		}
		
		TextView bukaoTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_bukao);
		if (student.getSummary().getExamTime() != null) {
			bukaoTextView.setText(student.getSummary().getExamTime().toString());
		}
		
		// 缴费信息显示参数：true 显示，false 不显示，ZY/GK 仅对应类型的学员显示
		String isShowStudentChargeOnWX = GetSystemParameter.getParamValue("IsShowStudentChargeRecord", "");
		// 缴费信息布局
		LinearLayout jiaofeiLayout = (LinearLayout)findViewById(R.id.ll_jiaofei_info);
		// 应收费用
		TextView yingshouTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_yingshou);
		// 已收费用
		TextView yishouTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_yishou);
		// 欠费
		TextView qianfeiTextView = (TextView) findViewById(R.id.sutdent_baseinfo_text_qianfei);
		// 缴费详情布局
		RelativeLayout chargesInfoLayout = (RelativeLayout)findViewById(R.id.charges_info);
		student.getKind().getDesc();
		if (student.getSummary().getReceivableMoney() != null) {
			yingshouTextView.setText(student.getSummary().getReceivableMoney().toString());
		}
		// The amount received is derived as receivable minus owed and shown in Double's default
		// string form. For example, 3000.0 receivable and 500.0 owed shows 2500.0. It needs both
		// values; if either is null, the row keeps its layout text.
		if (student.getSummary().getOweFeeMoney() != null && student.getSummary().getReceivableMoney() != null) {
			Double oldMoney = student.getSummary().getReceivableMoney();
			Double oweMoney = student.getSummary().getOweFeeMoney();
			yishouTextView.setText(oldMoney-oweMoney+"");
		}
		if (student.getSummary().getOweFeeMoney() != null) {
			// Only positive arrears turn the value red; zero or negative keep the default colour.
			if (student.getSummary().getOweFeeMoney() > 0) {
				qianfeiTextView.setTextColor(Color.RED);
			}
			qianfeiTextView.setText(student.getSummary().getOweFeeMoney()+"");
		}
		// A parameter value outside the four handled (including the empty default) leaves the fee
		// layout at its layout visibility. For ZY or GK, the student's kind name must match the
		// parameter exactly.
		if ("false".equals(isShowStudentChargeOnWX)) {
			jiaofeiLayout.setVisibility(View.GONE);
		} else if ("true".equals(isShowStudentChargeOnWX)) {
			jiaofeiLayout.setVisibility(View.VISIBLE);
		} else if ("ZY".equals(isShowStudentChargeOnWX)) {
			if ("ZY".equals(student.getKind().getName())) {
				jiaofeiLayout.setVisibility(View.VISIBLE);
			} else {
				jiaofeiLayout.setVisibility(View.GONE);
			}
		} else if ("GK".equals(isShowStudentChargeOnWX)) {
			if ("GK".equals(student.getKind().getName())) {
				jiaofeiLayout.setVisibility(View.VISIBLE);
			} else {
				jiaofeiLayout.setVisibility(View.GONE);
			}
		}

		// The photo viewer receives the relative photo path, not the baseUrl-prefixed URL used for
		// the header image.
		headPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(StringUtils.isNotEmptyObject(student.getPhoto())) {
					Intent intent= new Intent(SettingPersonInfoActivity.this, StudentPhotoActivity.class);
					intent.putExtra("url",student.getPhoto());
					intent.putExtra("title","个人信息照片");
					startActivity(intent);
				} else {
					ToastUtils.showToast(SettingPersonInfoActivity.this,"暂无照片");
				}
			}
		});

		// Opens BuildQrCodeActivity with no extras.
		qrCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingPersonInfoActivity.this, BuildQrCodeActivity.class);
				startActivity(intent);
			}
		});

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Inflates a new popup on each call and anchors it at the bottom of the parent's window. It
	 * fills up to three rows by pairing split coach names with phone1 to phone3 by position. An
	 * empty phone2 or phone3 hides that row and its divider; this method never hides phone1's row.
	 * Any dismissal restores the window alpha through the dismiss listener.
	 */
	public void showCoachPhonePopup(View parent, final Coach coach, final String phone1, final String phone2,final String phone3,String subjecPostfixText){
		// 加载PopupWindow的视图
		View contentView = LayoutInflater.from(SettingPersonInfoActivity.this).inflate(R.layout.popup_student, null);
		// 获取一个PopupWindow的实例
		final PopupWindow popWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置屏幕变暗
		setWindowAlpha(0.5f);
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);


		cancelText = contentView.findViewById(R.id.pass_cancle);
		coach1Text = contentView.findViewById(R.id.pass_coach1);
		coach2Text = contentView.findViewById(R.id.pass_coach2);
		coach3Text = contentView.findViewById(R.id.pass_coach3);
		passLine = contentView.findViewById(R.id.pass_line);
		passLine2 = (TextView)contentView.findViewById(R.id.pass_line2);
		coachTitle = contentView.findViewById(R.id.coach_title);

		// 没有第二、第三个电话时隐藏对应行
		if ("".equals(phone2)) {
			coach2Text.setVisibility(View.GONE);
			passLine.setVisibility(View.GONE);
		}
		if ("".equals(phone3)) {
			coach3Text.setVisibility(View.GONE);
			passLine2.setVisibility(View.GONE);
		}
		coachTitle.setText(subjecPostfixText + "教练员电话");
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Names split like the phones but on a slash, an ASCII comma or a full-width comma. The
		// first separator found, in that order, decides the split, so "A/B,C" gives "A" and "B,C".
		// Names and phones pair only by position: the name "A" with phones "111,222" gives a
		// second row with an empty name before its number.
		String coachName1 = coach.getName();
		String coachName2 = "";
		String coachName3 = "";
		String[] names;
		if (coachName1.contains("/")) {
			names = coachName1.split("/");
		} else if (coachName1.contains(",")) {
			names = coachName1.split(",");
		} else {
			names = coachName1.split("，");
		}
		// A name with none of the separators stays whole, and rows two and three get an empty
		// name.
		if (coachName1.contains("/") || coachName1.contains(",") || coachName1.contains("，")) {
			if (names.length > 2) {
				coachName1 = names[0];
				coachName2 = names[1];
				coachName3 = names[2];
			} else {
				coachName1 = names[0];
				coachName2 = names.length > 1 ? names[1] : "";
			}
		}
		coach1Text.setText(coachName1 + "教练" + "电话：" + phone1);
		coach2Text.setText(coachName2 + "教练" + "电话：" + phone2);
		coach3Text.setText(coachName3 + "教练" + "电话：" + phone3);

		// Each row dials its own number and then dismisses the popup, which brings the window
		// alpha back to 1.
		coach1Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmsUtils.callPhone(SettingPersonInfoActivity.this, phone1);
				popWindow.dismiss();
			}
		});
		coach2Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmsUtils.callPhone(SettingPersonInfoActivity.this, phone2);
				popWindow.dismiss();
			}
		});
		coach3Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmsUtils.callPhone(SettingPersonInfoActivity.this, phone3);
				popWindow.dismiss();
			}
		});


		// 需要设置一下此参数，点击外边可消失
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg));

		// 设置popupWindow的显示位置
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Set after showing. Every dismiss path in this method runs from a later click or touch
		// event, which is when the alpha is restored.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 当popupWindow消失时,恢复其为原来的颜色
				setWindowAlpha(1f);
			}
		});
		// 当点击别的地方时，让popupWindow消失
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch unconsumed. ACTION_OUTSIDE is delivered
				// because the popup is outside-touchable, and it closes the popup.
				switch (event.getAction()) {
					case MotionEvent.ACTION_OUTSIDE:
						popWindow.dismiss();
						break;
					default:
						break;
				}

				return false;
			}

		});
	}

	/**
	 * Puts the tapped TextView's text on the clipboard as plain text and confirms it with a toast.
	 * Views that aren't TextViews are ignored.
	 */
	public void onClickCopyToClipboard(View view) {
		if(view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("Label", text);
			clipboardManager.setPrimaryClip(clipData);
			ToastUtil.show(this, "【"+text + "】已复制到剪切板");
		}
	}

	// 处理学员资料加载结果并绑定界面
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An exception thrown while binding is logged instead of propagating. Rows filled
			// before the exception keep their new values.
			try {
				// For -1 and 400, Member users fall back to the cached exam student and others get
				// a toast; 100 stores the fresh record in the application.
				switch (msg.arg1) {
					case -1:
						// Member users fall back to the record cached by an earlier successful
						// load. If the cache is empty, student becomes null and bindStudentInfo
						// shows its no-data toast.
						if(AppContext.userType == UserType.Member.getCode()){
							student=application.getExamStudent();
						}else {
							if(msg.obj instanceof ApiException)
								((ApiException)(msg.obj)).makeToast(SettingPersonInfoActivity.this);
							else
								Toast.makeText(SettingPersonInfoActivity.this, R.string.app_run_code_error, Toast.LENGTH_LONG).show();
						}
						progressBar.setVisibility(View.GONE);
						break;
					case 400:
						if(AppContext.userType == UserType.Member.getCode()){
							student=application.getExamStudent();
						}else {
							Toast.makeText(SettingPersonInfoActivity.this, "暂无本帐号的学员信息！", Toast.LENGTH_LONG).show();
						}
						progressBar.setVisibility(View.GONE);
						break;
					case 100:
						// Caches the fresh record so that later failed loads by Member users can
						// fall back to it.
						application.setExamStudent(student);
						progressBar.setVisibility(View.GONE);
						break;
				}
				// Runs for every outcome code, including unexpected ones. A non-Member failure
				// therefore shows the error toast followed by bindStudentInfo's no-data toast.
				bindStudentInfo();
				
			} catch (Exception e) {
				Logger.error(logTag,e);
			}
		}
	};
}
