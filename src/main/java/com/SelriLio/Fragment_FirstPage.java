/*
 * Home page that shows saved slides, a category grid, four activity images and a paged list of
 * nearby shops, then refreshes them from the server. Each request runs on its own thread, stores
 * its parsed JSON in a field and sends a code to handler, which builds the views on the main
 * thread: 2 categories, 3 shops, 5 slides, 6 activities, 7 a scanned code and 8 the end-of-list
 * toast. onCreateView restores the cache first, then 200 ms later starts location and all four
 * requests. A header pull reloads everything from page 1, and a footer pull appends the next shop
 * page. handler2 rotates the banner on a six-second chain of threads, and taps on slides,
 * activities, shops or scanned codes open other activities with a shop id.
 */
package com.SelriLio;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AliPay.Activity_FistPage_Pay;
import com.Tool.ACache;
import com.Tool.BasAdapter_Classify_gridview;
import com.Tool.Basadapter_shop_listview;
import com.Tool.ConnectServers;
import com.Tool.ListView_ScrollView;
import com.Tool.My_HttpEntity;
import com.Tool.My_ViewPager;
import com.Tool.PullToRefreshView;
import com.Tool.SetServersIP;
import com.Tool.User_Defined_Gridview;
import com.Tool.ViewPagerAdapter;
import com.PribeFen.Activity_My_NewStaff;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.valvatix.jiandan.R;
import com.squareup.picasso.Picasso;
import com.zxing.demo.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the click handler for scan, search and the activity images, and as both
 * refresh listeners of the pull-to-refresh view; the work runs on short-lived threads that report
 * back to handler by message code.
 */
