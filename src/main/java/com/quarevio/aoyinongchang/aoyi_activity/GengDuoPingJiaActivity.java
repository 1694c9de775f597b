package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.NongXinPingJiaBean;
import com.quarevio.aoyinongchang.utils.LoadListView;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.StarBar_stop;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全部评价,每次加载10条,滑到底部加载下一页
 */
public class GengDuoPingJiaActivity extends Activity implements LoadListView.IloadInterface, View.OnClickListener {
    private LinearLayout iv_gengduo_fanhui;
    private LoadListView lv_gengduopingjia;
    private MypingjiaAdapter adapter;
    private ArrayList<NongXinPingJiaBean.NongXinPingJiaData> list = new ArrayList<>();
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gengduopingjia);
        iv_gengduo_fanhui = (LinearLayout) findViewById(R.id.iv_gengduo_fanhui);
        lv_gengduopingjia = (LoadListView) findViewById(R.id.lv_gengduopingjia);
        iv_gengduo_fanhui.setOnClickListener(this);
        lv_gengduopingjia.setInterface(this);
        adapter = new MypingjiaAdapter();
        lv_gengduopingjia.setAdapter(adapter);
        initdata();
    }

    private void initdata() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://orchard.example/phone/evaluate_records",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        NongXinPingJiaBean nongXinPingJiaBean = gson.fromJson(s, NongXinPingJiaBean.class);
                        if (nongXinPingJiaBean.errCode == 0) {
                            list.addAll(nongXinPingJiaBean.data);
                            adapter.notifyDataSetChanged();
                        } else if (nongXinPingJiaBean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), nongXinPingJiaBean.message);
                            startActivity(new Intent(GengDuoPingJiaActivity.this, DengLuActivity.class));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String rawCookies = response.headers.get("Set-Cookie");
                saveSettingNote("cookie", rawCookies);
                Response<String> parsed;
                try {
                    String dataString = new String(response.data, "UTF-8");
                    parsed = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page_index", "" + pageIndex);
                map.put("page_size", "10");
                return map;
            }
        };
        YourApplication.getHttpQueues().add(stringRequest);
    }

    @Override
    public void onLoad() {
        pageIndex++;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
                lv_gengduopingjia.loadComplete();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gengduo_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    class MypingjiaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_nongxin_pingjia, null);
                holder.item_nxpingjia_time = (TextView) convertView.findViewById(R.id.item_nxpingjia_time);
                holder.item_nxpingjia_tv = (TextView) convertView.findViewById(R.id.item_nxpingjia_tv);
                holder.item_starBar_pingjia = (StarBar_stop) convertView.findViewById(R.id.item_starBar_pingjia);
                holder.item_nxpingjia_name = (TextView) convertView.findViewById(R.id.item_nxpingjia_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_nxpingjia_name.setText(list.get(position).nickname);
            holder.item_starBar_pingjia.setStarMark(list.get(position).score);
            holder.item_nxpingjia_tv.setText(list.get(position).comment);
            holder.item_nxpingjia_time.setText(list.get(position).create_time);
            return convertView;
        }
    }

    class ViewHolder {
        TextView item_nxpingjia_time;
        TextView item_nxpingjia_tv;
        StarBar_stop item_starBar_pingjia;
        TextView item_nxpingjia_name;
    }

    private void saveSettingNote(String type, String saveData) {
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(type, saveData);
        spEditor.commit();
    }

    private String getSettingNote(String put_type) {
        SharedPreferences to = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        return to.getString(put_type, "");
    }
}
