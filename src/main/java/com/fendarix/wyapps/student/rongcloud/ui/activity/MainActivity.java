/*
 * Builds a ListView in code with one row per stored contact, showing the username.
 */
package com.fendarix.wyapps.student.rongcloud.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fendarix.wyapps.student.rongcloud.RyContext;
import com.fendarix.wyapps.student.rongcloud.database.UserInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's main screen, opened once the chat has connected: lists the contacts stored on the
 * device.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        List<String> names = new ArrayList<String>();
        // If RyContext has not been initialised, the screen shows an empty list.
        if (RyContext.getInstance() != null) {
            for (UserInfos u : RyContext.getInstance().loadAllUserInfos()) {
                names.add(u.getUsername());
            }
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
