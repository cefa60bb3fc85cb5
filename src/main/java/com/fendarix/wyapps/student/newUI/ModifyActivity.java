/*
 * Edits one voice prompt (a title, its spoken text and a speech speed) kept in the private "voice"
 * SharedPreferences file, starting from the title and text passed in the launching Intent.
 * onCreate fills the fields, restores the stored speed by matching the title against a fixed list
 * of preference keys and built-in default titles, and wires the buttons. Audition speaks the
 * current text with the iFlytek synthesizer at the seek bar speed. Save writes title, text and
 * speed under the matched keys and returns result 3. Recovery either refills a built-in prompt's
 * default text or blanks a custom prompt's keys and returns result 2. The same key order is
 * repeated in speedinit, save and recovery, so a new prompt has to be added to all three.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;

/**
 * Also acts as the seek bar listener, so onProgressChanged mirrors the chosen speed into
 * speedText.
 */
public class ModifyActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private EditText titleEdit;
	private TextView saveTv;
	private EditText textEdit;
	private RelativeLayout auditionTv,recoveryTv;
	private ImageView back;
	private TextView insertBut;
	private TextView playvoiceTv;
	private ImageView playvoiceIv;
	private TextView recoveryText;
	/**
	 * Preferences file "voice" keeps each prompt under separate title, text and speed keys, with
	 * the speed stored as a decimal string.
	 */
	private SharedPreferences sp;
	private SeekBar seekbar;//拖动条
	private TextView speedText;//当前拖动条的进度显示
	/**
	 * The title as received from the Intent. It is never updated by editing, so it stays the
	 * lookup key for speedinit, save and recovery and the baseline for the back check.
	 */
	private String title;//得到标题
	/**
	 * The text as received, used only as the unchanged baseline when leaving the screen.
	 */
	private String text;//得到提示语的内容
	/**
	 * Requested on each audition tap and released in onDestroy.
	 */
	private SpeechSynthesizer mySynthesizer;

	// 初始化监听。
	private InitListener myInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Only logs the init code; nothing else in this class reacts to it.
			Log.d("mySynthesiezer:", "InitListener init() code = " + code);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);

		//获取传来的标题和内容
		Intent intent = getIntent();
		// Both extras must be present. Title is dereferenced with equals below and text in the
		// back handler, so a missing extra throws NullPointerException.
		title = intent.getStringExtra("title");
		text = intent.getStringExtra("text");
		//初始化控件
		titleEdit = (EditText) findViewById(R.id.title_edit);
		saveTv = (TextView) findViewById(R.id.save_tv);
		textEdit = (EditText) findViewById(R.id.text_edit);
		auditionTv = (RelativeLayout) findViewById(R.id.audition_tv);
		recoveryTv = (RelativeLayout) findViewById(R.id.recovery_tv);
		recoveryText = (TextView) findViewById(R.id.recovery_text);
		back = (ImageView) findViewById(R.id.modify_backbtn);
		insertBut = (TextView) findViewById(R.id.insert_but);
		playvoiceTv = (TextView) findViewById(R.id.play_voice_tv);
		playvoiceIv = (ImageView) findViewById(R.id.play_voice_iv);

        sp=getSharedPreferences("voice",MODE_PRIVATE);//键值对
		titleEdit.setText(title);//给控件赋值
		textEdit.setText(text);
		//如果是删除的话，就给它显示删除字样
		if (title.equals(sp.getString("addtitle",""))) {
			recoveryText.setText("删除");
		}else if (title.equals(sp.getString("increasetitle",""))) {
			recoveryText.setText("删除");
		}else if (title.equals(sp.getString("appendtitle",""))) {
			recoveryText.setText("删除");
		}else if (title.equals(sp.getString("raisetitle",""))) {
			recoveryText.setText("删除");
		}else if (title.equals(sp.getString("aggrandizetitle",""))) {
			recoveryText.setText("删除");
		}else if (title.equals(sp.getString("augmenttitle",""))) {
			recoveryText.setText("删除");
		}
		
		speedText = (TextView) findViewById(R.id.speed_text);

		seekbar = (SeekBar) findViewById(R.id.seek_bar);
		seekbar.setOnSeekBarChangeListener(this);
		//调用speedinit方法，来判断是哪个页面
		seekbar.setMax(100);
		speedinit();
		//点击返回时，现判断有没有修改的内容的操作在返回，没有不提示直接返回，有提示放弃是否编辑资料
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 如果什么都没改，编辑页面的标题内容，等于传过来了标题内容
				if(text.equals(textEdit.getText().toString())&&title.equals(titleEdit.getText().toString())){

					finish();//直接销毁，没必要提示是否退出
				}else{
					//如果想退出，提示是否放弃对资料的编辑，有两个按钮，如果正在编辑的话，就不返回
					AlertDialog.Builder dialog=new AlertDialog.Builder(ModifyActivity.this);//弹出一个对话框提示信息
					dialog.setTitle("提示");
					dialog.setMessage("是否放弃对资料的编辑");
					dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Discards the edits; nothing reaches preferences before save.
							finish();//退出这个界面
						}
					});
					dialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
						// Empty handler: the dialog just closes and editing continues.
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
				}

			}
		});
		//点击试听的操作
		auditionTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//获取停止的值
				String stop=playvoiceTv.getText().toString();
				//获取语音编辑框中的文字
				String content = textEdit.getText().toString();
				//获取当前seekbar中的数据
				int speed = seekbar.getProgress();
				// 1.创建 SpeechSynthesizer 对象
				mySynthesizer = SpeechSynthesizer.createSynthesizer(ModifyActivity.this, myInitListener);
				// 2.合成参数设置
				mySynthesizer.setParameter("voice_name", "xiaoyan");//设置发音
				mySynthesizer.setParameter("pitch", "50");//设置音调
				mySynthesizer.setParameter("volume", "50");//设置音量
				mySynthesizer.setParameter("speed",String.valueOf(speed));//设置合成速度
				//把停顿替换成顿号，朗读时产生停顿
				String text = content.replaceAll("停顿", "、、、、、、、、");

				//如果正在播放，点击则停止播放
				if ("停止".equals(stop)) {
					mySynthesizer.stopSpeaking();
					playvoiceTv.setText("试听");
					playvoiceIv.setImageResource(R.drawable.playvoice);
				}else {
					//开始语音合成
					mySynthesizer.startSpeaking(text, new SynthesizerListener() {

						public void onSpeakProgress(int arg0, int arg1, int arg2) {
							// Progress callbacks switch the button to its stop state. They repeat
							// during playback, so the same values are set many times.
							playvoiceIv.setImageResource(R.drawable.stopvoice);
							playvoiceTv.setText("停止");

						}

						public void onSpeakPaused() {

						}

						public void onSpeakResumed() {

						}

						public void onSpeakBegin() {

						}

						public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {


						}

						public void onCompleted(SpeechError arg0) {
							// Runs when synthesis ends. The SpeechError argument is not inspected,
							// so the play state is restored either way.
							playvoiceIv.setImageResource(R.drawable.playvoice);
							playvoiceTv.setText("试听");

						}

						public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

						}
					});// 开始合成


				}
			}

		});
		//调用保存的方法
		saveTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				save();
			}
		});
		//在光标选的位置加上【停顿】
		insertBut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Selection start is the cursor position. When it is 0 the marker goes to the end
				// of the text; otherwise it is inserted at the cursor.
				int index=textEdit.getSelectionStart();
				String text="【停顿】";
				Editable editable = textEdit.getEditableText();
				if (index == 0) {
					editable.append(text);
				}else {
					editable.insert(index, text);
				}

			}
		});
		//点击恢复时，调用
		recoveryTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recovery();

			}
		});
	}
	@Override
	protected void onDestroy() {
		// Stays null until the first audition tap. Playback is stopped before the engine is
		// destroyed.
		if (mySynthesizer != null) {
			mySynthesizer.stopSpeaking();
			mySynthesizer.destroy();
		}
		super.onDestroy();
	}
	//根据标题初始化拖动条，没有保存过语速的默认为50
	public void speedinit(){
		// Each branch matches either a renamed title stored under the key or the built-in default
		// title, and the first match wins. A custom prompt given a built-in default title
		// therefore resolves to the built-in keys. Custom keys are checked only against stored
		// titles.
		if (SpGet("light1title")||title.equals("灯光1")) {
				VoiceSpeed("light1speed");
		}else if (SpGet("light2title")||title.equals("灯光2")) {
				VoiceSpeed("light2speed");
		}else if (SpGet("light3title")||title.equals("灯光3")) {
				VoiceSpeed("light3speed");
		}else if (SpGet("light4title")||title.equals("灯光4")) {
				VoiceSpeed("light4speed");
		}else if (SpGet("light5title")||title.equals("灯光5")) {
				VoiceSpeed("light5speed");
		}else if (SpGet("zhunbeititle")||title.equals("考试准备")) {
				VoiceSpeed("zhunbeispeed");
		}else if (SpGet("jixutitle")||title.equals("起步")) {
				VoiceSpeed("jixuspeed");
		}else if (SpGet("zhixingtitle")||title.equals("路口直行")) {
				VoiceSpeed("zhixingspeed");
		}else if (SpGet("biangengtitle")||title.equals("变换车道")) {
				VoiceSpeed("biangengspeed");
		}else if (SpGet("qichetitle")||title.equals("公共汽车站")) {
				VoiceSpeed("qichespeed");
		}else if (SpGet("xuexiaotitle")||title.equals("通过学校")) {
				VoiceSpeed("xuexiaospeed");
		}else if (SpGet("zhixiantitle")||title.equals("直线行驶")) {
				VoiceSpeed("zhixianspeed");
		}else if (SpGet("zuozhuantitle")||title.equals("路口左转")) {
				VoiceSpeed("zuozhuanspeed");
		}else if (SpGet("youzhuantitle")||title.equals("路口右转")) {
				VoiceSpeed("youzhuanspeed");
		}else if (SpGet("jiajiantitle")||title.equals("百米加减档")) {
				VoiceSpeed("jiajianspeed");
		}else if (SpGet("huichetitle")||title.equals("会车")) {
				VoiceSpeed("huichespeed");
		}else if (SpGet("chaochetitle")||title.equals("超车")) {
				VoiceSpeed("chaochespeed");
		}else if (SpGet("jiansutitle")||title.equals("减速")) {
				VoiceSpeed("jiansuspeed");
		}else if (SpGet("xiansutitle")||title.equals("限速")) {
				VoiceSpeed("xiansuspeed");
		}else if (SpGet("renxingtitle")||title.equals("人行横道")) {
				VoiceSpeed("renxingspeed");
		}else if (SpGet("yourentitle")||title.equals("人行横道-有行人通过")) {
				VoiceSpeed("yourenspeed");
		}else if (SpGet("suidaotitle")||title.equals("隧道")) {
				VoiceSpeed("suidaospeed");
		}else if (SpGet("diaotoutitle")||title.equals("掉头")) {
				VoiceSpeed("diaotouspeed");
		}else if (SpGet("tingchetitle")||title.equals("靠边停车")) {
				VoiceSpeed("tingchespeed");
		}else if (SpGet("shangpotitle")||title.equals("上坡起步")) {
				VoiceSpeed("shangpospeed");
		}else if (SpGet("zhijiaotitle")||title.equals("直角转弯")) {
				VoiceSpeed("zhijiaospeed");
		}else if (SpGet("daochetitle")||title.equals("倒车入库")) {
				VoiceSpeed("daochespeed");
		}else if (SpGet("quxiantitle")||title.equals("曲线行驶")) {
				VoiceSpeed("quxianspeed");
		}else if (SpGet("cefangtitle")||title.equals("侧方停车")) {
				VoiceSpeed("cefangspeed");
		}else if (SpGet("danbiantitle")||title.equals("单边桥")) {
				VoiceSpeed("danbianspeed");
		}else if (SpGet("addtitle")) {
				VoiceSpeed("addspeed");
		}else if (SpGet("increasetitle")) {
				VoiceSpeed("increasespeed");
		}else if (SpGet("appendtitle")) {
				VoiceSpeed("appendspeed");
		}else if (SpGet("raisetitle")) {
				VoiceSpeed("raisespeed");
		}else if (SpGet("aggrandizetitle")) {
				VoiceSpeed("aggrandizespeed");
		}else if (SpGet("augmenttitle")) {
				VoiceSpeed("augmentspeed");
		}

	}
	//获取seek值
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires for user drags and for the setProgress calls from VoiceSpeed and recoveryTitle,
		// which keeps the number label in step.
		speedText.setText(progress+"");
	}
	//用户拖动滚动条时，回调该方法
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	//用户停止拖动滚动条时，回调该方法
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	//给seek赋值
	public void VoiceSpeed(String spspeed){
		// An empty or absent value falls back to 50. A stored string that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		if (!sp.getString(spspeed, "").equals("")) {
			seekbar.setProgress(Integer.valueOf(sp.getString(spspeed, "")));
		}else {
			seekbar.setProgress(50);
		}
	}
	//判断是否相等
	public boolean SpGet(String sptitle){
		// Compares the title as received, not the edited one, with the title stored under the key.
		return title.equals(sp.getString(sptitle,""));
	}
	//给编辑key和value赋值
	public void editPut(String sptext,EditText editText,SharedPreferences.Editor edit){
		// Only stages the value in the caller's editor; nothing is written until that editor is
		// committed.
		edit.putString(sptext, editText.getText().toString());
	}
	//给seekbar的key和value赋值
	public void SeekPut(String sptext,SeekBar editText,SharedPreferences.Editor edit){
		// Stores progress as a decimal string, e.g. 65 becomes "65", so VoiceSpeed can parse it
		// back.
		edit.putString(sptext, editText.getProgress()+"");
	}
	//保存方法
	public void save(){
		SharedPreferences.Editor edit=sp.edit();//调用编辑类

		// Uses the same key order as speedinit. For example, title 会车 with no stored huichetitle
		// writes huichetitle, huiche and huichespeed from the edited fields.
		if (SpGet("light1title")||title.equals("灯光1")) {
			savePut("light1title", "light1", "light1speed", edit);
		}else if (SpGet("light2title")||title.equals("灯光2")) {
			savePut("light2title", "light2", "light2speed", edit);
		}else if (SpGet("light3title")||title.equals("灯光3")) {
			savePut("light3title", "light3", "light3speed", edit);
		}else if (SpGet("light4title")||title.equals("灯光4")) {
			savePut("light4title", "light4", "light4speed", edit);
		}else if (SpGet("light5title")||title.equals("灯光5")) {
			savePut("light5title", "light5", "light5speed", edit);
		}else if (SpGet("zhunbeititle")||title.equals("考试准备")) {
			savePut("zhunbeititle", "zhunbei", "zhunbeispeed", edit);
		}else if (SpGet("jixutitle")||title.equals("起步")) {
			savePut("jixutitle", "jixu", "jixuspeed", edit);
		}else if (SpGet("zhixingtitle")||title.equals("路口直行")) {
			savePut("zhixingtitle", "zhixing", "zhixingspeed", edit);
		}else if (SpGet("biangengtitle")||title.equals("变换车道")) {
			savePut("biangengtitle", "biangeng", "biangengspeed", edit);
		}else if (SpGet("qichetitle")||title.equals("公共汽车站")) {
			savePut("qichetitle", "qiche", "qichespeed", edit);

		}else if (SpGet("xuexiaotitle")||title.equals("通过学校")) {
			savePut("xuexiaotitle", "xuexiao", "xuexiaospeed", edit);
		}else if (SpGet("zhixiantitle")||title.equals("直线行驶")) {
			savePut("zhixiantitle", "zhixian", "zhixianspeed", edit);
		}else if (SpGet("zuozhuantitle")||title.equals("路口左转")) {
			savePut("zuozhuantitle", "zuozhuan", "zuozhuanspeed", edit);
		}else if (SpGet("youzhuantitle")||title.equals("路口右转")) {
			savePut("youzhuantitle", "youzhuan", "youzhuanspeed", edit);
		}else if (SpGet("jiajiantitle")||title.equals("百米加减档")) {
			savePut("jiajiantitle", "jiajian", "jiajianspeed", edit);
		}else if (SpGet("huichetitle")||title.equals("会车")) {
			savePut("huichetitle", "huiche", "huichespeed", edit);
		}else if (SpGet("chaochetitle")||title.equals("超车")) {
			savePut("chaochetitle", "chaoche", "chaochespeed", edit);
		}else if (SpGet("jiansutitle")||title.equals("减速")) {
			savePut("jiansutitle", "jiansu", "jiansuspeed", edit);
		}else if (SpGet("xiansutitle")||title.equals("限速")) {
			savePut("xiansutitle", "xiansu", "xiansuspeed", edit);
		}else if (SpGet("renxingtitle")||title.equals("人行横道")) {
			savePut("renxingtitle", "renxing", "renxingspeed", edit);
		}else if (SpGet("yourentitle")||title.equals("人行横道-有行人通过")) {
			savePut("yourentitle", "youren", "yourenspeed", edit);
		}else if (SpGet("suidaotitle")||title.equals("隧道")) {
			savePut("suidaotitle", "suidao", "suidaospeed", edit);
		}else if (SpGet("diaotoutitle")||title.equals("掉头")) {
			savePut("diaotoutitle", "diaotou", "diaotouspeed", edit);
		}else if (SpGet("tingchetitle")||title.equals("靠边停车")) {
			savePut("tingchetitle", "tingche", "tingchespeed", edit);
		}else if (SpGet("shangpotitle")||title.equals("上坡起步")) {
			savePut("shangpotitle", "shangpo", "shangpospeed", edit);
		}else if (SpGet("zhijiaotitle")||title.equals("直角转弯")) {
			savePut("zhijiaotitle", "zhijiao", "zhijiaospeed", edit);
		}else if (SpGet("daochetitle")||title.equals("倒车入库")) {
			savePut("daochetitle", "daoche", "daochespeed", edit);
		}else if (SpGet("quxiantitle")||title.equals("曲线行驶")) {
			savePut("quxiantitle", "quxian", "quxianspeed", edit);
		}else if (SpGet("cefangtitle")||title.equals("侧方停车")) {
			savePut("cefangtitle", "cefang", "cefangspeed", edit);
		}else if (SpGet("danbiantitle")||title.equals("单边桥")) {
			savePut("danbiantitle", "danbian", "danbianspeed", edit);
		}else if (SpGet("addtitle")) {
			savePut("addtitle", "addtext", "addspeed", edit);
		}else if (SpGet("increasetitle")) {
			savePut("increasetitle", "increasetext", "increasespeed", edit);
		}else if (SpGet("appendtitle")) {
			savePut("appendtitle", "appendtext", "appendspeed", edit);
		}else if (SpGet("raisetitle")) {
			savePut("raisetitle", "raisetext", "raisespeed", edit);
		}else if (SpGet("aggrandizetitle")) {
			savePut("aggrandizetitle", "aggrandizetext", "aggrandizespeed", edit);
		}else if (SpGet("augmenttitle")) {
			savePut("augmenttitle", "augmenttext", "augmentspeed", edit);
		}

		// Writes synchronously. If no branch matched, nothing was staged, but the success toast
		// and the result still follow.
		edit.commit();
		// Result code 3 with no data tells the caller that a save happened.
		setResult(3);//返回按钮调回去
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();//提示保存成功并销毁掉
		finish();
	}
	//保存标题、提示语和语速
	public void savePut(String sptitle,String sptext,String spspeed,SharedPreferences.Editor edit){
		// Stores the edited title. After a rename, SpGet matches the new name, while the built-in
		// default-title test still matches the old one.
		editPut(sptitle, titleEdit, edit);
		editPut(sptext, textEdit, edit);
		SeekPut(spspeed, seekbar, edit);
	}
	//点击恢复默认后，内置项恢复默认的标题、提示语和语速，自定义项则删除
	public void recovery(){
		// Built-in branches only refill the fields with the defaults and speed 50, and nothing is
		// persisted until save is tapped. Custom branches delete at once and close the screen.
		if ("灯光1".equals(title)||SpGet("light1title")) {
			recoveryTitle("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在窄路与非机动车会车【停顿】【停顿】，夜间在有路灯的道路上行驶【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试", "灯光1", 50);
		}else if ("灯光2".equals(title)||SpGet("light2title")) {
			recoveryTitle("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间通过急弯、坡路【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间在照明良好的道路上行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试", "灯光2", 50);
		}else if ("灯光3".equals(title)||SpGet("light3title")) {
			recoveryTitle("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间同方向近距离跟车行驶【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在道路上发生交通事故、妨碍交通又难以移动【停顿】【停顿】，夜间直行通过路口【停顿】【停顿】，路边临时停车【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试", "灯光3", 50);
		}else if ("灯光4".equals(title)||SpGet("light4title")) {
			recoveryTitle("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口左转弯【停顿】【停顿】，雾天行驶【停顿】【停顿】，夜间通过没有交通信号灯控制的路口【停顿】【停顿】，夜间与机动车会车【停顿】【停顿】，夜间超越前方车辆【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试", "灯光4", 50);
		}else if ("灯光5".equals(title)||SpGet("light5title")) {
			recoveryTitle("下面将进行模拟夜间行驶场景灯光使用的考试，请按语音指令在5秒内做出相应的灯光操作。请开启前照灯【停顿】【停顿】，夜间路口右转弯【停顿】【停顿】，路边临时停车【停顿】【停顿】，夜间在窄桥与非机动车会车【停顿】【停顿】，夜间通过拱桥、人行横道【停顿】【停顿】，夜间在没有路灯、照明不良条件下行驶【停顿】【停顿】，模拟夜间考试完成，请关闭所有灯光【停顿】【停顿】请起步，继续完成考试", "灯光5", 50);
		}else if ("考试准备".equals(title)||SpGet("zhunbeititle")) {
			recoveryTitle("绕车一周检查车辆外观及安全状况，打开车门前观察后方交通情况【停顿】，上车后请系好安全带，调整座位、侧镜、后视镜、【停顿】，打开近光灯并关闭警示灯", "考试准备", 50);
		}else if ("起步".equals(title)||SpGet("jixutitle")) {
			recoveryTitle("请起步继续完成考试", "起步", 50);
		}else if ("路口直行".equals(title)||SpGet("zhixingtitle")) {
			recoveryTitle("前方路口直行", "路口直行", 50);
		}else if ("变换车道".equals(title)||SpGet("biangengtitle")) {
			recoveryTitle("前方请变更车道", "变换车道", 50);
		}else if ("公共汽车站".equals(title)||SpGet("qichetitle")) {
			recoveryTitle("通过公共汽车站", "公共汽车站", 50);
		}else if ("通过学校".equals(title)||SpGet("xuexiaotitle")) {
			recoveryTitle("通过学校区域", "通过学校", 50);
		}else if ("直线行驶".equals(title)||SpGet("zhixiantitle")) {
			recoveryTitle("前方进入直线行驶路段，请保持时速在35公里左右", "直线行驶", 50);
		}else if ("路口左转".equals(title)||SpGet("zuozhuantitle")) {
			recoveryTitle("前方路口左转", "路口左转", 50);
		}else if ("路口右转".equals(title)||SpGet("youzhuantitle")) {
			recoveryTitle("前方路口右转", "路口右转", 50);
		}else if ("百米加减档".equals(title)||SpGet("jiajiantitle")) {
			recoveryTitle("请进行加减档位操作", "百米加减档", 50);
		}else if ("会车".equals(title)||SpGet("huichetitle")) {
			recoveryTitle("与机动车会车", "会车", 50);
		}else if ("超车".equals(title)||SpGet("chaochetitle")) {
			recoveryTitle("请超越前方车辆", "超车", 50);
		}else if ("减速".equals(title)||SpGet("jiansutitle")) {
			recoveryTitle("请减速慢行", "减速", 50);
		}else if ("限速".equals(title)||SpGet("xiansutitle")) {
			recoveryTitle("前方路段最低限速40公里每小时【停顿】【停顿】【停顿】【停顿】，离开最低限速路段", "限速", 50);
		}else if ("人行横道".equals(title)||SpGet("renxingtitle")) {
			recoveryTitle("前方人行横道", "人行横道", 50);
		}else if ("人行横道-有行人通过".equals(title)||SpGet("yourentitle")) {
			recoveryTitle("前方人行横道有行人通过【停顿】【停顿】【停顿】，行人已通过", "人行横道-有行人通过", 50);
		}else if ("隧道".equals(title)||SpGet("suidaotitle")) {
			recoveryTitle("前方隧道", "隧道", 50);
		}else if ("掉头".equals(title)||SpGet("diaotoutitle")) {
			recoveryTitle("前方请选择合适地点掉头", "掉头", 50);
		}else if ("靠边停车".equals(title)||SpGet("tingchetitle")) {
			recoveryTitle("请靠边停车", "靠边停车", 50);
		}else if ("上坡起步".equals(title)||SpGet("shangpotitle")) {
			recoveryTitle("上坡起步和定点停车", "上坡起步", 50);
		}else if ("直角转弯".equals(title)||SpGet("zhijiaotitle")) {
			recoveryTitle("直角转弯", "直角转弯", 50);
		}else if ("倒车入库".equals(title)||SpGet("daochetitle")) {
			recoveryTitle("倒车入库", "倒车入库", 50);
		}else if ("曲线行驶".equals(title)||SpGet("quxiantitle")) {
			recoveryTitle("曲线行驶", "曲线行驶", 50);
		}else if ("侧方停车".equals(title)||SpGet("cefangtitle")) {
			recoveryTitle("侧方位停车", "侧方停车", 50);
		}else if ("单边桥".equals(title)||SpGet("danbiantitle")) {
			recoveryTitle("通过单边桥", "单边桥", 50);
		}else if (title.equals(sp.getString("addtitle",""))) {
			deleteTwo("addtitle", "addtext");
		}else if (title.equals(sp.getString("increasetitle",""))) {
			deleteTwo("increasetitle", "increasetext");
		}else if (title.equals(sp.getString("appendtitle",""))) {
			deleteTwo("appendtitle", "appendtext");
		}else if (title.equals(sp.getString("raisetitle",""))) {
			deleteTrhee("raisetitle", "raisetext");
		}else if (title.equals(sp.getString("aggrandizetitle",""))) {
			deleteTrhee("aggrandizetitle", "aggrandizetext");
		}else if (title.equals(sp.getString("augmenttitle",""))) {
			deleteTrhee("augmenttitle", "augmenttext");
		}
	}
	//给编辑框设置值
	public void recoveryTitle(String text,String title,int seekBar){
		// The title parameter shadows the field, so only the editor changes, and save still
		// resolves the original keys.
		textEdit.setText(text);
		titleEdit.setText(title);
		seekbar.setProgress(seekBar);
	}
	//删除科三中的标题和提示语
	public void deleteTrhee(String sptitle,String sptext){
		// Blanks the title and text keys by writing empty strings rather than removing them; the
		// speed key is left as it was.
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(sptitle, "");
		edit.putString(sptext, "");
		edit.commit();
		Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(ModifyActivity.this,SubjectThreeVoiceActivity.class);
		// Returns the title as received under "deteletitle" with result code 2, so the caller can
		// tell which entry was deleted.
		intent.putExtra("deteletitle", title);
		setResult(2,intent);//返回按钮调回去
		finish();
	}
	//删除科二中的标题和提示语
	public void deleteTwo(String sptitle,String sptext){
		// Same steps as deleteTrhee, except that the result Intent names SubjectTwoVoiceActivity.
		SharedPreferences.Editor edit=sp.edit();
		edit.putString(sptitle, "");
		edit.putString(sptext, "");
		edit.commit();
		Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(ModifyActivity.this,SubjectTwoVoiceActivity.class);
		intent.putExtra("deteletitle", title);
		setResult(2,intent);//返回按钮调回去
		finish();
	}

}
