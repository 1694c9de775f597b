/*
 * Shows a feedback form with a single text box. Tapping submit posts the text as "description" to
 * the feedback endpoint. A success code shows a toast and closes the screen. Any other code shows
 * the server message, and a network failure shows a fixed error toast. The session cookie is
 * stored in and read from the shared "Config.ShareTo" preferences.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.quarevio.aoyinongchang.aoyi_bean.ZhiFuBaoYanZhengBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is the click listener for both the back button and the submit button, and it tells
 * them apart by view id in onClick.
 */
public class FanKuiActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_fankui_fanhui;
    private TextView tv_tijiao;
    private EditText et_fankui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        // Views must be bound before setlistener, which attaches listeners to them.
        InitView();
        setlistener();
    }

    private void setlistener() {
        iv_fankui_fanhui.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
    }

    private void InitView() {
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        iv_fankui_fanhui = (LinearLayout) findViewById(R.id.iv_fankui_fanhui);
        et_fankui = (EditText) findViewById(R.id.et_fankui);

    }
    @Override
    public void onClick(View v) {
        // Only the back and submit ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_fankui_fanhui:
                finish();
                break;
            case R.id.tv_tijiao:
                // Each tap queues a new request, so tapping again before a reply arrives sends the
                // feedback again.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/feedback", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZhiFuBaoYanZhengBean bean = gson.fromJson(response, ZhiFuBaoYanZhengBean.class);
                        // errCode 0 counts as success and closes the form; otherwise the server's
                        // message is shown and the text stays for editing.
                        if (bean.errCode == 0) {
                            ToastUtils.showToast(getApplicationContext(),"提交成功");
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(),bean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for any Volley failure, such as a timeout, a non-2xx status or a
                        // ParseError from parseNetworkResponse, and all get the same message.
                        ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");

                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        Response parsed;
                        //获取cookie
                        Map<String, String> responseHeaders = response.headers;
                        String rawCookies = responseHeaders.get("Set-Cookie");
                        // A response without Set-Cookie leaves the stored cookie as it was.
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }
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
                        String cookie = getSettingNote("cookie");
                        // The stored cookie defaults to "", so an empty Cookie header is sent when
                        // none has been saved.
                        headers.put("Cookie", cookie);
                        return headers;
                    }
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The text is read when Volley builds the body; no length check is made,
                        // so an empty box is sent as an empty description.
                        params.put("description",et_fankui.getText().toString()+"");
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
        // When the shared isCloseAll flag is set, this screen closes as soon as it is resumed.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
    private void saveSettingNote(String s, String saveData) {
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit();
        note.putString(s, saveData);
        // commit writes synchronously, so the cookie can be read straight back by the next
        // request.
        note.commit();
    }

    private String getSettingNote(String s) {
        SharedPreferences noteSharedPreferences = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        return noteSharedPreferences.getString(s, "");
    }
}
