/*
 * Searches shops by the keyword passed in the "find" extra, using the latitude and longitude
 * stored in the "USER" preferences, and shows the results as a paged list. GetServersData builds
 * the request on the main thread and sends it on a worker thread. The worker stores the parsed
 * items in jsonArray_shop_find and signals the Handler, which copies each item into arrayList and
 * refreshes the adapter. Pull-down reloads page 1 and replaces the list, while pull-up requests
 * the next page and appends to it. loadMode and page are read when a reply arrives, so they must
 * be set before GetServersData is called.
 */
package com.SelriLio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.BasAdapter_FindShop_listview;
import com.Tool.My_HttpEntity;
import com.Tool.PullToRefreshView;
import com.valvatix.jiandan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 首页搜索
 *
 */
public class Activity_FistPage_Find extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ListView listView;
	private BasAdapter_FindShop_listview adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private ArrayList<HashMap<String, String>> arrayList=new ArrayList<HashMap<String,String>>();
	private SharedPreferences preferences;
	/**
	 * Written by the worker thread and read by the Handler only after message 2 arrives.
	 */
	private JSONArray jsonArray_shop_find;
	// loadMode: 0 = refresh (replace list), 1 = load more (append)
	private int page=2,loadMode=0;
	private PullToRefreshView mPullToRefreshView;
	private JSONArray array;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__fist_page__find);
		preferences=getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		FindId();
		SetInclude();
		SetPullTo();
		adapter=new BasAdapter_FindShop_listview(this, arrayList);
		listView.setAdapter(adapter);
		// The first load goes through the view's message queue. Like a pull-down refresh it
		// requests page 1 with loadMode 0, and page keeps its initial value of 2.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("刷新:"
						+ Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				loadMode=0;
				GetServersData(1);
			}
		}, 0);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				loadMode=0;
				// Resetting page to 2 makes the next pull-up fetch the page right after the fresh
				// first page.
				page=2;
				GetServersData(1);
			}
		}, 200);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				loadMode=1;
				// page advances only in the Handler, after a load-more that returned rows, so
				// pulling again at the end re-requests the same page.
				GetServersData(page);
			}
		}, 0);
	}

	private void SetInclude() {
		View view=findViewById(R.id.Activity_FistPage_Find_include);
		ImageView imageView_Left=(ImageView) view.findViewById(R.id.include_tital_image_left);
		ImageView imageView_Right=(ImageView) view.findViewById(R.id.include_tital_image_right);
		TextView textView_Center=(TextView) view.findViewById(R.id.include_tital_text_center);
		imageView_Left.setImageDrawable(getResources().getDrawable(R.drawable.image_return));
		textView_Center.setText("搜索");
		imageView_Left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void FindId() {
		listView=(ListView) findViewById(R.id.Activity_FistPage_Find_listview);
	}

	private void  SetPullTo() {
		mPullToRefreshView = 
				(PullToRefreshView) findViewById(R.id.Activity_FistPage_Find_pullto);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void GetServersData(final int page) {
		// Parameters go into a flat array as alternating name and value entries; for example, page
		// 3 adds "page" then "3".
		array=new JSONArray();
		array.put("keywords");
		array.put(getIntent().getExtras().get("find").toString().trim());

		array.put("limit");
		array.put("10");

		array.put("page");
		array.put(page+"");

		array.put("latitude");
		// If no location was stored, the literal text "null" is sent for it.
		array.put(preferences.getString("latitude", "null"));

		array.put("longitude");
		array.put(preferences.getString("longitude", "null"));


		// The network call runs off the main thread. Its outcome comes back as message 2 for
		// success, 0 when APISTATUS is not 200, and 1 when there is no usable reply.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject;
				JSONObject jsonObject2;
				My_HttpEntity httpEntity = new My_HttpEntity();
				String ServerData = 
						httpEntity.Connect("business/serach", array);
				// Appending "" turns a null response into "null", so one check covers both. Only
				// text that starts with "{" is parsed (an empty reply is not).
				if (!(ServerData + "").equals("null")
						&& (ServerData + "").startsWith("{")) {
					jsonObject = JSONObject.fromObject(ServerData);
					if (jsonObject.getInt("APISTATUS") == 200) {
						// APIDATA is itself a JSON string, and the shop rows are in its "items"
						// field.
						jsonObject2 = JSONObject.fromObject(jsonObject
								.getString("APIDATA"));
						jsonArray_shop_find=JSONArray.fromObject(jsonObject2.getString("items"));
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}


	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:Toast.makeText(Activity_FistPage_Find.this, "获取数据失败失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:Toast.makeText(Activity_FistPage_Find.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// With no rows, a refresh leaves the current list as it is, and only a load-more
				// shows the end-of-list toast.
				if((jsonArray_shop_find+"").equals("null")||jsonArray_shop_find.isEmpty()){
					if(loadMode==1){
						Toast.makeText(Activity_FistPage_Find.this, "已经到底了", Toast.LENGTH_LONG).show();
					}
				}else{
					if(loadMode==0){
						// The list is cleared only on a refresh, so a load-more appends its rows
						// after the existing ones.
						arrayList.clear();
					}
					for (int i = 0; i < jsonArray_shop_find.length(); i++) {
						HashMap<String, String> map=new HashMap<String, String>();
						JSONObject jsonObject3=JSONObject.fromObject(jsonArray_shop_find.get(i));
						map.put("id", jsonObject3.getString("id"));
						map.put("title", jsonObject3.getString("title"));
						map.put("logo", jsonObject3.getString("logo"));
						map.put("street", jsonObject3.getString("street"));
						map.put("favorable_integral", jsonObject3.getString("favorable_integral"));
						map.put("popularity", jsonObject3.getString("popularity"));
						map.put("overall", jsonObject3.getString("overall"));
						arrayList.add(map);
					}
					adapter.notifyDataSetChanged();
					// The listener reads arrayList when an item is clicked, so the clicked
					// position maps to the list as it is now, including appended pages.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Intent intent=new Intent(Activity_FistPage_Find.this, Activity_Shop_Comment.class);
							intent.putExtra("shop_id", arrayList.get(arg2).get("id"));
							startActivity(intent);
						}
					});
					// For example, with page at 2 a load-more that returns rows moves page to 3,
					// while an empty reply leaves it at 2.
					if(loadMode==1){
						page+=1;
					}
				}
				break;

			default:
				break;
			}
		};
	};

}
