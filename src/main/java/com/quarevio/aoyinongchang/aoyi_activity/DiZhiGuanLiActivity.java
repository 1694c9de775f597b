/*
 * Lists the user's delivery addresses from the server, makes a tapped address the default, and
 * opens the add and edit screens. onResume reloads the list each time the screen comes to the
 * front, so an address added or edited elsewhere appears on return. Both requests go through the
 * app-wide Volley queue and share parse and headers: parse stores any Set-Cookie value under
 * "cookie" in Config.ShareTo, and headers sends it back, so the session carries across screens.
 * Where the screen goes on leaving depends on the "number" note that the opener writes into the
 * same preferences before starting it.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quarevio.aoyinongchang.aoyi_bean.PhoneBean;
import com.quarevio.aoyinongchang.aoyi_bean.ShowDizhibean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址管理:点选一条设为默认地址,按打开者写下的 "number" 返回
 */
public class DiZhiGuanLiActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_dizhi_fanhui;
    private TextView tv_dizhi_tianjia;
    private ListView lv_dizhi;
    /**
     * Rows in server order. The adapter and the item click both index into this list, and no
     * header rows are added, so a list-view position is a position here.
     */
    private ArrayList<ShowDizhibean.DATA> dizhilist = new ArrayList<>();
    /**
     * Created with the field so lv_dizhi can take it in onCreate before any data arrives; it reads
     * dizhilist directly, so changing the list and calling notifyDataSetChanged is a full refresh.
     */
    private MydizhiAdapter adapter = new MydizhiAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dizhiguanli);
        iv_dizhi_fanhui = (LinearLayout) findViewById(R.id.iv_dizhi_fanhui);
        tv_dizhi_tianjia = (TextView) findViewById(R.id.tv_dizhi_tianjia);
        lv_dizhi = (ListView) findViewById(R.id.lv_dizhi);
        lv_dizhi.setAdapter(adapter);
        iv_dizhi_fanhui.setOnClickListener(this);
        tv_dizhi_tianjia.setOnClickListener(this);
        lv_dizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row becomes the new default. The screen leaves only after the server
                // accepts it, through xuanze's success branch.
                xuanze(dizhilist.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dizhi_fanhui:
                fanhui();
                break;
            case R.id.tv_dizhi_tianjia:
                // Nothing comes back from the add screen directly; the reload in onResume picks up
                // the new address.
                startActivity(new Intent(this, TianJiaDiZhiActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the on-screen back button, so the "10" case is
        // handled either way.
        fanhui();
    }

    /**
     * "10" 购买礼品卡页面已关闭,重新打开;其他("3" 发票详情,"1" 收菜)回到打开者
     */
    private void fanhui() {
        // GerenActivity writes "0" and ShouCaiActivity writes "1" before opening this screen. Both
        // fail this test and simply finish, which lands back on the screen that opened this one.
        if ("10".equals(getSettingNote("number"))) {
            startActivity(new Intent(this, GouMaiAoyikaActivity.class));
        }
        finish();
    }

    private void initdata() {
        // Fetches all addresses. errCode 0 replaces the list; 1 shows the server's message and
        // opens the login screen; any other code only shows the message.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, HttpUtils.BASE_URL + HttpUtils.DIZHI_show, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ShowDizhibean bean = new Gson().fromJson(s, ShowDizhibean.class);
                if (bean.errCode == 0) {
                    // Cleared before adding, so repeated reloads from onResume replace the rows
                    // rather than append duplicates.
                    dizhilist.clear();
                    dizhilist.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                } else if (bean.errCode == 1) {//跳转登录页面
                    ToastUtils.showToast(getApplicationContext(), bean.message);
                    startActivity(new Intent(DiZhiGuanLiActivity.this, DengLuActivity.class));
                } else {
                    ToastUtils.showToast(getApplicationContext(), bean.message);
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
                return parse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }
        };
        // The queue is the one YourApplication builds, whose HurlStack passes every URL through
        // pointAtServer before it is sent.
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * 设为默认地址后返回
     */
    private void xuanze(final ShowDizhibean.DATA dizhi) {
        // Posts the chosen address back with "default" set to "1" and every field resent along
        // with address_id. On errCode 0 the screen leaves through fanhui, so "number" decides
        // where it goes.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, HttpUtils.BASE_URL + HttpUtils.DIZHI_update, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PhoneBean bean = new Gson().fromJson(s, PhoneBean.class);
                if (bean.errCode == 0) {
                    fanhui();
                } else if (bean.errCode == 1) {
                    ToastUtils.showToast(getApplicationContext(), bean.message);
                    startActivity(new Intent(DiZhiGuanLiActivity.this, DengLuActivity.class));
                } else {
                    ToastUtils.showToast(getApplicationContext(), bean.message);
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
                return parse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("realname", dizhi.realname);
                map.put("phone", dizhi.phone);
                map.put("city", dizhi.city);
                map.put("county", dizhi.county);
                map.put("country", dizhi.country);
                map.put("details", dizhi.details);
                map.put("default", "1");
                map.put("address_id", dizhi.id);
                return map;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Shared by both requests. A Set-Cookie header, when present, overwrites the stored cookie
     * before the body is decoded as UTF-8 and given cache entries from the response headers. An
     * UnsupportedEncodingException becomes a ParseError, which Volley hands to the request's error
     * listener.
     */
    private Response<String> parse(NetworkResponse response) {
        String rawCookies = response.headers.get("Set-Cookie");
        if (rawCookies != null) {
            saveSettingNote("cookie", rawCookies);
        }
        try {
            return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Every request carries the stored cookie. Before any cookie has been saved, the preference's
     * default is sent instead.
     */
    private Map<String, String> headers() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Cookie", getSettingNote("cookie"));
        return map;
    }

    /**
     * commit writes synchronously, so the value is stored before the caller's next line runs.
     */
    private void saveSettingNote(String key, String saveData) {
        SharedPreferences.Editor edit = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        edit.putString(key, saveData);
        edit.commit();
    }

    private String getSettingNote(String key) {
        // Uses the same Config.ShareTo file the other screens write, which is how "number" and
        // "cookie" pass between them.
        return getSharedPreferences("Config.ShareTo", MODE_PRIVATE).getString(key, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is set at logout. While it is true this screen closes itself
        // instead of loading.
        if (Setting_tuichu.isCloseAll) {
            finish();
        } else {
            initdata();
        }
    }

    class MydizhiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dizhilist.size();
        }

        @Override
        public Object getItem(int position) {
            return dizhilist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a reused convertView still holds the previous row's values, so
            // every text, the tag's visibility and the edit listener are set again below.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_dizhiguanli, null);
            }
            final ShowDizhibean.DATA dizhi = dizhilist.get(position);
            ((TextView) convertView.findViewById(R.id.tv_dizhi_name)).setText(dizhi.realname);
            ((TextView) convertView.findViewById(R.id.tv_dizhi_phone)).setText(dizhi.phone);
            ((TextView) convertView.findViewById(R.id.tv_dizhi_xiangxi)).setText(dizhi.city + " " + dizhi.county + " " + dizhi.country + dizhi.details);
            // Boolean.TRUE.equals treats a null defaults as not default, so the tag is hidden
            // rather than throwing on unboxing.
            convertView.findViewById(R.id.tv_dizhi_moren).setVisibility(Boolean.TRUE.equals(dizhi.defaults) ? View.VISIBLE : View.GONE);
            // The listener captures this row's dizhi and replaces any listener left over from the
            // row the recycled view showed before.
            convertView.findViewById(R.id.tv_dizhi_bianji).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiZhiGuanLiActivity.this, BianJiActivity.class);
                    intent.putExtra("name", dizhi.realname);
                    intent.putExtra("phone", dizhi.phone);
                    intent.putExtra("details", dizhi.details);
                    intent.putExtra("county", dizhi.county);
                    intent.putExtra("country", dizhi.country);
                    intent.putExtra("iditem", dizhi.id);
                    // Sent as a plain boolean, with a null defaults mapped to false.
                    intent.putExtra("defaultitem", Boolean.TRUE.equals(dizhi.defaults));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
