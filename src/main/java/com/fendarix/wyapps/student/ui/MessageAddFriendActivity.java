/*
 * Lists user accounts and sends a friend request for the one the user confirms. The intent's
 * "find_way" picks the source: 1 or absent asks the server for accounts by the given nickname
 * (request 4098), and 2 shows one account built from the "nickName" and "userId" extras. Server
 * results replace the shared users list, which FriendAdapter renders with a nickname and an
 * asynchronously loaded face image. Tapping a row opens a confirm dialog; confirming sends a
 * FriendRequest (request 4132), and an "OK" reply closes the screen.
 */
package com.fendarix.wyapps.student.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.message.domain.FriendApplyType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.FriendRequest;
import unnamed.RequestSender;
import unnamed.ResultCallback;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserAccount;

/**
 * 添加好友界面
 */
public class MessageAddFriendActivity extends BaseActivity implements
        android.view.View.OnClickListener, ResultCallback,
        AdapterView.OnItemClickListener {
    private final String TAG = MessageAddFriendActivity.class.getSimpleName();

    private ImageButton backImageButton;

    private ListView listView; // 显示获取的数据

    /**
     * Filled either by initView or by the 4098 reply, and read by the adapter, the item dialog and
     * addFriend by position.
     */
    private List<UserAccount> users = new ArrayList<UserAccount>(); // 查询到的用户
    private BaseAdapter adapter;

    /**
     * Reassigned on every getView call, so it only means the row currently being bound.
     */
    private ViewHolder viewHolder = null;

    public class ViewHolder {
        public ImageView iconView;

        public TextView contentView;
    }

    private Intent intent = null;

    private String nickName = null;
    private String userId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_addfriend);

        // 获取传入的参数
        intent = this.getIntent();
        initView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_addfriend_backbtn:
                // 返回按钮
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        this.backImageButton = (ImageButton) this
                .findViewById(R.id.message_addfriend_backbtn);
        this.listView = (ListView) this
                .findViewById(R.id.message_addfriend_friends);

        backImageButton.setOnClickListener(this);
        adapter = new FriendAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 判断查找方式
        int findWay = intent.getIntExtra("find_way", 1);
        // Any find_way other than 1 or 2 leaves the list empty and sends no request.
        switch (findWay) {
            case 1:
                // 按昵称查询朋友
                initDada();
                break;
            case 2:
                // 直接显示传入的朋友
                nickName = intent.getStringExtra("nickName");
                userId = intent.getStringExtra("userId");

                UserAccount userAccount = new UserAccount();
                userAccount.setNickname(nickName);
                userAccount.setId(userId);
                // Mode 2 adds exactly one entry and needs no server search before the row appears.
                users.add(userAccount);
                adapter.notifyDataSetChanged();

                break;
        }
    }

    public class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once per recycled view and their holder kept in the tag, so
            // reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MessageAddFriendActivity.this).inflate(
                        R.layout.contact_category_item, null);
                viewHolder = new ViewHolder();
                viewHolder.contentView = (TextView) convertView
                        .findViewById(R.id.content);
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.content_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contentView.setText(users.get(position).getNickname());

            // Stays empty when the account has no detail info, and that empty value selects the
            // default photo branch below.
            String photoPath = "";
            if (users.get(position).getDetailInfo() != null) {
                photoPath = users.get(position).getDetailInfo().getFace();
            }
            if (StringUtils.isNotBlankOrNullBoxed(photoPath)) {
                // The face value is a path relative to AppContext.baseUrl; the two are joined with
                // no separator added.
                String imageUrl = AppContext.baseUrl + photoPath;
                // 回调时使用本行的holder，避免图片显示到其他行
                final ViewHolder holder = viewHolder;
                AsyncImageLoader.loadDrawable(MessageAddFriendActivity.this,
                        holder.iconView, imageUrl, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void onLoaded(Drawable drawable, String url) {
                                if (holder.iconView == null || drawable == null) {
                                    holder.iconView.setImageResource(R.drawable.default_photo);
                                } else {
                                    holder.iconView.setImageDrawable(drawable);
                                }
                            }
                        });
            } else {
                viewHolder.iconView.setImageResource(R.drawable.default_photo);
            }
            return convertView;
        }
    }


    @Override
    public void onCallbackFromThread(int requestCode,
                                     Map<String, String> params, ResponseData rd) {
        // Only the two request codes this screen sends are handled; replies with any other code
        // are ignored.
        switch (requestCode) {
            case 4098:
                // 请求成功，更新请求联系人结果集
                users.clear();
                // The list is cleared first, so each search result replaces the earlier one rather
                // than adding to it, and an empty result shows a toast.
                if (rd.getDataList().size() != 0) {
                    users.addAll(rd.getDataList());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(this, "未找到符合条件的朋友！");
                }
                break;

            case 4132:
                // 请求成功
                String result = (String) rd.getDataList().get(0);
                // The length check keeps substring from throwing on short replies; any reply not
                // starting with "OK" leaves the screen open without a message.
                if (result.length() >= 2 && "OK".equals(result.substring(0, 2))) {
                    ToastUtil.show(this, "请求发送成功！");
                    finish();
                }
                break;
        }
    }

    /**
     * Failed searches and failed friend requests show nothing, and the list keeps its current
     * contents.
     */
    @Override
    public void onCallbackFromThreadWithFail(int requestCode,
                                             Map<String, String> params, ApiException ex) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("添加好友");
        ad.setMessage("添加" + users.get(position).getNickname() + "为好友？");
        // The user is read from the list by position when the confirm button is pressed, not when
        // the row was tapped.
        ad.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发送添加好友的请求
                        addFriend(users.get(position));
                    }
                });
        ad.setNegativeButton("取消", null);
        ad.show();// 显示对话框
    }

    /**
     * Builds a person-category FriendRequest from the chosen account's nickname and id and sends
     * it with action "insert"; the reply arrives as request 4132.
     */
    private void addFriend(UserAccount friend) {
        // 获取教练
        StudentApplication application = (StudentApplication) getApplication();
        application.getCoach();
        // 获取朋友的信息

        String nickName = friend.getNickname();
        // The account id, not a login name, goes into the friend id field.
        String userName = friend.getId();

        FriendRequest friendRequest = new FriendRequest();
        friendRequest.setFriendName(nickName);
        friendRequest.setFriendId(userName);
        friendRequest.setCategory(FriendApplyType.person);

        Map<String, String> hintMap = new HashMap<String, String>();
        hintMap.put("action", "insert");

        RequestSender.send(this, this, 4132, false,
                friendRequest, hintMap);
    }


    /**
     * 按昵称查询用户
     */
    private void initDada() {
        // Sends the nickname from the intent as a UserAccount query; the reply arrives in
        // onCallbackFromThread under request 4098.
        nickName = intent.getStringExtra("nickName");
        UserAccount userAccount = new UserAccount();
        userAccount.setNickname(nickName);
        final Map<String, String> hintMap = new HashMap<String, String>();
        // 设置分页请求数据

        hintMap.put("startRow", "1");
        // Only the first 50 matches, from row 1, are requested, and no later page is ever fetched.
        hintMap.put("pageSize", "50");
        RequestSender.send(this, this, 4098, false,
                userAccount, hintMap);
    }
}
