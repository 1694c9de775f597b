/*
 * Shows every review in a LoadListView, ten per page, appending each page to one list that the
 * list view's adapter also holds. onCreate asks for page 1. When the list view reports the bottom
 * through onLoad, the page number goes up and the next page is requested after a two-second delay.
 * Responses only ever append, so rows stay in the order the pages arrive. The session is kept the
 * same way as on other screens: any Set-Cookie value is stored in Config.ShareTo and sent back as
 * the Cookie header.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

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
    /**
     * The adapter comes from NongChangXinXiActivity and is built on this activity's list, so
     * appending to list and calling notifyDataSetChanged is all a refresh needs.
     */
    private NongChangXinXiActivity.MypingjiaAdapter adapter;
    private ArrayList<NongXinPingJiaBean.NongXinPingJiaData> list = new ArrayList<>();
    /**
     * The page to request next. It starts at 1 and only increases, by one per onLoad.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gengduopingjia);
        iv_gengduo_fanhui = (LinearLayout) findViewById(R.id.iv_gengduo_fanhui);
        lv_gengduopingjia = (LoadListView) findViewById(R.id.lv_gengduopingjia);
        iv_gengduo_fanhui.setOnClickListener(this);
        lv_gengduopingjia.setInterface(this);
        adapter = new NongChangXinXiActivity.MypingjiaAdapter(list);
        lv_gengduopingjia.setAdapter(adapter);
        initdata();
    }

    /**
     * Loads page pageIndex. errCode 0 appends its rows; 1 shows the message and opens login; other
     * codes produce no message at all.
     */
    private void initdata() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orchard.example/phone/evaluate_records",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        NongXinPingJiaBean nongXinPingJiaBean = gson.fromJson(s, NongXinPingJiaBean.class);
                        if (nongXinPingJiaBean.errCode == 0) {
                            // Appended and never cleared, so pages accumulate in arrival order and
                            // the same page received twice would appear twice.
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
                // Any Set-Cookie value replaces the stored session cookie before the body is
                // decoded as UTF-8; a decoding failure becomes a ParseError for the error
                // listener.
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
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

            // getParams is read when Volley builds the body, so it sends whatever pageIndex holds
            // at that moment. After two onLoad calls it sends page_index "3" and page_size "10".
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
        // Incremented before the delay, so the page number has already advanced when the delayed
        // load runs.
        pageIndex++;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
                // loadComplete is called right after the request is queued, not when its response
                // arrives.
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
        // Resuming does not reload the list; it only closes the screen after logout.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    private void saveSettingNote(String type, String saveData) {
        // commit writes synchronously, so the new cookie is stored before the next request reads
        // it.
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
