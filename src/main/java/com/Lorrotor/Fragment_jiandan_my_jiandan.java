/*
 * Shows the signed-in member's order list with pull-to-refresh paging, rendering each order
 * through Basadapter_my_jiandan_listview. onCreateView wires the views and the adapter, then posts
 * the cached first page to the handler so the list fills before any network call. A header pull
 * loads page 1 and a footer pull loads the next page through GetData, which posts each successful
 * batch to the same handler. The handler turns each JSON order into a string map in the shared
 * arrayList and uses loadMode to decide whether to replace the list or append to it.
 */
package com.Lorrotor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.Tool.ACache;
import com.Tool.Basadapter_my_jiandan_listview;
import com.Tool.PullToRefreshView;
import com.Tool.SetServersIP;
import com.valvatix.jiandan.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Fragment_jiandan_my_jiandan extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View view;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	/**
	 * Holds the latest batch given to the handler, whether it came from the cache or from the
	 * server.
	 */
	private JSONArray jsonArray_my_jiandan = null;
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
	private HashMap<String, String> map;
	/**
	 * Next page the footer will request: a header refresh always fetches page 1 and resets this to
	 * 2, and it goes up only after a load-more returns a non-empty batch.
	 */
	private int page = 2;
	// 0：刷新，1：加载更多
	private int loadMode = 0;
	private Toast toast = null;
	private SimpleDateFormat sdf;
	private SharedPreferences preferences;
	private Basadapter_my_jiandan_listview mylist_adapter;
	private ACache aCache;
	private JSONArray array;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jiandan_my_jiandan, container, false);
		preferences = getActivity().getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
		aCache = ACache.get(getActivity());
		// Must run first: listView and mPullToRefreshView stay null until FindId has looked them
		// up.
		FindId();
		// The adapter keeps this same arrayList, so the handler can clear or append to it and then
		// call notifyDataSetChanged to redraw.
		mylist_adapter = new Basadapter_my_jiandan_listview(getActivity(), arrayList);
		listView.setAdapter(mylist_adapter);
		// Created before getAcache because the handler uses sdf to format add_time for every row.
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		PullTo();
		// 先读Acache缓存的数据
		getAcache();
		return view;
	}

	private void getAcache() {
		jsonArray_my_jiandan = aCache.getAsJSONArray("jsonArray_my_jiandan");
		// Posting the batch instead of handling it inline means it is rendered after onCreateView
		// returns; a missing cache entry is posted as well, and with loadMode 0 the handler simply
		// ignores it.
		handler.obtainMessage(2, jsonArray_my_jiandan).sendToTarget();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, and every change to arrayList happens on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 2:
				jsonArray_my_jiandan = (JSONArray) msg.obj;
				// Concatenating with "" turns a null array into the text "null", so one test
				// rejects both null and empty batches before isEmpty is called.
				if (!(jsonArray_my_jiandan + "").equals("null") && !jsonArray_my_jiandan.isEmpty()) {
					// In refresh mode the old rows are dropped and replaced; in load-more mode the
					// new rows are added after them.
					if (loadMode == 0) {
						arrayList.clear();
					}
					for (int i = 0; i < jsonArray_my_jiandan.length(); i++) {
						map = new HashMap<>();
						JSONObject jsonObject = JSONObject.fromObject(jsonArray_my_jiandan.get(i));
						map.put("id", jsonObject.getString("id"));
						map.put("order_id", jsonObject.getString("order_id"));
						map.put("amount", jsonObject.getString("amount"));
						map.put("business_id", jsonObject.getString("business_id"));
						map.put("pay_balance", jsonObject.getString("pay_balance"));
						map.put("pay_amount", jsonObject.getString("pay_amount"));
						// add_time arrives as seconds and Date expects milliseconds, so the value
						// is multiplied by 1000 before sdf formats it to yyyy-MM-dd.
						long longs = Long.valueOf(jsonObject.getString("add_time"));
						String time = sdf.format(new Date(longs * 1000));
						map.put("add_time", time);
						map.put("status", jsonObject.getString("status"));
						map.put("title", jsonObject.getString("title"));
						map.put("logo", jsonObject.getString("logo"));
						map.put("cash_back", jsonObject.getString("cash_back"));
						arrayList.add(map);
					}
					mylist_adapter.notifyDataSetChanged();
					if (loadMode == 1) {
						page++;
						// Scrolls by however much the fragment's measured height exceeds the pull
						// view's height, so the appended rows come into view; for example 1200
						// minus 1000 scrolls 200, and a negative result is set to 0.
						int scrollY = view.getMeasuredHeight() - mPullToRefreshView.getHeight();
						if (scrollY < 0)
							scrollY = 0;
						mPullToRefreshView.scrollTo(0, scrollY);
					}
				} else {
					// An empty or null batch during load-more means there are no more pages, so a
					// toast is shown and page is left unchanged; the single Toast is reused so
					// repeated pulls don't queue several toasts.
					if (loadMode == 1) {
						if (toast == null) {
							toast = Toast.makeText(view.getContext(), "已经到底了", Toast.LENGTH_SHORT);
						} else {
							toast.setText("已经到底了");
						}
						toast.show();
					}
				}
			}
		};
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A zero delay still runs the work on a later pass of the UI message loop, after the pull
		// event has been handled.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("刷新:" + Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				// loadMode must be set before GetData, because the handler reads it only when the
				// response arrives.
				loadMode = 0;
				page = 2;
				GetData(1);
			}
		}, 0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The footer is closed at once, before the request completes, and loadMode 1 makes
				// the handler append the result.
				mPullToRefreshView.onFooterRefreshComplete();
				loadMode = 1;
				GetData(page);
			}
		}, 0);
	}

	/**
	 * The page parameter hides the field of the same name; it is captured by the callback so that
	 * only a page-1 response goes into the cache.
	 */
	private void GetData(final int page) {
		// A missing "id" preference reads as the default "null", which is taken to mean no one is
		// signed in, and no request is sent.
		if (preferences.getString("id", "null").equals("null")) {
			Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
		} else {
			// 10000 is passed to HttpUtils as the request timeout.
			HttpUtils httpUtils = new HttpUtils(10000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("member_id", preferences.getString("id", "null"));
			params.addBodyParameter("status", 2 + "");
			params.addBodyParameter("limit", 10 + "");
			params.addBodyParameter("page", page + "");
			String requestUrl = new SetServersIP().getIp() + "order/lists";
			httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(view.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					JSONObject jsonObject = JSONObject.fromObject(arg0.result);
					if (jsonObject.getInt("APISTATUS") == 200) {
						JSONObject jsonObject2 = JSONObject.fromObject(jsonObject.getString("APIDATA"));
						JSONArray items = JSONArray.fromObject(jsonObject2.getString("items"));
						// ----------第一次刷新时，保存数据-------------------
						if (page == 1) {
							// Only page 1 is cached, so on the next launch getAcache restores
							// exactly what a header refresh would show first.
							aCache.put("jsonArray_my_jiandan", items, 60 * 10000);
						}
						// ---------结束--------------------------
						// 本次请求的数据随消息交给handler
						handler.obtainMessage(2, items).sendToTarget();
					} else {
						// A non-200 status sends what 0, which the handler ignores, so the current
						// list stays as it is.
						handler.sendEmptyMessage(0);
					}
				}
			});
		}
	}

	private void FindId() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.fragment_jiandan_my_jiandan_pullto);
		listView = (ListView) view.findViewById(R.id.fragment_jiandan_my_jiandan_listview);
	}

	private void PullTo() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
}
