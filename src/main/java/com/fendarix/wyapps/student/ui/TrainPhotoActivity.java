/*
 * Shows the photos taken during one training session, grouped into rows. onCreate reads the
 * session details from the Intent, sizes images from the screen width and sends request 56 for the
 * session's photos. onCallbackFromThread stores the returned list, groups it by item type and
 * photo time into trainPhotoMap, and hands the flat list to a background task. That task downloads
 * each bitmap into photoCache by photo id, then posts message 1 so mHandler refreshes the list.
 * Each row shows its group key, the CoachCertName extra and one image per photo, filled from the
 * cache once present.
 */
package com.fendarix.wyapps.student.ui;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiException;
import unnamed.RequestSender;
import unnamed.ResponseData;
import unnamed.ResultCallback;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import com.dravofen.tm.train.domain.TrainPhoto;

public class TrainPhotoActivity extends BaseActivity implements ResultCallback {
	private final String TAG = TrainPhotoActivity.class.getSimpleName();
	private TextView title = null;
	private ProgressBar pageProgressBar;
	private String trainId;
	private String studentName;
	private String progress;
	private String coachCertName;


	private List<TrainPhoto> trainPhotoList = new ArrayList<TrainPhoto>();
	/**
	 * Keys look like "[desc]time", from the item type's description and the photo time, or
	 * "[]time" without an item type; insertion order is kept, so rows follow the order in which
	 * each group's first photo arrived.
	 */
	private LinkedHashMap<String, List<TrainPhoto>> trainPhotoMap = new LinkedHashMap<String, List<TrainPhoto>>();

	private ListView listview;
	private PhotoAdapter adapter;

	/**
	 * Written by the loader thread and read by getView, so every access locks on the map itself; a
	 * photo with a blank URL is stored as a null bitmap.
	 */
	private Map<String, Bitmap> photoCache = new HashMap<String, Bitmap>(); // 图片缓存
	private TaskExecutor baseThread = new TaskExecutor();


