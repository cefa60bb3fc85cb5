/*
 * Shows the user's referred customers as a list under a looping image carousel, and lets the user
 * add a customer, open one, call or text them, or move to a fuller list. onCreate starts a
 * background load of the first page of customers. The result comes back through
 * onCallbackFromThread to myHandler, which fills customerList and sizes the list. onCreate also
 * copies ad links from the application object and keeps only those whose image is stored locally,
 * so linkList and adBitmaps stay paired by index. If any image survives, onCreateView builds the
 * carousel, and a worker thread advances it every five seconds through viewHandler until onPause
 * or onDestroy stops it.
 */
package com.fendarix.wyapps.student.newUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.CallAndSMS;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.MD5Encrypt;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.model.YesNoType;
import com.dravofen.site.link.domain.Link;
import com.dravofen.tm.crm.domain.Customer;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.AsyncImageLoader.ImageCallback;
import com.fendarix.wyapps.student.utils.ImageUtil;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.widget.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ThreadCallBack so the task runner can report the customer page result, or its
 * failure, back to this fragment.
 */
public class CustomerRecommendFragment extends BaseFragment implements ThreadCallBack {
	
	public static final String TAG = CustomerRecommendFragment.class.getSimpleName();
	
	private View view;
	private Activity activity;
	private ImageButton add;
	private GifView gifView;
	private ListView listview;
	MyListAdapter adapter;
	private RelativeLayout loading;
	/**
	 * Backs the list adapter and the row click lookup, both of which index it by list position; it
	 * is cleared when a page starting at row 1 arrives or when refreshData runs.
	 */
	private List<Customer> customerList = new ArrayList<Customer>();
	private ImageView []tipsViews ; // 显示数目和位置的view数组
	private ViewPager viewPager;
	private LinearLayout main_btmviewgroup;
	private MyApplication myApp;
	/**
	 * Loop flag for the carousel thread; the UI thread sets it to false to make the loop finish.
	 */
	private Boolean auto_advs  = true;
	private List<ImageView> list_advs;
	/**
	 * After onCreate's filtering, index i holds the image for linkList index i, and the carousel
	 * and its click handlers rely on that pairing.
	 */
	private List<Bitmap> adBitmaps = new ArrayList<Bitmap>();
	private ImageView ad_loading;
	private List<Link> linkList = new ArrayList<Link>();
	/**
	 * Current carousel page position, written by the page listener, the pager adapter and the auto
	 * thread.
	 */
	private int adIndex = 0;
	private Thread autoThread = null;
	/**
	 * Total record count reported with the last page; while customerList holds fewer items than
	 * this, the "more" button is shown.
	 */
	private int dataSize = 0;
	private TextView moreBtn;
	private ProgressBar mProgress;
	private LinearLayout emptyBody;
	
	
	public static CustomerRecommendFragment newInstance() {
		return new CustomerRecommendFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = getActivity();
		myApp = (MyApplication)activity.getApplication();
		
		loadCustomerData();
		
		// 已下载的广告图加入缓存
		if(myApp.getAdList() != null) {
			linkList.addAll(myApp.getAdList());
			if(adBitmaps.size() == 0) {
				// Iterates a copy so that linkList.remove inside the loop does not break the
				// iteration; e.g. links A, B, C with no stored image for B leave linkList [A, C]
				// and adBitmaps [A, C].
				for(Link link : new ArrayList<Link>(linkList)) {
					if(ImageUtil.isExist(link.getId())) {
						Bitmap bitmap = ImageUtil.getBmpFormSDCard(link.getId());
						adBitmaps.add(bitmap);
					} else {
						linkList.remove(link);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_recommend, null);
		
		add = (ImageButton) view.findViewById(R.id.add_new_student);
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, CustomerAddActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("top",  "介绍新学员");
				intent.putExtras(bundle);
				
				// Started for a result with request code 2, unlike the empty-state add button,
				// which uses plain startActivity.
				startActivityForResult(intent,2);
				
			}
		});
		
		moreBtn = (TextView)view.findViewById(R.id.customer_list_moreBtn);
		mProgress = (ProgressBar)view.findViewById(R.id.progressbar);
		
		// The progress bar shows only while no customers are held, so a view rebuilt after data
		// has already arrived does not show it again.
		if(customerList.size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
		
		// Before any result arrives dataSize is 0, so 0 >= 0 keeps the button hidden until a page
		// reports more records than are held.
		if(customerList.size() >= dataSize) {
			moreBtn.setVisibility(View.GONE);
		} else {
			moreBtn.setVisibility(View.VISIBLE);
		}
		moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Replaces the shared container with the grouped list and pushes the change onto
				// the back stack, so Back returns to this fragment.
				FragmentTransaction ft = getFragmentManager().beginTransaction();        
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				CustomerListGroupFragment newfragment = CustomerListGroupFragment.newInstance();		
				ft.replace(R.id.customer_fragment_container2, newfragment);
				
				ft.addToBackStack(null);
				ft.commit();
				
				System.out.println(TAG + "EntryCount = " + getFragmentManager().getBackStackEntryCount());
				
			}
		});
		
		loading = (RelativeLayout)view.findViewById(R.id.loading);
		gifView = (GifView) view.findViewById(R.id.gv_loading);
		gifView.setMovieResource(R.drawable.loading);
		
		initView();
		
		viewPager = (ViewPager) view.findViewById(R.id.main_img_viewpager);
		ad_loading = (ImageView) view.findViewById(R.id.ad_loading);
		main_btmviewgroup = (LinearLayout) view.findViewById(R.id.main_btmviewgroup);
		// The carousel is built only when at least one stored image was found; otherwise the
		// pager, placeholder and dot row keep their layout state.
		if(adBitmaps.size() > 0) {
			initAdViewPager();
		}
		
		return view;
	}
	
	private void initAdViewPager() {
		// Swaps the placeholder image for the pager and its dot row.
		ad_loading.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		main_btmviewgroup.setVisibility(View.VISIBLE);
		
		list_advs = new ArrayList<ImageView>();
		// Adds two padding pages: page 0 shows the last image and page N+1 shows the first, so
		// with images A, B, C the pages are C, A, B, C, A.
		int length = adBitmaps.size() + 2;
		for (int i = 0; i < length; i++) {

			ImageView imageView = new ImageView(activity);
			LayoutParams viewPagerImageViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(viewPagerImageViewParams);
			imageView.setScaleType(ScaleType.FIT_XY);
			list_advs.add(imageView);

		}
		// 添加适配器
		ViewPagerAdapter imgAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(imgAdapter);
		
		// One indicator dot per real image, not per page, so the padding pages have no dot of
		// their own.
		tipsViews = new ImageView[adBitmaps.size()];
		for (int i = 0; i < tipsViews.length; i++) {
			tipsViews[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 10, 0);
			tipsViews[i].setLayoutParams(llp);
			if (i == 0) {
				tipsViews[i]
						.setBackgroundResource(R.drawable.view_pager_point_current);
			} else {
				tipsViews[i]
						.setBackgroundResource(R.drawable.view_pager_point_gray);
			}
			main_btmviewgroup.addView(tipsViews[i]);
		}
		
		// 图片切换监听程序
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				adIndex = position;
				int pageIndex = position;
				if (position == 0) {// 第一页,显示的是假的第N张图,调到第N张图
					pageIndex = adBitmaps.size();
				} else if (position == adBitmaps.size() + 1) {// 最后一页,显示的是假的第一张图,跳到第一张图
					pageIndex = 1;
				}
				// Jumping without animation from a padding page to the real page holding the same
				// image makes the loop look seamless.
				if (position != pageIndex) {
					viewPager.setCurrentItem(pageIndex, false);
				}
				for (int i = 0; i < tipsViews.length; i++) {
					tipsViews[i].setBackgroundResource(R.drawable.view_pager_point_gray);
				}

				// pageIndex is always 1..N at this point, so pageIndex - 1 picks the dot; e.g.
				// with 3 images, position 4 maps to pageIndex 1 and lights dot 0.
				tipsViews[pageIndex - 1]
						.setBackgroundResource(R.drawable.view_pager_point_current);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// Starts on page 1, the first real image, so there is a padding page on each side.
		viewPager.setCurrentItem(1);
		
		startAutoThread();
	}
	
	private void startAutoThread() {
		// The null check keeps a single carousel thread running; onPause and onDestroy reset the
		// field so a later call can start a new one.
		if(autoThread == null) {
			auto_advs = true;
			autoThread = new Thread(new Runnable() {

				@Override
				public void run() {

					while (auto_advs) {
						try {
							Thread.sleep(5000);

							// Wraps back by N once the index passes the last page; e.g. with 3
							// images list_advs has 5 pages, so adIndex 5 becomes 2.
							adIndex++;
							if (adIndex > (list_advs.size() - 1)) {
								adIndex = adIndex - adBitmaps.size();
							}
							System.out.println("adIndex111111=="+adIndex);

							// Notify Handler to update View
							Message msg = myHandler.obtainMessage();
							msg.what = HandlerAutoJump;
							// The target position travels in arg1, and viewHandler applies it on
							// the UI thread, because this worker thread must not touch the pager.
							msg.arg1 = adIndex;
							viewHandler.sendMessage(msg);


						} catch (InterruptedException e) {

						}
					}

				}

			});
			autoThread.start();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		// list_advs is non-null only after initAdViewPager has run, so the carousel restarts after
		// a pause only when it was built.
		if(list_advs != null) {
			startAutoThread();
		}
	}
	
	@Override
	public void onPause() {
		// Clearing auto_advs ends the loop, and interrupt wakes it from the 5 s sleep. Nulling
		// autoThread lets startAutoThread start a new thread on a later call.
		if(autoThread != null) {
			auto_advs = false;
			autoThread.interrupt();
			autoThread = null;
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Same stop sequence as onPause; since onPause runs before onDestroy, autoThread is
		// normally already null here.
		if(autoThread != null) {
			auto_advs = false;
			autoThread.interrupt();
			autoThread = null;
		}
		super.onDestroy();
	}

	private void initView() {
		// Sets up the list with the adapter, opens a customer's detail when a row is tapped, and
		// wires the empty-state add button.
		listview = (ListView) view.findViewById(R.id.fragment_recommend_listview);
		listview.setCacheColorHint(0);
		adapter = new MyListAdapter(getActivity());
		listview.setAdapter(adapter);
		// Fixes the list height to fit every current row; it is measured again each time a page of
		// data arrives.
		setListViewHeightBasedOnChildren(listview);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Hands the tapped customer over through the application object before the detail
				// fragment replaces the shared container.
				myApp.setCustomer(customerList.get(position));
				
				CustomerInfoFragment fragment = CustomerInfoFragment.newInstance(0);
				
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						
				transaction.addToBackStack(null);	
				transaction.replace(R.id.customer_fragment_container2,
						fragment).commit();
			
			}
		});
		
		emptyBody = (LinearLayout)view.findViewById(R.id.recommend_list_empty_body);
		Button button = (Button)view.findViewById(R.id.recommend_list_empty_addBtn);
		
		emptyBody = (LinearLayout)view.findViewById(R.id.recommend_list_empty_body);
		Button addBtn = (Button)view.findViewById(R.id.recommend_list_empty_addBtn);
		addBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CustomerAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("top", "介绍新学员");
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Measures each row built by the adapter with unspecified size, then sets the height to the
	 * sum of the rows plus one divider between each pair; e.g. 3 rows of 120 px with 2 px dividers
	 * give 360 + 4 = 364.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public  final  class  ViewHolder{
		ImageView image = null;
		TextView text01 = null;
		TextView text02 = null;
		TextView text03 = null;
		TextView text04 = null;
		TextView text05 = null;
		TextView text06 = null;
		LinearLayout studentInfo = null;
		TextView text07 = null;
		TextView text08 = null;
		TextView text09 = null;
		Button callBtn = null;
		Button msmBtn = null;
		LinearLayout linearLayout = null;
	}
	
	/**
	 * Reads customerList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter {
    	
        Context mContext;
        /**
         * Reassigned on every getView call and only meaningful within that call.
         */
        ViewHolder holder;
        
        public MyListAdapter(Context context) {
            mContext = context;
        }
        
        public int getCount() {
            return customerList == null ? 0 : customerList.size();
        }
        
        public boolean areAllItemsEnabled() {
        	return false;
        }

        public Object getItem(int position) {
            // Returns the position rather than the customer; the row click handler reads
            // customerList itself.
            return position;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public boolean isEnabled(int position) {
        	return true;
        }
              
        public View getView(final int position, View convertView, ViewGroup parent) {
               if (convertView == null) {
    				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_customer_baobei, null);  
    				holder = new ViewHolder();
    				holder.image = (ImageView)convertView.findViewById(R.id.listview_customer_baobei_image);
    				holder.text01 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text01);
    				holder.text02 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text02);
    				holder.text03 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text03);
    				holder.text04 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text04);
    				holder.text05 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text05);
                    holder.text06 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text06);
                    holder.studentInfo = (LinearLayout)convertView.findViewById(R.id.listview_customer_baobei_studentinfo_body);
                    holder.text07 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text07);
                    holder.text08 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text08);
                    holder.text09 = (TextView)convertView.findViewById(R.id.listview_customer_baobei_text09);
                    holder.callBtn = (Button)convertView.findViewById(R.id.listview_customer_baobei_call_btn);
                    holder.msmBtn = (Button)convertView.findViewById(R.id.listview_customer_baobei_msg_btn);
                    holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.listview_customer_item_linearLayout);
    				convertView.setTag(holder);
    			} else {
    				// A recycled row is cleared first, so that fields this customer lacks, such as
    				// a null name or phone, do not show the previous row's values; the background
    				// is reset because rows nearing expiry tint it.
    				holder = (ViewHolder)convertView.getTag();
    				holder.image.setImageDrawable(null);
    				holder.text01.setText(null);
    				holder.text02.setText(null);
    				holder.text03.setText(null);
    				holder.text04.setText(null);
    				holder.text05.setText(null);
    				holder.text06.setText(null);
    				holder.text07.setText(null);
    				holder.text08.setText(null);
    				holder.text09.setText(null);
    				holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    			}
               
               if(position < customerList.size()) {
					final Customer customer = customerList.get(position);
					if (customer != null) {
						
						holder.image.setImageResource(R.drawable.default_photo);
						// The row's image is tagged with the MD5 of its URL, or null when there is
						// no photo. The load callback looks the image up by that tag within the
						// row, so if the row has since been rebound to another customer the lookup
						// returns null and the old picture is not applied.
						holder.image.setTag(null);
						if(customer.getStudent() != null && StringUtil.isNotBlank(customer.getStudent().getPhoto())){
							final String	url = AppContext.baseUrl + customer.getStudent().getPhoto();
							holder.image.setTag(MD5Encrypt.getMD5Str(url)) ;
							final View thisView = convertView;
							
							AsyncImageLoader.loadDrawable(getActivity(), holder.image, url, new ImageCallback() {
								@Override
								public void onLoaded(Drawable drawable, String imageUrl) {
									ImageView photo = (ImageView) thisView.findViewWithTag(MD5Encrypt.getMD5Str(imageUrl)) ;
									if (photo != null && drawable != null) {
										photo.setImageDrawable(drawable);
									}
								}
							});
						}
						
						if(customer.getName() != null) {
							String num;
							// Zero-pads the ordinal to two digits: position 0 shows "01" and
							// position 11 shows "12".
							if ((position + 1) < 10) {
								num = "0" + (position + 1) ;
							} else {
								num = "" + (position + 1);
							}
							holder.text01.setText(num + " " + customer.getName());
						}
							
						if(customer.getPhone() != null)
							holder.text02.setText(customer.getPhone());
						if (customer.getStatus() != null) {
							if (customer.getStatus().getCode() == 10) {
								holder.text03.setTextColor(Color.parseColor("#000000"));
							} else {
								holder.text03.setTextColor(Color.parseColor("#000000"));
							}
							// A customer due to expire gets the warning text in orange and a
							// tinted row in place of the status description.
							if (customer.isDueExpire()) {
								holder.text03.setTextColor(Color.parseColor("#ff9912"));
								holder.text03.setText("即将过期");
								holder.linearLayout.setBackgroundColor(Color.parseColor("#fffbd8"));
							} else {
								holder.text03.setText(customer.getStatus().getDesc());
							}
						}
						if(customer.getCreateTime() != null)
							holder.text04.setText(customer.getCreateTime());
						if(customer.getCoach() != null) {
							holder.text05.setText(customer.getCoach().getName());
						}
						// Only YesNoType.Y shows the settled label; any other value, including
						// null, shows the unsettled one.
						if (YesNoType.Y == customer.getAgentFeeSettle()) {
							holder.text06.setText("已结清");
						} else {
							holder.text06.setText("未结清");
						}
						
						// A customer with a linked student shows the channel and registration
						// date; one without a student shows the remark line instead.
						if(customer.getStudent() != null) {
							holder.studentInfo.setVisibility(View.VISIBLE);
							holder.text09.setVisibility(View.GONE);
							if(customer.getStudent().getChannel() != null)
								holder.text07.setText(customer.getStudent().getChannel().getName());
							if(customer.getRegDate() != null)
								holder.text08.setText(customer.getRegDate());
						} else {
							holder.studentInfo.setVisibility(View.GONE);
							holder.text09.setVisibility(View.VISIBLE);
							if(customer.getRemark() != null)
								holder.text09.setText("备注：" + customer.getRemark());
						}
						// Listeners are replaced on every bind, so a recycled row dials or texts
						// the customer it shows now.
						final String phone = customer.getPhone();
						holder.callBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								CallAndSMS.phone(getActivity(), phone);
							}
						});
						holder.msmBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								CallAndSMS.sms(getActivity(), phone);
							}
						});
					}
                }
                return convertView;
        }
    }
	
	private void loadCustomerData() {
		// Asks for the first page of non-expired customers: start row 1, ten rows, under task id
		// 67, which routes the result to onCallbackFromThread and myHandler.
		Customer query = new Customer();
		query.setExpired(YesNoType.N);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("startRow", "1");
		map.put("pageSize", "10");
		ThreadManger.exeTask(null, this, 67, false, query, map);
	}

	@Override
	public void onCallbackFromThread(int taskId, Map<String, String> paramMap, ResultData resultData) {
		// Packs the page into obj, the total record count into arg1 and the requested start row
		// into arg2, with 1 as the fallback, and leaves the view updates to myHandler.
		switch(taskId) {
			case 67: {
				Message msg = myHandler.obtainMessage();
				msg.what = taskId;
				msg.obj = resultData.getList();
				msg.arg1 = resultData.getDatasetSize();
				Log.i("tag", ""+ msg.arg1);
				msg.arg2 = GetterUtil.get(paramMap.get("startRow"), 1);
				myHandler.sendMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onCallbackFromThreadWithFail(int taskId, Map<String, String> paramMap, AppException exception) {
		// Shows the exception's message when it has one, otherwise a generic load-failure text.
		ToastUtil.showToast(getActivity(), exception != null && StringUtil.isNotBlank(exception.getMessage()) ? exception.getMessage() : "数据加载失败");
		mProgress.setVisibility(View.GONE);
	}
	
	/**
	 * UI 线程反馈
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops the result if the fragment is detached or its activity is finishing.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			try {
				listview.setVisibility(View.VISIBLE);
				switch (msg.what) {
				case 67: {
					// A page starting at row 1 replaces the list, and any later start row appends
					// to it.
					if(msg.arg2 == 1) {
						customerList.clear();
					}
					dataSize = msg.arg1;
					customerList.addAll((List)msg.obj);
					if(customerList.size() == 0) {
						emptyBody.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						emptyBody.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(listview);
					}
					// e.g. a total of 25 with 10 held shows the "more" button, and 25 held hides
					// it.
					if(customerList.size() >= dataSize) {
						moreBtn.setVisibility(View.GONE);
					} else {
						moreBtn.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
									
					Log.i("tag", "" + customerList.size() + "  " + msg.arg1);

					mProgress.setVisibility(View.GONE);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				AppLog.error(TAG, e);
			}
		}
	};
	
			
    /**
     * Serves the ImageViews in list_advs as pages, putting the padded copies at both ends. Tapping
     * a page opens WebViewActivity with the paired link's URL when that URL is not blank.
     */
    class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Removes the page and drops its bitmap while it is off screen; the same ImageView is
		 * reused the next time the page is created.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = list_advs.get(position);
			container.removeView(view);
			view.setImageBitmap(null);
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			adIndex = position;
			if (position == 0) {
				list_advs.get(position).setImageBitmap(
						adBitmaps.get(adBitmaps.size() - 1));
				list_advs.get(0).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Page 0 shows the last image, so its click uses the last link.
								Link link = linkList.get(adBitmaps.size() - 1);
								if (StringUtil
										.isNotBlank(link.getLinkURL())) {
									System.out.println("111111===="
											+ link.getLinkURL());
									Intent intent = new Intent(
											getActivity(),
											com.fendarix.wyapps.student.main.WebViewActivity.class);
									intent.putExtra("url",
											link.getLinkURL());
									startActivity(intent);
								}
							}
						});
			} else if (position == list_advs.size() - 1) {
				list_advs.get(position).setImageBitmap(adBitmaps.get(0));
				list_advs.get(position).setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								// The final page shows the first image, so its click uses the
								// first link.
								Link link = linkList.get(0);
								if (StringUtil
										.isNotBlank(link.getLinkURL())) {
									System.out.println("22222===="
											+ link.getLinkURL());
									Intent intent = new Intent(
											getActivity(),
											com.fendarix.wyapps.student.main.WebViewActivity.class);
									intent.putExtra("url",
											link.getLinkURL());
									startActivity(intent);
								}
							}
						});
			} else {
				list_advs.get(position).setImageBitmap(
						adBitmaps.get(position - 1));
				list_advs.get(position).setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								// Real pages start at 1, so position - 1 is the index of the
								// matching link and image.
								Link link = linkList.get(position - 1);
								if (StringUtil
										.isNotBlank(link.getLinkURL())) {
									System.out.println("3333333===="
											+ link.getLinkURL());
									Intent intent = new Intent(
											getActivity(),
											com.fendarix.wyapps.student.main.WebViewActivity.class);
									intent.putExtra("url",
											link.getLinkURL());
									startActivity(intent);
								}
							}
						});
			}
			container.addView(list_advs.get(position));
			return list_advs.get(position);
		}

		public int getCount() {
			return list_advs.size();
		}

		/**
		 * Each page object is its own ImageView, the one instantiateItem returns.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			//和instantiateItem 返回  list_advs.get(position) 相关
			return arg0 == arg1;
		}


	}
    
    private final Handler viewHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerAutoJump:
				// Scrolls with the default animation; landing on a padding page makes the page
				// listener jump to the real page.
				viewPager.setCurrentItem(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static final int HandlerAutoJump  = 2;
	public static final int HandlerADLoading  = 1;
    
	/**
	 * Reloads the first page from scratch and gives the list a fresh adapter; it touches mProgress
	 * and listview, so it must run after onCreateView.
	 */
	public void refreshData() {
		customerList.clear();
		mProgress.setVisibility(View.VISIBLE);
		loadCustomerData();
		adapter = new MyListAdapter(getActivity());
		listview.setAdapter(adapter);
	}
	
}
