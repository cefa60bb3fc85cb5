/*
 * Lets the user build a training-plan search filter made of four date fields, a coach, a time
 * period, a booking type and a booking result, then hands the filter back to the calling screen.
 * onCreate binds the views, loads the exam student and today's date, and then attaches the click
 * handlers. The selector fields open SelectorActivity for a result, and onActivityResult routes
 * each pick back by request code 0 to 3. The date fields use picker dialogs that write through
 * ButtonClickListener from the shared year, month and day fields. The sure and begin buttons pack
 * the text of every field into an Intent and close the screen.
 */
package com.fendarix.wyapps.student.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.GetSystemParameter;
import com.fendarix.wyapps.student.utils.SelectorActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.DateUtil;
import unnamed.StudentRecord2;

public class TrainPlanSearchActivity extends BaseActivity {
    public final String tag = TrainPlanSearchActivity.class.getSimpleName();

    public ImageView backButton;
    public ImageView beginButton;
    public TextView dateFromView;
    public TextView planDateFromView;
    public TextView dateToView;
    public TextView planDateToView;
    public TextView dateTimeView;
    public TextView coachView;
    public TextView trainTypeView;
    public TextView resultView;
    public Button sureButton;

    /**
     * Holds the most recently created picker dialog, which onDateChanged retitles as the spinner
     * moves.
     */
    public TrainDatePickerDialog dateDialog;
    public StudentRecord2 examStudent;
    public Context context;

