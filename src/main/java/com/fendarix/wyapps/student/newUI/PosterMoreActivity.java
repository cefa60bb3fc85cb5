/*
 * Loads a server-provided list of poster links on a background thread, caches their images and
 * JSON, and shows the cached posters in a grid. MyThread fetches the links, downloads any image
 * not yet stored locally, writes the JSON to preferences under a company-specific key and then
 * posts message 3 to myHandler. The handler, running on the thread that created it, reads that
 * cache back into linkList and calls initView. initView keeps only links whose image exists and
 * fills bmList, StrList and map in step, so a grid position indexes all three. Tapping a cell
 * opens PosterOneActivity with that poster's name and id.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppConfig;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.android.common.StringUtil;
import com.dravofen.site.link.domain.Link;
import com.dravofen.site.link.domain.LinkGroup;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PosterMoreActivity extends BaseActivity {
    private final String TAG = PosterMoreActivity.class.getSimpleName();
    private Handler myHandler;
    private GridView gridView;
    private List<Link> linkList = new ArrayList<Link>();
    private List<Bitmap> bmList = new ArrayList<Bitmap>();
    private List<String> StrList = new ArrayList<>();
    private ArrayList<View> mPageViews = null;
    private LayoutInflater mInflater = null;
    HashMap<String, String> map = new HashMap<>();

    private boolean autoFillEnabled;
    private SharedPreferences autoFillPrefs;

    private SharedPreferences share;
    private SharedPreferences setting;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_more);
        // setting and share come from the same AppConfig call; the worker thread reads companyId
        // from share and writes the poster cache to setting, and the handler reads both back.
        setting = AppConfig.getSharedPreferences(this);
        mInflater = getLayoutInflater();
        share = AppConfig.getSharedPreferences(this);
        // The grid stays empty until this thread's message reaches myHandler, which already exists
        // here because the instance initializer assigns it.
        Thread thread = new Thread(new MyThread());
        thread.start();

        autoFillPrefs = getSharedPreferences("isautomatic", MODE_PRIVATE);
        autoFillEnabled = autoFillPrefs.getBoolean("yesorno", true);

    }

    class ViewHolder {
        ImageView img;
        TextView text;
    }

    /**
     * Backed by bmList only; getItem and getItemId are placeholders, because the click listener
     * looks data up in StrList and map by position instead.
     */
    class MyAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return bmList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles convertView through a ViewHolder tag so findViewById runs once per inflated
         * cell; a recycled view has its text blanked and gets the bitmap for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.poster_list_item, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.text.setText("");
            }
            holder.img.setImageBitmap(bmList.get(position));
            return convertView;
        }
    }

    class MyThread implements Runnable {
        public MyThread() {
        }

        @Override
        public void run() {
            try {
                // The query asks for visible links in the group whose id is APP_POSTER.
                Link query = new Link();
                query.setVisible(1);
                query.setGroup(new LinkGroup());
                query.getGroup().setId("APP_POSTER");
                List<String> ADJSONStringList = new ArrayList<>();
                boolean fetched = true;
                try {
                    // If the fetch fails, the list stays empty and the earlier cache is kept.
                    ADJSONStringList.addAll(ApiClient.getLinkList(query, 1, 10));
                } catch (Exception e) {
                    fetched = false;
                    e.printStackTrace();
                }
                String ADJSONString = "";
                // Joins the JSON entries with ",,,," after each one, and downloads each link's
                // image under its id unless a file for that id already exists.
                for (String str : ADJSONStringList) {
                    ADJSONString = ADJSONString + str + ",,,,";
                    Link link = JSON.parseObject(str, Link.class);
                    if (!ImageUtil.isExist(link.getId())) {
                        ImageUtil.getLoadBitmap(AppContext.baseUrl + link.getPhotoPath(), link.getId());
                    }
                }
                // Strips the final four-character separator: entries a and b give "a,,,,b,,,," and
                // then "a,,,,b". An empty fetch leaves the string empty.
                if (ADJSONString.length() != 0) {
                    ADJSONString = ADJSONString.substring(0, ADJSONString.length() - 4);
                }
                // The cache key is FullScreenAD followed by companyId, falling back to "0591" when
                // none is stored; the handler applies the same fallback, so both sides use the
                // same key.
                String companyId = share.getString("companyId", "");
                if (companyId.equals("")) {
                    companyId = "0591";
                }
                // Only a successful fetch overwrites the cache, so a fetch that returns no links
                // clears it to an empty string, while a failed one keeps the old value.
                if (fetched) {
                    setting.edit().putString("FullScreenAD" + companyId, ADJSONString).commit();
                }
                // Sent whether or not the fetch succeeded, so the grid is built from whatever
                // cache exists. If a step above throws past the inner catch, the outer catch logs
                // it and no message is sent.
                Message ms = new Message();
                Bundle b = new Bundle();
                b.putInt("msg", 3);
                ms.setData(b);
                myHandler.sendMessage(ms);
            } catch (Exception e) {
                AppLog.error(TAG, e);
            }
        }
    }


    //事件处理
    {
        // Assigned in an instance initializer so it exists before onCreate starts MyThread. It
        // acts only on code 3 and ignores messages that arrive once the activity is finishing.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!PosterMoreActivity.this.isFinishing()) {
                    try {
                        switch (msg.getData().getInt("msg")) {
                            case 3:
                                String companyId = share.getString("companyId", "");
                                if (companyId.equals("")) {
                                    companyId = "0591";
                                }
                                if (StringUtil.isNotBlank(companyId)) {
                                    String json = setting.getString("FullScreenAD" + companyId, "");
                                    if (json.length() != 0) {
                                        // Splits on the same separator the thread wrote; an entry
                                        // that fails to parse is logged and skipped, and the rest
                                        // still load.
                                        String[] strs = json.split(",,,,");
                                        List<String> jsonList = Arrays.asList(strs);
                                        for (String str : jsonList) {
                                            try {
                                                linkList.add(JSON.parseObject(str, Link.class));
                                            } catch (Exception e) {
                                                AppLog.error(TAG, e);
                                            }
                                        }
                                    }
                                    // Called even when the cache is empty, which leaves an empty
                                    // grid.
                                    initView();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        AppLog.error(TAG, e);
                    }
                }
            }
        };
    }


    /**
     * GridView初始化
     */
    private void initView() {
        // Only links with a locally stored image become grid cells. With three links where the
        // second image is missing, bmList and StrList get two entries and map becomes {"0": first
        // id, "1": third id}, so grid positions no longer match linkList indexes.
        mPageViews = new ArrayList<View>();
        for (int x = 0; x < linkList.size(); x++) {
            if (ImageUtil.isExist(linkList.get(x).getId())){
                bmList.add(ImageUtil.getBmpFormSDCard(linkList.get(x).getId()));
                StrList.add(linkList.get(x).getName());
                // Keyed by grid position, matching the StrList index.
                map.put(String.valueOf(StrList.size() - 1),linkList.get(x).getId());
                mPageViews.add(mInflater.inflate(R.layout.view_splash, null));
            }
        }
        gridView = (GridView) findViewById(R.id.gridview);

        MyAdapter myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PosterMoreActivity.this, PosterOneActivity.class);
                // The position indexes StrList directly, which holds because initView appends to
                // it in step with bmList, the adapter's source.
                intent.putExtra("title",StrList.get(position));
                // Passes the link id of the tapped poster as "photo".
                intent.putExtra("photo",map.get(String.valueOf(position)));
                startActivity(intent);
            }
        });
    }


    /**
     * 后退点击事件
     * @param view
     */
    public void poster_backbtn(View view){
        // Closes this screen and returns to the one that started it.
        finish();
    }

}
