/*
 * Lets the user edit a nickname and POST it to the server through the application's shared Volley
 * queue. The cancel image just finishes the screen; the confirm text calls Xiugaidata, which
 * builds a StringRequest carrying the typed text and the stored cookie. The request's parse step
 * saves any new Set-Cookie value before the listener reads the JSON reply. errCode 0 saves the
 * nickname locally and moves on to GerenActivity, errCode 1 sends the user to DengLuActivity, and
 * any other code only shows the server message. Cookie and nickname both live in the
 * "Config.ShareTo" preferences file.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quarevio.aoyinongchang.aoyi_bean.NiChengBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class NiChengActivity extends Activity {
    private EditText et_nicheng_name;
    private ImageView btn_nicheng_quxiao;
    private TextView btn_nicheng_queding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nicheng);
        initView();
        btn_nicheng_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_nicheng_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Xiugaidata();
            }
        });
    }

    private void initView() {
        et_nicheng_name= (EditText) findViewById(R.id.et_nicheng_name);
        btn_nicheng_quxiao= (ImageView) findViewById(R.id.btn_nicheng_quxiao);
        btn_nicheng_queding= (TextView) findViewById(R.id.btn_nicheng_queding);
    }

    private void Xiugaidata() {
        // Read once on click and captured as final, so the POST body and the value saved on
        // success are the text as it was when confirm was pressed; an empty field is sent as an
        // empty nickname.
        final String name = et_nicheng_name.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orchard.example/phone/update_user",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        NiChengBean niChengBean = gson.fromJson(s, NiChengBean.class);
                        //xiugaichenggong   xiugainicheng
                        if (niChengBean.errCode == 0) {
                            // The nickname is stored locally only after the server answers errCode
                            // 0, under key "nicheng" in the same file as the cookie.
                            saveSettingNote("nicheng", name + "");
                            startActivity(new Intent(NiChengActivity.this, GerenActivity.class));
                            // Finishing after starting GerenActivity keeps this edit screen off
                            // the back stack.
                            finish();
                        } else if (niChengBean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), niChengBean.message);
                            // This screen is not finished here, so backing out of DengLuActivity
                            // returns to it.
                            startActivity(new Intent(NiChengActivity.this, DengLuActivity.class));
                        }else {
                            ToastUtils.showToast(getApplicationContext(), niChengBean.message);
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures are dropped here: no toast and no navigation.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawCookies = responseHeaders.get("Set-Cookie");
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

            /**
             * 通过POST提交给服务器
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so nickname is the only field
                // sent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("nickname", name);
                return map;
            }
        };
        // The tag lets the shared queue cancel this request through cancelAll with the same tag.
        stringRequest.setTag("MainActivityTagThree");
        // 将StringRequest对象添加到RequestQueue里面
        YourApplication.getHttpQueues().add(stringRequest);
    }
    //保存用户登陆信息
    private void saveSettingNote(String type, String saveData){
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(type,saveData);
        // commit writes synchronously on the calling thread, which can be Volley's worker thread
        // when called from parseNetworkResponse.
        spEditor.commit();
    }
    private String getSettingNote(String put_type){

        SharedPreferences to = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        // Returns an empty string when the key was never saved.
        return to.getString(put_type,"");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen on return to the foreground once the shared Setting_tuichu.isCloseAll
        // flag is set.
        if(Setting_tuichu.isCloseAll){
            finish();
        }
    }
}