    /**
     * These hold the date the open dialog is showing, with a zero-based month as in
     * Calendar.MONTH. setDate, onDateChanged and onDateSet write them, and ButtonClickListener
     * reads them when a date is confirmed.
     */
    public int year;
    public int month;
    public int day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_search);
        context = this;
        // The views must be bound before setListener attaches handlers to them. getParam runs
        // before any click can happen, so examStudent is already loaded when the coach selector
        // reads it.
        findView();
        getParam();
        setListener();
    }

    public final void findView() {
        backButton = (ImageView) findViewById(R.id.training_search_back);
        beginButton = (ImageView) findViewById(R.id.training_search_begin);
        dateFromView = (TextView) findViewById(R.id.training_search_date_from);
        planDateFromView = (TextView) findViewById(R.id.training_search_plan_date_from);
        dateToView = (TextView) findViewById(R.id.training_search_date_to);
        planDateToView = (TextView) findViewById(R.id.training_search_plan_date_to);
        dateTimeView = (TextView) findViewById(R.id.training_search_date_time);
        coachView = (TextView) findViewById(R.id.select_student_coach);
        trainTypeView = (TextView) findViewById(R.id.select_training_type);
        resultView = (TextView) findViewById(R.id.select_training_search_result);
        sureButton = (Button) findViewById(R.id.training_search_sure);
    }

    public final void getParam() {
        // This may be null, and showCoachSelector checks for that before reading the summary.
        examStudent = StudentApplication.getInstance().getExamStudent();
        setDate();
    }

    public final void setListener() {
        setBackClickListener();
        setSearchDateListener();
        setSelectStudentCoachListener();
        setTrainTypeListener();
        setConfirmListeners();
        setResultClickListener();
    }

    public final void setResultClickListener() {
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectorActivity.class);
                intent.putExtra("title", "预约结果");
                // Picking the leading empty entry writes empty text, which returnResult then sends
                // as an empty trainResult.
                List<String> resultsList = new ArrayList<String>();
                resultsList.add("");
                resultsList.add("未回复");
                resultsList.add("接受");
                resultsList.add("拒绝");
                resultsList.add("已安排");
                // The list is copied into an ArrayList because the List interface type does not
                // match the Serializable overload of putExtra. Request code 3 must match case 3 in
                // onActivityResult.
                intent.putExtra("selectList", new ArrayList<String>(resultsList));
                startActivityForResult(intent, 3);
            }
        });
    }

    public final void setConfirmListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        // The begin icon and the sure button finish the screen in the same way.
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
    }

    public final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("trainDateFrom", dateFromView.getText().toString());
        intent.putExtra("trainPlanDateFrom", planDateFromView.getText().toString());
        intent.putExtra("trainDateTo", dateToView.getText().toString());
        intent.putExtra("trainPlanDateTo", planDateToView.getText().toString());
        intent.putExtra("trainDateTime", dateTimeView.getText().toString());
        intent.putExtra("coach", coachView.getText().toString());
        intent.putExtra("trainType", trainTypeView.getText().toString());
        intent.putExtra("trainResult", resultView.getText().toString());
        // The caller gets result code 0 with eight string extras, and any field the user never set
        // is sent as an empty string.
        setResult(0, intent);
        finish();
    }

    public final void setTrainTypeListener() {
        trainTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectorActivity.class);
                intent.putExtra("title", "预约类型");
                List<String> typeList = new ArrayList<String>();

                typeList.add("");
                typeList.add("主动预约");
                typeList.add("被动预约");

                intent.putExtra("selectList", new ArrayList<String>(typeList));
                startActivityForResult(intent, 2);
            }
        });
    }

    public final void setSelectStudentCoachListener() {
        coachView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoachSelector(v);
            }
        });
    }

    private void showCoachSelector(final View v) {
        Intent intent = new Intent(context, SelectorActivity.class);
        intent.putExtra("title", "选择教练");
        intent.putExtra("name", "选择教练");
        // A TreeSet sorts and removes duplicates, so the blank entry comes first. For example, if
        // the same coach is set for both subjects, the set is {"", name} and that coach is listed
        // once.
        Set<String> set = new TreeSet<String>();
        set.add("");
        //判断是否为科二和科三教练设置
        if (GetSystemParameter.getParamValue("enableSubjectCoachSeparate", false)) {
            if (examStudent != null && examStudent.getSummary().getSubject2TrainCoach() != null) {
                set.add(examStudent.getSummary().getSubject2TrainCoach().getName());
            }
            if (examStudent != null && examStudent.getSummary().getSubject3TrainCoach() != null) {
                set.add(examStudent.getSummary().getSubject3TrainCoach().getName());
            }
        } else { //非科二和科三教练设置
            if (examStudent != null && examStudent.getSummary().getCoach() != null) {
                set.add(examStudent.getSummary().getCoach().getName());
            }
        }
        ArrayList<String> coachList = new ArrayList<String>(set);
        // A size of 1 means only the blank entry is present because no coach is known, so a toast
        // is shown and the selector is not opened.
        if (coachList.size() == 1) {
            Toast.makeText(context, "暂无可选的培训教练", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("selectList", coachList);
        startActivityForResult(intent, 0);
    }

    private void showTimePeriodSelector(View v) {
        Intent intent = new Intent(context, SelectorActivity.class);
        intent.putExtra("title", "时间段");
        // Unlike the other selectors, no blank entry is added here, so the choices come only from
        // the trainTimePeriod dictionary.
        List<String> timePeriodList = DictionaryUtil.getDictNameList("trainTimePeriod");
        intent.putExtra("selectList", new ArrayList<String>(timePeriodList));
        startActivityForResult(intent, 1);
    }

    public final void setSearchDateListener() {
        // The action pairs map to the fields as follows: 0/1 dateFrom, 2/3 planDateFrom, 4/5
        // dateTo and 6/7 planDateTo. Each positive-button action must stay even for the pairing in
        // createDateDialog to work.
        dateFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFromDateDialog(v);
            }
        });
        planDateFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDateDialog(2).show();
            }
        });
        dateToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDateDialog(4).show();
            }
        });
        planDateToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToDateDialog(v);
            }
        });

        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePeriodSelector(v);
            }
        });
    }

    private void showFromDateDialog(View v) {
        createDateDialog(0).show();
    }

    private void showToDateDialog(View v) {
        createDateDialog(6).show();
    }

    // An even action fills its date field with the picked date, the following odd action clears it
    public Dialog createDateDialog(int action) {
        DateSetListener listener = new DateSetListener();
        // Resetting to today means every dialog opens on the current date rather than the last
        // date picked, which also drops any scrolling left from a cancelled dialog.
        setDate();
        dateDialog = new TrainDatePickerDialog(this, listener, year, month, day);
        // One is added because the month is zero-based, so a stored month of 0 is shown as "1月".
        dateDialog.setTitle(year + "年" + (month + 1) + "月" + day + "日");
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ButtonClickListener(action));
        // Cancelling uses the odd action, so the field is cleared. ButtonClickListener also checks
        // which button was pressed and leaves sign empty in that case.
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new ButtonClickListener(action + 1));
        dateDialog.setOnKeyListener((di, keyCode, event) -> {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 隐藏对话框
                    di.dismiss();
                    break;
            }
            // Returning false after dismissing leaves the back key event unconsumed, so the
            // dialog's default key handling still runs.
            return false;
        });

        return dateDialog;
    }

    public final void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setDate() {
        // This reads the device's current date in the default time zone.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the selector closes without setting a result, data is null and every field keeps
        // its text.
        if (data == null) {
            return;
        }

        // All four selector requests return their choice under the same "select" key, so the
        // request code alone decides which field receives it.
        String selectItem = data.getStringExtra("select");
        switch (requestCode) {
            case 0:
                coachView.setText(selectItem);
                break;
            case 1:
                dateTimeView.setText(selectItem);
                break;
            case 2:
                trainTypeView.setText(selectItem);
                break;
            case 3:
                resultView.setText(selectItem);
                break;
            default:
                break;
        }
    }

    /**
     * Carries the action number chosen in createDateDialog, which decides which date field to fill
     * or clear.
     */
    public class ButtonClickListener implements DialogInterface.OnClickListener {
        public int action;

        public ButtonClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String sign = "";
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                // The date is built from the activity fields rather than from the dialog.
                // onDateChanged keeps those fields in step with the spinner, so they hold whatever
                // the user last scrolled to.
                sign = DateUtil.formatDate(DateUtil.getDate(month, day, year));
            }

            // Any action outside 0 to 7 falls through the switch and changes nothing.
            switch (action) {
                case 0:
                    dateFromView.setText(sign);
                    break;
                case 1:
                    dateFromView.setText("");
                    break;
                case 2:
                    planDateFromView.setText(sign);
                    break;
                case 3:
                    planDateFromView.setText("");
                    break;
                case 4:
                    dateToView.setText(sign);
                    break;
                case 5:
                    dateToView.setText("");
                    break;
                case 6:
                    planDateToView.setText(sign);
                    break;
                case 7:
                    planDateToView.setText("");
                    break;
            }

        }
    }

    public class TrainDatePickerDialog extends DatePickerDialog {

        public TrainDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
            super.onDateChanged(view, year, month, dayOfMonth);
            // dateDialog refers to this dialog because createDateDialog assigns it just before
            // showing it. The title gets the same +1 month shift as the initial title.
            dateDialog.setTitle(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
            TrainPlanSearchActivity.this.year = year;
            TrainPlanSearchActivity.this.month = month;
            TrainPlanSearchActivity.this.day = dayOfMonth;
        }

    }

    public class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // This copies the picked date into the same shared fields that onDateChanged writes.
            TrainPlanSearchActivity.this.year = year;
            TrainPlanSearchActivity.this.month = monthOfYear;
            TrainPlanSearchActivity.this.day = dayOfMonth;
        }

    }

}
