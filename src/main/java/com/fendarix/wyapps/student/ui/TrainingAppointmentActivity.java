/*
 * Lets the logged-in student book a training session. The student picks a date in a date-picker
 * dialog and picks a time period and a coach in SelectorActivity, then submits. onCreate binds the
 * views, attaches the listeners and reads the student from the application singleton. Submitting
 * builds a TrainReserve around a TrainPlan and sends it with request code 50. The response
 * callbacks re-enable the button, and on success they set result 1 and close the screen. mYear,
 * mMonth and mDay are shared by setDate, the dialog and its listeners.
 */
package com.fendarix.wyapps.student.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.train.domain.ReserveType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.SelectorActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.DateUtil;
import unnamed.ApiException;
import unnamed.RequestSender;
import unnamed.ResultCallback;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.Coach;
import unnamed.DictItem;
import unnamed.StudentRecord2;
import com.dravofen.tm.train.domain.TrainPlan;
import com.dravofen.tm.train.domain.TrainReserve;

/**
 * 学生预约
 *
 */

public class TrainingAppointmentActivity extends BaseActivity implements ResultCallback {
    private final String TAG = TrainingAppointmentActivity.class.getSimpleName();
    private ImageView trainingAppointmentBack;
    private TextView trainingAppointmentDate;
    private TextView trainingAppointmentDateTime;
    private Button trainingAppointmentSure;
    /**
     *  日期对话框
     */
    private TitledDatePickerDialog mDialog;
    /**
     *  年
     */
    private int mYear = 2020;
    /**
     *  月
     */
    private int mMonth = 3;
    /**
     *  日
     */
    private int mDay = 31;
    /**
     *  上下文
     */
    private Context context;
    /**
     * 登录的学生
     */
    private StudentRecord2 student;

    /**
     * 教练
     */
    private TextView selectStudentCoach;

    /**
     * Must run before setListener, because every listener is attached to a view looked up here.
     */
    private void findView(){
        trainingAppointmentBack = findViewById(R.id.training_appointment_back);
        trainingAppointmentDate = findViewById(R.id.training_appointment_date);
        trainingAppointmentDateTime = findViewById(R.id.training_appointment_date_time);
        selectStudentCoach = findViewById(R.id.select_student_coach);
        trainingAppointmentSure = findViewById(R.id.training_appointment_sure);
    }

    /**
     * Runs after setListener in onCreate; the student may be null here, and the coach listener
     * checks for that. setDate resets the date fields to today.
     */
    private void getParam(){
        student = StudentApplication.getInstance().getExamStudent();
        setDate();
    }

    private void setListener(){
        setBackClickListener();
        setTrainingAppointmentListener();
        setSearchDateListener();
        setSelectStudentCoachListener();
    }

    /**
     * 监听事件
     * 点击返回键关闭当前界面
     */
    private void setBackClickListener(){
        trainingAppointmentBack.setOnClickListener(v->{
            finish();
        });
    }

