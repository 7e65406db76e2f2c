/*
 * Shows the signed-in member's own reviews in a pull-to-refresh list. On creation it first renders
 * any cached review array, then a delayed header refresh clears the list and fetches
 * "comment/lists" on a worker thread. The worker stores the parsed array in the shared jsonArray
 * field and posts a message, and the main-thread handler turns each entry into a string map for
 * the adapter. Header loads are also written to ACache under "jsonArray", while footer loads set
 * isLoadingMore so the handler advances the page counter instead.
 */
package com.PribeFen;

import android.app.Activity;
import android.content.Intent;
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

import com.Tool.ACache;
import com.Tool.Basadapter_Check_Evaluate_listview;
import com.Tool.My_HttpEntity;
import com.Tool.PullToRefreshView;
import com.valvatix.jiandan.R;
import com.valvatix.jiandan.Activity_User_Login;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;

public class Activity_My_Evaluate_Check extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	SharedPreferences preferences;
	private PullToRefreshView mPullToRefreshView;
	ListView listView;
	String url;
	JSONArray array;
	/**
	 * Latest review array, written by the worker thread or by the cache and read by the handler on
	 * message 2; a null value means there is nothing to show.
	 */
	JSONArray jsonArray;
	private List<NameValuePair> parameters;
	Basadapter_Check_Evaluate_listview adapter;
	SimpleDateFormat sdf;
	ACache aCache;
	ArrayList<HashMap<String, String>> arrayList;
	HashMap<String, String> map;
	/**
	 * Next page number for a footer load; it starts at 2 because the first load uses page 1, and
	 * it only grows after a footer load whose result added rows.
	 */
	int page = 2;
	/**
	 * 0 for a header load, 1 for a footer load; it decides whether a result is cached and whether
	 * page advances.
	 */
	int isLoadingMore = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__my__check__evaluate);
		preferences = this.getApplicationContext().getSharedPreferences(
				"USER", MODE_PRIVATE);
		SetInclude();
		aCache = ACache.get(this);
		arrayList = new ArrayList<HashMap<String, String>>();
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		FindId();
		// The adapter wraps arrayList directly, so the list view shows whatever arrayList holds
		// once notifyDataSetChanged is called.
		adapter = new Basadapter_Check_Evaluate_listview(this, arrayList);
		listView.setAdapter(adapter);
		GetPullTo();
		// Cached data is shown first so the screen is not empty while the header refresh below
		// waits 200 ms and then reloads from the server.
		getAcache();
		onHeaderRefresh(mPullToRefreshView);

	}

	private void getAcache() {
		jsonArray = aCache.getAsJSONArray("jsonArray");
		// Message 2 is posted even when the cache holds nothing; the handler skips a null or empty
		// array.
		handler.sendEmptyMessage(2);
	}

	private void GetPullTo() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 设置初始时间
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				// Rows are cleared before the fetch, so a refresh replaces the list rather than
				// appending to it.
				arrayList.clear();
				adapter.notifyDataSetChanged();
				mPullToRefreshView
						.onHeaderRefreshComplete("刷新:"
								+ Calendar.getInstance().getTime()
										.toLocaleString());

				mPullToRefreshView.onHeaderRefreshComplete();
				isLoadingMore = 0;
				GetServersData(1);
			}

		}, 200);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				// The footer load also clears the existing rows, so afterwards the list shows only
				// the newly fetched entries.
				arrayList.clear();
				adapter.notifyDataSetChanged();

				mPullToRefreshView.onFooterRefreshComplete();
				isLoadingMore = 1;
				System.out.println(page);
				GetServersData(page);

			}
		}, 0);
	}

	private void GetServersData(final int page) {
		// The stored "id" defaults to the text "null", so a member who never logged in is sent to
		// the login screen and no request is made.
		if (preferences.getString("id", "null").equals("null")) {
			Toast.makeText(this, "请先登陆", 2000).show();
			Intent intent = new Intent(this, Activity_User_Login.class);
			startActivity(intent);
		} else {

			array = new JSONArray();
			// The request is a flat array of alternating names and values: "member_id" followed by
			// the stored id.
			array.put("member_id");
			array.put(preferences.getString("id", "null"));

			new Thread(new Runnable() {
				@Override
				public void run() {
					My_HttpEntity my_HttpEntity = new My_HttpEntity();
					String data = my_HttpEntity.Connect("comment/lists", array);

					// String.valueOf turns a null response into "null", so a missing response, like
					// a reply not starting with "{" (an error page), goes to message 1.
					if (String.valueOf(data)
							.equals("null") || !String.valueOf(data).startsWith("{")) {

						handler.sendEmptyMessage(1);
					} else {
						System.out.println(data);
						JSONObject jsonObject1 = JSONObject.fromObject(data);

						// APISTATUS 200 is success; any other status posts message 0.
						if (jsonObject1.getInt("APISTATUS") == 200) {
							jsonArray = JSONArray.fromObject(jsonObject1.getString("APIDATA"));
							if (isLoadingMore == 0) {
								// Only header results are cached, under the same "jsonArray" key
								// that getAcache reads, with a lifetime argument of 600 * 1000 =
								// 600000 in ACache's own unit.
								aCache.put("jsonArray", jsonArray, 600 * 1000);
							}
							System.out.println(jsonArray);
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(0);
						}
					}

				}
			}).start();

		}
	}

	/**
	 * Created on the main thread, so list and toast updates run there; 0 means a non-200 status, 1
	 * a missing or non-JSON reply, 2 new data in jsonArray.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_Evaluate_Check.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(Activity_My_Evaluate_Check.this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				// Entries are only processed when jsonArray is set and non-empty, so an empty
				// result leaves the list as it is.
				if (!String.valueOf(jsonArray).equals("null") && !jsonArray.isEmpty()) {
					if (!String.valueOf(jsonArray).equals("null")) {
						for (int i = 0; i < jsonArray.length(); i++) {
							map = new HashMap<String, String>();
							JSONObject jsonObject = JSONObject.fromObject(jsonArray.get(i));
							map.put("id", jsonObject.getString("id"));
							map.put("business_id",jsonObject.getString("business_id"));
							map.put("order_id", jsonObject.getString("order_id"));
							map.put("overall", jsonObject.getString("overall"));
							map.put("environmental",
									jsonObject.getString("environmental"));
							map.put("service", jsonObject.getString("service"));
							map.put("content", jsonObject.getString("content"));
							// add_time arrives in seconds while Date expects milliseconds:
							// "1500000000" becomes 1500000000000 ms, which sdf then formats as
							// yyyy-MM-dd.
							long time = Long.valueOf(jsonObject.getString("add_time"));
							String date = sdf.format(new Date(time * 1000));
							map.put("add_time", date);
							map.put("status", jsonObject.getString("status"));
							map.put("logo", jsonObject.getString("logo"));
							map.put("title", jsonObject.getString("title"));
							arrayList.add(map);
						}
						adapter.notifyDataSetChanged();
						// page grows only for footer loads that reach this point, so a footer load
						// returning no entries leaves it unchanged.
						if (isLoadingMore == 1) {
							page++;
						}
					} else {
						if (isLoadingMore == 1) {
							if (toast == null) {
								toast = Toast.makeText(Activity_My_Evaluate_Check.this, "已经到底了", Toast.LENGTH_SHORT);
							} else {
								toast.setText("已经到底了");
							}
							toast.show();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A single Toast is kept and its text replaced, so repeated notices reuse one toast instead of
	 * queueing new ones.
	 */
	private Toast toast = null;

	private void FindId() {
		listView = (ListView) findViewById(R.id.Activity_My_Check_Evaluate_jiandan_listview);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.Activity_My_Check_Evaluate_pullto);
	}

	/**
	 * Fills the shared title bar with a return icon that finishes the activity and the "my
	 * reviews" title.
	 */
	private void SetInclude() {
		View include = findViewById(R.id.Activity_My_Check_Evaluate_include);
		ImageView image_left = (ImageView) include
				.findViewById(R.id.include_tital_image_left);
		ImageView image_right = (ImageView) include
				.findViewById(R.id.include_tital_image_right);
		TextView textView_center = (TextView) include
				.findViewById(R.id.include_tital_text_center);
		Drawable iamge_return = getResources().getDrawable(
				R.drawable.image_return);
		image_left.setImageDrawable(iamge_return);
		textView_center.setText("我的评价");
		image_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
