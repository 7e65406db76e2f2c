/*
 * Shows a paged list of shops for the category passed in the launching Intent, filtered by an area
 * spinner and a sort-order spinner. Area names and ids come from two chained server requests on a
 * background thread, and handler message 3 fills the area spinner. Spinner selections and
 * pull-to-refresh call GetShopData, which runs the request on another thread, stores the result in
 * the shared field jsonArray_shop and posts message 2. The handler then replaces or appends rows
 * according to loadMoreMode. The Intent must carry the extras "name", "latitude", "longitude" and
 * "id".
 */
package com.SelriLio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Tool.Basadapter_shop_listview;
import com.Tool.My_HttpEntity;
import com.Tool.PullToRefreshView;
import com.Tool.PullToRefreshView.OnFooterRefreshListener;
import com.Tool.PullToRefreshView.OnHeaderRefreshListener;
import com.valvatix.jiandan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*首页分类下店铺列表*/
@SuppressLint("HandlerLeak")
public class Activity_FistPage_classify extends Activity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	/* 所有元件 */
	private Spinner spinner_distance, spinner_intelligence; // 选项按钮
	private ListView listView; // 商店列表
	/**
	 * Backing list shared with shoplist_adapter; it is only changed inside the handler on the main
	 * thread, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>(); // LISTVEIW遍历属

	/* 所有变量 */
	private int spinner_wisdom_number = 1;// 记录分类

	/**
	 * jsonArray_shop is written by the request thread just before message 2 and read by the
	 * handler; array is rebuilt by GetArea for each of its request parameter lists.
	 */
	private JSONArray jsonArray_shop, array; // 商店数据
	private HashMap<String, Object> map; // 获取商店数据转MAP
	private Basadapter_shop_listview shoplist_adapter; // 商店滑动适配器
	/**
	 * A spinner position in this array is sent as the "sort" value, except position 0, which keeps
	 * the previous value.
	 */
	private String[] data3 = { "智能排序", "综合排序", "距离最近", "好评有先", "人气最高" };

	private SharedPreferences preferences;
	private Editor editor;

	private String P_ja_city;
	/**
	 * Parallel lists: the same index gives an area's name and its id, so a spinner position can
	 * index the id list directly.
	 */
	private ArrayList<String> arrayList_city, arrayList_cityid; // 地区
	/**
	 * Null until an area is known; GetShopData appends "" to it, so a null id is sent as the text
	 * "null".
	 */
	private String distance_id;
	private My_HttpEntity entity;

	/* 滑动参数 */
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Next page to fetch when loading more. Page 1 is always requested explicitly, so every
	 * refresh resets this to 2. Example: after a refresh page is 2, a footer pull requests page 2,
	 * and if rows come back page becomes 3.
	 */
	private int page = 2;
	/**
	 * Read by the handler when a response arrives, not when the request is sent.
	 */
	private int loadMoreMode = 0; // 0 刷新第一页，1 加载下一页
	/**
	 * Kept so that repeated "end of list" notices reuse one Toast instead of creating a new one
	 * each time.
	 */
	private Toast toast = null;
	private String thisTime;

	/* 数据返回 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 正常显示数据
				// jsonArray_shop is set by the request thread before message 2 is sent. It reads
				// as "null" until the first successful load.
				if (!(jsonArray_shop + "").equals("null")
						&& !jsonArray_shop.isEmpty()) {
					// A first-page load replaces the list, while a load-more appends to it.
					if (loadMoreMode == 0) {
						arrayList.clear();
					}
					for (int i = 0; i < jsonArray_shop.length(); i++) {
						map = new HashMap<String, Object>();
						JSONObject jsonObject_shop_2 = JSONObject
								.fromObject(jsonArray_shop.get(i));
						map.put("id", jsonObject_shop_2.getString("id")); // 店铺id
						map.put("title", jsonObject_shop_2.getString("title"));// 店铺名
						map.put("logo", jsonObject_shop_2.getString("logo"));// 图片
						map.put("street",
								jsonObject_shop_2.getString("street"));
						map.put("distance",
								jsonObject_shop_2.getString("distance"));// 距离
						map.put("favorable_integral",
								jsonObject_shop_2.getString("favorable_integral")); // 积分赠送
						map.put("overall", jsonObject_shop_2.getString("overall")); // 好评率
						map.put("order_total",
								jsonObject_shop_2.getString("order_total")); // 销售量
						arrayList.add(map);
					}
					shoplist_adapter.notifyDataSetChanged();
					// The listener reads arrayList at click time, so the position always maps to
					// the row currently shown.
					listView.setOnItemClickListener(new OnItemClickListener() { // 点击店铺进入详情
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									Activity_FistPage_classify.this,
									Activity_Shop_Comment.class);
							intent.putExtra("shop_id", arrayList.get(position)
									.get("id").toString());
							startActivity(intent);
						}
					});
					// Advance only after a non-empty page, so a failed or empty load-more retries
					// the same page.
					if (loadMoreMode == 1) { // 滑到底部，则另一页数据再次加进去刷新
						page++;
					}
				} else { // 加载下一页没有数据时提示已经到底了
					// An empty result during load-more means there are no more pages.
					if (loadMoreMode == 1) {
						if (toast == null) {
							toast = Toast.makeText(
									Activity_FistPage_classify.this, "已经到底了",
									Toast.LENGTH_SHORT);
						} else {
							toast.setText("已经到底了");
						}
						toast.show();
					} else { // 刷新第一页没有数据时清空列表
						// An empty first page clears any rows left from the previous area or sort.
						arrayList.clear();
						shoplist_adapter.notifyDataSetChanged();
					}
				}
				break;

			case 3: // 地区可用时
				// The first area id becomes the default before the adapter is installed, so a load
				// started from that point already has an area.
				if (!arrayList_city.isEmpty()) {
					distance_id = arrayList_cityid.get(0);
					ArrayAdapter<String> accountTypesAdapter2 = new ArrayAdapter<String>(
							Activity_FistPage_classify.this,
							R.layout.layout_spinner_withdown, arrayList_city);
					accountTypesAdapter2
							.setDropDownViewResource(R.layout.layout_spinner);
					spinner_distance.setAdapter(accountTypesAdapter2);
					// The next shop response is treated as a first page and replaces the list.
					loadMoreMode = 0;
				}
				break;

			case 0: // 数据获取失败
				Toast.makeText(Activity_FistPage_classify.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;

			case 1: // 连接失败
				Toast.makeText(Activity_FistPage_classify.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_activity__fist_page_classify); // 加载界面

		SetInclude(); // 加载TITALBAR
		SetPullTo();

		// FindId creates preferences, editor and the area lists used by GetArea's thread, so it
		// must run before GetArea.
		FindId(); // 找到所有元件

		entity = new My_HttpEntity();
		GetArea(); // 加载"地区"数据

		// The adapter holds this same list object, which is why the handler's changes to arrayList
		// show up after notifyDataSetChanged.
		shoplist_adapter = new Basadapter_shop_listview(this, arrayList); // 加载商店数据
		listView.setAdapter(shoplist_adapter);

		// 智能排序监听
		spinner_intelligence
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 does not overwrite the sort value, so it keeps whichever sort
						// was chosen before (initially 1).
						if (position != 0) {
							spinner_wisdom_number = position;
						}
						// A sort change restarts paging from page 1.
						page = 2;
						loadMoreMode = 0;
						GetShopData(1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 地区排序监听
		spinner_distance
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The id list is still empty before message 3 arrives; distance_id is then
						// left unchanged.
						if (!arrayList_cityid.isEmpty()) {
							distance_id = arrayList_cityid.get(arg2);
						}
						page = 2;
						loadMoreMode = 0;
						GetShopData(1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 200 ms delay, the header animation is finished and page 1 is reloaded.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				page = 2;
				loadMoreMode = 0;
				GetShopData(1);
			}
		}, 200);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				loadMoreMode = 1;
				// Requests the page that follows the last one appended; page is advanced in the
				// handler only once rows arrive.
				GetShopData(page);
			}
		}, 0);
	}

	/**
	 * Two chained requests: the province lookup for the saved city (default "北京") returns a code,
	 * and the cities under that code are then fetched. A non-200 status or an empty city list
	 * sends no message, so the spinner stays empty.
	 */
	private void GetArea() {
		new Thread(new Runnable() { // 提求服务器数据数据
			public void run() {
				array = new JSONArray();
				array.put("province");
				array.put(preferences.getString("city", "北京"));
				String serversData = entity.Connect("area/getareacode", array);
				// String.valueOf turns a null reply into "null". Only a reply that starts with "{"
				// is parsed as a JSON object (an empty one does not).
				if (String.valueOf(serversData)
						.equals("null")
						|| !String.valueOf(serversData).startsWith("{")) { // 判断是否有数据，是否是JSON数据
					System.out.println("商店连接失败"); // 提示连接不上
					handler.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject = JSONObject.fromObject(serversData);
					if (jsonObject.getInt("APISTATUS") == 200) { // 连接成功
						JSONObject jsonObject_city = JSONObject
								.fromObject(jsonObject.getString("APIDATA"));
						array = new JSONArray();
						array.put("pid");
						array.put(jsonObject_city.getString("code"));
						String serversData_city = entity.Connect("area/city",
								array);
						System.out.println("服务器分类数据：" + serversData_city);
						if (String.valueOf(serversData_city)
								.equals("null")
								|| !String.valueOf(serversData_city).startsWith("{")) { // 判断是否有数据，是否是JSON数据
							System.out.println("商店连接失败"); // 提示连接不上
							handler.sendEmptyMessage(1);
						} else {
							jsonObject_city = JSONObject
									.fromObject(serversData_city);
							if (jsonObject_city.getInt("APISTATUS") == 200) { // 连接成功
								JSONArray jsonArray_city = JSONArray
										.fromObject(jsonObject_city
												.getString("APIDATA"));
								if (!jsonArray_city.isEmpty()) { // 判断是否有数据
									// The raw city array is stored as text under "ja_city" and
									// committed after the loop.
									editor.putString("ja_city", jsonArray_city
											+ "");
									for (int i = 0; i < jsonArray_city.length(); i++) {
										JSONObject jsonObject_city2 = JSONObject
												.fromObject(jsonArray_city
														.getString(i));
										// The name and the id are added together so both lists
										// keep matching indexes.
										arrayList_city.add(jsonObject_city2
												.getString("area"));
										arrayList_cityid.add(jsonObject_city2
												.getString("id"));
									}
									editor.commit();
									handler.sendEmptyMessage(3);
								}
							}
						}
					}
				}
			}
		}).start();

	}

	private void SetPullTo() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.Activity_FistPage_classify_pullto);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Builds the request as alternating key and value entries. The distance is fixed at "1000" and
	 * the limit at 10, while area, sort and page are taken from their values at call time.
	 */
	private void GetShopData(final int pages) {
		final JSONArray array = new JSONArray(); // each request sends the parameters of its own call
		array.put("latitude");
		array.put(getIntent().getExtras().getString("latitude")); // 纬度
		array.put("longitude");
		array.put(getIntent().getExtras().getString("longitude")); // 经度
		array.put("category_id");
		array.put(getIntent().getExtras().getString("id"));// 分类id
		array.put("area"); // 地区
		array.put(distance_id + "");
		array.put("distance"); // 距离
		array.put("1000");
		array.put("sort"); // 排序
		array.put(spinner_wisdom_number);
		array.put("limit"); // 条数
		array.put(10);
		array.put("page"); // 页数
		array.put(pages + "");
		System.out.println("参数：" + array);
		new Thread(new Runnable() {
			public void run() {
				// Each request creates its own My_HttpEntity instead of using the field that
				// GetArea uses.
				My_HttpEntity entity = new My_HttpEntity();
				String ServerData = entity.Connect("business/lists", array); // 请求服务器数据
				if (String.valueOf(ServerData)
						.equals("null")
						|| !String.valueOf(ServerData).startsWith("{")) { // 判断是否有返回数据，是否是JSON数据
					System.out.println("商店连接失败"); // 提示连接不上
					handler.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject = JSONObject.fromObject(ServerData);
					if (jsonObject.getInt("APISTATUS") == 200) { // 连接成功
						JSONObject jsonObject_shop = JSONObject
								.fromObject(jsonObject.getString("APIDATA"));
						// Assigned before message 2 is sent, so the handler reads this response's
						// items.
						jsonArray_shop = JSONArray.fromObject(jsonObject_shop
								.getString("items")); // 店铺数据
						handler.sendEmptyMessage(2); // 连接成功，显示数据
					} else {
						System.out.println("商店数据失败"); // 提示数据获取失败
						// The server replied but with a non-200 status, reported by a toast.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/* 找ID，定义数据 */
	private void FindId() {
		spinner_distance = (Spinner) findViewById(R.id.Activity_FistPage_classify_spinner_distance);
		spinner_intelligence = (Spinner) findViewById(R.id.Activity_FistPage_classify_spinner_intelligence);
		listView = (ListView) findViewById(R.id.Activity_FistPage_classify_listview);
		ArrayAdapter<String> accountTypesAdapter3 = new ArrayAdapter<String>(
				this, R.layout.layout_spinner_withdown, data3);
		accountTypesAdapter3.setDropDownViewResource(R.layout.layout_spinner);
		// Opens the "USER" preferences read by GetArea for "city" and written with "ja_city".
		preferences = this.getApplicationContext().getSharedPreferences(
				"USER", MODE_PRIVATE);
		editor = preferences.edit();
		spinner_intelligence.setAdapter(accountTypesAdapter3);
		arrayList_city = new ArrayList<String>();
		arrayList_cityid = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		thisTime = sdf.format(new Date());
	}

	/* 加载TITALBAR */
	private void SetInclude() {
		View layout = findViewById(R.id.Activity_FistPage_classify_include);// 找到里面的布局INCLUDE
		ImageView image_left = (ImageView) layout
				.findViewById(R.id.include_tital_image_left); // 找到返回按钮（默认）
		ImageView image_right = (ImageView) layout
				.findViewById(R.id.include_tital_image_right); // 找到右侧图片（默认）
		TextView textView = (TextView) layout
				.findViewById(R.id.include_tital_text_center);
		image_left.setImageDrawable(getResources().getDrawable(
				R.drawable.image_return));
		// Throws if the Intent has no extras or no "name" extra.
		textView.setText(getIntent().getExtras().get("name").toString()); // 设置TITALBAR的中心标题
		image_left.setOnClickListener(new OnClickListener() { // 返回按钮监听事件
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