public class Fragment_FirstPage extends Fragment implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private My_ViewPager viewPager_image;
	private View view=null;
	private User_Defined_Gridview gridview_classify;
	private ListView_ScrollView listView_shop;
	private Basadapter_shop_listview shoplist_adapter2;//商店列表适配器
	private HashMap<String, Object> map;//数据集合
	/**
	 * Latest server or cached arrays for the slides, categories, activity config and the current
	 * shop page; worker threads assign them, and handler messages 5, 2, 6 and 3 read them on the
	 * main thread.
	 */
	private JSONArray jsonArray_image_3,ja_classify=null,ja_activity,ja_shop;
	private ImageView image_activity0,image_activity1,image_activity2,image_activity3;
	private SharedPreferences.Editor editor = null;//保存本地数据
	private String url;
 	private List<NameValuePair> parameters_classify=null;//发送分类数据
	/**
	 * jsonObject_activity_href and jsonObject_slide_href map position strings "0", "1" and so on
	 * to the shop id a tap opens; messages 6 and 5 rebuild them.
	 */
	private JSONObject jsonObject_slide_url,jsonObject_activity_href,jsonObject_classify_2=null,jsonObject_shop_2,jsonObject_slide_href;
	private Intent intent;
	/**
	 * latitude and longitude are kept as text, either from preferences or from the last location
	 * fix, and go as they are into the shop request and the category click.
	 */
	private String latitude,longitude,string_zxing;
	private TextView textview_city;
	private MapView mapView;
	private LocationClient locationClient;
    private  BaiduMap baiduMap;
    private JSONArray array;
    private EditText edittext_find;
    private PullToRefreshView mPullToRefreshView;//下拉刷新和上拉加载自定义控件
    private ArrayList<HashMap<String, Object>> arrayList_shop_list=new ArrayList<HashMap<String,Object>>();//用来存放商户数据
    /**
     * page is the next page a footer pull requests; page 1 comes from the initial load and header
     * refreshes, so page restarts at 2 on each header refresh. isLoadingMore 0 means replace the
     * shop list, 1 means append to it.
     */
    private int page=2,isLoadingMore=0;//设置为可不加载
    private int viewpager_item=0;
    private int thread_sleep_number=10000;
    /**
     * Banner counter passed through handler2's messages; it keeps counting past the slide count
     * and is folded back onto the slides with a modulo.
     */
    private int index=0;
    private Toast toast = null;
	/**
	 * Keys written are jsonArray_image, ja_classify, ja_activity and ja_shop; getACache reads the
	 * same keys, so a newly built page shows the last saved data before any reply.
	 */
	private ACache aCache;//缓存
	//home首页界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//框架布局
		view=inflater.inflate(R.layout.fragment_first_page, container,false);
		//本地数据
		FindId();
		// Preferences "USER" hold the last fix written by myListener. Until one exists, the
		// default text "null" is what the first shop request sends as coordinates, and the city
		// label stays empty.
		SharedPreferences preferences=getActivity().getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
		editor=preferences.edit();
		longitude=preferences.getString("longitude", "null");
		latitude=preferences.getString("latitude", "null");
		String string_city=preferences.getString("city", "null");//用来获取city
		if (String.valueOf(string_city).equals("null")) {
			textview_city.setText("");
		}else{
			textview_city.setText(string_city);	
		}
		PullTo();
		
		//ACache的使用
		aCache = ACache.get(getActivity());//得到缓存对象
		// getACache only queues messages, and they are handled after onCreateView returns, which
		// is why shoplist_adapter2 below already exists when message 3 calls notifyDataSetChanged
		// on it.
		getACache();
		//推荐商家
		shoplist_adapter2=new Basadapter_shop_listview(getActivity(),arrayList_shop_list);
		listView_shop.setAdapter(shoplist_adapter2);
		listView_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(getActivity(),Activity_Shop_Comment.class);
				// arg2 is the row position, the same index as in arrayList_shop_list because the
				// adapter is built over that list; "id" is the key message 3 puts in each row.
				intent.putExtra("shop_id", arrayList_shop_list.get(arg2).get("id").toString());
				getActivity().startActivity(intent);
			}
		});
		// The first load is posted 200 ms after the view is built. It starts one location request
		// and the four data requests together, so the shop request uses the coordinates already
		// held, not the new fix; page needs no reset because it starts at 2.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 设定加载数据的内容
				mPullToRefreshView.onHeaderRefreshComplete("刷新:"
						+ Calendar.getInstance().getTime().toLocaleString());
				// 完成整个刷新过程，这一句非常重要，用于隐藏头部布局
				mPullToRefreshView.onHeaderRefreshComplete();
				isLoadingMore=0;
				GetLatitudeAndLongitude();
				GetServersImage();//获取广告图片数据
				GetServersClassifyData();//获取分类信息
				GetActivityDate();//活动数据
				GetServerShopData("1");//获取推荐商户数据
			}
		}, 200);
		return view;
	}
	/**
	 * Each field is assigned before its message is queued, so all four are set before any is
	 * handled; a null result is skipped by the handler's check against the text "null".
	 */
	private void getACache(){
		jsonArray_image_3 = aCache.getAsJSONArray("jsonArray_image");
		handler.sendEmptyMessage(5);
		ja_classify = aCache.getAsJSONArray("ja_classify");
	 	handler.sendEmptyMessage(2);
	 	ja_activity = aCache.getAsJSONArray("ja_activity");
	 	handler.sendEmptyMessage(6);
	 	ja_shop = aCache.getAsJSONArray("ja_shop");
	 	handler.sendEmptyMessage(3);
	}
	/**初始化上/下拉布局**/
	private void PullTo(){
		//上下拉布局设置监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // 设置最近更新时间
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	//当用户执行向下拉动的操作被触发
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging before the requests, so GetServerShopData("1") clears the list and a later
		// footer pull asks for page 2 again.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadingMore=0;
				page=2;
				// 设定加载数据的内容
				mPullToRefreshView.onHeaderRefreshComplete("刷新:"
						+ Calendar.getInstance().getTime().toLocaleString());
				// 完成整个刷新过程，这一句非常重要，用于隐藏头部布局
				mPullToRefreshView.onHeaderRefreshComplete();
				GetServersImage();//获取广告图片数据
				GetServersClassifyData();//获取分类信息
				GetActivityDate();//活动数据
				GetServerShopData("1");//获取推荐商户数据
			}
		}, 0);
	}
	//当用户执行向上拉动的操作被触发
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Sets append mode and asks for the current page; message 3 adds the rows and then raises
		// page by one. isLoadingMore stays 1 until a header refresh or the initial load sets it
		// back to 0.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 完成加载过程，隐藏底部布局
				mPullToRefreshView.onFooterRefreshComplete();
				isLoadingMore=1;
				GetServerShopData(String.valueOf(page));//获取推荐商户数据
			}
		}, 0);
	}
	/**
	 *请求活动数据
	 */
	private void GetActivityDate() {
		// The request array alternates names and values, here nid = activity; the same
		// config/getconfig call with another nid fetches the slides.
		final JSONArray array=new JSONArray();
		array.put("nid");
		array.put("activity");

		Thread connection=new Thread(new Runnable() {
			@Override
			public void run() {
				My_HttpEntity my_HttpEntity=new My_HttpEntity();
				String ServerData=my_HttpEntity.Connect("config/getconfig", array);
				// A null response becomes the text "null" through String.valueOf, so a null and a
				// literal "null" body are handled the same way; a reply that does not start with "{"
				// is a failed connection too.
				if (String.valueOf(ServerData).equals("null")||!String.valueOf(ServerData).startsWith("{")) {
					System.out.println("活动连接失败");
					handler.sendEmptyMessage(1);
				}else {
					JSONObject jsonObject=JSONObject.fromObject(ServerData);
					// Only APISTATUS 200 counts as success; APIDATA holds the payload as text and
					// is parsed a second time into an array.
					int status=jsonObject.getInt("APISTATUS");
					if (status==200) {
						ja_activity=JSONArray.fromObject(jsonObject.getString("APIDATA"));
						// Cached with the 600000 argument under the key getACache reads, then
						// drawn by message 6.
						aCache.put("ja_activity", ja_activity, 600000);
						handler.sendEmptyMessage(6);
					}else{
						System.out.println("活动数据失败");
	 					handler.sendEmptyMessage(0);
					}
				}
			}

		});
		connection.start();
	}
	/**获取广告图片**/
	private void GetServersImage(){
		//获取幻灯片
		final JSONArray array=new JSONArray();
		array.put("nid");
		// nid = advert_home_slide selects the slide config.
		array.put("advert_home_slide");
		Thread connection_get=new Thread(new Runnable() {
		@Override
		public void run() {
			  My_HttpEntity my_HttpEntity=new My_HttpEntity();
			  String ServerData=my_HttpEntity.Connect("config/getconfig", array);
			  if (String.valueOf(ServerData).equals("null")||!String.valueOf(ServerData).startsWith("{")) {
				System.out.println("幻灯片连接失败");
				handler.sendEmptyMessage(1);
			  }else{
				    JSONObject jsonObject=JSONObject.fromObject(ServerData);
					int status=jsonObject.getInt("APISTATUS");
					if (status==200) {
						JSONArray jsonArray_image=JSONArray.fromObject(jsonObject.getString("APIDATA"));
						// The "val" of each config entry replaces jsonArray_image_3 and its cache
						// entry, so when there are several entries the last one is what message 5
						// draws.
						for (int i = 0; i < jsonArray_image.length(); i++) {
							map=new HashMap<String, Object>();
							JSONObject jsonObject_image_3=JSONObject.fromObject(jsonArray_image.get(i));//图片
							//保存这次图片路径和队列
							jsonArray_image_3=JSONArray.fromObject(jsonObject_image_3.getString("val"));
							jsonObject_slide_url=new JSONObject();
							// Slide urls are keyed by position as strings "0", "1" and so on; the
							// hrefs are keyed the same way by message 5 as it draws the slides.
							for (int j = 0; j < jsonArray_image_3.length(); j++) {
								JSONObject jsonObject_4=JSONObject.fromObject(jsonArray_image_3.get(j));
								jsonObject_slide_url.put(""+j, jsonObject_4.getString("url"));
							}
	 						//保存到缓存
							aCache.put("jsonArray_image", jsonArray_image_3, 600000);
						}
						// Sent once after the loop, even when APIDATA is empty; jsonArray_image_3
						// then keeps whatever it held before.
						handler.sendEmptyMessage(5);
					}else{
						System.out.println("幻灯片数据失败");
	 					handler.sendEmptyMessage(0);	
					}
			   }
		    }
        });
		
		connection_get.start();
	}
	/**初始化百度地图**/
	private void GetLatitudeAndLongitude(){
		// Each call builds a new LocationClient registered with myListener; only the initial
		// delayed load calls it.
		baiduMap= mapView.getMap();
		baiduMap.setMapType(1);
		 // 开启定位图层  
		 baiduMap.setMyLocationEnabled(true); 
		 locationClient = new LocationClient(getActivity());
	     locationClient.registerLocationListener(myListener);//注册监听函数
		 LocationClientOption option = new LocationClientOption();  
         option.setOpenGps(true); // 打开gps  
         option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式  
         option.setCoorType("bd09ll"); // 设置坐标类型  
         // Asking for the address makes the fix carry the city that onReceiveLocation reads with
         // getCity.
         option.setIsNeedAddress(true);
         option.setNeedDeviceDirect(true); 
         locationClient.setLocOption(option);
         locationClient.start();
	}
	/**定位监听器**/
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//记录这次定位经纬度
			latitude=String.valueOf(location.getLatitude());
			longitude=String.valueOf(location.getLongitude());
			//保存数据
			editor.putString("latitude",String.valueOf(location.getLatitude()));
			editor.putString("longitude",String.valueOf(location.getLongitude()));
			editor.putString("city",String.valueOf(location.getCity()));
			editor.commit();
			textview_city.setText(location.getCity());
			// Stopping after the first fix gives exactly one fix per call of
			// GetLatitudeAndLongitude.
			locationClient.stop();
		}

	};
