/*
 * Shows a grid of poster images fetched from the server and opens a single poster when one is
 * tapped. onCreate starts LoadAdLinksTask on a background executor. The task fetches the
 * "APP_POSTER" links, downloads any image not already stored, caches the link JSON under
 * "FullScreenAD" plus the company id, and posts message 3 to the handler. On the main thread, the
 * handler reads that cache back into links, hides the progress bar and calls initView. initView
 * keeps only the links whose image is stored and fills bitmaps, titles and nameToId in step for
 * the grid adapter.
 */
package com.fendarix.wyapps.student.main;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.dravofen.site.link.domain.Link;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.dravofen.site.link.domain.LinkGroup;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

/**
 * 点击更多跳转的页面
 *
 */
public class PosterMoreActivity extends BaseActivity {
	public GridView gv;
	public ArrayList<View> views = null;
	public List<Link> links = new ArrayList<Link>();
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> titles = new ArrayList<String>();
	/**
	 * Maps a grid position, as a string, to the link id of the poster shown there.
	 */
	public HashMap<String ,String> nameToId = new HashMap<String ,String>();

	public SharedPreferences companyPrefs;
	public SharedPreferences isAutomaticKey;
	public boolean autoImageFlag;//自动图片随机的标记
	public ProgressBar progressbar;
	public SharedPreferences adPrefs;
	public final String logTag = PosterMoreActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_more);

		//获取app全屏广告链接
		adPrefs = PrefsHelper.getPreferences(PosterMoreActivity.this);
		// Used by initView; it is assigned here, before any handler message can be processed.
		inflater = getLayoutInflater();
		//获取驾校id
		companyPrefs=PrefsHelper.getPreferences(PosterMoreActivity.this);
		//加载数据
		LoadAdLinksTask loadAdLinksTask = new LoadAdLinksTask();
		// The handler runs on the main thread only after onCreate returns, so progressbar, which
		// is assigned below, is set by the time the handler uses it.
		taskExecutor.getExecutor().execute(loadAdLinksTask);

		isAutomaticKey = getSharedPreferences("isautomatic", Activity.MODE_PRIVATE);
		autoImageFlag = isAutomaticKey.getBoolean("yesorno", true);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	public LayoutInflater inflater = null;
	public TaskExecutor taskExecutor = new TaskExecutor();

	//加载数据
	public class LoadAdLinksTask implements Runnable{
		@Override
		public void run() {
			try {
				Link gwtLink=new Link();
				gwtLink.setVisible(1);// 可用
				gwtLink.setGroup(new LinkGroup());
				gwtLink.getGroup().setId("APP_POSTER");
				//执行远程查询，先得到List<String>,元素是JSON字符串
				List<String> list=new ArrayList<String>();
				boolean fetched = true;
				try {
					// A failed fetch leaves the list empty and the earlier cache is kept.
					list.addAll(ApiClient.getLinkList(gwtLink, 1, 10));
				} catch (Exception e) {
					fetched = false;
					e.printStackTrace();
				}
				StringBuilder idLinksB=new StringBuilder();//保存链接JSON
				Link serverLink=null;
				for (String string : list) {
					// Each link JSON is followed by ",,,,"; for two items A and B this builds
					// "A,,,,B,,,," and the trimming below turns it into "A,,,,B".
					idLinksB.append(string).append(",,,,");
					serverLink=JSON.parseObject(string, Link.class);
					//看图片是否读取
					if(!ImageUtil.isExist(serverLink.getId())){
						//图片不存在，就读取
						ImageUtil.getLoadBitmap(AppContext.baseUrl+serverLink.getPhotoPath(),serverLink.getId());
					}
				}
				String newLinkFeature=idLinksB.toString(); //缓存广告信息
				if(newLinkFeature.length()!=0){
					newLinkFeature=newLinkFeature.substring(0, newLinkFeature.length()-4);
				}
				// An empty or missing company id falls back to "0591"; the handler applies the
				// same rule so both use the same cache key.
				String temComId=companyPrefs.getString("companyId", "");//驾校id，若为空，用默认0591
				if("".equals(temComId)){
					temComId="0591";
				}
				// A successful fetch that returns no links stores an empty string, so the grid
				// then shows nothing.
				if (fetched) {
					adPrefs.edit().putString("FullScreenAD"+temComId, newLinkFeature).commit();
				}

				// The handler acts only on the value 3 under the "msg" key; an exception earlier
				// in run skips this send and leaves the progress bar showing.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("msg", 3);
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (Exception e) {
				Logger.error(logTag, e);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The task can finish after the user has left this screen; a finishing activity
			// ignores the message.
			if(isFinishing()){ //先判断页面是否关闭
				return;
			}
			try {
				int flag = msg.getData().getInt("msg");
				if(flag==3) {
					//将本地缓存的链接信息转换为Link对象
					String temComId=companyPrefs.getString("companyId", "");//驾校id，若为空，用默认0591
					if("".equals(temComId)){
						temComId="0591";
					}
					String linkFeature;
					if(StringUtils.isNotEmptyObject(temComId)){
						// Reads the cache even when the fetch failed, so the previously stored
						// posters are still shown.
						linkFeature = adPrefs.getString("FullScreenAD"+temComId, "");
						if(0!=linkFeature.length()){
							// Splitting on ",,,," undoes the join made in the task; a piece that
							// fails to parse is logged and skipped.
							String[] linkString=linkFeature.split(",,,,");
							for(String photoPath:Arrays.asList(linkString)){
								try {
									links.add(JSON.parseObject(photoPath, Link.class));
								} catch (Exception e) {
									Logger.error(logTag, e);
								}
							}
						}
						progressbar.setVisibility(View.GONE);
						initView();
					}
				}
			} catch (Exception e) {
				Logger.error(logTag, e);
			}
		}
	};
	/**
	 * Links without a stored image are skipped, so grid positions can differ from indexes in
	 * links: for links a (no image), b, c, position 0 shows b and position 1 shows c.
	 */
	public final void initView() {
		views = new ArrayList<View>();
		for(int i=0 ;i<links.size(); i++){
			//图片存在
			if (ImageUtil.isExist(links.get(i).getId())) {
				Bitmap bitmap=ImageUtil.getBmpFormSDCard(links.get(i).getId());
				bitmaps.add(bitmap);
				titles.add(links.get(i).getName());
				// Keyed by grid position, matching the titles index.
				nameToId.put(String.valueOf(titles.size() - 1), links.get(i).getId());
				views.add(inflater.inflate(R.layout.view_splash, null));
			}
		}
		gv = (GridView) findViewById(R.id.gridview);
		PosterGridAdapter gridAdapter = new PosterGridAdapter();
		gv.setAdapter(gridAdapter);

		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent intent = new Intent(PosterMoreActivity.this,PosterOneActivity.class);
				intent.putExtra("title", titles.get(position));
				// The "photo" extra is the link id, the key the images are stored under.
				intent.putExtra("photo", nameToId.get(String.valueOf(position)));
				startActivity(intent);
			}
		});
	}


	//自定义内部类加载数据
	public class ViewHolder {
		public ImageView image;
		public TextView text;
	}

	/**
	 * The grid size equals bitmaps.size(), which always equals titles.size() because initView adds
	 * to both in the same step.
	 */
	public class PosterGridAdapter extends BaseAdapter {
		public ViewHolder holder;

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New cells get a ViewHolder stored in the tag; recycled cells reuse it and have their
			// text cleared, and only the image is set for each position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.poster_list_item, null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.text.setText("");
			}
			holder.image.setImageBitmap(bitmaps.get(position));
			return convertView;
		}

	}

	public void posterBackBtn(View v) {
		finish();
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
