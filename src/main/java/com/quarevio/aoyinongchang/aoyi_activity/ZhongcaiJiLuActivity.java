/*
 * Shows the signed-in user's planting records in a list that fetches more pages when it is
 * scrolled to its end. onCreate wires the views, then initdata posts page 1 with a page size of
 * 10, and its reply either fills the list or shows an empty-state text and image instead. Each
 * later onLoad advances pageIndex and, after a two-second delay, initjiazai posts that page and
 * appends its rows to the same shou_list the adapter reads. Every request sends the cookie saved
 * in the Config.ShareTo preferences and saves any new Set-Cookie header from its reply, so the
 * session carries across requests and across the screens that use that file.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.quarevio.aoyinongchang.aoyi_bean.ZhongcaiJiLuBean;
import com.quarevio.aoyinongchang.utils.LoadListView;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the list's load-more callback through IloadInterface and as the click handler for the
 * back control.
 */
public class ZhongcaiJiLuActivity extends Activity implements
        LoadListView.IloadInterface, View.OnClickListener {
    private LoadListView mlistview;
    private MyAdapter adapter;
    private LinearLayout iv_zhong_fanhui;
    private LinearLayout layout_zhongcaijilu;
    private ImageView iv_zhongcaijilu_kong;
    private TextView tv_zhongcaijilu_kong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhongcaijilu);
        // initView must run first, because initlistener and initdata both use the views it looks
        // up.
        initView();
        initlistener();
        initdata();
    }

    private void initlistener() {
        iv_zhong_fanhui.setOnClickListener(this);
    }

    private void initView() {
        layout_zhongcaijilu = (LinearLayout) findViewById(R.id.layout_zhongcaijilu);
        tv_zhongcaijilu_kong = (TextView) findViewById(R.id.tv_zhongcaijilu_kong);
        iv_zhongcaijilu_kong = (ImageView) findViewById(R.id.iv_zhongcaijilu_kong);
        iv_zhong_fanhui = (LinearLayout) findViewById(R.id.iv_zhong_fanhui);
        mlistview = (LoadListView) findViewById(R.id.list_load_more);
        // Hands this activity to the list as its IloadInterface, so the list calls onLoad below to
        // fetch the next page.
        mlistview.setInterface(this);


    }

    /**
     * The one backing list for every page. MyAdapter keeps this same reference, so appending here
     * and then calling notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<ZhongcaiJiLuBean.ZhongcaijiluData> shou_list = new ArrayList<ZhongcaiJiLuBean.ZhongcaijiluData>();

    /**
     * Fetches the first page (page_index 1, page_size 10) and chooses between showing the list and
     * showing the empty state.
     */
    private void initdata() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/planting_records",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZhongcaiJiLuBean bean = gson.fromJson(response, ZhongcaiJiLuBean.class);
                        // errCode 0 is the success path. errCode 1 shows the server message and
                        // opens DengLuActivity. Any other code leaves the screen as it was.
                        if (bean.errCode == 0) {
                            shou_list.addAll(bean.data);
                            // Checked after addAll, so an empty first page hides the list and
                            // shows the empty text and image on a white background.
                            if (shou_list.size() == 0) {
                                mlistview.setVisibility(View.GONE);
                                layout_zhongcaijilu.setBackgroundColor(Color.WHITE);
                                tv_zhongcaijilu_kong.setVisibility(View.VISIBLE);
                                tv_zhongcaijilu_kong.setText("您还没有种菜,请前去种菜");
                                iv_zhongcaijilu_kong.setVisibility(View.VISIBLE);
                            } else {
                                mlistview.setVisibility(View.VISIBLE);
                                layout_zhongcaijilu.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                tv_zhongcaijilu_kong.setVisibility(View.GONE);
                                iv_zhongcaijilu_kong.setVisibility(View.GONE);
                            }
                            // A new adapter wraps shou_list each time this reply arrives.
                            // initjiazai depends on this assignment, because it calls
                            // adapter.notifyDataSetChanged without creating an adapter itself.
                            adapter = new MyAdapter(shou_list);
                            adapter.notifyDataSetChanged();
                            mlistview.setAdapter(adapter);
                        } else if (bean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), bean.message);
                            startActivity(new Intent(ZhongcaiJiLuActivity.this, DengLuActivity.class));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    // On a network or parse failure nothing on screen changes, and the empty state
                    // is not shown either.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                //可以拿到cookie，保存下来。
                //解析response.headers中的set-cookie
                com.android.volley.Response<String> res = null;
                String cookies = response.headers.get("Set-Cookie");
                if (cookies != null) {
                    saveSettingNote("cookie", cookies);
                }
                try {
                    String str = new String(response.data, "UTF-8");
                    res = com.android.volley.Response.success(str, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    res = com.android.volley.Response.error(new ParseError(e));
                }
                return res;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String cooksessionid = getSettingNote("cookie");
                map.put("Cookie", cooksessionid);


                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hash = new HashMap<>();

                hash.put("page_index", "1");
                hash.put("page_size", "10");


                return hash;

            }


        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * commit() writes synchronously, so the cookie is stored before the reply is delivered. Mode 0
     * is MODE_PRIVATE.
     */
    private void saveSettingNote(String name, String values) {
        SharedPreferences.Editor s = getSharedPreferences("Config.ShareTo", 0).edit();
        s.putString(name, values);
        s.commit();

    }

    private String getSettingNote(String name) {
        SharedPreferences mySharePerfernces = getSharedPreferences("Config.ShareTo", 0);
        return mySharePerfernces.getString(name, "");
        //第二个参数为默认值,读取不到name时调用

    }

    /**
     * The next page initjiazai will fetch. It starts at 1 to match the page initdata requests, and
     * onLoad increments it before each fetch, so the first load-more asks for page 2.
     */
    int pageIndex = 1;

    @Override
    public void onLoad() {

        // Advanced at once, not when the reply arrives, so each onLoad call moves one page forward
        // whether or not the previous page has come back.
        pageIndex++;
        Handler handler = new Handler();
        // The Handler is bound to the main thread that calls onLoad. After 2000 ms it queues the
        // request and ends the list's loading state; loadComplete runs right after queuing, before
        // the reply arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initjiazai();

                mlistview.loadComplete();
            }
        }, 2000);

    }

    /**
     * Uses the same cookie handling as initdata but does not inspect errCode or toggle the empty
     * state. It appends rows to shou_list and refreshes the existing adapter, so it relies on
     * initdata having succeeded first.
     */
    private void initjiazai() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/planting_records",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZhongcaiJiLuBean bean = gson.fromJson(response, ZhongcaiJiLuBean.class);

                        shou_list.addAll(bean.data);
                        adapter.notifyDataSetChanged();

                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                //可以拿到cookie，保存下来。
                //解析response.headers中的set-cookie
                com.android.volley.Response<String> res = null;
                String cookies = response.headers.get("Set-Cookie");
                if (cookies != null) {
                    saveSettingNote("cookie", cookies);
                }
                try {
                    String str = new String(response.data, "UTF-8");
                    res = com.android.volley.Response.success(str, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    res = com.android.volley.Response.error(new ParseError(e));
                }
                return res;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String cooksessionid = getSettingNote("cookie");
                map.put("Cookie", cooksessionid);


                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hash = new HashMap<>();

                // Read when Volley builds the body. For example, after two onLoad calls pageIndex
                // is 3, so this sends page_index "3" with page_size "10".
                hash.put("page_index", "" + pageIndex);
                hash.put("page_size", "10");


                return hash;

            }


        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Reads the list it is given, which is the activity's shou_list, so it sees rows appended by
     * either request.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ZhongcaiJiLuBean.ZhongcaijiluData> shou_list;

        public MyAdapter(ArrayList<ZhongcaiJiLuBean.ZhongcaijiluData> shou_list) {
            this.shou_list = shou_list;

        }

        @Override
        public int getCount() {
            return shou_list.size();
        }

        @Override
        public Object getItem(int position) {
            return shou_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps the looked-up
            // TextViews in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_zhongcaijilu, null);
                holder.item_zhongcai_caipin = (TextView) convertView.findViewById(R.id.item_zhongcai_caipin);
                holder.item_zhongcai_status =
                        (TextView) convertView.findViewById(R.id.item_zhongcai_status);
                holder.item_zhongcai_time = (TextView) convertView.findViewById(R.id.item_zhongcai_time);
                holder.item_zhongcai_weizhi = (TextView) convertView.findViewById(R.id.item_zhongcai_weizhi);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_zhongcai_time.setText(shou_list.get(position).create_time);

            // Builds the location text: for example, vegetablefield "A" with smallvegetablefield 3
            // gives "A/第3块".
            holder.item_zhongcai_weizhi.setText(shou_list.get(position).vegetablefield + "/第" + shou_list.get(position).smallvegetablefield + "块");
            holder.item_zhongcai_caipin.setText(shou_list.get(position).vegetable);
            // Status 0 shows 申请中. Every other value, including unexpected ones, shows 申请完成.
            if (shou_list.get(position).status == 0) {
                holder.item_zhongcai_status.setText("申请中");
            } else {
                holder.item_zhongcai_status.setText("申请完成");
            }


            return convertView;
        }
    }

    /**
     * Holds one row's four TextViews and is stored in the row view's tag by getView.
     */
    public class ViewHolder {
        TextView item_zhongcai_time, item_zhongcai_weizhi, item_zhongcai_caipin, item_zhongcai_status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhong_fanhui:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag shared between screens. When it is set, this
        // screen closes as soon as it returns to the front.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

}
