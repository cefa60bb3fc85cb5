/*
 * Shows a circle-list header: two buttons open a friend-search screen and a posting screen, and
 * tapping the title opens a dropdown popup of four fixed labels. Both the popup and its rows are
 * sized by scaling a 320-pixel-wide baseline to the current screen width. An arrow image points
 * down while the popup is open and switches back to up when it is dismissed. The host activity
 * captured in onCreate is then used by the click handlers, the adapter and the window-size
 * lookups.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ui.MessageFindFriendActivity;
import com.fendarix.wyapps.student.utils.MyApplication;

/**
 *   圈子列表 
 *
 */
public class CircleListFragment extends BaseFragment{

	public static final String TAG = CircleListFragment.class.getSimpleName();
	private View view;
	private ImageButton talk_about_btn;
	private ImageButton add_friends_btn;
	/**
	 * Captured in onCreate, which the fragment lifecycle runs before onCreateView, so the click
	 * handlers and the adapter can rely on it.
	 */
	private Activity activity;
	private MyApplication myApp;
	private TextView top_title;
	/**
	 * Dropdown labels; the array length sets both the adapter's row count and the popup height.
	 */
	private String[] str = new String[]{"最新发布","最后回复","我的关注","我的心情"};
	private ListView list;
	private ImageView arrow_img;
	
	public static CircleListFragment newInstance() {
		return new CircleListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		myApp = (MyApplication) activity.getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes of the layout's root are not applied.
		view = inflater.inflate(R.layout.fragment_list_circle,null);
		
		arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
		
		add_friends_btn = (ImageButton) view.findViewById(R.id.add_friends_btn);
		add_friends_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,MessageFindFriendActivity.class);
				startActivity(intent);
			}
		});
		
		talk_about_btn = (ImageButton) view.findViewById(R.id.talk_about_btn);
		talk_about_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,TalkAboutActivity.class);
				startActivity(intent);
			}
		});
		
		top_title = (TextView) view.findViewById(R.id.top_title);
		top_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopWindow(activity,top_title);
			}
		});
		
		initView();
		return view;
	}
	
	private void initView() {

		
	}
	
	//代表下拉列表的具体数据
		class ViewHolder {
			TextView text;
			ImageView icon;
		}
		//适配器
		class MyListAdapter extends  BaseAdapter {
			Context context;
			
			/**
			 * The context is used only to inflate row layouts.
			 */
			public MyListAdapter(Context c) {
				context = c;
			}
			
			@Override
			public int getCount() {
				return str.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView==null){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text_icon, parent, false);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.tv);
					holder.icon = (ImageView) convertView.findViewById(R.id.iv);
					convertView.setTag(holder);
				}
				
				else{
					holder = (ViewHolder)convertView.getTag();
				}
				// Screen width is re-read for every row, so each row's size follows the current
				// display.
				WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);   
				int width = wm.getDefaultDisplay().getWidth();  
				
				// Example: a 640-pixel-wide screen gives xPos 2×150 = 300 and yPos 300/150×35 =
				// 70, so each row is 300×70 px.
				float xPos =  (width/320f)* 150f ;       //按320宽度的基准缩放
				float yPos = (xPos/150f)  * 35f;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams((int)xPos,(int)yPos);
				convertView.setLayoutParams(params);
				// Only the label is set; the position indexes straight into str.
				holder.text.setText(str[position]);
				return convertView;
			}
			
		}

		//显示popwindow,下滑列表
		private void showPopWindow(Context context,View parent) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View vPopWindow = inflater.inflate(R.layout.group_list, null,false);
			// A new ListView and adapter are built on every open, so nothing is carried over from
			// the previous popup.
			list = (ListView)vPopWindow.findViewById(R.id.lvGroup);
			list.setAdapter(new MyListAdapter(activity)); 
			list.setDivider(null);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);   
			int width = wm.getDefaultDisplay().getWidth();   
			float xPos =  (width/320f)* 160f ;       //按320宽度的基准缩放
			// Height covers all rows plus padding; at width 640, xPos is 320 and yPos is 2×35×4 +
			// 320/150×15 = 280 + 32 = 312 px.
			float yPos = ((xPos/160f)  * 35f * str.length+  (xPos/150f)*15f) ;
			PopupWindow popWindow = new PopupWindow(vPopWindow,(int)xPos,(int)yPos);
			// Being focusable and touchable outside, with a background drawable set, lets taps
			// outside the popup dismiss it.
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true) ; 
			popWindow.setBackgroundDrawable(new BitmapDrawable()); 
			// Vertical offset below the top edge; at width 640 this is 320/160×45 = 90 px.
			float yPos2 = (xPos/160f)*45f;
			Log.i("coder", "xPos:"+yPos2);
			popWindow.showAtLocation(parent, Gravity.TOP,0, (int)yPos2);
			arrow_img.setImageDrawable(this.getResources().getDrawable(R.drawable.down_arrow));
			// Every dismissal, whether by outside tap or back key, restores the up arrow.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
						arrow_img.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));		
				}
			});
		}
	
}
