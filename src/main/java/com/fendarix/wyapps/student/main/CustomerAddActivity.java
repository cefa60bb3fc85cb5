/*
 * Lets the user introduce a new student or edit an existing one, posts the record, and returns the
 * entered values to the caller. onCreate reads the "top" title from the launching intent and uses
 * it to choose the mode, prefill the form when editing, and wire the two save views. Coach,
 * training ground and agent fee mode are picked in SelectorActivity and come back through
 * onActivityResult. A save checks the name and phone, sets isRunning, and has saveCustomerData
 * build a Customer and send request 65. Either callback then clears isRunning and restores the
 * button, and on success the customer field is written back to StudentApplication.
 */
package com.fendarix.wyapps.student.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.SelectorActivity;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.fendarix.wyapps.student.widget.CustomEditText;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import unnamed.ApiException;
import unnamed.Coach;
import com.dravofen.tm.crm.domain.Customer;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.StudentRecord2;

public class CustomerAddActivity extends Activity implements ResultCallback{

    private final String TAG =  CustomerAddActivity.class.getSimpleName();
    /**
     * Starts as the customer held by StudentApplication in onCreate. saveCustomerData replaces it
     * with the record it builds, so the success callback stores exactly what was sent.
     */
    private Customer customer;
    private ProgressBar progress;
    private StudentApplication studentApplication;
    private Button addButton;
    private CustomEditText nameEdit;
    private CustomEditText phoneEdit;
    private TextView top;
    private EditText remarkEdit;
    /**
     * Set just before a save request is sent and cleared by either callback. Every save handler
     * checks it, so a second save cannot start while one is in flight, even from the second save
     * view, which is never disabled.
     */
    private Boolean isRunning = false;
    private TextView coachTag;
    private TextView agentTag;
    private TextView groundTag;
    private String[] agentFeeProcessModes;
    private ArrayAdapter<String> adapter;
    /**
     * 判断手机号
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Null and empty input return false before any regex work.
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
        // more digits, with no spaces, plus sign or country code. For example 13900000000 passes
        // (139 then 00000000). 14600000000 fails because after 14 only 5, 7 or 9 is allowed, and a
        // 10-digit number fails on length.
        String regExp = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    private void saveCustomerData(){
        Customer editCustomer = new Customer();
        // In edit mode the loaded customer object is updated rather than replaced, so its fields
        // not set below are kept in the request. In any other mode, or when nothing was loaded, a
        // blank Customer is filled and sent.
        if (customer != null && "编辑学员资料".equals(top.getText().toString())) {
            editCustomer = customer;
        }
        editCustomer.setName(nameEdit.getText().toString());
        // Every run of non-digit characters is removed, so only the digits of the phone field are
        // stored.
        editCustomer.setPhone(phoneEdit.getText().toString().replaceAll("\\D+",""));
        // Attaches a fresh StudentRecord2 only when the customer has none yet.
        if (editCustomer.getStudent() == null) {
            editCustomer.setStudent(new StudentRecord2());
        }
        // The coach is matched by display name against the application's coach list, and the first
        // match wins. If nothing matches, or the list was never loaded (the coach picker was not
        // opened), no coach is set on this save and an edited customer keeps the one it had.
        if(StringUtils.isNotEmptyObject(coachTag.getText().toString()) && studentApplication.getCoachList() != null){
            String coachName = coachTag.getText().toString();
            List coachList = studentApplication.getCoachList();
            Iterator iterator = coachList.iterator();
            while (iterator.hasNext()) {
                Coach coach = (Coach)iterator.next();
                if (coachName.equals(coach.getName())) {
                    Coach coach1 = new Coach();
                    coach1.setId(coach.getId());
                    coach1.setName(coach.getName());
                    editCustomer.setCoach(coach1);
                    break;
                }
            }
        }
        // Agent fee mode and training ground are turned from the picked display text into
        // dictionary entries through DictionaryUtil. An empty tag leaves the customer's existing
        // value as it was.
        if(StringUtils.isNotEmptyObject(agentTag.getText().toString())){
            editCustomer.setAgentFeeProcessMode(DictionaryUtil.getDictionary(agentTag.getText().toString()));
        }
        if(StringUtils.isNotEmptyObject(groundTag.getText().toString())){
            editCustomer.setTrainGround(DictionaryUtil.getDictionary(groundTag.getText().toString()));
        }
        editCustomer.setRemark(remarkEdit.getText().toString());
        // Assigned before the request goes out so the success callback can hand this same object
        // to StudentApplication.
        customer = editCustomer;
        // 65: request id for saving the customer
        RequestSender.send(this, this, 65,true, editCustomer);
    }
    //返回
    public void backBtn(View view) {
        // Finishes without calling setResult, so the caller gets the canceled result and no data.
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 match the coach, ground and agent pickers started in onCreate.
        // The chosen text arrives in the "select" extra and is applied only with result code 5;
        // any other result leaves the tags unchanged.
        if (requestCode == 1 && resultCode == 5) {
            String str = data.getStringExtra("select");
            coachTag.setText(str);
        } else if (requestCode == 2 && resultCode == 5) {
            String str = data.getStringExtra("select");
            groundTag.setText(str);
        } else if (requestCode == 3 && resultCode == 5) {
            String str = data.getStringExtra("select");
            agentTag.setText(str);
        }
    }
    @Override
    public void onCallbackFromThread(int status, Map<String, String> param, ResponseData response) {
        // Only responses to the save request id are handled here.
        if (status == 65) {
            // The first item of the response data is read as the server's status message.
            String message = (String) response.getData().get(0);
            // The progress bar, button and isRunning are restored before the message is checked,
            // so a rejected save can be retried.
            progress.setVisibility(View.GONE);
            this.addButton.setClickable(true);
            this.addButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
            isRunning = false;
            // A save counts as successful only when the message starts with "OK". A shorter or
            // different message keeps the screen open with no toast.
            if (message.length() >= 2) {
                if ("OK".equals(message.substring(0, 2))) {
                    Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                    studentApplication.setCustomer(customer);
                    // Hands the on-screen texts back with result code 1. The caller therefore
                    // receives display names for coach, ground and agent mode, not dictionary or
                    // coach objects.
                    Intent intent = new Intent(this, CustomerInfoActivity.class);
                    intent.putExtra("name", nameEdit.getText().toString());
                    intent.putExtra("phone", phoneEdit.getText().toString());
                    intent.putExtra("remark", remarkEdit.getText().toString());
                    intent.putExtra("agentFeeProcessMode", agentTag.getText().toString());
                    intent.putExtra("train_ground", groundTag.getText().toString());
                    intent.putExtra("coach", coachTag.getText().toString());
                    setResult(1, intent);
                    finish();
                }
            }
        }
    }
    @Override
    public void onCallbackFromThreadWithFail(int status, Map<String, String> param, ApiException fail) {
        // Does the same reset as the success path so a failed request does not leave the form
        // locked. The exception shows its own toast.
        if (status == 65) {
            isRunning = false;
            progress.setVisibility(View.GONE);
            addButton.setClickable(true);
            addButton.setBackgroundResource(R.drawable.btn_login_pop_select_selector);
            fail.makeToast(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_add);

        studentApplication = (StudentApplication)this.getApplication();
        customer = studentApplication.getCustomer();
        // The launching intent must carry extras with a "top" string. It is shown as the title and
        // also selects new or edit mode below.
        Bundle bundle = getIntent().getExtras();
        String topText = bundle.getString("top");
        top = (TextView)findViewById(R.id.top);
        top.setText(topText);
        nameEdit =(CustomEditText)findViewById(R.id.add_student_nameEdit);
        phoneEdit = (CustomEditText) findViewById(R.id.add_student_phoneEdit);
        remarkEdit = (EditText)findViewById(R.id.add_student_remarkEdit);
        progress = (ProgressBar) findViewById(R.id.progressbar);
        coachTag = (TextView)findViewById(R.id.add_student_coachEdit);
        agentTag = (TextView)findViewById(R.id.add_student_agentEdit);
        groundTag =(TextView)findViewById(R.id.add_student_groundEdit);
        // The coach picker is given only a title. The coach list it relies on is what
        // saveCustomerData later searches by name.
        coachTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerAddActivity.this, SelectorActivity.class);
                intent.putExtra("title", "推荐教练");
                startActivityForResult(intent, 1);
            }
        });
        // The ground and agent pickers also pass a "name" key naming the dictionary to list.
        groundTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent(CustomerAddActivity.this, SelectorActivity.class);
                intent3.putExtra("title", "训练场地");
                intent3.putExtra("name", "coachingGrid");
                startActivityForResult(intent3, 2);
            }
        });
        agentTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(CustomerAddActivity.this, SelectorActivity.class);
                intent2.putExtra("title", "代理结算方式");
                intent2.putExtra("name", "agentFeeProcessMode");
                startActivityForResult(intent2, 3);
            }
        });
        addButton = (Button) findViewById(R.id.add_student_addBtn);
        // Both modes install the same validation and save logic. A title that matches neither
        // leaves the button without a click listener, so nothing can be saved.
        if ("介绍新学员".equals(topText)) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: empty name, empty phone, phone format, then a
                    // save already in flight. Only the first failing check shows its toast.
                    if (StringUtils.isEmptyObject(nameEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG);
                        toast1.show();
                    }else if (StringUtils.isEmptyObject(phoneEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG);
                        toast1.show();
                    } else if (!isChinaPhoneLegal(phoneEdit.getText().toString())) {
                        Toast toast2 = Toast.makeText(CustomerAddActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
                        toast2.show();
                    } else {
                        if (isRunning) {
                            Toast toast3 = Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG);
                            toast3.show();
                        } else {
                            // The button is made unclickable and restyled while the request runs;
                            // both callbacks undo this.
                            progress.setVisibility(View.VISIBLE);
                            addButton.setClickable(false);
                            addButton.setBackgroundResource(R.drawable.btn_login_search_normal);
                            isRunning = true;
                            saveCustomerData();
                        }
                    }
                }
            });
        }else if ("编辑学员资料".equals(topText)) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmptyObject(nameEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG);
                        toast1.show();
                    }else if (StringUtils.isEmptyObject(phoneEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG);
                        toast1.show();
                    } else if (!isChinaPhoneLegal(phoneEdit.getText().toString())) {
                        Toast toast2 = Toast.makeText(CustomerAddActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
                        toast2.show();
                    } else {
                        if (isRunning) {
                            Toast toast3 = Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG);
                            toast3.show();
                        } else {
                            progress.setVisibility(View.VISIBLE);
                            addButton.setClickable(false);
                            addButton.setBackgroundResource(R.drawable.btn_login_search_normal);
                            isRunning = true;
                            saveCustomerData();
                        }
                    }
                }
            });
        }


        // This view gets the same save handler as the add button. Only addButton is disabled
        // during a save, so a repeated tap here is stopped by the isRunning check alone.
        TextView left = (TextView) findViewById(R.id.add_new_student);
        if ("介绍新学员".equals(topText)) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmptyObject(nameEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG);
                        toast1.show();
                    }else if (StringUtils.isEmptyObject(phoneEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG);
                        toast1.show();
                    } else if (!isChinaPhoneLegal(phoneEdit.getText().toString())) {
                        Toast toast2 = Toast.makeText(CustomerAddActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
                        toast2.show();
                    } else {
                        if (isRunning) {
                            Toast toast3 = Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG);
                            toast3.show();
                        } else {
                            progress.setVisibility(View.VISIBLE);
                            addButton.setClickable(false);
                            addButton.setBackgroundResource(R.drawable.btn_login_search_normal);
                            isRunning = true;
                            saveCustomerData();
                        }
                    }
                }
            });
        }else if ("编辑学员资料".equals(topText)) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmptyObject(nameEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员姓名", Toast.LENGTH_LONG);
                        toast1.show();
                    } else if (StringUtils.isEmptyObject(phoneEdit.getText())) {
                        Toast toast1 = Toast.makeText(CustomerAddActivity.this, "请输入新学员联系电话", Toast.LENGTH_LONG);
                        toast1.show();
                    } else if (!isChinaPhoneLegal(phoneEdit.getText().toString())) {
                        Toast toast2 = Toast.makeText(CustomerAddActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG);
                        toast2.show();
                    } else {
                        if (isRunning) {
                            Toast toast3 = Toast.makeText(CustomerAddActivity.this, "上一条信息正在上传，请稍后再上传", Toast.LENGTH_LONG);
                            toast3.show();
                        } else {
                            progress.setVisibility(View.VISIBLE);
                            addButton.setClickable(false);
                            addButton.setBackgroundResource(R.drawable.btn_login_search_normal);
                            isRunning = true;
                            saveCustomerData();
                        }
                    }
                }
            });
        }

        // Edit mode needs a non-null customer from StudentApplication. Null name, phone,
        // dictionary or coach fields leave the matching view untouched, while the remark is set
        // directly.
        if ("编辑学员资料".equals(topText)) {
            if (customer.getName() != null) {
                nameEdit.setText(customer.getName());
            }
            if (customer.getPhone() != null) {
                phoneEdit.setText(customer.getPhone());
            }
            remarkEdit.setText(customer.getRemark());
            if (customer.getAgentFeeProcessMode() != null) {
                agentTag.setText(customer.getAgentFeeProcessMode().getName());
            }
            if (customer.getTrainGround() != null) {
                groundTag.setText(customer.getTrainGround().getName());
            }
            // Prefilling the coach name lets an unchanged coach be found again by name when the
            // edit is saved.
            if (customer.getCoach() != null) {
                coachTag.setText(customer.getCoach().getName());
            }
        }
    }
}
