/*
 * Shows one tab of a paged customer list, filtered by the integer passed to newInstance (0 selects
 * status YX, 1 selects CJ, any other value sets no status), and opens a detail fragment when a row
 * is tapped. Pages of 10 are requested through ThreadManger under task id 67. The result comes
 * back in onCallbackFromThread and is posted to myHandler, and only handleMessage changes the
 * list, the total count and the footer. The loaded rows and the total are also kept in
 * MyApplication maps keyed by TAG plus index, so a recreated fragment for the same tab reuses them
 * instead of querying again.
 */
package com.fendarix.wyapps.student.newUI;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.base.ThreadCallBack;
import com.dravofen.android.base.ThreadManger;
import com.dravofen.android.common.GetterUtil;
import com.dravofen.android.common.MD5Encrypt;
import com.dravofen.android.common.StringUtil;
import com.dravofen.android.common.ToastUtil;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.crm.domain.Customer;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.AsyncImageLoader;
import com.fendarix.wyapps.student.utils.MyApplication;
import com.fendarix.wyapps.student.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerListFragment extends BaseFragment implements XListView.IXListViewListener,ThreadCallBack
{
	/**
	 * Joined with index, this forms the cache key for both the customer map and the data-size map
	 * in MyApplication.
	 */
	private final String TAG = CustomerListFragment.class.getName();
	private MyApplication myApp;
	private TextView totalCounts;
	private XListView listview = null;
	private MyListAdapter adapter;
	/**
	 * Total row count reported by the server, compared against rows loaded to decide whether more
	 * pages remain.
	 */
	private int dataSize = 0;
	private int index;
	/**
	 * One-based row number of the next record to request; after n rows are loaded it equals n + 1.
	 */
	private int startRow = 1;
	/**
	 * Set before a refresh or load-more request and cleared on success or failure, so pull
	 * gestures cannot start overlapping requests.
	 */
	private Boolean isRunning=false;
	
	HashMap<String, List<Customer>> customerMap = null;
	private List<Customer> customerList=new ArrayList<Customer>();
	
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A result can arrive after the activity has gone, so it is dropped rather than
			// touching views.
			if (getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
			try
			{
				listview.setVisibility(View.VISIBLE);
				isRunning = false;
				switch (msg.what)
				{
					case 67 :
						// arg2 echoes the startRow of the request, so 1 means a first page or
						// refresh and the old rows are discarded before appending.
						if(msg.arg2 == 1)
						{
							customerList.clear();
							startRow = 1;
						}
						totalCounts.setText("总记录数："+msg.arg1);
						customerList.addAll((List<Customer>) msg.obj);
						// Example: total 25, pages of 10. After three results startRow goes 11,
						// 21, 26.
						startRow += ((List<Customer>) msg.obj).size();
						((List<Customer>) msg.obj).clear();
						// 设置总记录数
						dataSize = msg.arg1;
						// 把本页的数据保存到map中，以供下次使用
						HashMap<String, String> customerDataSize = myApp.getCustomerDataSize();
						customerDataSize.put(TAG + index,  "" + dataSize);
						myApp.setCustomerDataSize(customerDataSize);
						// The list object itself is stored, so rows appended later also appear in
						// the cache.
						customerMap.put(TAG + index, customerList);
						myApp.setCustomerMap(customerMap);
						// More rows remain while the total exceeds rows loaded (startRow - 1).
						// With 25 and 25, 25 > 25 is false and the footer is removed.
						if (dataSize > startRow - 1)
						{
							listview.addFooterView();
						}
						else
						{
							listview.removeFooterView();
						}
						adapter.notifyDataSetChanged();
						// Stops the pull and load-more indicators once the page has been applied.
						onLoad();
						break;
					default :
						break;
				}

			}
			catch (Exception e)
			{
				AppLog.error(TAG, e);
			}
		}
	};
	
	public static CustomerListFragment newInstance(int type)
	{
		CustomerListFragment newFragment = new CustomerListFragment();
		// 将数据传到fragment中
		Bundle bundle = new Bundle();
		bundle.putInt("key", type);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getActivity().getApplication();
		index = getArguments().getInt("key");
		
		// 判断下该页面，在页面Map数据中是否存在，如果存在则不需要查询，页面数据从Map中获取。如果不存在则从网络查询
		customerMap = myApp.getCustomerMap();
		// A cached list for this tab takes the place of a network query. startRow 0 marks that the
		// cache was consulted.
		if(customerMap.get(TAG + index) != null)
		{
			customerList.clear();
			startRow = 0;
			customerList.addAll(customerMap.get(TAG + index));
		}
		// Runs when nothing was cached or the cached list is empty. loadCustomerData raises a
		// startRow of 0 to 1.
		if(customerList.size() == 0)
		{
			loadCustomerData(startRow);
		}
		else
		{			
			// Restores the total saved with the rows. For 20 cached rows the next request starts
			// at row 21.
			dataSize = Integer.parseInt(myApp.getCustomerDataSize().get(TAG + index));
			startRow = customerList.size()+1;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_customer_list, container, false);
		totalCounts = (TextView) view.findViewById(R.id.tv_totle_counts);
		listview = (XListView) view.findViewById(R.id.fragment_customer_baobei_listview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setCacheColorHint(0);
		// startRow is still 1 only when a first query was started, so the list stays hidden until
		// handleMessage makes it visible.
		if(startRow == 1)
		{
			listview.setVisibility(View.GONE);
		}
		else
		{
			totalCounts.setText("总记录数："+dataSize);
		}
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Data rows arrive here one position later than their list index, so position 0
				// and positions past the data are ignored.
				if(position!=0 &&  position <= customerList.size())
				{
					// The chosen customer is passed through MyApplication rather than as a
					// fragment argument.
					myApp.setCustomer(customerList.get(position - 1));
                    CustomerInfoFragment customerInfoFragment = CustomerInfoFragment.newInstance(1);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // Adding on top with a back-stack entry lets Back return to this list without
                    // rebuilding it.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.add(R.id.customer_fragment_container2, customerInfoFragment).commit();
				}
			}
			
		});
		return view;
	}

	private void loadCustomerData(int startRow)
	{
		Customer model=new Customer();

		// Builds the query filter: only non-expired customers, narrowed by status for tabs 0 and
		// 1.
		model.setExpired(YesNoType.N);
		
		if(index == 0)
		{
			model.setStatus(CustomerStatus.YX);
		}
		else if(1 == index)
		{
			model.setStatus(CustomerStatus.CJ);
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The same startRow travels back in paramMap and becomes arg2 in the callback.
		map.put("startRow", "" + (startRow <= 0 ? 1 : startRow));
		map.put("pageSize", "10");
		
		// Task id 67 must match the cases in onCallbackFromThread and handleMessage, or the result
		// is ignored.
		ThreadManger.exeTask(getActivity(), this, 67,
				false, model, map);
	}

	private class MyListAdapter extends BaseAdapter
	{
		ViewHolder holder;

		@Override
		public int getCount()
		{
			return customerList.size();
		}

		@Override
		public boolean areAllItemsEnabled()
		{

			return false;

		}

		@Override
		public Object getItem(int position)
		{

			// Returns the position itself, not the Customer; callers read customerList directly.
			return position;

		}

		@Override
		public long getItemId(int position)
		{

			return position;

		}

		@Override
		public boolean isEnabled(int position)
		{

			return true;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_customer_baobei, null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.listview_customer_baobei_image);
				holder.text01 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text01);
				holder.text02 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text02);
				holder.text03 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text03);
				holder.text04 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text04);
				holder.text05 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text05);
				holder.text06 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text06);
				// 学员信息体
				holder.studentInfo = (LinearLayout) convertView.findViewById(R.id.listview_customer_baobei_studentinfo_body);
				holder.text07 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text07);
				holder.text08 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text08);
				holder.text09 = (TextView) convertView.findViewById(R.id.listview_customer_baobei_text09);
	
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

				// A recycled row is blanked first, so a field that is null for this customer does
				// not show the previous customer's value.
				holder.image.setImageDrawable(null);// 去除view图像坐标的缓存
				holder.text01.setText(null);        // 去除编号及客户姓名
				holder.text02.setText(null);        // 去除客户电话
				holder.text03.setText(null);        // 去除客户状态
				holder.text04.setText(null);        // 去除创建时间
				holder.text05.setText(null);        // 去除代理名称
				holder.text06.setText(null);        // 去除代理费结算状态
				holder.text07.setText(null);        // 去除渠道名称
				holder.text08.setText(null);        // 去除报名日期
				holder.text09.setText(null);        // 去除备注			
			}	
			if(position < customerList.size() ) 
			{
				Customer model=customerList.get(position);
				if (model != null)
				{
					holder.image.setBackgroundResource(R.drawable.default_photo);
					// The tag is reset and then set to the MD5 of this photo's URL.
					holder.image.setTag(null);
					if (model.getStudent() != null)
					{
						if (StringUtil.isNotBlank(model.getStudent().getPhoto()))
						{
							String imageUrl = AppContext.baseUrl + model.getStudent().getPhoto();							
							// 加入标志符
							holder.image.setTag(MD5Encrypt.getMD5Str(imageUrl));
							final View thisView = convertView;
							AsyncImageLoader.loadDrawable(getActivity(), holder.image, imageUrl, new AsyncImageLoader.ImageCallback()
							{
								@SuppressLint("NewApi") @Override
								public void onLoaded(Drawable imageDrawable, String imageUrl)
								{
									// The drawable is applied only if the view still carries the
									// tag for this URL. A row recycled for another customer no
									// longer matches, so a late image is dropped.
									ImageView imageViewByTag = (ImageView) thisView.findViewWithTag(MD5Encrypt.getMD5Str(imageUrl));
									if (imageViewByTag != null && imageDrawable != null)                                               
									{
										imageViewByTag.setBackgroundDrawable(imageDrawable);
									}
								}
							});
						}
					}
					if (model.getName() != null)
					{
						String str_num = "";
						// Row numbers are 1-based and padded to two digits: position 4 shows "05",
						// position 9 shows "10".
						if(position+1 < 10)
						{
							str_num = "0" + (position+1);
						}
						else
						{
							str_num = "" + (position+1);
						}
						holder.text01.setText(str_num + " " + model.getName());
					}

					if (model.getPhone() != null)
					{
						holder.text02.setText(model.getPhone());
					}

					if (model.getStatus() != null)
					{
						// Status code 10 is drawn in red and every other status in black. Both
						// branches set the color because rows are recycled.
						if(model.getStatus().getCode() == 10 )
						{
							holder.text03.setTextColor(Color.parseColor("#FF0000"));
						}
						else
						{
							holder.text03.setTextColor(Color.parseColor("#000000"));
						}
						holder.text03.setText(model.getStatus().getDesc());
					}

					if (model.getCreateTime() != null)
					{
						holder.text04.setText(model.getCreateTime());
					}

					if (model.getCoach()!= null)
					{
						holder.text05.setText(model.getCoach().getName());
					}

					// Anything other than Y, including null, is shown as unsettled.
					if(YesNoType.Y == model.getAgentFeeSettle())
					{
						holder.text06.setText("已结清");
					}
					else
					{
						holder.text06.setText("未结清");
					}
					
					// With a student, the channel and registration block is shown and the remark
					// hidden. Without one, only the remark is shown.
					if (model.getStudent()!= null)
					{
						holder.studentInfo.setVisibility(View.VISIBLE);
						holder.text09.setVisibility(View.GONE);
						
						if(model.getStudent().getChannel() != null)
						{
							holder.text07.setText(model.getStudent().getChannel().getName());
						}
						
						if(model.getRegDate() != null)
						{
							holder.text08.setText(model.getRegDate());
						}
					}
					else
					{
						holder.studentInfo.setVisibility(View.GONE);
						holder.text09.setVisibility(View.VISIBLE);
						
						if(model.getRemark() != null)
						{
							holder.text09.setText("备注："+model.getRemark());
						}					
					}
				}		
			}	
			return convertView;
		}
	}

	private void onLoad()
	{
		listview.stopRefresh();
		listview.stopLoadMore();
		Time t = new Time();
		t.setToNow();
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		// Fields are not zero-padded, so 9:05:03 shows as "9:5:3".
		listview.setRefreshTime(hour + ":" + minute + ":" + second);
	}

	@Override
	public void onRefresh()
	{
		if(!isRunning)
		{
			isRunning = true;
			// Requesting from row 1 makes handleMessage clear the list before applying the new
			// first page.
			loadCustomerData(1);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (dataSize > startRow - 1)
		{
			if(!isRunning)
			{
				isRunning = true;
				loadCustomerData(startRow);
			}
		}
		else
		{
			// With no rows left no request is made. onLoad still runs so the load-more indicator
			// stops.
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
			onLoad();
		}
	}

	@Override
	public void onCallbackFromThread(int taskId, Map<String, String> paramMap, ResultData resultData)
	{
		switch (taskId)
		{
			case 67 :
				// 发出消息
				Message message = myHandler.obtainMessage();
				message.what = taskId;
				message.obj = resultData.getList();
				message.arg1 = resultData.getDatasetSize();				
				// Read back as an int with 1 as the default. It tells handleMessage whether this
				// was a first page.
				message.arg2 = GetterUtil.get(paramMap.get("startRow"),1);
				myHandler.sendMessage(message);
				break;
			default :				
				break;
		}
	}

	/**
	 * 数据加载失败后callback
	 */
	@Override
	public void onCallbackFromThreadWithFail(int taskId,Map<String, String> paramMap, AppException exception)
	{
		ToastUtil.showToast(getActivity(), (exception != null && StringUtil.isNotBlank(exception.getMessage()))?exception.getMessage():"数据加载失败");
		// Clearing the flag here lets the user retry by pulling again after a failure.
		isRunning = false;
		onLoad();
	}

	// 优化listView定义的ViewHolder类
	public final class ViewHolder
	{
		// 客户列表中使用
		ImageView image = null;
		TextView  text01 = null;
		TextView  text02 = null;
		TextView  text03 = null;
		TextView  text04 = null;
		TextView  text05 = null;
		TextView  text06 = null;
		
		// 学员信息体
		LinearLayout  studentInfo = null;
		TextView  text07 = null;
		TextView  text08 = null;
		TextView  text09 = null;
	}
}