/**获取商店数据**/
private void GetServerShopData(final String pages){
	// A fresh load (isLoadingMore 0) empties the list before the request and tells the adapter;
	// loading more keeps the rows and message 3 appends the new page.
	if (isLoadingMore==0) {
		// Clearing and notifying at once empties the visible list while the request is still
		// running.
		arrayList_shop_list.clear();
		shoplist_adapter2.notifyDataSetChanged();
	}
    // array is a shared field rebuilt on each call and read by the worker when it runs. Example
    // for a footer pull at page 3: latitude, value, longitude, value, distance 1000, sort 2, limit
    // 6, page 3.
    array=new JSONArray();
		array.put("latitude");
		array.put(String.valueOf(latitude));
		array.put("longitude");
		array.put(String.valueOf(longitude));
		array.put("distance");
		array.put("1000");
		array.put("sort");
		array.put("2");
		array.put("limit");
		array.put("6");
		array.put("page");
		array.put(pages);
	Thread connection = new Thread(new Runnable() {
		@Override
		public void run() {
				My_HttpEntity my_HttpEntity=new My_HttpEntity();
				String serversData=my_HttpEntity.Connect("business/lists", array);
				// Any reply that is the text "null" or does not start with "{" (an empty one too) is
				// treated as a failed connection.
				if (String.valueOf(serversData).equals("null")||!String.valueOf(serversData).startsWith("{")) {
					System.out.println("商店连接失败");
					handler.sendEmptyMessage(1);
				}else{
					JSONObject jsonObject=JSONObject.fromObject(serversData);
					int status=jsonObject.getInt("APISTATUS");
					if (status==200) {
						JSONObject jsonObject2=JSONObject.fromObject(jsonObject.getString("APIDATA"));
						ja_shop=JSONArray.fromObject(jsonObject2.getString("items"));
						// Only a fresh first page is cached, so getACache always restores page 1
						// and never a page appended later.
						if (isLoadingMore==0) {
							aCache.put("ja_shop", ja_shop,600000);
						}
						// ja_shop holds only this reply's page; message 3 turns it into rows.
						handler.sendEmptyMessage(3);
					}else{
						System.out.println("商店数据失败");
	 					handler.sendEmptyMessage(0);
					}
				}
	       }
	   });
        connection.start();
      }
    /**
     获取分类数据
     */
		private void GetServersClassifyData(){
			// Each request builds its own array and hands it to ja_classify only when complete, so
			// the grid and its clicks never read a list a worker is still filling.
			final JSONArray ja_classify=new JSONArray();
		    // The category request goes through SetServersIP and ConnectServers with name-value
		    // pairs instead of My_HttpEntity; pid "-1" is its only parameter.
		    SetServersIP setServersIP = new SetServersIP();
		    url=setServersIP.getIp()+"category/lists";
		    // url and parameters_classify are fields set before the thread starts and read by it.
		    parameters_classify=new ArrayList<NameValuePair>();
			NameValuePair pid = new BasicNameValuePair("pid", "-1");
			parameters_classify.add(pid);
			
			Thread connection = new Thread(new Runnable() {
				@Override
				public void run() {	
						    ConnectServers servers=new ConnectServers();
						    String serversData= servers.Connect(url,parameters_classify);
							if(String.valueOf(serversData).equals("null")||!String.valueOf(serversData).startsWith("{")){
								System.out.println("分类连接失败");
								handler.sendEmptyMessage(1);
							}else {
								JSONObject jsonObject=JSONObject.fromObject(serversData);
								int status=jsonObject.getInt("APISTATUS");
								if (status==200) {
									JSONArray jsonArray_classify=JSONArray.fromObject(jsonObject.getString("APIDATA"));
									for(int i=0;i<jsonArray_classify.length();i++){
										JSONObject jo_classify = new JSONObject();
										jsonObject_classify_2=JSONObject.fromObject(jsonArray_classify.get(i));//转换
										// Server keys icon, category_name and id become logo, name
										// and id; the grid adapter receives these and the grid
										// click reads name and id back.
										jo_classify.put("logo", jsonObject_classify_2.getString("icon"));
										jo_classify.put("name", jsonObject_classify_2.getString("category_name"));
										jo_classify.put("id", jsonObject_classify_2.getString("id"));
										ja_classify.put(jo_classify);
										// Stored inside the loop, so the cached array grows with
										// each category and ends up as the full list.
										aCache.put("ja_classify", ja_classify,600000);
									}
									Fragment_FirstPage.this.ja_classify=ja_classify;
									handler.sendEmptyMessage(2);
								}else{
									System.out.println("分类数据失败");
			 						handler.sendEmptyMessage(0);
								}
							}
		              }
			        });
			connection.start();
		    try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	/**声明布局**/
	private void FindId(){
		 // Views are looked up once per inflate and every later method uses these fields, so
		 // FindId has to run before PullTo, getACache and the adapter set-up.
		 mPullToRefreshView=(PullToRefreshView)view.findViewById(R.id.fragment_first_page_pullto);
		 view.findViewById(R.id.fragment_first_page_imageview_scan).setOnClickListener(this);//扫描
		 viewPager_image=(My_ViewPager)view.findViewById(R.id.fragment_first_page_viewFlipper);
		 // Layout ids activity1 to activity4 go to image_activity0 to image_activity3, matching
		 // href keys "0" to "3" in jsonObject_activity_href.
		 image_activity0=(ImageView)view.findViewById(R.id.fragment_first_page_image_activity1);
		 image_activity1=(ImageView)view.findViewById(R.id.fragment_first_page_image_activity2);
		 image_activity2=(ImageView)view.findViewById(R.id.fragment_first_page_image_activity3);
		 image_activity3=(ImageView)view.findViewById(R.id.fragment_first_page_image_activity4);
		 image_activity0.setOnClickListener(this);
		 image_activity1.setOnClickListener(this);
		 image_activity2.setOnClickListener(this);
		 image_activity3.setOnClickListener(this);
		 gridview_classify=(User_Defined_Gridview)view.findViewById(R.id.fragment_first_page_GridView_classify);
		 mapView=(MapView)view.findViewById(R.id.fragment_first_page__mapview);
		 listView_shop=(ListView_ScrollView)view.findViewById(R.id.fragment_first_page_listview);
		 textview_city=(TextView)view.findViewById(R.id.fragment_first_page_textview_city);//城市
		 edittext_find=(EditText)view.findViewById(R.id.fragment_first_page_edittext_find);
		 view.findViewById(R.id.fragment_first_page_imageview_find).setOnClickListener(this);
		 
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fragment_first_page_imageview_find://搜索
			// An empty box only shows a prompt; otherwise the trimmed text goes to the search page
			// as the extra "find".
			if (edittext_find.length()==0) {
				Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent=new Intent(getActivity(),Activity_FistPage_Find.class);
			intent.putExtra("find", edittext_find.getText().toString().trim());
			getActivity().startActivity(intent);
			}
			break;
		case R.id.fragment_first_page_imageview_scan://扫描
			Intent openCameraIntent = new Intent(getActivity(),CaptureActivity.class);
            // Request code 0; onActivityResult does not check it and routes by resultCode alone.
            startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.fragment_first_page_image_activity1:
			// jsonObject_activity_href is filled by message 6; an empty object, meaning no
			// activity entries, makes the tap do nothing. Each case reads its own position, "0"
			// for the first image.
			if (jsonObject_activity_href.isEmpty()) {
				
			}else{
				intent=new Intent(getActivity(),Activity_Shop_Comment.class);
				intent.putExtra("shop_id", jsonObject_activity_href.getString("0"));
				getActivity().startActivity(intent);
			}
			break;
		case R.id.fragment_first_page_image_activity2:
			if (jsonObject_activity_href.isEmpty()) {
				
			}else{
				intent=new Intent(getActivity(),Activity_Shop_Comment.class);
				intent.putExtra("shop_id", jsonObject_activity_href.getString("1"));
				getActivity().startActivity(intent);
			}
			break;
		case R.id.fragment_first_page_image_activity3:
			if (jsonObject_activity_href.isEmpty()) {
				
			}else{
				intent=new Intent(getActivity(),Activity_Shop_Comment.class);
				intent.putExtra("shop_id", jsonObject_activity_href.getString("2"));
				getActivity().startActivity(intent);
			}
			break;
		case R.id.fragment_first_page_image_activity4:
			if (jsonObject_activity_href.isEmpty()) {
				
			}else{
				intent=new Intent(getActivity(),Activity_Shop_Comment.class);
				intent.putExtra("shop_id", jsonObject_activity_href.getString("3"));
				getActivity().startActivity(intent);
			}
			break;

		}
	}
	//接收二维码返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // An Intent returned under resultCode 0 carries a scan for message 7 to parse; a scanner
        // closed without setting a result returns no Intent, fails the null check and is ignored.
        if (resultCode == 0) {
            if(!(""+data).equals("null")){
            	Bundle bundle = data.getExtras();
            	string_zxing = bundle.getString("result");
            	System.out.println(string_zxing+"::::::::::::::::::");
            	// Parsing and any error toast happen in message 7 on the handler.
            	handler.sendEmptyMessage(7);
            }
        }
        else if (resultCode == 1){
            // resultCode 1 only shows the scanned text.
            string_zxing = data.getExtras().getString("result");
            Toast.makeText(getActivity(),string_zxing,2000).show();
        }
    }
	/**
	 * A Handler made without a looper argument is bound to the thread that constructs the
	 * fragment, so handleMessage runs there and may touch views; the workers send only codes, and
	 * the data travels through fields.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 (server status not 200) and 1 (connection failed) have no case and are
			// dropped, as is any reply that comes after the page has been left.
			if (getActivity()==null) {
				return;
			}
			switch (msg.what) {
		    case 2:
		    	//分类信息
				if (!(""+ja_classify).equals("null")){		
				// A new adapter over the current ja_classify each time, so the cached and the
				// fresh lists replace one another.
				BasAdapter_Classify_gridview basAdapter_Classify_gridview=new BasAdapter_Classify_gridview(getActivity(), ja_classify);
				gridview_classify.setAdapter(basAdapter_Classify_gridview);
				gridview_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent=new Intent(getActivity(),Activity_FistPage_classify.class);
						// The grid position indexes ja_classify; the category's name and id and
						// the coordinates held at click time are passed on.
						intent.putExtra("name", JSONObject.fromObject(ja_classify.get(arg2)).getString("name"));
						intent.putExtra("id", JSONObject.fromObject(ja_classify.get(arg2)).getString("id"));
						intent.putExtra("latitude", String.valueOf(latitude));
						intent.putExtra("longitude", String.valueOf(longitude));
						getActivity().startActivity(intent);
					}
				});
		     	}
				break;
		    case 3:
		    	// An empty items array appends nothing; on a footer pull it shows the end-of-list
		    	// toast.
		    	if (!(""+ja_shop).equals("null")&&!ja_shop.isEmpty()) {
					if (isLoadingMore==0) {//第一页替换列表，两次刷新不会重复
						arrayList_shop_list.clear();
					}
					// Each shop becomes a row map with keys id, title, logo, street, distance,
					// overall and order_total for the list adapter, and id for the row click.
					for (int i = 0; i <ja_shop.length(); i++) {
						map=new HashMap<String, Object>();
						jsonObject_shop_2=JSONObject.fromObject(ja_shop.get(i));
						map.put("id", jsonObject_shop_2.getString("id"));
						map.put("title",jsonObject_shop_2.getString("title"));
						map.put("logo",jsonObject_shop_2.getString("logo"));
						map.put("street",jsonObject_shop_2.getString("street"));
						map.put("distance",jsonObject_shop_2.getString("distance"));
						map.put("overall",jsonObject_shop_2.getString("overall"));
						map.put("order_total",jsonObject_shop_2.getString("order_total"));
						arrayList_shop_list.add(map);
					}
				}else if (isLoadingMore==1) {
					handler.sendEmptyMessage(8);
				}
				// Notified even when nothing was added, so a cleared list is redrawn empty.
				shoplist_adapter2.notifyDataSetChanged();
				//让页数加一
				if (isLoadingMore==1) {
					// Example: a footer pull asks for page 2, the reply is appended, and page
					// becomes 3 for the next pull.
					page++;
				}
				break;
		    case 4:
		    	viewPager_image.setCurrentItem(viewpager_item);
		    	thread_sleep_number=5000;
		    	break;
		    case 5:
				// One full-size ImageView per slide, loaded by Picasso from the image base in the
				// system property jiandan.images joined with the slide url.
				ArrayList<ImageView> arrayList_image=new ArrayList<ImageView>();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// The href of each slide is keyed by its position, from the same array the slides
				// are drawn from (the cache's or the reply's).
				jsonObject_slide_href=new JSONObject();
				if (!(""+jsonArray_image_3).equals("null")){	
					for (int j = 0; j < jsonArray_image_3.length(); j++) {
					JSONObject jsonObject4=JSONObject.fromObject(jsonArray_image_3.get(j));//第四意向转json
					jsonObject_slide_href.put(""+j, jsonObject4.getString("href"));
					ImageView image0=new ImageView(getActivity());
					image0.setScaleType(ImageView.ScaleType.FIT_XY);
					image0.setLayoutParams(lp);
					Picasso.with(getActivity()).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+jsonObject4.getString("url")).into(image0);
					arrayList_image.add(image0);
					}
				}
		        // Each message 5 installs a new adapter, so the cached slides are replaced when
		        // the server reply arrives.
		        viewPager_image.setAdapter(new ViewPagerAdapter(getActivity(), arrayList_image));
		        // The cache and the server both send message 5; the flag lets only the first one
		        // start handler2's chain, since a second chain would advance the banner twice per
		        // period.
		        if (!mBannerFlag) {
    		    	handler2.sendEmptyMessage(index);
    				mBannerFlag = true;
    			};
    			viewPager_image.setOnTouchListener(new View.OnTouchListener() {
    				// down_x and up_x belong to this listener, and each message 5 replaces it with
    				// a new one.
    				Float down_x=0f, up_x=0f;
    				@Override
    				public boolean onTouch(View arg0, MotionEvent arg1) {
    					thread_sleep_number=20000;
    					switch (arg1.getAction()) {
    					case MotionEvent.ACTION_DOWN:
    						down_x=arg1.getX();//按下X值
    						System.out.println(down_x+":"+up_x);
    						break;
    					case MotionEvent.ACTION_UP:
    						up_x=arg1.getX();
    						// A finger movement under 10 pixels either way counts as a tap and
    						// opens the shop whose href is stored under the current page position;
    						// with no slides a tap does nothing.
    						if(down_x-up_x<10&&down_x-up_x>-10&&!jsonObject_slide_href.isEmpty()){
    							// Example: down at 100 and up at 95 gives 5, a tap, so on page 2
    							// the shop under key "2" opens; down at 100 and up at 40 gives 60,
    							// a swipe.
    							Intent intent=new Intent(getActivity(),Activity_Shop_Comment.class);
    							intent.putExtra("shop_id", jsonObject_slide_href.getString(String.valueOf(viewPager_image.getCurrentItem())));
    							getActivity().startActivity(intent);//打开商店页面
    						}else {
    							thread_sleep_number=thread_sleep_number+5000;
							}
    						break;
    						
    					}
    					// Returning false leaves the event to the pager, so swipes still change
    					// pages.
    					return false;
    				}
    				
    			});
			break;
		    case 6://设置图片
		    	// h is the position inside one entry's val: the first four items fill the four
		    	// images, and the href of every item is stored under its position, so a later
		    	// entry overwrites the keys of an earlier one.
		    	jsonObject_activity_href=new JSONObject();
				if (!(""+ja_activity).equals("null")){
					for (int k = 0; k < ja_activity.length(); k++) {
						JSONObject jsonObject6=JSONObject.fromObject(ja_activity.get(k));
						JSONArray jsonArray_val=JSONArray.fromObject(jsonObject6.getString("val"));
					for (int h = 0; h < jsonArray_val.length(); h++) {
						JSONObject jsonObject2=JSONObject.fromObject(jsonArray_val.get(h));
						if(h==0){
							Picasso.with(getActivity()).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+jsonObject2.getString("url")).into(image_activity0);
						}else if(h==1){
							Picasso.with(getActivity()).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+jsonObject2.getString("url")).into(image_activity1);
						}else if(h==2){
							Picasso.with(getActivity()).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+jsonObject2.getString("url")).into(image_activity2);
						}else if(h==3){
							Picasso.with(getActivity()).load(System.getProperty("jiandan.images", "http://203.0.113.10/")+jsonObject2.getString("url")).into(image_activity3);
						}
				        jsonObject_activity_href.put(h+"", jsonObject2.getString("href"));
					}
					}
				}
				break;
		    case 7:
	            // Only text that starts with "{" is parsed as JSON; type "pay" with waiter_id "0"
	            // opens the shop page, another waiter_id opens payment, type "waiter" opens the
	            // new staff page, and any other type does nothing. Text that is not JSON or lacks
	            // a key read here is not usable either.
	            if(String.valueOf(string_zxing).subSequence(0, 1).equals("{")){
	            	try {
	            	JSONObject jo_zxing=JSONObject.fromObject(string_zxing);
		                if (jo_zxing.getString("type").equals("pay")) {//扫码支付
		                	// Example: {"type":"pay","business_id":"12","waiter_id":"5"} opens
		                	// payment with shop_id 12 and waiter_id 5; with waiter_id "0" it opens
		                	// shop 12 instead.
		                	if (jo_zxing.getString("waiter_id").equals("0")) {
					        	Intent intent=new Intent(getActivity(),Activity_Shop_Comment.class);
								intent.putExtra("shop_id", jo_zxing.getString("business_id"));
								getActivity().startActivity(intent);
							}else {
								Intent intent = new Intent(getActivity(),Activity_FistPage_Pay.class);
						        intent.putExtra("shop_id",jo_zxing.getString("business_id"));
						        intent.putExtra("waiter_id",jo_zxing.getString("waiter_id"));
						        getActivity().startActivity(intent);
					        }
					    }else if (jo_zxing.getString("type").equals("waiter")) {//扫码员工
					    	Intent intent = new Intent(getActivity(), Activity_My_NewStaff.class);
					    	// The whole scanned text is passed on, not the parsed object.
					    	intent.putExtra("zxing_data",string_zxing);
					        getActivity().startActivity(intent);
						}
	            	} catch (net.sf.json.JSONException e) {
	            		toast=Toast.makeText(getActivity(), "该二维码不可用", Toast.LENGTH_SHORT);
	            		toast.show();
	            	}
	            }else{
	            	toast=Toast.makeText(getActivity(), "该二维码不可用", Toast.LENGTH_SHORT);
	            	toast.show();
	            }
				break;
			case 8:
				// One Toast is reused, possibly the one message 7 made, so repeated end-of-list
				// pulls update the text shown instead of queuing new toasts.
				if (toast==null) {
					toast=Toast.makeText(getActivity(),"已经到底了",Toast.LENGTH_SHORT);
				}else{
				    toast.setText("已经到底了");
				}
				toast.show();
				break;
	    }
	}
		
};
//广告图片
private boolean mBannerFlag=false;//控制是否已经发送过消息了，如果已经执行了则不在执行。
	/**
	 * Drives the banner rotation: each message shows a page, then a new thread sleeps six seconds
	 * and sends the next counter, forming a chain that runs until the view is gone.
	 */
	Handler handler2=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The counter arrives as msg.what, so the chain carries its own position; keeping it
			// in index lets a restart continue from there.
			index=msg.what;
			if(getView()==null){//界面已销毁，停止轮播；界面重建后由消息5重新开始
				mBannerFlag=false;
				return;
			}
			// With no adapter or no slides only the counter advances; the modulo by a zero count
			// would throw.
			if(viewPager_image!=null&&viewPager_image.getAdapter()!=null&&viewPager_image.getAdapter().getCount()>0){
				// The counter from msg.what is folded onto the slides the adapter holds, for
				// example 4 % 3 selects page 1 of three.
				viewPager_image.setCurrentItem(index%viewPager_image.getAdapter().getCount());
			}
			index++;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//让线程自动睡眠6秒
						Thread.sleep(6000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Sends index as raised above, read after the sleep.
					handler2.sendEmptyMessage(index);//发送给主线程重绘
				}
			}).start();
		};
	};
	@Override
	public void onResume() {
		super.onResume();
	}
}
