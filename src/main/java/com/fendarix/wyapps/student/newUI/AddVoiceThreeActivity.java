/*
 * Lets the user write a titled text entry, hear it read aloud, insert pause markers at the cursor,
 * and save it into one of three fixed slots in the private "voice" preferences file. Saving fills
 * the first slot whose title key is empty, in the order raise, aggrandize, augment. When all three
 * titles are set, it shows a toast and stays open. After a successful save it commits, returns
 * result code 1 and finishes. The back button asks for confirmation before discarding the edit.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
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

public class AddVoiceThreeActivity extends BaseActivity {

	private EditText titleEdit;
	private TextView saveTv;
	private EditText textEdit;
	private RelativeLayout auditionTv;
	private ImageView back;
	private TextView insertBut;
	/**
	 * Holds the three title/text pairs; whether a slot is free is judged only by its title key,
	 * never by its text key.
	 */
	private SharedPreferences sp;
	private String text;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_voice);
		titleEdit =(EditText) findViewById(R.id.title_edit);
		saveTv = (TextView) findViewById(R.id.save_tv);
		textEdit =(EditText) findViewById(R.id.text_edit);
		auditionTv =(RelativeLayout ) findViewById(R.id.audition_tv);
		back = (ImageView) findViewById(R.id.modify_backbtn);
		insertBut =(TextView) findViewById(R.id.insert_but);
		sp = getSharedPreferences("voice",MODE_PRIVATE);
		// Only the positive dialog button finishes the activity; the edit is otherwise kept.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(AddVoiceThreeActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("是否放弃对资料的编辑");
				dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
				// The empty handler lets the dialog dismiss itself and editing continues.
				dialog.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				dialog.show();
				
			}
		});
		
		auditionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = textEdit.getText().toString();
				// Reads the body text at click time, so unsaved edits and inserted markers are
				// spoken as they currently stand.
				AudioUtils.getInstance("50").speakText(content);
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The body is checked before the title, so with both blank only the body prompt
				// appears.
				if(StringUtil.isBlank(textEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceThreeActivity.this,"请输入正文");
				}else if(StringUtil.isBlank(titleEdit.getText().toString())){
					ToastUtils.showToast(AddVoiceThreeActivity.this, "请输入标题");
				}else{
					SharedPreferences.Editor sharedPreferences = sp.edit();
					// Example: raisetitle set and aggrandizetitle empty selects the aggrandize
					// slot, even if augment is also empty.
					if("".equals(sp.getString("raisetitle", ""))){
						sharedPreferences.putString("raisetext", textEdit.getText().toString());
						sharedPreferences.putString("raisetitle", titleEdit.getText().toString());
					}else if(!"".equals(sp.getString("raisetitle", "")) && "".equals(sp.getString("aggrandizetitle", ""))){
						sharedPreferences.putString("aggrandizetext", textEdit.getText().toString());
						sharedPreferences.putString("aggrandizetitle", titleEdit.getText().toString());
					}else if(!"".equals(sp.getString("raisetitle", "")) && !"".equals(sp.getString("aggrandizetitle", "")) && "".equals(sp.getString("augmenttitle", ""))){
						sharedPreferences.putString("augmenttext", textEdit.getText().toString());
						sharedPreferences.putString("augmenttitle", titleEdit.getText().toString());
					}else{
						ToastUtils.showToast(AddVoiceThreeActivity.this, "保存失败，语音已满");
						// Returning before commit leaves the preferences untouched and keeps the
						// screen open.
						return;
					}
					// commit writes synchronously, so the caller reading the preferences after
					// result 1 sees the new slot.
					sharedPreferences.commit();
					Toast.makeText(AddVoiceThreeActivity.this, "保存成功",  Toast.LENGTH_SHORT).show();
					setResult(1);
					finish();
				}
				
			}
		});
		insertBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i=textEdit.getSelectionStart();
				String str="【停顿】";
				Editable editable=textEdit.getEditableText();
				// A cursor at or past the end, or no cursor (-1), appends; otherwise the marker
				// goes in at the cursor, e.g. "ab" with cursor 1 becomes "a" + marker + "b".
				if(i<0||i>=editable.length()){
					editable.append(str);
				}else{
					editable.insert(i, str);
				}
				
			}
		});
	}

}
