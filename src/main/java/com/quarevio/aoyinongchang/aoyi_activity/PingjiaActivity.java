/*
 * Shows and submits the rating of one delivery named by the "express_id" extra. onCreate binds the
 * views, sets the click listeners, then posts the id to show_evaluate_express. The reply fills the
 * date, egg count and vegetable list; for an already rated delivery it shows the stored score and
 * comment in the read-only star bar and disables submit. Submit posts the id, star score and
 * comment to send_evaluate_express. Both requests send the cookie kept in the "Config.ShareTo"
 * preferences and store any Set-Cookie they get back.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.quarevio.aoyinongchang.aoyi_bean.PingJiaShowBean;
import com.quarevio.aoyinongchang.aoyi_bean.YanZhengBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.StarBar;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.StarBar_stop;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PingjiaActivity extends Activity implements View.OnClickListener {



    private LinearLayout iv_pingjia_fanhui;
    private Button btn_pingjia;
    private EditText et_pingjia;
    /**
     * Read once in onCreate before initdata runs and sent as express_id by both requests; a
     * missing extra leaves it null.
     */
    private String ex_id;
    private TextView tv_pingjia_jidan;
    private StarBar starBar;
    private StarBar_stop starBar_stop;
    private TextView tv_pingjia_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pingjia);
        ex_id = getIntent().getStringExtra("express_id");
        // Views must be bound before setlistener and initdata, since both dereference them and the
        // response callback writes into them.
        initView();
        setlistener();
        initdata();
    }


    private void setlistener() {
        iv_pingjia_fanhui.setOnClickListener(this);
        btn_pingjia.setOnClickListener(this);
    }

    private void initView() {
        starBar_stop = (StarBar_stop) findViewById(R.id.starBar_stop);
        iv_pingjia_fanhui = (LinearLayout) findViewById(R.id.iv_pingjia_fanhui);
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        et_pingjia = (EditText) findViewById(R.id.et_pingjia);
        tv_pingjia_jidan = (TextView) findViewById(R.id.tv_pingjia_jidan);
        starBar = (StarBar) findViewById(R.id.starBar);
        lv_pingjia = (ListView) findViewById(R.id.lv_pingjia);
        tv_pingjia_time = (TextView) findViewById(R.id.tv_pingjia_time);
    }


    /**
     * Each successful load appends the response's express object, and every reader uses index 0
     * only, so the first response loaded is what the screen shows.
     */
    private ArrayList<PingJiaShowBean.PingJiaShowData.PingjiaExpress> list = new ArrayList<>();
    private MypingjiaAdapter adapter;
    private ListView lv_pingjia;
    private int egg_num;
    /**
     * Score and comment from the server, shown only when the delivery is already rated.
     */
    private String commentes;
    private int stores;
    private void initdata() {
        // Volley delivers onResponse on the main thread, so the callback may touch views directly.
        // The adapter is created only here, after list holds an element, so its list.get(0) calls
        // have data.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/show_evaluate_express", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                PingJiaShowBean bean = gson.fromJson(response, PingJiaShowBean.class);
                list.add(bean.data.express);
                stores = bean.data.score;
                commentes = bean.data.comment;
                if(list.get(0).be_evaluated){
                    // Runs after setlistener, and setOnClickListener makes a view clickable again,
                    // so this order is what keeps a rated delivery from being submitted again.
                    btn_pingjia.setClickable(false);
                    starBar.setVisibility(View.GONE);
                    starBar_stop.setVisibility(View.VISIBLE);
                    starBar_stop.setStarMark(stores);
                    et_pingjia.setText(commentes);
                }else {
                    starBar.setVisibility(View.VISIBLE);
                    starBar_stop.setVisibility(View.GONE);
                }
                egg_num = list.get(0).eggs_number;
                // A count of 3 shows "鸡蛋3份"; zero or a negative count hides the label with
                // INVISIBLE, which keeps its layout space, unlike GONE.
                if (egg_num>0){
                    tv_pingjia_jidan.setVisibility(View.VISIBLE);
                    tv_pingjia_jidan.setText("鸡蛋"+egg_num+"份");
                }else {
                    tv_pingjia_jidan.setVisibility(View.INVISIBLE);
                }
                tv_pingjia_time.setText(list.get(0).create_time);
                adapter = new MypingjiaAdapter();
                adapter.notifyDataSetChanged();
                lv_pingjia.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // keep the session cookie for later requests
                String rawCookies = response.headers.get("Set-Cookie");
                // The whole raw header value, attributes included, is stored and later sent back
                // unchanged by getHeaders; a response without Set-Cookie keeps the previous value.
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }

                String parsed;
                Response<String> result;
                // Decodes the body as UTF-8 whatever charset the server declares;
                // parseCacheHeaders builds the cache entry from the response headers, and an
                // encoding failure reaches the error listener as a ParseError.
                try {
                    parsed = new String(response.data, "UTF-8");
                    result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = Response.error(new ParseError(e));
                }
                return result;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // getSettingNote returns an empty string when no cookie was stored yet, so the
                // first request sends an empty Cookie header.
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("express_id", ex_id);
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void saveSettingNote(String key, String saveData) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously on the calling thread, which for
        // parseNetworkResponse is Volley's network thread, and its boolean result is ignored.
        SharedPreferences.Editor note = getSharedPreferences(
                "Config.ShareTo", 0).edit();
        note.putString(key, saveData);
        note.commit();
    }

    /**
     * Reads from the same preferences file and key that saveSettingNote writes, defaulting to an
     * empty string.
     */
    private String getSettingNote(String key) {
        SharedPreferences note = getSharedPreferences("Config.ShareTo", 0);
        return note.getString(key, "");
    }

    /**
     * Lists the vegetable entries of the first loaded express object; it is only attached once
     * list is non-empty, since every method indexes list.get(0).
     */
    class MypingjiaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.get(0).vegetable.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(0).vegetable.get(position);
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
                // Inflates a row only when no recycled view is offered, and caches its two
                // TextViews in a ViewHolder tag so recycled rows skip findViewById.
                convertView = View.inflate(getApplicationContext(), R.layout.item_pingjia, null);
                holder.item_pingjia_name = (TextView) convertView.findViewById(R.id.item_pingjia_name);
                holder.item_pingjia_neirong = (TextView) convertView.findViewById(R.id.item_pingjia_neirong);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_pingjia_name.setText(list.get(0).vegetable.get(position).name + ":");
            // With vegetablefield "A" and smallvegetablefield 2 the text reads "A/第2块/".
            holder.item_pingjia_neirong.setText(list.get(0).vegetable.get(position).vegetablefield
                    + "/第" + list.get(0).vegetable.get(position).smallvegetablefield + "块/");
            return convertView;
        }
    }

    class ViewHolder {
        TextView item_pingjia_name, item_pingjia_neirong;
    }
    private String et_neirong;

    @Override
    public void onClick(View v) {
        // Read on every click, back included; the submit request's getParams reads this field when
        // Volley builds the body, not at click time.
        et_neirong = et_pingjia.getText().toString();
        switch (v.getId()) {
            case R.id.iv_pingjia_fanhui:
                finish();
                break;
            case R.id.btn_pingjia:
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/send_evaluate_express", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        YanZhengBean tijiaobean = gson.fromJson(response, YanZhengBean.class);
                        // errCode 0 means accepted: the screen moves to ShoucaiJiLuActivity and
                        // closes; any other code leaves the form open and toasts the server's
                        // message.
                        if (tijiaobean.errCode == 0) {
                            startActivity(new Intent(PingjiaActivity.this,ShoucaiJiLuActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), tijiaobean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {


                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // keep the session cookie for later requests
                        String rawCookies = response.headers.get("Set-Cookie");
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }

                        String parsed;
                        Response<String> result;
                        try {
                            parsed = new String(response.data, "UTF-8");
                            result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            result = Response.error(new ParseError(e));
                        }
                        return result;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Cookie", getSettingNote("cookie"));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("express_id", ex_id);
                        // The score is taken from the editable star bar when the body is built and
                        // turned into a string by concatenation.
                        params.put("score", starBar.getStarMark() + "");
                        params.put("comment", et_neirong);
                        return params;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag checked on every resume; when it is set, this
        // screen closes itself as soon as it returns to the foreground.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
