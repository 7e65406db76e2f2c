/*
 * Lists the orders that waiter/orders returns for the signed-in member, with pull-to-refresh
 * paging. After the adapter is bound to arrayList, JudgeWaiter asks "waiter/iswaiter" on a worker
 * thread and loads page 1 only for a waiter. Header pulls reload page 1 and replace the list;
 * footer pulls fetch the page held in page and append it. Each request runs on its own thread,
 * stores the items in ja_staff_order and posts code 2 to handler, which turns them into string
 * maps for the adapter on the main thread.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.Basadapter_My_Staff_list;
import com.Tool.My_HttpEntity;
import com.Tool.PullToRefreshView;
import com.valvatix.jiandan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 成为员工成功的订单界面
 */
public class Activity_My_Staff extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private Basadapter_My_Staff_list mylist_adapter;
	private SharedPreferences preferences;
	ListView listView;
	Toast toast;
	TextView tv_shop_name;
	/**
	 * 0 means the next page replaces the list and 1 means it is appended; the handler reads the
	 * value when the reply arrives.
	 */
	int refreshMode;
	JSONArray array;
	/**
	 * Starts at 2 because page 1 comes from the opening load or the header refresh. The footer
	 * requests this value next.
	 */
	int page = 2;
	private SimpleDateFormat sdf;
	private HashMap<String, String> map;
	/**
	 * The adapter shows this same list object, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	String business_title;
	String business_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity_my_staff);
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		preferences = getApplicationContext().getSharedPreferences("USER",
				MODE_PRIVATE);

		FindId();
		SetInclude();
		
		mylist_adapter = new Basadapter_My_Staff_list(Activity_My_Staff.this,arrayList);
		listView.setAdapter(mylist_adapter);
		
		// Runs after the adapter is attached, so the first page has a list to fill.
		JudgeWaiter();
	}

	private void SetInclude() {
		View layout = findViewById(R.id.Activity_My_Staff_include);
		ImageView image_left = (ImageView) layout.findViewById(R.id.include_tital_image_left);
		TextView text_center = (TextView) layout.findViewById(R.id.include_tital_text_center);
		Drawable iamge_set = getResources().getDrawable(R.drawable.image_return);
		image_left.setImageDrawable(iamge_set);

		text_center.setText("成为员工");

		image_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void FindId() {
		tv_shop_name = (TextView) findViewById(R.id.public_staff_list_name);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.Activity_My_Staff_pullto);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		listView = (ListView) findViewById(R.id.Activity_My_Staff_listview);
	}

	/**
	 * 判断是否是员工
	 */
	private void JudgeWaiter() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONArray array = new JSONArray();
				array.put("id");
				array.put(preferences.getString("id", "null"));
				String serversData = new My_HttpEntity().Connect("waiter/iswaiter", array);
				// The reply must begin with "{" exactly; a missing reply or any leading text is
				// sent as code 1.
				if(String.valueOf(serversData).equals("null")||
						!String.valueOf(serversData).startsWith("{")){

					System.out.println("商店连接失败");
					handler.sendEmptyMessage(1);
				}
				else{
					JSONObject jsonObject = JSONObject.fromObject(serversData);
					if(jsonObject.getInt("APISTATUS")==200){
						JSONObject jsonObject2 = JSONObject.fromObject(jsonObject.getString("APIDATA"));
						String is_waiter=jsonObject2.getString("is_waiter");
						business_id=jsonObject2.getString("business_id");
						business_title=jsonObject2.getString("business_title");
						// The first page of orders loads only when is_waiter is exactly "1"; other
						// values load nothing. refreshMode is still 0, so it fills the list.
						if(!String.valueOf(is_waiter).equals("0")
								&& String.valueOf(is_waiter).equals("1")){

							// Called from this worker thread; GetData builds its parameters here
							// and starts one more thread for the request.
							GetData(1);
						}

					}else{
						System.out.println("商店数据失败");
						handler.sendEmptyMessage(0);
					}

				}
			}
		}).start();

	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting with no delay defers the work to the main thread, after the current touch
		// handling. The footer spinner is closed before the request starts, not when it ends.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				refreshMode = 1;
				GetData(page);
			}
		}, 0);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The header is closed with a time label, and then the no-argument overload is
				// called as well.
				mPullToRefreshView.onHeaderRefreshComplete("刷新:"
						+ Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				refreshMode = 0;
				// Because page is reset, the next footer pull asks for page 2 again once page 1
				// has replaced the list.
				page = 2;
				GetData(1);
			}
		}, 0);

	}

	/**
	 * Requests one page of 10 orders for the stored member id; page numbers used here start at 1.
	 * The result reaches the screen through ja_staff_order and handler code 2.
	 */
	private void GetData(final int pages) {
		array = new JSONArray();
		array.put("member_id");
		array.put(preferences.getString("id", "null"));
		array.put("limit");
		array.put("10");
		array.put("page");
		array.put(pages);

		new Thread(new Runnable() {

			@Override
			public void run() {
				My_HttpEntity entity = new My_HttpEntity();
				String ServerData = entity.Connect("waiter/orders", array);
				// 进行判断，成功则拿到数据
				if (String.valueOf(ServerData).equals("null")
						|| !String.valueOf(ServerData).startsWith("{")) {
					System.out.println("我的俑单获取数据错误");

					handler.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject = JSONObject.fromObject(ServerData);
					if (jsonObject.getInt("APISTATUS") == 200) {
						JSONObject jsonObject2 = JSONObject.fromObject(jsonObject.getString("APIDATA"));
						ja_staff_order = JSONArray.fromObject(jsonObject2.getString("items"));
						
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Latest page of orders, written on a worker thread just before code 2 is posted.
	 */
	JSONArray ja_staff_order;
	/**
	 * Runs on the main thread. Codes 0 and 1, which the threads send on failure, have no case
	 * here, so a failed request leaves the screen unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				
				// A null or empty page leaves the list as it is; in append mode it means there are
				// no more orders.
				if(!(""+ja_staff_order).equals("null")&&!ja_staff_order.isEmpty()){

					if (refreshMode == 0) {
						arrayList.clear();
					}
					
					for(int i = 0;i<ja_staff_order.length();i++){
						map = new HashMap<String, String>();
						JSONObject jsonObject = JSONObject.fromObject(ja_staff_order.get(i));
						
						map.put("id", jsonObject.getString("id"));
						map.put("order_id", jsonObject.getString("order_id"));
						map.put("amount",jsonObject.getString("amount"));
						map.put("business_id",jsonObject.getString("business_id"));
						map.put("pay_balance",jsonObject.getString("pay_balance"));
						map.put("pay_amount",jsonObject.getString("pay_amount"));
						
						// add_time is in seconds since the epoch and is scaled to milliseconds:
						// 86400 becomes 86400000 ms, one day after the epoch, formatted in the
						// device's time zone.
						long aLong = Long.valueOf(jsonObject.getString("add_time"));
						String time = sdf.format(new Date(aLong * 1000));
						map.put("add_time",time);
						
						map.put("status",jsonObject.getString("status"));
						map.put("title",jsonObject.getString("title"));
						map.put("logo",jsonObject.getString("logo"));
						map.put("cash_back",jsonObject.getString("cash_back"));
						
						arrayList.add(map);
					}
					
					mylist_adapter.notifyDataSetChanged();

					// page advances only after a non-empty appended page. After the opening load,
					// a footer pull that returns 10 rows for page 2 sets page to 3, while an empty
					// reply keeps page at 2.
					if (refreshMode == 1) {
						page++;
					}
					
				}else{
					if (refreshMode == 1) {
						// A single toast is kept and its text reset, so repeated pulls at the end
						// reuse one message instead of stacking new ones.
						if (toast == null) {
							toast = Toast.makeText(Activity_My_Staff.this, "已经到底了", Toast.LENGTH_SHORT);
						} else {
							toast.setText("已经到底了");
						}
						toast.show();
					}
				}
				
				break;
			case 3:
				
				if(!(""+business_id).equals("null")){
					
				}
				
				break;

			}
		}
	};

}
