/*
 * Shows the signed-in member's saved shops in a pull-to-refresh list. Pages of ten come from
 * "collection/lists" on a background thread, and results reach a main-thread Handler as numbered
 * messages. A pull-down resets to page 1 and replaces the rows, while a pull-up requests the
 * stored next page and appends. Tapping a row offers shop details or deletion through
 * "collection/del", and a successful delete reloads page 1. The request array, the reply items and
 * the server message are fields shared between worker threads and the handler.
 */
package com.PribeFen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SelriLio.Activity_Shop_Comment;
import com.Tool.BasAdapter_Collect_RecyclerView;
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

public class Activity_My_collect extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView listView_collect_list;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Backing list given to the adapter in FindId; it is changed in place and then notified, so
	 * the adapter always sees this same instance.
	 */
	private ArrayList<HashMap<String, String>> arrayList=new ArrayList<HashMap<String,String>>();
	private BasAdapter_Collect_RecyclerView adapter;
	/**
	 * array holds request parameters as alternating key and value entries and is rebuilt before
	 * each request; jsonArray_my_collect_Comment holds the latest page's items, written by a
	 * worker thread and read in case 3.
	 */
	private JSONArray jsonArray_my_collect_Comment,array;
	private HashMap<String, String> map;
	private SimpleDateFormat sdf;
	private SharedPreferences preferences;
	/**
	 * page is the next page a pull-up asks for; it starts at 2 because every refresh loads page 1.
	 * loadMode 0 replaces the rows, 1 appends to them.
	 */
	private int page=2,loadMode=0;
	/**
	 * Server message from a 400 reply, set just before message 1 is sent so the toast can show it.
	 */
	private String Apides;
	/**
	 * Message codes: 0 missing or non-JSON reply, 1 status 400 with message, 2 any other status, 3
	 * page items ready, 4 delete succeeded.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_My_collect.this, "网络连接失败", 2000).show();
				break;
			case 1:
				Toast.makeText(Activity_My_collect.this, Apides, 2000).show();
				break;
			case 2:
				Toast.makeText(Activity_My_collect.this, "获取数据失败", 2000).show();
				break;
			case 3:
				//把数据加入数组
				if(!(""+jsonArray_my_collect_Comment).equals("null")&&!jsonArray_my_collect_Comment.isEmpty()){// 检查数据是否为空
					// Only a refresh drops the old rows; an append keeps them.
					if(loadMode==0){
						arrayList.clear();// 清空数组
					}
					//解析返回的数据，组合成数组
					for (int i = 0; i < jsonArray_my_collect_Comment.length(); i++) {
						map=new HashMap<String, String>();
						// Each item is read for the five keys the adapter and the click handlers
						// use.
						JSONObject jsonObject3=JSONObject.fromObject(jsonArray_my_collect_Comment.get(i));
						map.put("id", jsonObject3.getString("id"));
						map.put("business_id", jsonObject3.getString("business_id"));
						map.put("title", jsonObject3.getString("title"));
						map.put("logo", jsonObject3.getString("logo"));
						map.put("street", jsonObject3.getString("street"));
						arrayList.add(map);
					}
					adapter.notifyDataSetChanged();
					
					//设置ListView的item点击事件
					listView_collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
							//AlertDialog（警告dialog提示）
							new AlertDialog.Builder(Activity_My_collect.this)
						  .setTitle(arrayList.get(arg2).get("title"))
						  .setMessage("请选择您对此店的操作！")
						  .setNegativeButton("店铺详情", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								//跳转到指定店铺的详情
								Intent intent=new Intent(Activity_My_collect.this, Activity_Shop_Comment.class);
								intent.putExtra("shop_id", arrayList.get(arg2).get("business_id"));
								startActivity(intent);
							}
						})
						  .setNeutralButton("删除收藏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								//执行删除操作
								array=new JSONArray();
								array.put("id");
								array.put(arrayList.get(arg2).get("id"));
								new Thread(new Runnable(){

									@Override
									public void run() {
										My_HttpEntity my_HttpEntity=new My_HttpEntity();
										String ServerData=my_HttpEntity.Connect("collection/del", array);
										// String.valueOf turns a null reply into "null", so a missing
										// reply, a literal "null" body and a reply not starting with
										// "{" (an error page) count as a connection failure.
										if(String.valueOf(ServerData).equals("null")||!String.valueOf(ServerData).startsWith("{")){
											handler.sendEmptyMessage(0);
										}else{
											JSONObject jsonObject2=JSONObject.fromObject(ServerData);
											if(jsonObject2.getInt("APISTATUS")==200){
												// Message 4 makes the handler reload page 1 so the
												// removed shop disappears.
												handler.sendEmptyMessage(4);
											}else if(jsonObject2.getInt("APISTATUS")==400){
												Apides=jsonObject2.getString("APIDES");
												handler.sendEmptyMessage(1);
											}else{
												handler.sendEmptyMessage(2);
											}
										}
									}
								
							}).start();

						}
						}).show();
}
					});
					// page advances only when an append returned items. For example, with page=2 a
					// non-empty append moves it to 3, while an empty one leaves it at 2.
					if(loadMode==1){
						page++;
					}
				}else{
					// An empty page in append mode means the end of the list; an empty page on
					// refresh clears the rows.
					if(loadMode==1){
						Toast.makeText(Activity_My_collect.this, "已经到底了", Toast.LENGTH_LONG).show();
					}else{
						arrayList.clear();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 4:
				// After 100 ms it resets to replace mode and page 2, then requests page 1.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete("刷新:"
								+ Calendar.getInstance().getTime()
										.toLocaleString());
						mPullToRefreshView.onHeaderRefreshComplete();
						loadMode=0;
						page=2;
						ListViewSetData(1);		
					}
				}, 100);
				Toast.makeText(Activity_My_collect.this, "删除成功", 2000).show();
			// Case 4 falls through into default, which only breaks.
			default:
				break;
			}
		}
	};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_activity__my_collect);
	// The "USER" preferences supply the member id sent with each list request.
	preferences = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
	SetInclude();
	sdf=new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
	// FindId must run before SetPullTo and the first refresh, since both use mPullToRefreshView
	// and the adapter it sets up.
	FindId();
	SetPullTo();
    //首次加载数据
    onHeaderRefresh(mPullToRefreshView);
    // Finishes the header state and requests page 1 in replace mode after 100 ms.
    mPullToRefreshView.postDelayed(new Runnable() {
        @Override
        public void run() {
        	mPullToRefreshView.onHeaderRefreshComplete("刷新:"
					+ Calendar.getInstance().getTime()
							.toLocaleString());
        	mPullToRefreshView.onHeaderRefreshComplete();
        	loadMode=0;
        	ListViewSetData(1);		
        }
    }, 100);
}
/**
 * 设置PullToRefreshView
 */