	// 以下参数用于动态计算拍照界面的图片大小
	private int width;
	private int height;
	private float dp;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_photo);
		pageProgressBar = findViewById(R.id.progress_bar);
		Intent intent = getIntent();
		trainId = intent.getStringExtra("trainId");
		studentName = intent.getStringExtra("studentName");
		progress = intent.getStringExtra("progress");
		coachCertName = intent.getStringExtra("CoachCertName");
		String beginDate = intent.getStringExtra("beginTime");
		String endDate = intent.getStringExtra("endTime");
		TextView timeTv = (TextView) findViewById(R.id.train_photo_time_text);
		timeTv.setText(beginDate + "到"+ endDate);
		//根据屏幕尺寸，动态计算拍照结果界面显示的图片尺寸
		dp = getResources().getDisplayMetrics().density;
		float viewWight = getResources().getDisplayMetrics().widthPixels;
		// Leaves 65dp beside each image; e.g. a 1080-pixel screen at density 3 gives 1080 - 180 -
		// 15 = 885 pixels wide and 885 * 4 / 5 = 708 high after integer division.
		width = (int) (viewWight - 60*dp - 5*dp) ;
		height = width * 4/5;
		initView();
		loadDate();

	}
	private void initView() {
		title = (TextView) findViewById(R.id.train_photo_toptext);
		title.setText(studentName + progress + "培训照片");
		listview = (ListView) findViewById(R.id.train_photo_lisetview);
		listview.setCacheColorHint(0);
		adapter = new PhotoAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// getItem yields this row's group, and indexOf finds its first photo in the flat
				// list, which keeps the response order.
				Intent intent = new Intent(TrainPhotoActivity.this, PhotoViewActivity.class);
				intent.putExtra("trainId",trainId);
				// The index of the row's first photo is passed on.
				intent.putExtra("position", trainPhotoList.indexOf(((List<TrainPhoto>) adapter.getItem(position)).get(0)));
				startActivity(intent);
			}
		});
	}


	private void loadDate() {
		TrainPhoto photoModel = new TrainPhoto();
		photoModel.setTrainId(trainId);
		// Asks for one page of up to 200 rows from row 1 under request code 56, the code
		// onCallbackFromThread checks; no further page is requested.
		HashMap<String,String> order = new HashMap<>(16);
		order.put("startRow","1");
		order.put("pageSize","200");
		RequestSender.send(this, this, 56, false, photoModel,order);
	}


	private void runThread() {
		// Grouping runs before the download starts so rows can be drawn with empty images while
		// bitmaps arrive.
		trainPhotoClassify(trainPhotoList);
		baseThread.getExecutor().execute(new PhotoLoadThread(trainPhotoList));
	}

	private void trainPhotoClassify(List<TrainPhoto> photoList) {
		String time = "";
		// Cleared first so a reload does not append photos onto groups from an earlier response.
		trainPhotoMap.clear();
		for (TrainPhoto trainPhoto : photoList) {
			if(trainPhoto.getItemType()!=null){
				time = "[" + trainPhoto.getItemType().getDesc() + "]"+trainPhoto.getPhotoTime();
			}
			else{
				time = "[]"+trainPhoto.getPhotoTime();
			};
			if (trainPhotoMap.containsKey(time)) {
				List<TrainPhoto> l = trainPhotoMap.get(time);
				l.add(trainPhoto);
				trainPhotoMap.put(time, l);
			} else {
				List<TrainPhoto> l = new ArrayList<TrainPhoto>();
				l.add(trainPhoto);
				trainPhotoMap.put(time, l);
			}
		}
	}

	/**
	 * Though it extends Thread, it is only submitted to the executor, so run executes on a pool
	 * thread. Photos download one after another and the list refreshes once, after the last; an
	 * exception stops the loop and skips that refresh.
	 */
	private class PhotoLoadThread extends Thread{
		public List<TrainPhoto> photos;
		public  PhotoLoadThread(List<TrainPhoto> photos){
			this.photos=photos;
		}
		@Override
		public void run() {
			try{
				for(TrainPhoto trainPhoto: photos){
					Bitmap appbitmap = null;
					if (StringUtils.isNotBlankOrNullBoxed(trainPhoto.getPhotoUrl())) {
						appbitmap = ImageUtil.getLoadBitmap(TrainPhotoActivity.this, AppContext.baseUrl+ trainPhoto.getPhotoUrl());
					}
					synchronized (photoCache) {
						photoCache.put(trainPhoto.getId(), appbitmap);
					}
				}
				mHandler.sendEmptyMessage(1);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * 图片加载完成后，更新列表
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes only from PhotoLoadThread; the handler, built without a Looper
			// argument, runs this on the thread that created the activity.
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
				System.out.println("刷新列表");
			}
		};
	};

	/**
	 * One row per group; getView finds its group by walking the map's entries up to position, the
	 * same order getItem uses.
	 */
	private class PhotoAdapter extends BaseAdapter{
		public Context context;
		public ViewHolder holder = null;

		public PhotoAdapter(Context context){
			this.context=context;
		}

		public int getCount() {
			return trainPhotoMap.size();
		}

		public Object getItem(int position) {
			return 	new ArrayList<List<TrainPhoto>>(trainPhotoMap.values()).get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent){
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_train_photo_item, null);
				holder.timeText = (TextView) convertView.findViewById(R.id.train_photo_time);
				holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.train_photo_image);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row still holds the previous group's text and images, so both are
				// cleared before refilling.
				holder.timeText.setText("");
				holder.imageContainer.removeAllViews();
			}
			List<TrainPhoto> theTrainPhotoList = new ArrayList<TrainPhoto>();



			Iterator<Map.Entry<String, List<TrainPhoto>>> iter = trainPhotoMap.entrySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				if (i == position) {
					Map.Entry<String, List<TrainPhoto>> entry = iter.next();
					String time = entry.getKey();
					theTrainPhotoList = entry.getValue();
					holder.timeText.setText(time +"["+coachCertName+"]");

					break;
				} else {
					iter.next();
				}
				i++;
			}
			for(TrainPhoto photoModel : theTrainPhotoList){
				ImageView image = new ImageView(context);
				// Every image gets the size computed in onCreate plus a 5dp top margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.setMargins(0,(int)(5*dp), 0, 0);
				image.setLayoutParams(params);
				synchronized (photoCache) {
					// A photo not yet cached gets an empty ImageView, which the refresh posted
					// after the downloads fills; the row's progress bar hides once any of its
					// photos is cached.
					if(photoCache.containsKey(photoModel.getId())){
						image.setImageBitmap(photoCache.get(photoModel.getId()));
						holder.progressBar.setVisibility(View.GONE);
					}
				}
				holder.imageContainer.addView(image);
			}
			return convertView;

		}

	}
	/**
	 * Kept in each row's tag so views are looked up only when a row is inflated.
	 */
	public final class ViewHolder{

		public TextView timeText = null;
		public LinearLayout imageContainer = null;
		public ProgressBar progressBar = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	/**
	 * The public void signature taking a View fits a layout's android:onClick attribute.
	 */
	public void trainPhotoBackBtn(View view){
		finish();
	}

	@Override
	public void onCallbackFromThread(int code, Map<String, String> callbackParam, ResponseData responseData) {
		// The page spinner is hidden whatever the result, here and in the failure callback.
		pageProgressBar.setVisibility(View.GONE);
		if (code == 56) {
			// An empty response keeps any list already shown and only reports that no photos were
			// found; a non-empty one replaces it and restarts grouping and downloading.
			if(responseData.getList().size()>0){
				trainPhotoList.clear();
				trainPhotoList.addAll(responseData.getList());
				adapter.notifyDataSetChanged();
				runThread();
			}else {
				ToastUtil.show(this, "未查找到该学员的培训照片！");
			}
		}

	}

	@Override
	public void onCallbackFromThreadWithFail(int code,Map<String, String> callbackParam,ApiException exception) {
		// A failed request only hides the spinner; the list stays as it was.
		pageProgressBar.setVisibility(View.GONE);
	}
}
