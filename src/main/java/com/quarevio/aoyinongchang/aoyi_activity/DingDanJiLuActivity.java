/*
 * Fetches the current user's order records and shows them in a list, or shows an empty-state image
 * and text when there are none. initdata builds a POST request and adds it to the application-wide
 * Volley queue. The response JSON is parsed with Gson into DingDanJiLuBean, and errCode picks
 * between filling the list (0) and sending the user to the login screen (1). The session cookie
 * goes round the SharedPreferences file "Config.ShareTo": parseNetworkResponse saves any
 * Set-Cookie header there, and getHeaders sends the saved value back. MydingdanAdapter renders
 * each order as either a plot location or a gift card, depending on order_type.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.DingDanJiLuBean;
import com.quarevio.aoyinongchang.aoyi_bean.DingDanJiLuBean.DingdanjiluData;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单记录的页面
 *
 */
public class DingDanJiLuActivity extends Activity implements View.OnClickListener {
	private LinearLayout iv_dingdan_fanhui;
	private ListView lv_dingdanjilu;
	private MydingdanAdapter adapter;
	/**
	 * Successful responses are appended to this list with addAll. The adapter is given this same
	 * list object rather than a copy.
	 */
	private ArrayList<DingdanjiluData> dingdanlist=new ArrayList<DingDanJiLuBean.DingdanjiluData>();
	private ImageView iv_dingdanjilu_kong;
	private TextView tv_dingdanjilu_kong;
	private LinearLayout layout_dingdanjilu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dingdanjilu);
		initView();
		initlistener();
		// The thread only builds the request and enqueues it. Volley delivers onResponse and
		// onErrorResponse on the main thread by default, so the view updates inside them run on
		// the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initdata();
			}
		}).start();
		
	}
	
	private void initlistener() {
		iv_dingdan_fanhui.setOnClickListener(this);
		
	}
	/**
	 * 获取网络数据
	 * 
	 */
	private void initdata() {
		// 创建网络请求
		StringRequest stringRequestPost = new StringRequest(
				StringRequest.Method.POST, "https://farm-api.example/phone/order_records",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson=new Gson();
						DingDanJiLuBean fromJson = gson.fromJson(response, DingDanJiLuBean.class);
						// errCode 0 means success. Any code other than 0 or 1 falls through both
						// branches and leaves the screen unchanged.
						if (fromJson.errCode==0) {
							dingdanlist.addAll(fromJson.data);
							// The size is checked after addAll, so the empty-state views appear
							// only when the list is still empty with the new data included.
							if (dingdanlist.size()==0) {
								lv_dingdanjilu.setVisibility(View.GONE);
								layout_dingdanjilu.setBackgroundColor(Color.WHITE);
								iv_dingdanjilu_kong.setVisibility(View.VISIBLE);
								tv_dingdanjilu_kong.setVisibility(View.VISIBLE);
								tv_dingdanjilu_kong.setText("您还没有订单记录");
							}else {
								lv_dingdanjilu.setVisibility(View.VISIBLE);
								layout_dingdanjilu.setBackgroundColor(Color.parseColor("#f5f5f5"));
								iv_dingdanjilu_kong.setVisibility(View.GONE);
								tv_dingdanjilu_kong.setVisibility(View.GONE);
								
							}
							
							// A new adapter is built and attached on each successful response.
							// Calling notifyDataSetChanged before setAdapter has no effect on the
							// ListView; the setAdapter call is what shows the rows.
							adapter=new MydingdanAdapter(dingdanlist);
							adapter.notifyDataSetChanged();
							lv_dingdanjilu.setAdapter(adapter);
						}else if (fromJson.errCode==1) {
							// errCode 1 shows the server's message and opens DengLuActivity, while
							// this activity stays on the back stack.
							ToastUtils.showToast(getApplicationContext(), fromJson.message);
							Intent intent = new Intent(DingDanJiLuActivity.this,
									DengLuActivity.class);
							startActivity(intent);

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");

					}

				}) {
			// 对获取的网络进行解析
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				//在这里获得Cookie值
				String rawCookies = response.headers.get("Set-Cookie"); 
				if (rawCookies != null) {
					saveSettingNote("cookie", rawCookies);
				}
				Response<String> parsed;
				try {
					// The body is always decoded as UTF-8, whatever charset the response headers
					// declare.
					String jsonString = new String(response.data, "UTF-8");
					parsed = Response.success(jsonString,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					parsed = Response.error(new ParseError(e));
				}
				return parsed;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				
			 	// With no cookie saved yet, getSettingNote returns an empty string, so the header
			 	// is sent with an empty value.
			 	headers.put("Cookie", getSettingNote("cookie"));
			 	
				return headers;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// No form parameters are sent; the server works out which user it is from the
				// cookie alone.
				HashMap<String, String> params = new HashMap<String, String>();


				return params;
			}
		};
		// 将网络请求添加到请求队列
		YourApplication.getHttpQueues().add(stringRequestPost);
	}

	private void initView() {
		layout_dingdanjilu = (LinearLayout) findViewById(R.id.layout_dingdanjilu);
		tv_dingdanjilu_kong = (TextView) findViewById(R.id.tv_dingdanjilu_kong);
		iv_dingdanjilu_kong = (ImageView) findViewById(R.id.iv_dingdanjilu_kong);
		iv_dingdan_fanhui = (LinearLayout) findViewById(R.id.iv_dingdan_fanhui);
		lv_dingdanjilu = (ListView) findViewById(R.id.lv_dingdanjilu);
	}
	// 用SharedPreferences保存配置项
			private void saveSettingNote(String name, String saveData) {
				// commit() writes synchronously and returns only after the value is stored.
				SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo",
						MODE_PRIVATE).edit();
				note.putString(name, saveData);
				note.commit();
			}

			// 读取保存的配置项
			private String getSettingNote(String name) {
				SharedPreferences note = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
				return note.getString(name, "");
			}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dingdan_fanhui://返回按钮
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Holds a reference to the activity's list rather than a copy, so later changes to dingdanlist
	 * show up in getCount and getView.
	 */
	class MydingdanAdapter extends BaseAdapter{
		ArrayList<DingdanjiluData> dingdanlist=new ArrayList<DingdanjiluData>();
		
		public MydingdanAdapter(ArrayList<DingdanjiluData> dingdanlist){
			this.dingdanlist=dingdanlist;
		}

		@Override
		public int getCount() {
			return dingdanlist.size();
		}

		@Override
		public Object getItem(int position) {
			return dingdanlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when the ListView has none to recycle; a reused row
			// takes its ViewHolder from the view's tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView= View.inflate(getApplicationContext(), R.layout.item_dingdanjilu, null);
				holder.item_dingdan_money=(TextView) convertView.findViewById(R.id.item_dingdan_money);
				holder.item_dingdan_time=(TextView) convertView.findViewById(R.id.item_dingdan_time);
				holder.item_dingdan_weizhi=(TextView) convertView.findViewById(R.id.item_dingdan_weizhi);
				holder.item_iv_dingdanjilu=(ImageView) convertView.findViewById(R.id.item_iv_dingdanjilu);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// Every field is set on each call, because a recycled row still shows the previous
			// order's values.
			holder.item_dingdan_money.setText("￥"+dingdanlist.get(position).money);
			holder.item_dingdan_time.setText(dingdanlist.get(position).create_time);
			// order_type 0 is a plot rental: greenhouse 3 and vegetable field 12 give "3号大棚
			// 12号菜地". Any other value is treated as a gift card and shows a fixed icon and label.
			if (dingdanlist.get(position).order_type==0) {
				// The image is cleared on purpose, because a recycled row may still show a
				// gift-card icon.
				holder.item_iv_dingdanjilu.setImageDrawable(null);
				holder.item_dingdan_weizhi.setText(dingdanlist.get(position).greenhouse_number+"号大棚 "+dingdanlist.get(position).vegetablefield_number+"号菜地");
			}else {
				holder.item_iv_dingdanjilu.setImageResource(R.mipmap.dingdanjilu_aoyika);
				holder.item_dingdan_weizhi.setText("示例礼品卡");
			}			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView item_dingdan_money;
		TextView item_dingdan_time;
		TextView item_dingdan_weizhi;
		ImageView item_iv_dingdanjilu;
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		//关闭当前页面
		if (Setting_tuichu.isCloseAll) {
			finish();
		}
	}
}
