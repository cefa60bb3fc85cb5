/*
 * Shows a student's training photos for one progress stage and item type as a paged,
 * pull-to-refresh list whose rows group photos by type description and photo time. onCreate reads
 * the intent extras and calls loadDate, which sends request 56 with a start row and a page size of
 * 5. onCallbackFromThread adds each non-empty page to trainPhotoList, then runThread regroups
 * every held photo into trainPhotoMap and hands a copy of the list to PhotoLoadThread on an
 * executor. That task fills the synchronized photoCache with bitmaps and posts message 1, and
 * mHandler then gives PhotoAdapter copies of the list, the cache and the groups.
 */
package com.fendarix.wyapps.student.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.train.domain.TrainItemType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.DateUtil;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import com.dravofen.tm.train.domain.TrainPhoto;

public class TrainPhotoSummaryActivity extends BaseActivity implements ResultCallback, XListView.IXListViewListener {
    private final String TAG = TrainPhotoSummaryActivity.class.getSimpleName();
    private TextView title = null;
    private String studentId;
    private String progress;
    private XListView listView;
    private int itemType;//2,实操 3,模拟 1,理论 4,考核
    private int width;//图片的宽度
    private int height;
    private PhotoAdapter adapter;
    private float dp;
    private List<TrainPhoto> trainPhotoList = new ArrayList<TrainPhoto>();//临时放置请求回来的图片列表
    /**
     * Set by onRefresh and onLoadMore when they send a request and cleared by onLoad after any
     * response or failure; while it is true both handlers send nothing.
     */
    private boolean isRunning;
    /**
     * Set by onRefresh; the next non-empty page clears the held photos before adding its own, and
     * onLoad resets the flag.
     */
    private boolean isRefresh;
    /**
     * One-based row where the next page starts: one past the photos already held, so with 5 photos
     * held the next page starts at 6.
     */
    private int startRow = 1;
    /**
     * Total reported by the last non-empty response; pull load stays enabled only while it exceeds
     * the held count.
     */
    private int dataSize;
    private ProgressBar pageProgressBar;
    private String studentName;
    /**
     * The loader task writes this map and the UI thread copies it. A null bitmap is stored when
     * the URL is blank, and since the loader treats a null value as missing, that photo is tried
     * again on each run.
     */
    private Map<String, Bitmap> photoCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());//用于存放照片缓存(Key是图片ID,value是Bitmap)
    /**
     * Rebuilt from the whole held list after every page; keys keep first-seen order, and that
     * order is the row order in the list.
     */
    private LinkedHashMap<String, List<TrainPhoto>> trainPhotoMap = new LinkedHashMap<String, List<TrainPhoto>>();//将图片分类,存放到当前页面的显示对象
    private TaskExecutor baseThread = new TaskExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindowManager().getDefaultDisplay();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_photo_summary);
        pageProgressBar = findViewById(R.id.progress_bar);
        studentName = getIntent().getStringExtra("studentName");
        studentId = getIntent().getStringExtra("studentId");
        progress = getIntent().getStringExtra("progress");
        itemType = getIntent().getIntExtra("TrainItemType", 0);//2,实操 3,模拟 1,理论 4,考核
        dp = getResources().getDisplayMetrics().density;
        // Screen width minus 65dp; for example 1080 px at density 3 gives 1080 - 180 - 15 = 885
        // px, and the height becomes 885 * 4 / 5 = 708 px.
        width = (int) (getResources().getDisplayMetrics().widthPixels - 60 * dp - 5 * dp);//适应多样机型的宽度
        height = width * 4 / 5;
        initView();
        // Without both extras no request is sent and the list stays empty.
        if (studentId != null && progress != null) {
            loadDate(startRow);
        } else {
            ToastUtil.show(this, "未查找到相应照片!");
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.train_photo_toptext);
        String item = "";
        // An itemType outside 1 to 4 leaves the label empty, so the title holds only the progress
        // text.
        switch (itemType) {
            case 1:
                item = "理论";
                break;
            case 2:
                item = "实操";
                break;
            case 3:
                item = "模拟";
                break;
            case 4:
                item = "考核";
                break;
        }
        title.setText(progress + item + "培训照片");
        listView = findViewById(R.id.train_photo_summary_lisetview);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setCacheColorHint(0);
        // Pull load stays off until a response shows that the server holds more rows than are
        // loaded.
        listView.disablePullLoad();//设置已加载完成状态
        adapter = new PhotoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in 1..trainPhotoList.size() are shifted down by one to a row, and the
                // index of that row's first photo is passed on. Any other position, including 0,
                // goes out unchanged.
                if (position > 0 && position <= trainPhotoList.size()) {
                    position = position - 1;
                    int row = 0;
                    // Walks the groups in row order to reach the tapped row, then takes its first
                    // photo's index in the adapter's flat list; with groups of 2 and 3 photos, row
                    // 1 gives index 2.
                    for (List<TrainPhoto> group : adapter.photoMap.values()) {
                        if (row++ == position) {
                            position = adapter.photoList.indexOf(group.get(0));
                            break;
                        }
                    }
                }
                Intent intent = new Intent(TrainPhotoSummaryActivity.this, PhotoViewActivity.class);
                intent.putExtra("studentId", studentId);
                intent.putExtra("progress", progress);
                intent.putExtra("position", position);
                intent.putExtra("itemType", itemType);
                startActivity(intent);
            }
        });

    }

    public void trainPhotoSummaryBack(View v) {
        finish();
    }

    /**
     * 加载培训照片
     */
    private void loadDate(int startRow) {
        // Builds the query object; an itemType outside 1 to 4 leaves its item type unset.
        TrainPhoto trainPhoto = new TrainPhoto();
        trainPhoto.setStudentId(studentId);
        switch (itemType) {
            case 1:
                trainPhoto.setItemType(TrainItemType.theory);
                break;
            case 2:
                trainPhoto.setItemType(TrainItemType.action);
                break;
            case 3:
                trainPhoto.setItemType(TrainItemType.analog);
                break;
            case 4:
                trainPhoto.setItemType(TrainItemType.assess);
                break;
        }
        trainPhoto.setProgress(TrainProgress.getTrainProgress(progress));
        Map<String, String> addParams = new HashMap<String, String>(16);
        addParams.put("startRow", startRow + "");
        // The page size is fixed at 5, and onLoadMore advances startRow by the number of photos
        // held.
        addParams.put("pageSize", "5");
        // Request code 56 is the case that onCallbackFromThread handles; failures go to
        // onCallbackFromThreadWithFail.
        RequestSender.send(this, this, 56, false, trainPhoto, addParams);
    }

    @Override
    public void onCallbackFromThread(int requestCode, Map<String, String> params, ResponseData response) {
        pageProgressBar.setVisibility(View.GONE);
        switch (requestCode) {
            case 56:
                List<TrainPhoto> trainPhotoList = response.getList();
                // An empty page leaves the held list and the pull-load state untouched; it only
                // ends the indicators and shows a toast. A refresh therefore clears old photos
                // only when the new page has data.
                if (trainPhotoList.size() > 0) {
                    if (isRefresh) {
                        this.trainPhotoList.clear();
                    }
                    this.trainPhotoList.addAll(trainPhotoList);
                    dataSize = response.getTotal();
                    // For example, a total of 12 with 10 held keeps pull load on; once all 12 are
                    // held it is switched off.
                    if (dataSize > this.trainPhotoList.size()) {
                        listView.enablePullLoad();
                    } else {
                        listView.disablePullLoad();
                    }
                    onLoad();
                    // Regroups and reloads images for the whole held list, not only the new page.
                    runThread();
                } else {
                    onLoad();
                    ToastUtil.show(this, "未查找到学员该阶段培训照片!");
                }
                break;
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int requestCode, Map<String, String> params, ApiException exception) {
        pageProgressBar.setVisibility(View.GONE);
        onLoad();
    }

    /**
     * 对照片信息进行分类,并启动图片加载线程
     */
    private void runThread() {
        trainPhotoClassify(trainPhotoList);
        // The loader gets its own copy so it can iterate while later pages change trainPhotoList.
        baseThread.getExecutor().execute(new PhotoLoadThread(new ArrayList<TrainPhoto>(trainPhotoList)));

    }

    /**
     * 加载图片线程(类)
     */
    public class PhotoLoadThread extends Thread {
        /**
         * Run on the executor as a Runnable; the thread object itself is never started.
         */
        public List<TrainPhoto> photos;

        public PhotoLoadThread(List<TrainPhoto> photos) {
            this.photos = photos;
        }

        @Override
        public void run() {
            try {
                for (TrainPhoto photo : photos) {
                    // Stops without posting a message once the activity is finishing, so no
                    // adapter update follows.
                    if (TrainPhotoSummaryActivity.this.isFinishing()) {
                        return;
                    }
                    // Only photos without a cached bitmap are fetched; images fetched on earlier
                    // pages are reused.
                    if (photoCache.get(photo.getId()) == null) {
                        String photoUrl = photo.getPhotoUrl();
                        Bitmap bitmap = null;
                        if (StringUtils.isNotBlankOrNullBoxed(photo.getPhotoUrl())) {
                            bitmap = ImageUtil.getLoadBitmap(TrainPhotoSummaryActivity.this, AppContext.baseUrl + photoUrl);//加载图片
                        }
                        photoCache.put(photo.getId(), bitmap);
                    }

                }
                // Message 1 is posted after the loop and also after any exception, so the list
                // shows whatever bitmaps are cached by then.
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 将照片信息分类
     */
    private void trainPhotoClassify(List<TrainPhoto> trainPhotoList) {
        // Key is "[" + type description + "]" + photo time, or "[]" + time when the type is
        // missing; photos with equal keys share one row, so two photos of the same type and time
        // appear side by side in one group.
        String time;
        trainPhotoMap.clear();
        for (TrainPhoto photo : trainPhotoList) {
            if (photo.getItemType() != null) {
                time = "[" + photo.getItemType().getDesc() + "]" + photo.getPhotoTime();//转换成string类型的时间

            } else {
                time = "[]" + photo.getPhotoTime();
            }
            if (trainPhotoMap.containsKey(time)) { //如果时间已经存在
                List<TrainPhoto> photoList = trainPhotoMap.get(time);  //根据时间在Map中查找List集合
                photoList.add(photo);              //在List集合中添加对象
                trainPhotoMap.put(time, photoList);    //把时间和List添加到Map中
            } else {
                List<TrainPhoto> photoList = new ArrayList<TrainPhoto>();
                photoList.add(photo);
                trainPhotoMap.put(time, photoList);

            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.out.println("刷新列表");
                    // Copying a synchronized map iterates it, and that iteration must hold the
                    // map's lock so the loader task can't write in the middle.
                    synchronized (photoCache) {
                        adapter.updateData(trainPhotoList, photoCache, trainPhotoMap);
                    }
                    break;
            }
        }
    };

    public final class ViewHolder {  //添加照片的左边
        public TextView timeView = null;//左边(添加日期时间)
        public LinearLayout imageLayout = null;//右边(添加图片)
        public ProgressBar progressBar;//进度条
    }

    public class PhotoAdapter extends BaseAdapter {
        public Context context;
        /**
         * One holder field is shared by all rows; each getView call reassigns it before use.
         */
        public ViewHolder holder = null;
        public List<TrainPhoto> photoList = new ArrayList<TrainPhoto>();
        public Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();//图片缓存的副本
        public LinkedHashMap<String, List<TrainPhoto>> photoMap = new LinkedHashMap<String, List<TrainPhoto>>();

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        /**
         * 更新图片信息
         */
        public void updateData(List<TrainPhoto> photoList, Map<String, Bitmap> bitmapCache, LinkedHashMap<String, List<TrainPhoto>> photoMap) {
            // The adapter keeps its own copies, so later pages change what it shows only when the
            // next update arrives.
            this.photoList = new ArrayList<TrainPhoto>(photoList);
            this.bitmapCache = new HashMap<String, Bitmap>(bitmapCache);
            this.photoMap = new LinkedHashMap<String, List<TrainPhoto>>(photoMap);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One list row per group, not per photo.
            return photoMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Copies the groups into a new list on each call to index them.
            return new ArrayList<List<TrainPhoto>>(photoMap.values()).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_train_photo_item, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.train_photo_time);
                holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.train_photo_image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled row still holds the previous group's time and images, so both are
                // cleared before refilling.
                holder.timeView.setText("");//重新加载时清空左边的时间文本框
                holder.imageLayout.removeAllViews();//重新加载时清空图片,不然会重复叠加
            }
            List<TrainPhoto> list1 = new ArrayList<TrainPhoto>();//从photoMap中根据key取出所有值
            int i = 0;
            // Linear walk to the group at this position; the key becomes the row's time text.
            for (Map.Entry<String, List<TrainPhoto>> entry : photoMap.entrySet()) {
                if (i == position) {
                    String key = entry.getKey();//根据key取出对应的Value(list)
                    list1 = entry.getValue();
                    holder.timeView.setText(key);
                    System.out.println("key=" + key + ",i=" + i);
                    break;
                }
                i = i + 1;
            }
            //添加图片
            for (TrainPhoto photo : list1) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);//设置宽高
                layoutParams.setMargins(0, (int) (5 * dp), 0, 0);//设置边距
                imageView.setLayoutParams(layoutParams);//把布局设置给ImageView
                // A photo with no cache entry gets an empty ImageView. A cached null shows no
                // image, yet it still counts as cached, so the spinner is hidden once any photo in
                // the row has an entry.
                if (bitmapCache.containsKey(photo.getId())) {//判断是否已经有缓存,不在下载图片
                    imageView.setImageBitmap(bitmapCache.get(photo.getId()));//从缓存中取得Bitmap,并添加到ImageView中
                    holder.progressBar.setVisibility(View.GONE);//隐藏进度条
                }
                holder.imageLayout.addView(imageView);//把图片添加到对应布局(左右)中
            }
            return convertView;
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from row 1; the held photos are replaced only if the reply has data.
        if (isRunning == false) {//没有在在执行去服务端请求的操作(才能下拉刷新)
            isRunning = true;
            startRow = 1;
            loadDate(startRow);
            isRefresh = true;
        }
    }

    @Override
    public void onLoadMore() {
        // When every photo reported is already held, it only stops the indicator.
        if (dataSize > trainPhotoList.size()) {
            if (isRunning == false) {
                isRunning = true;
                startRow = trainPhotoList.size() + 1;
                loadDate(startRow);
            }
        } else {
            onLoad();
            return;
        }
    }

    private void onLoad() {
        // Called after every response, empty or not, and after failures, so it is where both
        // request flags are reset.
        listView.stopRefresh();//停止刷新
        listView.stopLoadMore();
        isRunning = false;
        isRefresh = false;
        listView.setRefreshTime(DateUtil.getCurrentTime());//设置刷新时间
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears shared state; a loader still running stops at its next isFinishing check.
        trainPhotoMap.clear();
        trainPhotoList.clear();
        photoCache.clear();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