private void SetPullTo() {
    // 设置下拉刷新监听器
	mPullToRefreshView.setOnHeaderRefreshListener(this);
    // 设置加载更多监听器
	mPullToRefreshView.setOnFooterRefreshListener(this);
    // 首次刷新时间
	mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
}
/**
 * 下拉刷新
 */
@Override
public void onHeaderRefresh(PullToRefreshView view) {
	// Posting to the view runs this on the main thread after 100 ms; clearing first leaves the
	// list empty while the request is in flight.
	mPullToRefreshView.postDelayed(new Runnable() {

        @Override
        public void run() {
        	arrayList.clear();
        	adapter.notifyDataSetChanged();
            mPullToRefreshView.onHeaderRefreshComplete("刷新:"
					+ Calendar.getInstance().getTime()
							.toLocaleString());
            mPullToRefreshView.onHeaderRefreshComplete();
            loadMode=0;
            page=2;
            //重新加载数据
            ListViewSetData(1);
        }
    }, 100);
}
/**
 * 加载更多
 */
@Override
public void onFooterRefresh(PullToRefreshView view) {
	// Sets append mode and requests the stored page; page itself only moves forward in case 3.
	mPullToRefreshView.postDelayed(new Runnable() {

        @Override
        public void run() {
        	//加载更多
            mPullToRefreshView.onFooterRefreshComplete();
            loadMode=1;
            //加载数据
            ListViewSetData(page);
        }
    }, 0);
}
/**
 * pager is the page to fetch; the outcome arrives only through handler messages.
 */
private void ListViewSetData(final int pager) {
	//开启网络连接
	array=new JSONArray();
	array.put("member_id");
	// Falls back to the string "null" when no member id is stored.
	array.put(preferences.getString("id", "null"));
	array.put("page");
	array.put(pager);
	array.put("limit");
	array.put("10");
	// The network call runs off the main thread, and views are only touched in the handler.
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			My_HttpEntity my_HttpEntity=new My_HttpEntity();
			String ServerData=my_HttpEntity.Connect("collection/lists", array);
			// String.valueOf treats a null reply as "null", so no reply and a body that does not
			// start with "{" both count as a connection failure.
			if(String.valueOf(ServerData).equals("null")||!String.valueOf(ServerData).startsWith("{")){
				handler.sendEmptyMessage(0);
			}else{
				JSONObject jsonObject=JSONObject.fromObject(ServerData);
				if(jsonObject.getInt("APISTATUS")==200){
					// APIDATA is itself a JSON object whose "items" field carries the row array.
					JSONObject jsonObject2=JSONObject.fromObject(jsonObject.getString("APIDATA"));
					jsonArray_my_collect_Comment=JSONArray.fromObject(jsonObject2.getString("items"));
					handler.sendEmptyMessage(3);
				}else if(jsonObject.getInt("APISTATUS")==400){
					Apides=jsonObject.getString("APIDES");
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}
	}).start();

}
private void FindId() {
	listView_collect_list=(ListView) findViewById(R.id.Activity_My_collect_listview);
	// Binding the adapter here ties it to arrayList for the life of the activity.
	adapter=new BasAdapter_Collect_RecyclerView(Activity_My_collect.this, arrayList);
	listView_collect_list.setAdapter(adapter);//为ListView设置适配器
	mPullToRefreshView=(PullToRefreshView) findViewById(R.id.Activity_My_collect_pullto);
}
/**
 * 添加顶部过的界面并设置监听器
 */
private void SetInclude() {
	//找到include标签
	View layout=findViewById(R.id.Activity_My_collect_include);
	//提取id
	ImageView image_left=(ImageView) layout.findViewById(R.id.include_tital_image_left);
	ImageView view=(ImageView) layout.findViewById(R.id.include_tital_image_right);
	TextView text_center=(TextView)layout.findViewById(R.id.include_tital_text_center);
	//设置图片
	Drawable iamge_return=getResources().getDrawable(R.drawable.image_return);
	image_left.setImageDrawable(iamge_return);
	// Sets the header title to "My collection".
	text_center.setText("我的收藏");
	//设置监听器
	image_left.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The back arrow simply closes this activity.
			finish();
		}
	});
}
}