    /**
     * 教练选择框
     */
    private void setSelectStudentCoachListener(){
        selectStudentCoach.setOnClickListener(v->{
            Intent intent = new Intent(context, SelectorActivity.class);
            intent.putExtra("title","选择教练");
            intent.putExtra("name","选择教练");
            // The TreeSet removes duplicate names and sorts them. The empty string is always
            // added, so the selector offers a blank choice. Example: if the subject 2 and subject
            // 3 coaches are both named "A", the set is {"", "A"}.
            Set<String> coachName = new TreeSet<>();
            coachName.add("");
            // The parameter defaults to false. When it is true, the subject 2 and subject 3
            // coaches are offered instead of the general coach.
            if(GetSystemParameter.getParamValue("enableSubjectCoachSeparate", false)){
                if(student!=null&&student.getSummary().getSubject2TrainCoach()!=null)
                    coachName.add(student.getSummary().getSubject2TrainCoach().getName());
                if(student!=null&&student.getSummary().getSubject3TrainCoach()!=null)
                    coachName.add(student.getSummary().getSubject3TrainCoach().getName());
            } else {
                if(student!=null&&student.getSummary().getCoach()!=null)
                    coachName.add(student.getSummary().getCoach().getName());
            }
            ArrayList<String> coachNames = new ArrayList<>(coachName);
            // A size of 1 means only the blank entry is present, so no coach was found and the
            // selector is not opened.
            if(coachNames.size()==1){
                Toast.makeText(context, "暂无可选的培训教练", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("selectList", coachNames);
            startActivityForResult(intent,0);
        });
    }

    /**
     * 监听预约事件
     */
    private void setTrainingAppointmentListener(){
        trainingAppointmentSure.setOnClickListener(v->{
            setTrainingAppointment();
        });
    }

    /**
     * 检查信息的完整性
     */
    private boolean checkIntegrity(){
        // The checks run in the order date, time period, coach. The first empty field shows its
        // toast and stops submission.
        if(StringUtils.isEmptyOrBlank(trainingAppointmentDate.getText().toString())){
            ToastUtil.show(context, "请选择预约日期", Toast.LENGTH_SHORT);
            return false;
        }
        if(StringUtils.isEmptyOrBlank(trainingAppointmentDateTime.getText().toString())){
            ToastUtil.show(context, "请选择预约时间段", Toast.LENGTH_SHORT);
            return false;
        }
        if(StringUtils.isEmptyOrBlank(selectStudentCoach.getText().toString())){
            ToastUtil.show(context, "请选择预约教练", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    private void setTrainingAppointment(){
        if(checkIntegrity()){
            // The button stays disabled until one of the two response callbacks re-enables it,
            // which prevents double submission.
            trainingAppointmentSure.setClickable(false);
            trainingAppointmentSure.setBackgroundResource(R.color.button_unable_click);
            loadTrainData();
            ToastUtil.show(context, "申请中...", Toast.LENGTH_SHORT);
        }
    }



    /**
     * 提交培训预约
     */
    private void loadTrainData() {
        TrainReserve reserve = new TrainReserve();
        // The displayed time period name is used as the dictionary lookup key. The training item
        // is always the fixed entry "实际操作".
        DictItem trainTime = DictionaryUtil.getDictionary(trainingAppointmentDateTime.getText().toString());
        DictItem trainItem = DictionaryUtil.getDictionary("实际操作");
        TrainPlan plan = new TrainPlan();
        Coach coach2 = student.getSummary().getSubject2TrainCoach();
        Coach coach3 = student.getSummary().getSubject3TrainCoach();
        Coach coach = student.getSummary().getCoach();
        // If either dictionary lookup returns null, the plan gets no coach, time or item.
        // Otherwise the coach is matched by the selected name in the order subject 2, subject 3,
        // then general, so a name shared by two coaches resolves to the first match.
        if(trainTime!=null&&trainItem!=null){
            if(coach2!=null && selectStudentCoach.getText().toString().equals(coach2.getName())){
                plan.setCoach(coach2);
            } else if(coach3!=null && selectStudentCoach.getText().toString().equals(coach3.getName())){
                plan.setCoach(coach3);
            } else if(coach!=null && selectStudentCoach.getText().toString().equals(coach.getName())){
                plan.setCoach(coach);
            }
            plan.setTime(trainTime);
            plan.setItem(trainItem);
        }
        reserve.setStudent(student);
        if (StringUtils.isNotEmptyOrBlank(trainingAppointmentDate.getText().toString())) {
            // The reserve time is the moment of submission. The chosen date goes into the plan as
            // the displayed string.
            reserve.setReserveTime(DateUtil.now());
            plan.setDate(trainingAppointmentDate.getText().toString());
        }
        reserve.setPlan(plan);
        reserve.setType(ReserveType.Initiative);
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("action", "insert");
        // Request code 50 is the case handled in onCallbackFromThread.
        RequestSender.send(this, this, 50, false, reserve,params);
    }



    private void setSearchDateListener() {
        trainingAppointmentDate.setOnClickListener(v ->{
            // A new dialog is built on every click and opens on today's date.
            onCreateDataDialog().show();
        });
        // 时间段
        trainingAppointmentDateTime.setOnClickListener(v->{
            Intent intent = new Intent(context, SelectorActivity.class);
            intent.putExtra("title","时间段");
            List<String> trainTimePeriod = DictionaryUtil.getDictNameList("trainTimePeriod");
            // The dictionary names are copied into an ArrayList so they can be passed as an intent
            // extra.
            intent.putExtra("selectList", new ArrayList(trainTimePeriod));
            startActivityForResult(intent,1);
        });
    }

    /**
     * resultCode is ignored; only the presence of data and its "select" extra matter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No intent comes back when the selector returns without one, and both fields then keep
        // their current text.
        if(data == null){
            return;
        }
        String select = data.getStringExtra("select");
        // Code 0 matches the coach selector and code 1 matches the time-period selector.
        switch (requestCode){
            case 0:
                selectStudentCoach.setText(select);
                break;
            case 1:
                trainingAppointmentDateTime.setText(select);
                break;
                default:
        }
    }

    @Override
    public void onCallbackFromThread(final int requestCode, Map<String, String> requestParams, ResponseData responseData) {
        switch (requestCode) {
            case 50:
                // The first data element is cast to a string. A response counts as success only if
                // it begins with "OK": for example, "OK1" succeeds, while "O" fails because it is
                // too short.
                String result = (String) responseData.getData().get(0);
                if(result.length()>=2 && "OK".equals(result.substring(0, 2))){
                    ToastUtil.show(context, "申请成功", Toast.LENGTH_SHORT);
                    setResult(1);
                    finish();
                }
                // These lines also run after finish() on success. On failure the button is
                // re-enabled without any message.
                trainingAppointmentSure.setClickable(true);
                trainingAppointmentSure.setBackgroundResource(R.drawable.login_btn_selector);
                break;
            default:
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> requestParams, ApiException apiException) {
        // On any request failure the button is restored and the exception message is shown.
        trainingAppointmentSure.setClickable(true);
        trainingAppointmentSure.setBackgroundResource(R.drawable.login_btn_selector);
        ToastUtil.show(context, apiException.getMessage(), Toast.LENGTH_SHORT);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_appointment);
        // The context must be set before the listeners run, because they use it for intents and
        // toasts.
        context = this;
        findView();
        setListener();
        getParam();
    }

    /**
     * setDate runs first, so the dialog always opens on today rather than on the previous choice.
     */
    public Dialog onCreateDataDialog() {
        DatePickerDialog.OnDateSetListener dateListener = new DateSetListener();
        setDate();
        mDialog = new TitledDatePickerDialog(this, dateListener, mYear, mMonth, mDay);
        // The Calendar month is zero-based, hence the +1: MONTH 2 is shown as "3月".
        mDialog.setTitle(mYear + "年" + (mMonth + 1) + "月" + mDay + "日");

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ButtonClickListener(0));
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new ButtonClickListener(1));
        // Returning false lets the back key go on to its default handling after the dialog is
        // dismissed.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return false;
        });
        return mDialog;
    }

    private void setDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Stores the date confirmed through the dialog's own date-set callback in the shared fields.
     */
    public class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mYear = year;
            mMonth = month;
            mDay = day;
        }
    }
    /**
     * Updates the title and the shared fields on each change in the picker. It reaches the dialog
     * through the outer mDialog field, which onCreateDataDialog assigns.
     */
    public class TitledDatePickerDialog extends DatePickerDialog {
        public TitledDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day) {
            super(context, callBack, year, month, day);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            mDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日");
            mYear = year;
            mMonth = month;
            mDay = day;
        }
    }
    /**
     * 日期对话框按钮点击
     */
    public class ButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * Set to 0 for the confirm button and 1 for the cancel button by onCreateDataDialog.
         */
        public int which = 0;

        public ButtonClickListener(int which) {
            this.which = which;
        }
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Cancel yields an empty string, but the text is written only when which is 0, so
            // cancel leaves the date unchanged. Confirm formats the shared fields, passed to
            // DateUtil.createDate in the order month, day, year.
            String weekday = "";
            if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                weekday = "";
            } else {
                weekday = DateUtil.formatDate(DateUtil.createDate(mMonth, mDay, mYear));
            }
            if (which == 0) {
                trainingAppointmentDate.setText(weekday);
            }
        }
    }
}
