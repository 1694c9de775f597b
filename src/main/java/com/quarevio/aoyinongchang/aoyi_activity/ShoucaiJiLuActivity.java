/*
 * Shows the signed-in user's harvest records as a paged list. onCreate wires the views and sends a
 * POST for page 1, and each scroll-triggered onLoad fetches the next page after a delay. Each
 * response is parsed with Gson and appended to one shared record list. For every record, a
 * location text and a weight text are built into two parallel string lists that the adapter reads
 * by position. Both requests store any Set-Cookie header in preferences and send the stored cookie
 * back, so the session carries across calls.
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
import com.quarevio.aoyinongchang.aoyi_bean.ShouCaiJiLubean;
import com.quarevio.aoyinongchang.utils.LoadListView;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the LoadListView's load callback, through onLoad, and as the click handler for the back
 * button.
 */
public class ShoucaiJiLuActivity extends Activity implements LoadListView.IloadInterface, View.OnClickListener {
    private LoadListView lv_shoucaijilu;
    private LinearLayout iv_shou_fanhui;
    private LinearLayout layout_shoucaijilu;
    private ImageView iv_shoucaijilu_kong;
    private TextView tv_shoucaijilu_kong;
    /**
     * Holds every record fetched so far, in arrival order. The adapter holds this same list
     * instance, so appending here is enough for notifyDataSetChanged to show new rows.
     */
    private ArrayList<ShouCaiJiLubean.ShoucaijiluData> shoujilulist = new ArrayList<>();
    private Myadapter adapter;
    /**
     * Location text per record, kept index-aligned with shoujilulist. Each record appends exactly
     * one entry, even when that entry is empty.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Weight text per record, aligned the same way; getView reads list, weightlist and
     * shoujilulist with the same position.
     */
    private ArrayList<String> weightlist = new ArrayList<>();
    private Map<Integer, String> map = new HashMap<>();
    /**
     * Page of the most recent load request; onLoad raises it before initjiazai's getParams reads
     * it.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucaijilu);
        // initView must run first, because initlistener and the response handlers use the views it
        // looks up.
        initView();
        initlistener();
        initdata();

    }

    private void initlistener() {
        iv_shou_fanhui.setOnClickListener(this);

    }


    private void initView() {
        layout_shoucaijilu = (LinearLayout) findViewById(R.id.layout_shoucaijilu);
        iv_shoucaijilu_kong = (ImageView) findViewById(R.id.iv_shoucaijilu_kong);
        tv_shoucaijilu_kong = (TextView) findViewById(R.id.tv_shoucaijilu_kong);
        iv_shou_fanhui = (LinearLayout) findViewById(R.id.iv_shou_fanhui);
        lv_shoucaijilu = (LoadListView) findViewById(R.id.lv_shoucaijilu);
        // Registers this activity so the list calls onLoad when it wants more rows.
        lv_shoucaijilu.setInterface(this);

    }

    private void initdata() {
        // Fetches the first page and creates the adapter. The text-building loop starts at index
        // 0, which covers only this page because the list is empty before this request.
        final StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://farm.example/phone/harvest_records",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response.toString());
                        Gson gson = new Gson();
                        ShouCaiJiLubean shouCaiJiLubean = gson.fromJson(response, ShouCaiJiLubean.class);
                        // An errCode of 0 means data is present, and 1 sends the user to
                        // DengLuActivity with the server's message; other codes change nothing on
                        // screen.
                        if (shouCaiJiLubean.errCode == 0) {
                            String weight = "";
                            String arr = "";
                            shoujilulist.addAll(shouCaiJiLubean.data);
                            // For example, a record with eggs_number 2 and no vegetables gives
                            // "鸡蛋2盒" and an empty weight. A record with eggs_number 0 and one
                            // vegetable {name A, vegetablefield 3, smallvegetablefield 5, weight
                            // 2} gives "A:3/第5块;\n" and "2kg\n".
                            for (int i = 0; i < shoujilulist.size(); i++) {
                                // With no vegetables, only the egg count is shown. A record with
                                // neither eggs nor vegetables still adds an empty string, which
                                // keeps the lists aligned.
                                if (shoujilulist.get(i).vegetable.size() == 0) {
                                    if (shoujilulist.get(i).eggs_number > 0) {
                                        arr = "鸡蛋" + shoujilulist.get(i).eggs_number + "盒";
                                    }
                                } else {
                                    // When eggs come before vegetables, a bare newline is added to
                                    // the weight text. This lines each weight up with its
                                    // vegetable line in the location column.
                                    if (shoujilulist.get(i).eggs_number > 0) {
                                        arr = arr + "鸡蛋" + shoujilulist.get(i).eggs_number + "盒\n";
                                        weight = weight + "\n";
                                    }
                                    for (int j = 0; j < shoujilulist.get(i).vegetable.size(); j++) {
                                        if (shoujilulist.get(i).eggs_number == 0) {
                                            arr = arr + shoujilulist.get(i).vegetable.get(j).name + ":" + shoujilulist.get(i).vegetable.get(j).vegetablefield + "/第" + shoujilulist.get(i).vegetable.get(j).smallvegetablefield + "块;\n";

                                            weight = weight + shoujilulist.get(i).vegetable.get(j).weight + "kg\n";

                                        } else {
                                            // When eggs are present, vegetable lines are indented
                                            // by two spaces so they sit under the egg line. For
                                            // eggs 1 plus the vegetable above, the result is
                                            // "鸡蛋1盒\n  A:3/第5块;\n  " with weight "\n2kg\n".
                                            arr = arr + "  " + shoujilulist.get(i).vegetable.get(j).name + ":" + shoujilulist.get(i).vegetable.get(j).vegetablefield + "/第" + shoujilulist.get(i).vegetable.get(j).smallvegetablefield + "块;\n  ";
                                            weight = weight + shoujilulist.get(i).vegetable.get(j).weight + "kg\n";
                                        }

                                    }
                                }
                                // Resetting both strings after each append stops one record's text
                                // from carrying into the next.
                                list.add(arr);
                                weightlist.add(weight);
                                arr = "";
                                weight = "";

                            }
                            // An empty first page hides the list and shows the empty-state image
                            // and message on a white background.
                            if (shoujilulist.size() == 0) {
                                layout_shoucaijilu.setBackgroundColor(Color.WHITE);
                                lv_shoucaijilu.setVisibility(View.GONE);
                                iv_shoucaijilu_kong.setVisibility(View.VISIBLE);
                                tv_shoucaijilu_kong.setVisibility(View.VISIBLE);
                                tv_shoucaijilu_kong.setText("还没有收菜记录,快去收菜吧");
                            } else {
                                layout_shoucaijilu.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                lv_shoucaijilu.setVisibility(View.VISIBLE);
                                iv_shoucaijilu_kong.setVisibility(View.GONE);
                                tv_shoucaijilu_kong.setVisibility(View.GONE);
                            }
                            // The adapter gets the activity's own list reference, which later
                            // pages extend in place.
                            adapter = new Myadapter(shoujilulist);
                            adapter.notifyDataSetChanged();
                            lv_shoucaijilu.setAdapter(adapter);
                        } else if (shouCaiJiLubean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), shouCaiJiLubean.message);
                            startActivity(new Intent(ShoucaiJiLuActivity.this, DengLuActivity.class));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    // The saved value is what getHeaders sends as Cookie on every later request
                    // from this screen.
                    saveSettingNote("cookie", sessionId);
                }
                Response<String> success = null;
                try {
                    String parsed = new String(response.data, "UTF-8");
                    success = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    success = Response.error(new ParseError(e));
                }
                return success;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // If no cookie has been saved yet, the header is sent with an empty value.
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The first request always asks for page 1 with 10 records per page, whatever
                // pageIndex holds.
                params.put("page_index", "1");
                params.put("page_size", "10");
                return params;
            }
        };
        // The shared application queue runs the request asynchronously, and its listeners are
        // called back on the main thread.
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    // Stores a value (e.g. the cookie) in the local preferences.
    private void saveSettingNote(String key, String saveData) {
        // Mode 0 keeps the preferences private to the app. commit writes synchronously, so the
        // cookie is stored before parsing continues.
        SharedPreferences share = getSharedPreferences("Config.ShareTo", 0);
        SharedPreferences.Editor editOR = share.edit();
        editOR.putString(key, saveData);
        editOR.commit();
    }

    // Reads a value from the local preferences, empty if not set.
    private String getSettingNote(String key) {
        SharedPreferences share = getSharedPreferences("Config.ShareTo", 0);
        return share.getString(key, "");
    }

    /**
     * Called by LoadListView when the user scrolls to the end. For example, the first call moves
     * pageIndex from 1 to 2 and requests page 2 two seconds later.
     */
    @Override
    public void onLoad() {
        pageIndex = pageIndex + 1;
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the delayed request and loadComplete also
        // run there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initjiazai();

                // loadComplete is called right after the request is queued, not when its response
                // arrives.
                lv_shoucaijilu.loadComplete();
            }
        }, 2000);

    }

    /**
     * Fetches the page named by pageIndex and appends it to the existing list and adapter. It
     * mirrors initdata's request, cookie handling and text formatting.
     */
    private void initjiazai() {
        final StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://farm.example/phone/harvest_records",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ShouCaiJiLubean shouCaiJiLubean = gson.fromJson(response, ShouCaiJiLubean.class);

                        // only the newly loaded records still need their texts built
                        int start = shoujilulist.size();
                        // start is captured before addAll, so it marks where the new page begins.
                        // If the first page had 10 records, the loop handles only indices 10 to
                        // 19.
                        if (shouCaiJiLubean.errCode == 0) {
                            shoujilulist.addAll(shouCaiJiLubean.data);
                            String str = "";
                            String weightjizai = "";
                            // This uses the same formatting rules as the first page, so every
                            // row's location and weight strings look alike.
                            for (int i = start; i < shoujilulist.size(); i++) {
                                if (shoujilulist.get(i).vegetable.size() == 0) {
                                    if (shoujilulist.get(i).eggs_number > 0) {
                                        str = "鸡蛋" + shoujilulist.get(i).eggs_number + "盒";
                                    }
                                } else {
                                    if (shoujilulist.get(i).eggs_number > 0) {
                                        str = str + "鸡蛋" + shoujilulist.get(i).eggs_number + "盒\n";
                                        weightjizai = weightjizai + "\n";
                                    }
                                    for (int j = 0; j < shoujilulist.get(i).vegetable.size(); j++) {
                                        if (shoujilulist.get(i).eggs_number == 0) {
                                            str = str + shoujilulist.get(i).vegetable.get(j).name + ":" + shoujilulist.get(i).vegetable.get(j).vegetablefield + "/第" + shoujilulist.get(i).vegetable.get(j).smallvegetablefield + "块;\n";
                                            weightjizai = weightjizai + shoujilulist.get(i).vegetable.get(j).weight + "kg\n";
                                        } else {
                                            str = str + "  " + shoujilulist.get(i).vegetable.get(j).name + ":" + shoujilulist.get(i).vegetable.get(j).vegetablefield + "/第" + shoujilulist.get(i).vegetable.get(j).smallvegetablefield + "块;\n  ";
                                            weightjizai = weightjizai + shoujilulist.get(i).vegetable.get(j).weight + "kg\n";
                                        }


                                    }
                                }
                                list.add(str);
                                weightlist.add(weightjizai);
                                str = "";
                                weightjizai = "";
                            }
                            // The adapter reads the shared list, so refreshing it is enough; no
                            // new adapter or empty-state change is made.
                            adapter.notifyDataSetChanged();
                        } else if (shouCaiJiLubean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), shouCaiJiLubean.message);
                            startActivity(new Intent(ShoucaiJiLuActivity.this, DengLuActivity.class));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie", sessionId);
                }
                Response<String> success = null;
                try {
                    String parsed = new String(response.data, "UTF-8");
                    success = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    success = Response.error(new ParseError(e));
                }
                return success;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // pageIndex is read when Volley builds the request body, so it reflects the
                // increment made in onLoad.
                params.put("page_index", "" + pageIndex);
                params.put("page_size", "10");
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * The only registered click source is the back button, which closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shou_fanhui:
                finish();
                break;

        }
    }

    /**
     * Renders one row per record. Status and time come from the record, and the location and
     * weight texts come from the activity's parallel lists at the same position.
     */
    class Myadapter extends BaseAdapter {
        ArrayList<ShouCaiJiLubean.ShoucaijiluData> shoujilulist;

        /**
         * This keeps the passed list reference, not a copy, so rows added to the activity's list
         * appear after notifyDataSetChanged.
         */
        public Myadapter(ArrayList<ShouCaiJiLubean.ShoucaijiluData> shoujilulist) {
            this.shoujilulist = shoujilulist;
        }

        @Override
        public int getCount() {
            return shoujilulist.size();
        }

        @Override
        public Object getItem(int position) {
            return shoujilulist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each branch below sets the visibility of the weight, rating text and rating image. This
         * stops a recycled row from keeping state from a record with a different status.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no view can be recycled. Its child views are cached
            // in a ViewHolder tag, so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_shoucaijilu, null);
                holder.item_shou_status = (TextView) convertView.findViewById(R.id.item_shou_status);
                holder.item_shou_time = (TextView) convertView.findViewById(R.id.item_shou_time);
                holder.item_shou_weizhi = (TextView) convertView.findViewById(R.id.item_shou_weizhi);
                holder.item_pingjia = (TextView) convertView.findViewById(R.id.item_pingjia);
                holder.item_iv_pingjia = (ImageView) convertView.findViewById(R.id.item_iv_pingjia);
                holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_shou_time.setText(shoujilulist.get(position).create_time);
            holder.item_shou_weizhi.setText(list.get(position));
            holder.tv_weight.setText(weightlist.get(position));
            // Status 2 is shown as signed for, 1 as being delivered, and any other value as still
            // harvesting; the weight is hidden only in that last case.
            if (shoujilulist.get(position).status == 2) {
                holder.tv_weight.setVisibility(View.VISIBLE);
                holder.item_shou_status.setTextColor(Color.parseColor("#9a9a9a"));
                holder.item_shou_status.setText("已签收");
                // An unrated signed record shows the image that opens rating, and a rated one
                // shows the "已评价" text instead.
                if (shoujilulist.get(position).be_evaluated == false) {
                    holder.item_pingjia.setVisibility(View.GONE);
                    holder.item_iv_pingjia.setVisibility(View.VISIBLE);
                } else {
                    holder.item_pingjia.setVisibility(View.VISIBLE);
                    holder.item_iv_pingjia.setVisibility(View.GONE);
                    holder.item_shou_status.setTextColor(Color.parseColor("#4a4a4a"));
                    holder.item_pingjia.setText("已评价");
                }
                // The click opens PingjiaActivity with this record's id under the key
                // "express_id".
                holder.item_iv_pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShoucaiJiLuActivity.this, PingjiaActivity.class);
                        intent.putExtra("express_id", shoujilulist.get(position).id);
                        startActivity(intent);
                    }
                });
            } else if (shoujilulist.get(position).status == 1) {
                // Records being delivered show their weight but neither rating control; the two
                // rating views stay INVISIBLE, so the row keeps its layout.
                holder.tv_weight.setVisibility(View.VISIBLE);
                holder.item_shou_status.setText("正在配送");
                holder.item_shou_status.setTextColor(Color.parseColor("#fc8b28"));
                holder.item_shou_status.setTextColor(Color.BLACK);
                holder.item_iv_pingjia.setVisibility(View.INVISIBLE);
                holder.item_pingjia.setVisibility(View.INVISIBLE);
            } else {
                // Harvesting records hide the weight and rating controls but keep their space, for
                // the same layout reason.
                holder.item_pingjia.setVisibility(View.INVISIBLE);
                holder.item_iv_pingjia.setVisibility(View.INVISIBLE);
                holder.item_shou_status.setText("收菜中");
                holder.item_shou_status.setTextColor(Color.parseColor("#fc8b28"));
                holder.tv_weight.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }


    /**
     * Caches the row's child views so getView can set them without looking them up again.
     */
    class ViewHolder {
        TextView item_shou_name, item_shou_status, item_shou_time, item_shou_weizhi, item_pingjia, tv_weight;
        ImageView item_iv_pingjia;
    }

    /**
     * Whenever this screen comes back to the foreground, it checks a shared static flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When Setting_tuichu.isCloseAll is set elsewhere, this screen finishes as soon as it is
        // resumed.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
