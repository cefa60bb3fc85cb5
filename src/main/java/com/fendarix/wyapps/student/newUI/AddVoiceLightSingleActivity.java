/*
 * Edit-and-save screen like the voice version, on the same layout, but it saves into a "light"
 * preferences file under the keys singleonetitle, singletwotitle and singlethreetitle with
 * matching text keys. The preview passes the raw editor text to an AudioUtils instance and has no
 * play/stop toggle. Saving needs a body and a title, fills the first free slot, sets result 1 and
 * closes the screen.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.StringUtil;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AudioUtils;
import com.fendarix.wyapps.student.utils.ToastUtils;

public class AddVoiceLightSingleActivity extends BaseActivity {
    
    private EditText textEdit;
    private EditText titleEdit;
    /**
     * 返回按钮
     */
    private ImageView back;
    private TextView insertBut;
    /**保存**/
    private TextView saveTv;
    /**试听**/
    private RelativeLayout auditionTv;
  
    /**
     * Private preferences file "light"; each slot is a title key paired with its text key.
     */
    private SharedPreferences  light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the voice screen layout; its play label and icon views are not bound here.
        setContentView(R.layout.activity_add_voice);
        titleEdit = (EditText) findViewById(R.id.title_edit);
        saveTv = (TextView) findViewById(R.id.save_tv);
        textEdit = (EditText) findViewById(R.id.text_edit);
        auditionTv = (RelativeLayout) findViewById(R.id.audition_tv);
        back = (ImageView) findViewById(R.id.modify_backbtn);
        insertBut = (TextView) findViewById(R.id.insert_but);
       
        light=this.getSharedPreferences("light", Context.MODE_PRIVATE);

       

        // Confirms before leaving: 放弃 closes without saving, and 继续编辑 keeps the screen open.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //弹出对话框提示，是否放弃编辑
                 AlertDialog.Builder dialog=new AlertDialog.Builder(AddVoiceLightSingleActivity.this);
                 dialog.setTitle("提示");
                 dialog.setMessage("是否放弃对资料的编辑");
                 dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        AddVoiceLightSingleActivity.this.finish();
                    }
                 });
                 dialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                 });
                 dialog.show();
            }
        });
        

        //试听功能
        auditionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = textEdit.getText().toString();
                // Gets an AudioUtils instance with the argument "50" on each click and speaks the
                // editor text as typed, markers included.
                AudioUtils audioUtils = AudioUtils.getInstance("50");
                audioUtils.speakText(string);

            }
        });
        //保存,将文字存入，本地
        saveTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 // The body is checked first, so an empty body is reported even when the title is
                 // also empty.
                 if(StringUtil.isBlank(textEdit.getText().toString())){
                        ToastUtils.showToast(AddVoiceLightSingleActivity.this, "请输入正文");
                    }else if(StringUtil.isBlank(titleEdit.getText().toString())){
                        ToastUtils.showToast(AddVoiceLightSingleActivity.this, "请输入标题");
                    }else{
                        // Slots are filled in order: singleonetitle, singletwotitle,
                        // singlethreetitle. An empty title counts as free. When all three are set,
                        // nothing is written, a notice is shown and the screen stays open.
                        SharedPreferences.Editor edit=light.edit();
                        if("".equals(light.getString("singleonetitle", ""))){
                                edit.putString("singleonetext", textEdit.getText().toString());
                                edit.putString("singleonetitle", titleEdit.getText().toString());
                        }else if(!"".equals(light.getString("singleonetitle", ""))&&"".equals(light.getString("singletwotitle", ""))){
                                edit.putString("singletwotext", textEdit.getText().toString());
                                edit.putString("singletwotitle", titleEdit.getText().toString());
                            }else if(!"".equals(light.getString("singleonetitle", ""))&&!"".equals(light.getString("singletwotitle", ""))&&"".equals(light.getString("singlethreetitle", ""))){
                                edit.putString("singlethreetext", textEdit.getText().toString());
                                edit.putString("singlethreetitle", titleEdit.getText().toString());
                            }else{
                                ToastUtils.showToast(AddVoiceLightSingleActivity.this, "最多只能保存三条");
                                return;
                            }
                        // commit writes synchronously, before the success toast and finish.
                        edit.commit();
                        Toast.makeText(AddVoiceLightSingleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // Result 1 tells the calling screen that a slot was filled.
                        setResult(1);
                        AddVoiceLightSingleActivity.this.finish();
                     } 
                }
        });
        insertBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = textEdit.getSelectionStart();
                String textStr = "【停顿】";
                Editable editable = textEdit.getEditableText();
                // A negative selection or a cursor at the end appends; otherwise the marker is
                // inserted at the cursor, so index 1 in "ab" gives "a【停顿】b".
                if (index < 0 || index >= editable.length()) {
                    editable.append(textStr);
                } else {
                    editable.insert(index, textStr);
                }
            }
        });

    }
}
