/*
 * Shows a Baidu map centred on one fixed destination marker and lets the user start turn-by-turn
 * navigation to it in an external map app. In onCreate a LocationClient starts sending fixes to
 * the inner listener, which keeps overwriting the latitude and longtitude fields. Tapping the
 * marker builds a bottom popup with two buttons. Each button first checks with isInstallByread
 * that its target app package is installed, and only then starts that app; the first one puts the
 * latest stored position into its intent URI as the origin. onDestroy stops location updates
 * before it destroys the map view and recycles the marker icon.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

import java.net.URISyntaxException;

/**
 * 地图导航页面
 */
public class DiTuActivity extends Activity {
	private LinearLayout iv_ditu_fanhui;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * The same instance is registered with mLocClient in onCreate and unregistered in onDestroy,
	 * so it must stay this one object for the unregister call to match.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private static final int accuracyCircleFillColor = 0xAAFFFF88;
	private static final int accuracyCircleStrokeColor = 0xAA00FF00;
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Both fields stay null until the listener receives its first fix, and every later fix
	 * overwrites them.
	 */
	private Double latitude;
	private Double longtitude;
	/**
	 * The icon is created when the activity object is built, before onCreate runs. It is recycled
	 * only at the very end of onDestroy, after the map view that draws it has been destroyed.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_marka);
	private Marker mMarkerA;
	private View view;
	private PopupWindow popupWindow;
	private LinearLayout layout_zong;
	private Button btn_baiduditu;
	private Button btn_gaodeditu;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ditu);
		iv_ditu_fanhui = (LinearLayout) findViewById(R.id.iv_ditu_fanhui);

		iv_ditu_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_zong = (LinearLayout) findViewById(R.id.layout_zong);
		mMapView = (MapView) findViewById(R.id.mapView);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// Creating, registering and configuring the client must all happen before start(), so that
		// the listener and the options apply from the first fix.
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll is the coordinate system the client reports in, so the stored fixes and the
		// hard-coded destination are expected to share it.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位

		mLocClient.setLocOption(option);
		mLocClient.start();
		// The marker and the map centre are set up here, before the marker click listener is
		// attached below.
		initOverlay();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The popup view and its buttons are inflated again on every marker tap, and the
				// fields are reassigned to the newest copies.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.popwindow_ditu, null);
				LinearLayout layout_pop_ditu = (LinearLayout) view
						.findViewById(R.id.layout_pop_ditu);
				view.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_in));
				layout_pop_ditu.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.push_bottom_in));
				btn_baiduditu = (Button) view.findViewById(R.id.btn_baiduditu);
				btn_gaodeditu = (Button) view.findViewById(R.id.btn_gaodeditu);
				// 百度目的地的按钮
				btn_baiduditu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// Intent.getIntent parses an intent: URI string, including its scheme
							// and package extras. It throws URISyntaxException when the string is
							// malformed, which is caught and only printed below.
							intent = Intent
									.getIntent("intent://map/direction?"
											+ "origin=name:我的位置|latlng:"
											+ String.valueOf(latitude)
											+ ","
											+ String.valueOf(longtitude)
											+ "&destination=name:示例农庄|latlng:40.203568,116.312868"
											+ "&mode=driving&region=北京"
											+ "&src=thirdapp.navi.yourCompanyName.yourAppName"
											+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							// Without this check, startActivity would throw
							// ActivityNotFoundException if no app handled the intent, so a toast
							// is shown instead.
							if (isInstallByread("com.baidu.BaiduMap")) {
								startActivity(intent);
							} else {
								ToastUtils
										.showToast(getApplicationContext(), "请安装百度地图");
							}
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				});
				// 高德导航的按钮
				btn_gaodeditu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isInstallByread("com.autonavi.minimap")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							Uri uri = Uri
									.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=40.203568&lon=116.312868&dev=1&style=2");
							intent.setData(uri);
							startActivity(intent);
						} else {
							ToastUtils
									.showToast(getApplicationContext(), "请安装高德地图");
						}
					}
				});
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The popup spans the full screen width in pixels and has a fixed height of 500
				// pixels.
				popupWindow = new PopupWindow(view, dm.widthPixels, 500);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				// A non-null background drawable lets taps outside the popup dismiss it on older
				// platform versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				// 设置layout在PopupWindow中显示的位置
				popupWindow.showAtLocation(layout_zong, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// Returning false tells the map the click was not consumed by this handler.
				return false;
			}
		});
	}

	private void initOverlay() {
		// These coordinates are the destination used by both navigation buttons.
		LatLng llA = new LatLng(40.203568, 116.312868);
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

		// 地图中心移到标记点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting_tuichu.isCloseAll is a shared static flag. Checking it on every resume lets this
		// screen close itself when it comes back to the foreground.
		if (Setting_tuichu.isCloseAll) {
			finish();
		}
	}

	/* 根据包名，判断是否已安装软件 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping come first so that no location callback writes to the
		// activity while it is being torn down.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
		bdA.recycle();
	}

	/**
	 * Each fix overwrites the activity's latitude and longtitude fields, which the navigation
	 * button reads at click time. onReceivePoi is left empty.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = location.getLatitude();
			longtitude = location.getLongitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
