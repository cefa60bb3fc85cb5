/*
 * Lets the user write a titled text with pause markers, preview it through the shared
 * AudioSyntherUtils synthesizer, and store it in one of three fixed slots in the "voice"
 * preferences. Preview splits the text at each 【停顿】 marker and speaks the pieces one at a time. A
 * broadcast on the "edu.jju.broadcastreceiver" action marks the end of a piece, and MyReceiver
 * then schedules the next piece on the shared handler. The fields from speaking through
 * segmentIndex hold the playback state. The click listeners, the receiver and the delayed tasks
 * share that state, and all of them run on the main thread.
 */
package com.fendarix.wyapps.student.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioSyntherUtils;
import com.fendarix.wyapps.student.utils.ToastUtils;

import unnamed.StringUtils;

/**
 * 添加语音
 */
public class AddVoiceThreeActivity extends BaseActivity {

    public TextView playVoiceText;
    public ImageView playVoiceImage;
    public TextView insertButton;
    public TextView saveView;
    public EditText titleEdit;
    public EditText textEdit;

    public SharedPreferences speakerPrefs;
    public SharedPreferences voicePrefs;

    public RelativeLayout auditionLayout;
    public RelativeLayout replayLayout;
    public ImageView backButton;
    /**
     * True from the first speak call until the last piece finishes in resetPlayState; while it is
     * true, the audition button resumes playback instead of reading the text again.
     */
    public boolean speaking = false;
    public Handler handler;
    /**
     * Gap between pieces, in seconds; MyReceiver multiplies it by 1000, so the next piece starts
     * 5000 ms after the previous one ends.
     */
    public int delaySeconds = 5;
    public boolean paused = false; // 暂停状态
    public long pausedAt;          // 暂停时刻
    public long remainingMillis;   // 暂停期间下一段应播放的时刻
    /**
     * True when the text split into more than one piece; a finish broadcast then advances
     * segmentIndex instead of ending playback at once.
     */
    public boolean multiSegment;
    public String[] segments;
    public int segmentIndex;
    /**
     * Speaker argument passed to every speak call: "0" or "1" for the two known labels stored
     * under "speaker", and "4" for any other value.
     */
    public String speakerCode;
    private MyReceiver my;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_voice);

        handler = new Handler();

        // The "isVoice" preferences hold the chosen speaker label; with nothing stored, the label
        // defaults to 女声, which maps to "0".
        speakerPrefs = getSharedPreferences("isVoice", MODE_PRIVATE);
        String speaker = speakerPrefs.getString("speaker", "女声");
        if ("女声".equals(speaker)) {
            speakerCode = "0";
        } else if ("男声".equals(speaker)){
            speakerCode = "1";
        } else {
            speakerCode = "4";
        }

        titleEdit = (EditText) findViewById(R.id.title_edit);
        saveView = (TextView) findViewById(R.id.save_tv);
        textEdit = (EditText) findViewById(R.id.text_edit);
        auditionLayout = (RelativeLayout) findViewById(R.id.audition_tv);
        backButton = (ImageView) findViewById(R.id.modify_backbtn);
        insertButton = (TextView) findViewById(R.id.insert_but);
        playVoiceText = (TextView) findViewById(R.id.play_voice_tv);
        playVoiceImage = (ImageView) findViewById(R.id.play_voice_iv);
        replayLayout = (RelativeLayout) findViewById(R.id.replay_tv);// 重新播放

        voicePrefs = getSharedPreferences("voice", MODE_PRIVATE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddVoiceThreeActivity.this); // 先得到构造器
                builder.setTitle("提示"); // 设置标题
                builder.setMessage("是否放弃对资料的编辑"); // 设置内容
                builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() { // 设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() { // 设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭提示框
                    }
                });
                builder.show();
            }
        });

        auditionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label is the play state: while it reads 停止 a click pauses,
                // otherwise a click starts or resumes.
                String playTag = playVoiceText.getText().toString();
                String content = textEdit.getText().toString();
                if ("停止".equals(playTag)) {
                    AudioSyntherUtils.getInstance().pause();
                    playVoiceText.setText("试听");
                    playVoiceImage.setImageResource(R.drawable.playvoice);

                    // pausedAt is later subtracted from remainingMillis to work out how long to
                    // wait after resuming.
                    paused = true;
                    pausedAt = System.currentTimeMillis();
                } else {
                    paused = false;
                    if (speaking) {
                        AudioSyntherUtils.getInstance().resume();
                        // remainingMillis is nonzero only when a scheduled piece came due during
                        // the pause and speakNextSegment recorded that time instead of speaking.
                        // Paused at 10000 and due at 13000 gives a 3000 ms wait, and any gap over
                        // 5000 ms is capped. Resetting it to 0 keeps a later resume from replaying
                        // the same piece.
                        if (remainingMillis != 0) {
                            long timeInterval = remainingMillis - pausedAt;
                            // 延迟时间最多5秒
                            long delay = timeInterval <= 5000L
                                    ? timeInterval : 5000L;
                            remainingMillis = 0;

                            handler.postDelayed(() -> speakCurrent(), delay);
                        }
                    } else {
                        // 按停顿符号分段
                        segments = null;
                        // The marker holds no regex metacharacters, so split matches it literally,
                        // and split drops trailing empty strings: "A【停顿】B" gives two pieces,
                        // "A【停顿】" gives one, and text made only of markers gives none.
                        segments = content.split("【停顿】");
                        if (segments.length == 0) {
                            segments = new String[]{""}; // only pause markers: played as empty text
                        }

                        if (segments.length > 1) {
                            multiSegment = true;
                        } else {
                            multiSegment = false;
                        }
                        segmentIndex = 0;
                        // Only the first piece is spoken here; MyReceiver starts each of the
                        // others as a finish broadcast arrives.
                        AudioSyntherUtils.getInstance().speak(segments[segmentIndex],
                                AddVoiceThreeActivity.this, "5", speakerCode);

                        speaking = true;
                    }

                    playVoiceText.setText("停止");
                    playVoiceImage.setImageResource(R.drawable.stopvoice);
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断用户输入的时时候为空
                if (StringUtils.isEmptyObject(textEdit.getText().toString())) {
                    // The body text is checked before the title, so with both empty only the body
                    // prompt is shown.
                    ToastUtils.showToast(AddVoiceThreeActivity.this, "请输入正文");
                } else if (StringUtils.isEmptyObject(titleEdit.getText().toString())) {
                    ToastUtils.showToast(AddVoiceThreeActivity.this, "请输入标题");
                } else {
                    SharedPreferences.Editor voiceEditor = voicePrefs.edit();
                    // Slots are filled in the order raise, aggrandize, augment. A slot counts as
                    // free when its title is empty. If all three titles are set, nothing is
                    // stored and the screen stays open.
                    if ("".equals(voicePrefs.getString("raisetitle", ""))) {
                        voiceEditor.putString("raisetext", textEdit.getText().toString());
                        voiceEditor.putString("raisetitle", titleEdit.getText().toString());
                    } else if (!"".equals(voicePrefs.getString("raisetitle", "")) && "".equals(voicePrefs.getString("aggrandizetitle", ""))) {
                        voiceEditor.putString("aggrandizetext", textEdit.getText().toString());
                        voiceEditor.putString("aggrandizetitle", titleEdit.getText().toString());
                    } else if (!"".equals(voicePrefs.getString("raisetitle", "")) && !"".equals(voicePrefs.getString("aggrandizetitle", "")) && "".equals(voicePrefs.getString("augmenttitle", ""))) {
                        voiceEditor.putString("augmenttext", textEdit.getText().toString());
                        voiceEditor.putString("augmenttitle", titleEdit.getText().toString());
                    } else {
                        ToastUtils.showToast(AddVoiceThreeActivity.this, "保存失败，语音已满");
                        return;
                    }
                    // commit writes synchronously, so the slot is stored before setResult(1)
                    // reports success to the caller and the screen closes.
                    voiceEditor.commit();
                    Toast.makeText(AddVoiceThreeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    AddVoiceThreeActivity.this.setResult(1);
                    finish();
                }
            }
        });

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = textEdit.getSelectionStart();
                Editable editable = textEdit.getEditableText();
                // getSelectionStart returns -1 when there is no cursor. That case and a cursor at
                // the end both append the marker; otherwise the marker goes in at the cursor,
                // before any selected text.
                if (start < 0 || start >= editable.length()) {
                    editable.append("【停顿】");
                } else {
                    editable.insert(start, "【停顿】");
                }
            }
        });

        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the audition button, this always stops playback, rebuilds the pieces from
                // the current text and starts from the first one, whatever the play state, so
                // recent edits are heard.
                AudioSyntherUtils.getInstance().stop();

                String playTag = playVoiceText.getText().toString();
                String content = textEdit.getText().toString();

                // 按停顿符号分段
                segments = null;
                segments = content.split("【停顿】");
                if (segments.length == 0) {
                    segments = new String[]{""}; // only pause markers: played as empty text
                }

                if (segments.length > 1) {
                    multiSegment = true;
                } else {
                    multiSegment = false;
                }
                segmentIndex = 0;
                AudioSyntherUtils.getInstance().speak(segments[segmentIndex],
                        AddVoiceThreeActivity.this, "5", speakerCode);

                speaking = true;
                paused = false;
                playVoiceText.setText("停止");
                playVoiceImage.setImageResource(R.drawable.stopvoice);

            }
        });

        // Each broadcast on this action is taken as the end of the piece being spoken; the
        // receiver stays registered until onDestroy.
        my=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("edu.jju.broadcastreceiver");

        registerReceiver(my, filter);
    }
    /**
     * Each broadcast counts as one finished piece. With three pieces, the first two broadcasts
     * move segmentIndex to 1 and then 2, and each schedules the next piece after 5000 ms. The
     * third makes it 3, which is past the end and resets the play state.
     */
    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (multiSegment) {
                segmentIndex++;
                if (segmentIndex >= segments.length) {
                    // 播放结束
                    resetPlayState();
                } else {
                    // 延迟
                    handler.postDelayed(() -> speakNextSegment(), delaySeconds
                            * 1000);// 5秒
                }
            } else {
                resetPlayState();
            }
        }
        /**
         * Runs after the gap. If the user paused in the meantime, it speaks nothing and stores the
         * current time in remainingMillis, so the audition button can replay this piece on resume.
         */
        private void speakNextSegment() {
            if (!paused) {
                AudioSyntherUtils.getInstance().speak(segments[segmentIndex],
                        AddVoiceThreeActivity.this, "5", speakerCode);
            } else {
                remainingMillis = System.currentTimeMillis();
            }
        }
    }
    /**
     * Clearing speaking makes the next audition click split the text again and start from the
     * first piece.
     */
    public void resetPlayState() {
        playVoiceText.setText("试听");
        playVoiceImage.setImageResource(R.drawable.playvoice);
        speaking = false;
    }
    /**
     * Delayed task posted on resume; it checks paused again because the user may pause during the
     * wait.
     */
    private void speakCurrent() {
        if (!paused) {
            AudioSyntherUtils.getInstance().speak(segments[segmentIndex],
                    AddVoiceThreeActivity.this, "5", speakerCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared synthesizer and drops a segment still waiting for its gap, so speech
        // does not continue after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        AudioSyntherUtils.getInstance().stop();
        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(my);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
