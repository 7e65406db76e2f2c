/*
 * Shows a map that follows the device position and starts turn-by-turn navigation from that
 * position to a destination passed in as intent extras. onCreate converts the destination to Baidu
 * coordinates, builds the engine listener before init hands it to the navigation engine, then
 * configures location. MyLocationListener stores every fix in the fields navi reads and recentres
 * the map. The button refuses to navigate until a fix exists or when engine setup failed. The
 * location client is started in onStart and onResume and stopped in onPause.
 */
package com.SelriLio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.Tool.BNavigatorActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.valvatix.jiandan.R;

public class Activity_Shop_Navigation extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	//定位相关 service
	public LocationClient mLocationClient = null;
	public BDLocationListener myLocationListener = new MyLocationListener();
	/**
	 * Returns null when external storage is not mounted; the result is the directory handed to the
	 * navigation engine in init.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private static final String TAG= "MainActivity";
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener;
	// 定位相关
	private MapStatusUpdate mMapStatusUpdate;
	private LatLng mCurrentLatLng;
	private MapStatus mMapStatus;
	private Button btn_Navigation;
	private double latitude;
	private double longitude;
	private double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	// 终点
	private double latitude_end = 3.25156;
	private double longitude_end = 3.251452;
	private boolean engine_fail = false;//导航引擎初始化失败
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__shop__navigation);
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		// Only a failed initialisation is recorded; navigate then shows the failure toast.
		mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
			public void engineInitSuccess() {
				// 引擎初始化成功的回调,执行导航时也需要引擎初始化成功
			}

			public void engineInitStart() {
				// 引擎初始化开始，建议弹出对话框等待
			}

			public void engineInitFail() {
				// 引擎初始化失败
				engine_fail = true;
			}
		};
		// 得到终点坐标
		// 地级市界面不是百度坐标 而终点是百度坐标
		// 因此需要转化 转成百度坐标
		double x = Double.parseDouble((getIntent().getExtras().getString("longitude")));
		double y = Double.parseDouble((getIntent().getExtras().getString("latitude")));
		// The extras carry the coordinates as strings. The point is put in polar form with small
		// sine and cosine perturbations, then shifted by 0.0065 in longitude and 0.0060 in
		// latitude; for x = y = 0, z is 0 and theta is 0.000003, giving longitude_end 0.0065 and
		// latitude_end 0.0060.
		double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		longitude_end = z * Math.cos(theta) + 0.0065;
		latitude_end = z * Math.sin(theta) + 0.0060;

		init();
		location();

		findViewById(R.id.navi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(mNaviEngineInitListener+"导航判断");
				// mCurrentLatLng is set only when a fix arrives, so null here means navi would
				// start from the unset zero start coordinates.
				if (mCurrentLatLng == null) {//还没有定位，起点未知
					Toast.makeText(Activity_Shop_Navigation.this, "暂未获取到当前位置", Toast.LENGTH_SHORT).show();
				} else if (!engine_fail) {
					navi();
				} else {
					Toast.makeText(Activity_Shop_Navigation.this, "导航引擎初始化失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}
	private void init() {
		btn_Navigation=(Button)findViewById(R.id.navi);
		// 初始化地图，定位
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		// Replaces the instance from the field initializer; location then registers this one.
		myLocationListener = new MyLocationListener();
		mBaiduMap.setMyLocationEnabled(true);

		// 百度导航
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, null);
	}

	private void location() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		// Fixes come back as bd09ll, the same system the destination is converted to in onCreate,
		// so start and end match.
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myLocationListener);    //注册监听函数
	}

	/**
	 * The start point is the last fix stored by MyLocationListener; the navi button calls this only
	 * once the first fix has arrived.
	 */
	protected void navi() {
		System.out.println(" 通过指定导航的起终点启动导航");
		// The start is the last stored fix and the destination is the converted point from
		// onCreate.
		BaiduNaviManager.getInstance().launchNavigator(this,
				latitude, longitude, "当前位置",//导航起点：当前定位
				latitude_end, longitude_end, "目的地", //导航终点
				2, true,
				1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(Activity_Shop_Navigation.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
						// finish removes this map screen, so leaving the navigator does not return
						// here.
						finish();
					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}

	@Override
	protected void onStart() {
		// 设置定位参数并开始定位
		location();
		// onStart reapplies the options before starting, onPause stops the client and onResume
		// starts it again, so fixes arrive only while the activity is in front.
		mLocationClient.start();
		super.onStart();
	}

	@Override
	protected void onResume() {
		mLocationClient.start();
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mLocationClient.stop();
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix that arrives after the map view is gone is dropped.
			if (location == null || mMapView == null)
				return;
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			mCurrentLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			MapStatus.Builder builder = new MapStatus.Builder();
			// Every fix recentres the map at zoom 15, so the map follows the device and overrides
			// any pan or zoom by the user.
			mMapStatus = builder.zoom(15.0f).target(mCurrentLatLng).build();
			// 改变地图状态
			mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}

	}


}
