/*
 * Shows the user's invoice history and opens the details of a tapped entry. onCreate queues a POST
 * with no form fields for the record list. Its response fills list, switches between the ListView
 * and an empty-state image and text, and attaches a new MylishiAdapter over list. Tapping a row
 * queues a second POST with that row's id; on success it starts KaiPiaoLiShiXiangQingActivity with
 * the detail fields copied into extras. Both requests send the cookie stored in the
 * "Config.ShareTo" preferences, replace it with any Set-Cookie the server returns, and do nothing
 * on a network error.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.quarevio.aoyinongchang.aoyi_bean.KaiPiaoLiShiBean;
import com.quarevio.aoyinongchang.aoyi_bean.LiShiXiangQingBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KaiPiaoLiShiActivity extends Activity implements View.OnClickListener {


    private LinearLayout iv_lishi_fanhui;
    private ListView lv_lishi;
    private MylishiAdapter adapter;
    /**
     * Shared by the list callback, the adapter and the item click handler. A row position is used
     * directly as an index here, so the adapter's rows and this list must stay in the same order.
     */
    private ArrayList<KaiPiaoLiShiBean.KaiPiaoLiShiData> list = new ArrayList<>();
    private TextView tv_kaipiao_lishi;
    private ImageView iv_kaipiao_lishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kaipiaolishi);
        initView();
        iv_lishi_fanhui.setOnClickListener(this);
        // The record list is requested before the click listener is set. Rows, and so taps, only
        // exist once the response has attached the adapter.
        initdata();
        //item的点击监听
        lv_lishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        "https://api.example/phone/invoice_record",

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Gson gson = new Gson();
                                LiShiXiangQingBean liShiXiangQingBean = gson.fromJson(s, LiShiXiangQingBean.class);
                                // The detail screen receives every value under a key starting with
                                // lishi. Time, status, title and money come from data, and the
                                // name, phone, street details, city, county and country come from
                                // data.address.
                                Intent intent = new Intent(KaiPiaoLiShiActivity.this, KaiPiaoLiShiXiangQingActivity.class);
                                intent.putExtra("lishitime", liShiXiangQingBean.data.create_time);
                                intent.putExtra("lishistatus", liShiXiangQingBean.data.status);
                                intent.putExtra("lishititle", liShiXiangQingBean.data.title);
                                intent.putExtra("lishidetails", liShiXiangQingBean.data.address.details);
                                intent.putExtra("lishiphone", liShiXiangQingBean.data.address.phone);
                                intent.putExtra("lishiname", liShiXiangQingBean.data.address.realname);
                                intent.putExtra("lishimoney", liShiXiangQingBean.data.money);
                                intent.putExtra("lishicity", liShiXiangQingBean.data.address.city);
                                intent.putExtra("lishicounty", liShiXiangQingBean.data.address.county);
                                intent.putExtra("lishicountry", liShiXiangQingBean.data.address.country);
                                // The detail screen opens only after a successful response, so a
                                // tap that fails does nothing visible.
                                startActivity(intent);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }) {
                    //保存返回的 cookies
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // The cookie handling is the same as in the list request: it runs on a
                        // Volley worker thread, stores any Set-Cookie, then decodes the body as
                        // UTF-8 and turns a charset failure into a ParseError.
                        Map<String, String> headers = response.headers;
                        String cookies = headers.get("Set-Cookie");
                        if (cookies != null) {
                            saveSettingNote("cookie", cookies);
                        }
                        Response<String> stringResponse = null;
                        try {
                            String str = new String(response.data, "UTF-8");
                            stringResponse = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            stringResponse = Response.error(new ParseError(e));
                        }
                        return stringResponse;
                    }

                    //携带 cookies
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        String cookie = getSettingNote("cookie");
                        // Sends the cookie saved by the most recent response from either request
                        // on this screen.
                        headers.put("Cookie", cookie);
                        return headers;
                    }

                    //设置参数
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The id is read from list when Volley builds the body, e.g. tapping the
                        // third row sends the id of list.get(2).
                        hashMap.put("invoice_id", list.get(i).id);
                        return hashMap;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
            }
        });
    }

    /**
     * Requests the full record list; only onCreate calls this.
     */
    private void initdata() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/invoice_records",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        KaiPiaoLiShiBean kaiPiaoLiShiBean = gson.fromJson(s, KaiPiaoLiShiBean.class);

                        // addAll appends to whatever list already holds. A second call would show
                        // every record twice, so the single call from onCreate keeps one copy.
                        list.addAll(kaiPiaoLiShiBean.data);
                        // With zero records the image and the no-invoices text are shown and the
                        // list is hidden; with one or more records it is the other way round.
                        if (list.size() == 0) {
                            iv_kaipiao_lishi.setVisibility(View.VISIBLE);
                            lv_lishi.setVisibility(View.GONE);
                            tv_kaipiao_lishi.setVisibility(View.VISIBLE);
                            tv_kaipiao_lishi.setText("您还没有开过发票!");
                        } else {
                            iv_kaipiao_lishi.setVisibility(View.GONE);
                            lv_lishi.setVisibility(View.VISIBLE);
                            tv_kaipiao_lishi.setVisibility(View.GONE);
                        }
                        // A new adapter is attached once list is filled, and setAdapter makes the
                        // ListView read getCount from the full list.
                        adapter = new MylishiAdapter();
                        adapter.notifyDataSetChanged();
                        lv_lishi.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            //保存返回的 cookies
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> headers = response.headers;
                String cookies = headers.get("Set-Cookie");
                if (cookies != null) {
                    saveSettingNote("cookie", cookies);
                }
                Response<String> stringResponse = null;
                try {
                    String str = new String(response.data, "UTF-8");
                    stringResponse = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    stringResponse = Response.error(new ParseError(e));
                }
                return stringResponse;
            }

            //携带 cookies
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String cookie = getSettingNote("cookie");
                headers.put("Cookie", cookie);
                return headers;
            }

            //设置参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The list endpoint gets no form fields, so the request depends on the Cookie
                // header alone.
                HashMap<String, String> hashMap = new HashMap<>();
                return hashMap;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_lishi_fanhui:
                finish();
                break;
        }
    }

    private void initView() {
        tv_kaipiao_lishi = (TextView) findViewById(R.id.tv_kaipiao_lishi);
        iv_kaipiao_lishi = (ImageView) findViewById(R.id.iv_kaipiao_lishi);
        iv_lishi_fanhui = (LinearLayout) findViewById(R.id.iv_lishi_fanhui);
        lv_lishi = (ListView) findViewById(R.id.lv_lishi);
    }


    //自定义Adapter
    class MylishiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows list, so rows appear only after the response has added records
            // to it.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, the same index the click handler uses into list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. Its three TextViews are
            // looked up once and kept in a ViewHolder stored as the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.item_kaipiaolishi, null);
                viewHolder.item_tv_lishitime = (TextView) view.findViewById(R.id.item_tv_lishitime);
                viewHolder.item_tv_status = (TextView) view.findViewById(R.id.item_tv_status);
                viewHolder.item_tv_lishimoney = (TextView) view.findViewById(R.id.item_tv_lishimoney);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Status 0 shows as in progress and 1 as invoiced; any other value, such as 2, shows
            // as dispatched.
            if (list.get(i).status == 0) {
                viewHolder.item_tv_status.setText("申请中");
            } else if (list.get(i).status == 1) {
                viewHolder.item_tv_status.setText("已开票");
            } else {
                viewHolder.item_tv_status.setText("已派送");
            }

            viewHolder.item_tv_lishitime.setText(list.get(i).create_time);
            // The amount is shown after a currency sign, e.g. money 120 shows as ￥120.
            viewHolder.item_tv_lishimoney.setText("￥" + list.get(i).money);
            return view;
        }
    }

    /**
     * Holds the three TextViews of one row, so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView item_tv_lishitime;
        TextView item_tv_lishimoney;
        TextView item_tv_status;
    }

    //保存数据
    private void saveSettingNote(String name, String saveData) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, saveData);
        // commit is synchronous, so the cookie is stored before parseNetworkResponse continues to
        // decode the body.
        editor.commit();
    }

    //获取数据
    private String getSettingNote(String name) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        // Returns an empty string when no cookie has been saved yet.
        return sp.getString(name, "");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // An app-wide exit request also closes this screen when it resumes.
        if (Setting_tuichu.isCloseAll){
            finish();
        }
    }
}
