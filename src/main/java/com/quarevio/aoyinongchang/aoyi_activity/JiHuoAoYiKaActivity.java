/*
 * Activates a card by posting its number and password to the server and returning the reported
 * balance to the calling screen. A tap on btn_jihuo puts the two fields into map as one
 * number-to-password pair and, from a new thread, queues a POST on YourApplication's Volley queue.
 * The request sends map as JSON in the "aoyicards" form field, sends the stored cookie, and saves
 * any Set-Cookie it gets back. When errCode is 0 the balance and the same map are returned with
 * result code 102 and the screen closes; for any other code the server's message is shown as a
 * toast.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quarevio.aoyinongchang.aoyi_base.IdCount;
import com.quarevio.aoyinongchang.aoyi_bean.JiHuoAoYiKaBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JiHuoAoYiKaActivity extends Activity implements View.OnClickListener {

    private LinearLayout iv_aoyikajihuo_fanhui;
    private TextView btn_jihuo;
    private EditText et_kahao;
    private EditText et_mima;
    private ArrayList<IdCount> list = new ArrayList<>();
    /**
     * Cleared and refilled on every tap, so it holds a single pair with the card number as key and
     * the password as value; getParams and the success callback both serialize it.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Set from the response's data map; if that map has no entries it stays null, and the returned
     * extra becomes the text null.
     */
    private Double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jihuoaoyika);
        initView();
        btn_jihuo.setOnClickListener(this);
        iv_aoyikajihuo_fanhui.setOnClickListener(this);
    }

    private void initdata() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/aoyicards_balance",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        JiHuoAoYiKaBean jiHuoAoYiKaBean = gson.fromJson(s, JiHuoAoYiKaBean.class);
                        //获取余额
                        Set<Map.Entry<String, Double>> entries = jiHuoAoYiKaBean.data.entrySet();
                        for (Iterator<Map.Entry<String, Double>> iterator = entries.iterator(); iterator.hasNext(); ) {
                            Map.Entry<String, Double> next = iterator.next();
                            money = next.getValue();
                        }
                        // Only errCode 0 counts as success; any other code keeps the screen open
                        // and shows the server's message.
                        if (jiHuoAoYiKaBean.errCode == 0) {
                            Intent intent = new Intent();
                            // The balance is sent as a string, e.g. 50.0 becomes "50.0", and the
                            // submitted map comes back as JSON under "map".
                            intent.putExtra("aoyikamoney", "" + String.valueOf(money));
                            intent.putExtra("map", gson.toJson(map));
                            // 102 is the result code a caller has to match before it reads these
                            // extras.
                            setResult(102, intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), jiHuoAoYiKaBean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every Volley error ends here, including timeouts and non-success
                        // statuses; it shows a fixed toast and leaves the screen open.
                        ToastUtils.showToast(getApplicationContext(), "卡验证失效");
                    }
                }) {
            //保存返回的 cookies
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread before onResponse; a Set-Cookie header replaces
                // the stored cookie, so later requests send the refreshed session.
                Map<String, String> headers = response.headers;
                String cookies = headers.get("Set-Cookie");
                if (cookies != null) {
                    saveSettingNote("cookie", cookies);
                }
                Response<String> stringResponse = null;
                try {
                    // The body is always decoded as UTF-8; the catch only turns a missing charset
                    // into a ParseError, which reaches the error listener.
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
                // Sends whatever cookie the last response saved under "cookie" in the shared
                // preferences file.
                headers.put("Cookie", cookie);
                return headers;
            }

            //设置参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The single form field "aoyicards" carries map as JSON, e.g. {"8001":"123456"}
                // for card 8001 with password 123456.
                HashMap<String, String> hashMap = new HashMap<>();
                Gson gsonjihuo = new Gson();
                String toJson = gsonjihuo.toJson(map);
                hashMap.put("aoyicards",toJson);
                return hashMap;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }


    private void initView() {
        iv_aoyikajihuo_fanhui = (LinearLayout) findViewById(R.id.iv_aoyikajihuo_fanhui);
        btn_jihuo = (TextView) findViewById(R.id.btn_jihuo);
        et_kahao = (EditText) findViewById(R.id.et_kahao);
        et_mima = (EditText) findViewById(R.id.et_mima);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aoyikajihuo_fanhui:
                finish();
                break;
            case R.id.btn_jihuo:
                // The map is filled and the request queued from a background thread. Volley
                // delivers its callbacks on the main thread, which is where setResult, finish and
                // the toasts run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means only the latest number and password are sent, so a
                        // retry with a corrected card does not send the old pair as well.
                        map.clear();
                        map.put(et_kahao.getText().toString(), et_mima.getText().toString());
                        initdata();
                    }
                }).start();
                break;
        }
    }

    //保存数据
    private void saveSettingNote(String name, String saveData) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, saveData);
        // commit is synchronous, so the new cookie is stored before parseNetworkResponse returns.
        editor.commit();
    }

    //获取数据
    private String getSettingNote(String name) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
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
