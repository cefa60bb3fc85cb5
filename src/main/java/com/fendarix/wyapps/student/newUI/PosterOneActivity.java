/*
 * Shows one of seven poster templates, picked by the title passed in the launching Intent. It lets
 * the user fill in name, school and phone fields, then forwards the fields of the visible template
 * to CreatePosterActivity. onCreate reads the "title" and "photo" extras, decodes the photo for
 * the fallback template and makes one template layout visible. initView binds all 28 edit fields
 * and, when auto-fill is on, fills them from the cached user through initSpinnerUser; if no user
 * is cached, a worker thread fetches one and handlerStudent retries the fill on the main thread.
 * onClick repeats the title comparison from onCreate, so both chains must list the same titles in
 * the same way.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.StringUtil;
import unnamed.UserAccount;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.utils.MyApplication;

/**
 * Registered as the click listener of the create button, so every press arrives in onClick, which
 * dispatches on the view id.
 */
public class PosterOneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Log tag shared by the worker thread's and the handler's AppLog.error calls.
     */
    private static final String TAG = PosterOneActivity.class.getSimpleName();
    private TextView posterTop;// 标题
    private RelativeLayout zhaosheng;// 招生模板
    private RelativeLayout quanmian;// 全面模板
    private RelativeLayout jiaxiao;// 家校模板
    private RelativeLayout xuehao;// 学豪模板
    private RelativeLayout xuehui;// 学惠模板
    private RelativeLayout jingxin;// 精心模板
    private RelativeLayout xinde;// 心德模板
    /**
     * Holds the bitmap decoded from photo; in the fallback case its drawable is also reused as the
     * background of the xinde layout.
     */
    private ImageView xindeImg;// 心德模板图片
    private Button create;// 生成按钮
    private ProgressDialog dialog;// 加载提示框
    private EditText editText;// 教练，校长编辑框
    private EditText editText2;// 驾校编辑框
    private EditText editText3;// 手机，微信编辑框
    private EditText editText4;// 备用手机，微信编辑框1
    private EditText quanmian_edit1;// 全面教练，校长编辑框
    private EditText quanmian_edit2;// 全面驾校编辑框
    private EditText quanmian_edit3;// 全面手机，微信编辑框
    private EditText quanmian_edit4;// 全面备用手机，微信编辑框1
    private EditText jiaxiao_edit1;// 家校教练，校长编辑框
    private EditText jiaxiao_edit2;// 家校驾校编辑框
    private EditText jiaxiao_edit3;// 家校手机，微信编辑框
    private EditText jiaxiao_edit4;// 家校备用手机，微信编辑框1
    private EditText xuehao_edit1;// 学好教练，校长编辑框
    private EditText xuehao_edit2;// 学好驾校编辑框
    private EditText xuehao_edit3;// 学好手机，微信编辑框
    private EditText xuehao_edit4;// 学好备用手机，微信编辑框1
    private EditText xuehui_edit1;// 学惠教练，校长编辑框
    private EditText xuehui_edit2;// 学惠驾校编辑框
    private EditText xuehui_edit3;// 学惠手机，微信编辑框
    private EditText xuehui_edit4;// 学惠备用手机，微信编辑框1
    private EditText jingxin_edit1;// 精信教练，校长编辑框
    private EditText jingxin_edit2;// 精信驾校编辑框
    private EditText jingxin_edit3;// 精信手机，微信编辑框
    private EditText jingxin_edit4;// 精信备用手机，微信编辑框1
    private EditText xinde_edit1;// 心得教练，校长编辑框
    private EditText xinde_edit2;// 心得驾校编辑框
    private EditText xinde_edit3;// 心得手机，微信编辑框
    private EditText xinde_edit4;// 心得备用手机，微信编辑框1
    /**
     * Read only for the boolean key "yesorno", which defaults to true, so auto-fill stays on
     * unless false has been stored.
     */
    private SharedPreferences autoFillPrefs;// 是否自动填写
    /**
     * Supplies "SCHOOL_NAME" to initSpinnerUser, with an empty string when the key is absent.
     */
    private SharedPreferences share;// 应用配置
    /**
     * Nothing in this class assigns it, so it keeps its false value and initSpinnerUser takes the
     * student branch.
     */
    private Boolean isCoach = false;// 判断是否是教练
    private MyApplication myApp;
    /**
     * Set in initSpinnerUser from AppContext.getUser_2(); its nickname and mobile feed the student
     * branch.
     */
    private UserAccount user;
    /**
     * Decides which template is shown in onCreate and which fields are sent in onClick; a title
     * matching none of the six literals selects the fallback.
     */
    private String title;// 上个界面传过来的标题
    /**
     * Decoded into a bitmap in onCreate and forwarded to the next screen only by the fallback
     * branch of onClick.
     */
    private String photo;// 上个界面传过来的图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_one);
        myApp = (MyApplication) getApplication();
        // 获取从上个界面传过来的数据标题和图片路径
        title = getIntent().getStringExtra("title");
        photo = getIntent().getStringExtra("photo");
        // 根据图片路径转换成图片
        Bitmap bitmap = ImageUtil.getBmpFormSDCard(photo);
        // 设置是否开启
        autoFillPrefs = getSharedPreferences("isautomatic", Context.MODE_PRIVATE);
        share = AppConfig.getSharedPreferences(PosterOneActivity.this);
        // 各个模板
        posterTop = (TextView) findViewById(R.id.poster_toptext);
        zhaosheng = (RelativeLayout) findViewById(R.id.zhaosheng);
        quanmian = (RelativeLayout) findViewById(R.id.quanmian);
        jiaxiao = (RelativeLayout) findViewById(R.id.jiaxiao);
        xuehao = (RelativeLayout) findViewById(R.id.xuehao);
        xuehui = (RelativeLayout) findViewById(R.id.xuehui);
        jingxin = (RelativeLayout) findViewById(R.id.jingxin);
        xindeImg = (ImageView) findViewById(R.id.xinde_img);
        xindeImg.setImageBitmap(bitmap);
        xinde = (RelativeLayout) findViewById(R.id.xinde);
        // 生成按钮
        create = (Button) findViewById(R.id.create);
        // 注册生成点击事件(默认)
        create.setOnClickListener(this);
        // 设置标题
        posterTop.setText(title);
        // 设置不同模板的显示和隐藏
        if("招生就是这么简单".equals(title)){
            zhaosheng.setVisibility(View.VISIBLE);
        }else if("让你的学员更了解你".equals(title)){
            quanmian.setVisibility(View.VISIBLE);
        }else if("心动不如行动".equals(title)){
            jiaxiao.setVisibility(View.VISIBLE);
        }else if("从此天地任我行".equals(title)){
            xuehao.setVisibility(View.VISIBLE);
        }else if("让生活变得如此简单".equals(title)){
            xuehui.setVisibility(View.VISIBLE);
        }else if("精心施教贴心服务".equals(title)){
            jingxin.setVisibility(View.VISIBLE);
        }else{
            xinde.setVisibility(View.VISIBLE);
            // The fallback reuses the decoded photo twice: once inside the image view and once, as
            // the same drawable, as the layout background behind the fields.
            Drawable d = xindeImg.getDrawable();
            xinde.setBackground(d);
        }
        // 初始化布局
        initView();
    }
    /**
     * 初始化布局
     */
    private void initView(){
        // Every template's fields are bound, not only the visible one's, because initSpinnerUser
        // writes the same values into all of them.
        editText = (EditText) findViewById(R.id.editText);
        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        editText4 = (EditText) findViewById(R.id.editText4);
        quanmian_edit1 =(EditText) findViewById(R.id.quanmian_edit1);
        quanmian_edit2 =(EditText) findViewById(R.id.quanmian_edit2);
        quanmian_edit3 =(EditText) findViewById(R.id.quanmian_edit3);
        quanmian_edit4 =(EditText) findViewById(R.id.quanmian_edit4);
        jiaxiao_edit1 =(EditText) findViewById(R.id.jiaxiao_edit1);
        jiaxiao_edit2 =(EditText) findViewById(R.id.jiaxiao_edit2);
        jiaxiao_edit3 =(EditText) findViewById(R.id.jiaxiao_edit3);
        jiaxiao_edit4 =(EditText) findViewById(R.id.jiaxiao_edit4);
        xuehao_edit1 =(EditText) findViewById(R.id.xuehao_edit1);
        xuehao_edit2 =(EditText) findViewById(R.id.xuehao_edit2);
        xuehao_edit3 =(EditText) findViewById(R.id.xuehao_edit3);
        xuehao_edit4 =(EditText) findViewById(R.id.xuehao_edit4);
        xuehui_edit1 =(EditText) findViewById(R.id.xuehui_edit1);
        xuehui_edit2 =(EditText) findViewById(R.id.xuehui_edit2);
        xuehui_edit3 =(EditText) findViewById(R.id.xuehui_edit3);
        xuehui_edit4 =(EditText) findViewById(R.id.xuehui_edit4);
        jingxin_edit1 =(EditText) findViewById(R.id.jingxin_edit1);
        jingxin_edit2 =(EditText) findViewById(R.id.jingxin_edit2);
        jingxin_edit3 =(EditText) findViewById(R.id.jingxin_edit3);
        jingxin_edit4 =(EditText) findViewById(R.id.jingxin_edit4);
        xinde_edit1 =(EditText) findViewById(R.id.xinde_edit1);
        xinde_edit2 =(EditText) findViewById(R.id.xinde_edit2);
        xinde_edit3 =(EditText) findViewById(R.id.xinde_edit3);
        xinde_edit4 =(EditText) findViewById(R.id.xinde_edit4);
        boolean autoFillEnabled = autoFillPrefs.getBoolean("yesorno",true);
        if(autoFillEnabled){
            // initSpinnerUser returns false only when AppContext.user is null; only then is a
            // network fetch started.
            if(!initSpinnerUser()){
                // The dialog is indeterminate and not cancelable, so it stays up until
                // handlerStudent dismisses it after either outcome.
                dialog = ProgressDialog.show(this,"","信息加载中，请稍候···",true,false);
                dialog.setCancelable(false);
                // The fetch runs off the main thread and reports back only through message codes:
                // 100 for success and -1 for failure.
                new Thread() {
                    public void run() {
                        try {
                            UserAccount user = ApiClient.getCurrentUser();
                            // The fetched user is handed to AppContext before the success message
                            // is sent, so the handler's retry of initSpinnerUser runs after the
                            // hand-off.
                            AppContext.setUser(user);
                            handlerStudent.sendEmptyMessage(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.error(TAG, e);
                            // Any exception from the fetch or the hand-off is logged and reported
                            // as -1, which the handler turns into an error toast.
                            handlerStudent.sendEmptyMessage(-1);
                        }
                    }
                }.start();
            }
        }

    }

    /**
     * Returns true whenever AppContext.user is non-null, even if no field was written; false means
     * nothing was touched and the caller should load the user first.
     */
    private boolean initSpinnerUser(){
        if (AppContext.user != null) {
            user = AppContext.getUser_2();
            // The same school value fills the school field of every template in both branches.
            String school = share.getString("SCHOOL_NAME", "");
            // 如果是教练
            if(isCoach){
                String coachname = myApp.getCoach().getName();
                String coachphone = "";
                String coachphone2 = "";
                // The coach branch fills fields only when a mobile number is present; otherwise it
                // writes nothing yet still returns true.
                if(myApp.getCoach().getMobile()!=null && StringUtil.isNotEmpty(myApp.getCoach().getMobile())){
                    coachphone = myApp.getCoach().getMobile();
                    // A comma separates extra numbers. For "111,222", coachphone becomes "111" and
                    // coachphone2 becomes "222"; for "111,222,333", only the first two parts reach
                    // the fields.
                    if(coachphone.contains(",")){
                        String[] split = coachphone.split(",");
                        if(split.length>2){
                            coachphone =split[0];
                            coachphone2 =split[1];
                            String coachphone3 =split[2];
                        }else{
                            coachphone =split[0];
                            coachphone2 =split[1];
                        }
                    }
                    // The fourth, backup-number field of each template is made visible only when a
                    // second number was found; otherwise its visibility is left as the layout sets
                    // it.
                    if(!coachphone2.equals("")){
                        editText4.setVisibility(View.VISIBLE);
                        quanmian_edit4.setVisibility(View.VISIBLE);
                        jiaxiao_edit4.setVisibility(View.VISIBLE);
                        xuehao_edit4.setVisibility(View.VISIBLE);
                        xuehui_edit4.setVisibility(View.VISIBLE);
                        jingxin_edit4.setVisibility(View.VISIBLE);
                        xinde_edit4.setVisibility(View.VISIBLE);
                    }
                    // Every template gets the same coach name, school and numbers, so switching
                    // titles does not change the prefilled data.
                    editText.setText(coachname);
                    editText3.setText(coachphone);
                    editText4.setText(coachphone2);
                    editText2.setText(school);
                    quanmian_edit1.setText(coachname);
                    quanmian_edit2.setText(school);
                    quanmian_edit3.setText(coachphone);
                    quanmian_edit4.setText(coachphone2);
                    jiaxiao_edit1.setText(coachname);
                    jiaxiao_edit2.setText(school);
                    jiaxiao_edit3.setText(coachphone);
                    jiaxiao_edit4.setText(coachphone2);
                    xuehao_edit1.setText(coachname);
                    xuehao_edit2.setText(school);
                    xuehao_edit3.setText(coachphone);
                    xuehao_edit4.setText(coachphone2);
                    xuehui_edit1.setText(coachname);
                    xuehui_edit2.setText(school);
                    xuehui_edit3.setText(coachphone);
                    xuehui_edit4.setText(coachphone2);
                    jingxin_edit1.setText(coachname);
                    jingxin_edit2.setText(school);
                    jingxin_edit3.setText(coachphone);
                    jingxin_edit4.setText(coachphone2);
                    xinde_edit1.setText(coachname);
                    xinde_edit2.setText(school);
                    xinde_edit3.setText(coachphone);
                    xinde_edit4.setText(coachphone2);
                }
                return true;
            }else{// 如果是学员
                // The student branch fills only the first three fields of each template and leaves
                // the fourth fields untouched.
                String nickname = user.getNickname();
                String phone = user.getMobile();
                editText.setText(nickname);
                editText3.setText(phone);
                editText2.setText(school);
                quanmian_edit1.setText(nickname);
                quanmian_edit2.setText(school);
                quanmian_edit3.setText(phone);
                jiaxiao_edit1.setText(nickname);
                jiaxiao_edit2.setText(school);
                jiaxiao_edit3.setText(phone);
                xuehao_edit1.setText(nickname);
                xuehao_edit2.setText(school);
                xuehao_edit3.setText(phone);
                xuehui_edit1.setText(nickname);
                xuehui_edit2.setText(school);
                xuehui_edit3.setText(phone);
                jingxin_edit1.setText(nickname);
                jingxin_edit2.setText(school);
                jingxin_edit3.setText(phone);
                xinde_edit1.setText(nickname);
                xinde_edit2.setText(school);
                xinde_edit3.setText(phone);
            }
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The Intent is built before the switch but started only in the create case; other ids
        // fall through to default and discard it.
        Intent intent = new Intent(PosterOneActivity.this, CreatePosterActivity.class);
        switch (v.getId()) {
            // 生成点击事件
            case R.id.create:
                // 如果标题名称是"招生就是这么简单"
                if ("招生就是这么简单".equals(title)) {
                    // 招生模板
                    zhaosheng.setVisibility(View.VISIBLE);
                    // 把招生模板里的数据也传给生成海报的界面
                    String coach = editText.getText().toString();
                    String school = editText2.getText().toString();
                    String phone = editText3.getText().toString();
                    String mobil = editText4.getText().toString();
                    // The literal sent equals the matched title, so the next screen receives the
                    // same string that selected this template.
                    intent.putExtra("title", "招生就是这么简单");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);
                    intent.putExtra("mobil", mobil);

                    // 如果标题名称是"让你的学员更了解你"
                } else if ("让你的学员更了解你".equals(title)) {
                    // 全面模板
                    quanmian.setVisibility(View.VISIBLE);
                    // 把全面模板里的数据也传给生成海报的界面
                    String coach = quanmian_edit1.getText().toString();
                    String school = quanmian_edit2.getText().toString();
                    String phone = quanmian_edit3.getText().toString();
                    String mobil = quanmian_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    intent.putExtra("title", "让你的学员更了解你");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);

                    // 如果标题名称是"心动不如行动"
                } else if ("心动不如行动".equals(title)) {
                    // 家校模板
                    jiaxiao.setVisibility(View.VISIBLE);
                    String coach = jiaxiao_edit1.getText().toString();
                    String school = jiaxiao_edit2.getText().toString();
                    String phone = jiaxiao_edit3.getText().toString();
                    String mobil = jiaxiao_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    intent.putExtra("title", "心动不如行动");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);

                    // 如果标题名称是"从此天地任我行"
                } else if ("从此天地任我行".equals(title)) {
                    // 学豪模板
                    xuehao.setVisibility(View.VISIBLE);
                    String coach = xuehao_edit1.getText().toString();
                    String school = xuehao_edit2.getText().toString();
                    String phone = xuehao_edit3.getText().toString();
                    String mobil = xuehao_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    intent.putExtra("title", "从此天地任我行");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);

                    // 如果标题名称是"让生活变得如此简单"
                } else if ("让生活变得如此简单".equals(title)) {
                    // 学惠模板
                    xuehui.setVisibility(View.VISIBLE);
                    String coach = xuehui_edit1.getText().toString();
                    String school = xuehui_edit2.getText().toString();
                    String phone = xuehui_edit3.getText().toString();
                    String mobil = xuehui_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    intent.putExtra("title", "让生活变得如此简单");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);

                    // 如果标题名称是"精心施教贴心服务"
                } else if ("精心施教贴心服务".equals(title)) {
                    // 精信模板
                    jingxin.setVisibility(View.VISIBLE);
                    String coach = jingxin_edit1.getText().toString();
                    String school = jingxin_edit2.getText().toString();
                    String phone = jingxin_edit3.getText().toString();
                    String mobil = jingxin_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    intent.putExtra("title", "精心施教贴心服务");
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);

                    // 如果以上标题都不是，默认显示心德模板
                } else {
                    // 心德模板
                    xinde.setVisibility(View.VISIBLE);
                    String coach = xinde_edit1.getText().toString();
                    String school = xinde_edit2.getText().toString();
                    String phone = xinde_edit3.getText().toString();
                    String mobil = xinde_edit4.getText().toString();
                    intent.putExtra("mobil", mobil);
                    // The fallback forwards the title exactly as received and is the only branch
                    // that adds "photo", so the next screen can draw the same image.
                    intent.putExtra("title", title);
                    intent.putExtra("coach", coach);
                    intent.putExtra("school", school);
                    intent.putExtra("phone", phone);
                    intent.putExtra("photo", photo);
                }
                // An empty field is still sent as an empty string, never as a missing extra,
                // because getText().toString() is used for every value.
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    // 返回按钮点击事件
    public void poster_backbtn(View view){
        // The View parameter matches the signature of an XML onClick handler; the method only
        // closes this screen.
        finish();
    }

    /**
     * Created in a field initializer, so the Handler binds to the thread that constructs the
     * activity, and handleMessage runs there rather than on the worker thread.
     */
    private Handler handlerStudent=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // Skips all work once the activity is finishing, so a late reply from the worker
                // thread does not touch a closing screen's dialog or fields.
                if (!PosterOneActivity.this.isFinishing()) {
                    // Dismissed before the switch, so the blocking dialog goes away on both
                    // success and failure.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    switch (msg.what) {
                        case -1:
                            // On failure the fields keep whatever the layout gave them, and no
                            // retry is started.
                            Toast.makeText(PosterOneActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                            break;
                        case 100:
                            // 加载界面数据
                            initSpinnerUser();
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions from the dismissal or the refill are logged and swallowed, so a
                // failure here does not crash the main thread.
                AppLog.error(TAG, e);
            }
        }
    };

}
