/*
 * Handles sign-in by phone number and SMS code on a single screen. Tapping the code link builds a
 * Qingqiu, which reads the phone and code fields at that moment and posts the phone to
 * send_phone_code; a reply with errCode 0 starts a 60-second countdown that keeps the link
 * unclickable. Tapping login builds another Qingqiu that posts phone and code to login. On errCode
 * 0 it resets shared flags and opens HomeActivity. Both requests send and refresh the session
 * cookie kept under cookie in Config.ShareTo, and the back key sends the user to the launcher
 * instead of closing the screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.quarevio.aoyinongchang.aoyi_bean.YanZhengBean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.utils.UtilHelpers;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录---与注册合二为一
 * 协议页面---隐私协议
 */
public class DengLuActivity extends Activity implements View.OnClickListener {

    private TextView tv_denglu_xieyi;

    private EditText edt_phone;
    private TextView btn_denglu;
    private EditText edt_yanzheng;
    private TextView tv_yanzheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_dengluye);
        initView();
        setlistener();
    }

    private void initView() {
        tv_denglu_xieyi = ((TextView) findViewById(R.id.tv_denglu_xieyi));//隐私协议点击
        edt_phone = ((EditText) findViewById(R.id.edt_phone));//电话号码输入框
        btn_denglu = ((TextView) findViewById(R.id.btn_denglu));//点击登录时ID
        tv_yanzheng = ((TextView) findViewById(R.id.tv_yanzheng));//验证码ID
        edt_yanzheng = ((EditText) findViewById(R.id.edt_yanzheng));//验证码输入框
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from writing to tv_yanzheng after the screen is
        // gone. It is also harmless if the countdown was never started.
        timer.cancel();
    }

    private void setlistener() {
        tv_denglu_xieyi.setOnClickListener(this);
        tv_yanzheng.setOnClickListener(this);
        btn_denglu.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_yanzheng:
                //请求发送验证码
                Qingqiu qingqiu1 = new Qingqiu();
                qingqiu1.volleyPostStringRequest_phone();

                return;
            case R.id.btn_denglu://登录跳转

                Qingqiu qingqiu = new Qingqiu();
                qingqiu.volleyPostStringRequest_yanzheng();//调用请求

                return;
            case R.id.tv_denglu_xieyi://协议界面
                Intent xieyi = new Intent(DengLuActivity.this, XieYiActivity.class);//进入隐私界面

                // The helper commits synchronously, so 0 is already stored under xieyi when the
                // agreement screen starts.
                saveSettingNote("xieyi", "0");

                startActivity(xieyi);

                return;

        }


    }


    /**
     * Created once with the activity and started only after a successful send_phone_code reply.
     * onFinish restores the link text and makes it clickable again.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {//类似于倒计时广播
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 floors, so 59,400 ms left shows 重新获取(59s). Calling
            // setClickable(false) on each tick keeps the link from sending another code request
            // while the count runs.
            tv_yanzheng.setText("重新获取(" + (millisUntilFinished / 1000) + "s)");//倒计时文本显示
            tv_yanzheng.setClickable(false);
        }

        @Override
        public void onFinish() {
            tv_yanzheng.setText("获取验证码");//计时完毕重新设置文本内容
            tv_yanzheng.setClickable(true);//设置TextView可以点击
        }
    };

    // 信息监听器Handler
    @SuppressLint("HandlerLeak")
    public Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * Looks for a four-character code in the newest SMS row dated within the last ten minutes and
     * copies it into the code field. The where clause compares the date column with now minus
     * 600,000 ms, rows come back newest first, and only row 0 is read.
     */
    public void getSmsFromPhone() {

        ContentResolver cr = getContentResolver();
        // 按照date日期降序排列
        String[] projection = new String[]{"body", "address", "person"};

        // 你可以利用过滤器来消除不必要的短信
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);

        // 开始查询，
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        // query may return null; then nothing is filled in and there is no cursor to close.
        if (null == cur) {
            return;

        }
        if (cur.moveToPosition(0)) {
            cur.getString(cur.getColumnIndex("address"));
            String body = cur.getString(cur.getColumnIndex("body"));

            // 检测body里面是否有我们要的内容

            Pattern pattern = Pattern.compile("[a-zA-Z0-9]{4}");//正则表达式，匹配四位数字或英文
            Matcher matcher = pattern.matcher(body);
            // The pattern matches the first run of four letters or digits. In a body such as
            // 验证码4821 the Chinese characters are skipped and 4821 is taken. group() is already
            // exactly four characters, so substring(0, 4) returns it unchanged. With no match, the
            // field keeps its current text.
            if (matcher.find()) {
                String res = matcher.group().substring(0, 4);//取其中的前四位值
                setTextView(res);
            }


        }//if cur.moveToPosition(0)
        // The cursor is closed whether or not a row or a code was found.
        cur.close();

    }

    private void setTextView(String text) {
        edt_yanzheng.setText(text);
    }


    class Qingqiu {//请求的分类布置
        /**
         * Both inputs are read when the Qingqiu is constructed, not when the request is sent, so
         * later edits don't change a request already built.
         */
        final String phone_num = edt_phone.getText().toString().trim();//电话号码
        final String phone_yanzheng = edt_yanzheng.getText().toString().trim();//验证码

        public void volleyPostStringRequest_phone() {//输入号码后获取验证码的网络请求，成功后开始倒计时、失败后显示错误    Volley Post方式请求

            String url_telphone = "https://api.example/phone/send_phone_code";
            StringRequest stringRequestPost = new StringRequest(Request.Method.POST, url_telphone, new Response.Listener<String>() {


                @Override
                public void onResponse(String response) {

                    Gson gson = new Gson();
                    PhoneBean phonebean = gson.fromJson(response, PhoneBean.class);
                    // Only errCode 0 starts the countdown; any other code shows the server's
                    // message and leaves the link clickable.
                    if (phonebean.errCode == 0) {
                        timer.start();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), phonebean.message);
                    }



                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                }
            }

            ) {

                // Runs on a Volley worker thread before onResponse is delivered on the main
                // thread, so a new Set-Cookie is stored before the reply is handled. Besides the
                // Config.ShareTo entry, the header value is also written under cookie in a
                // separate preferences file named cookie, which getHeaders does not read.
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String sessionId = response.headers.get("Set-Cookie");
                    if (sessionId != null) {
                        saveSettingNote("cookie",sessionId);
                    }
                    SharedPreferences cookie = getSharedPreferences("cookie",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editors = cookie.edit();
                    editors.putString("cookie", sessionId);
                    editors.commit();
                    Response<String> parsed;
                    try {
                        String result = new String(response.data, "UTF-8");
                        parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        parsed = Response.error(new ParseError(e));
                    }
                    return parsed;
                }



                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    HashMap<String, String> params = new HashMap<String, String>();
                    // Volley sends these entries as form-encoded fields in the POST body.
                    params.put("phone", phone_num);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();

                    // Sends the cookie saved from an earlier response, or an empty value if none
                    // has been stored yet.
                    headers.put("Cookie", getSettingNote("cookie"));

                    return headers;
                }

            };


            stringRequestPost.setTag("MainActivityTagThree");//给请求贴标签，用于统一管理请求

            YourApplication.getHttpQueues().add(stringRequestPost);

        }

        private void volleyPostStringRequest_yanzheng() {//输入验证码后登录的网络请求，成功后跳转、失败后显示错误    Volley Post方式请求
            String url_telphone = "https://api.example/phone/login";
            StringRequest stringRequestPost = new StringRequest(Request.Method.POST, url_telphone, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Gson gson = new Gson();
                    YanZhengBean yanzhengbean = gson.fromJson(response, YanZhengBean.class);
                    System.out.print(response);
                    // On success, first_error goes back to 0 and HttpUtils.APP_PINGJIA is reset.
                    // Setting_tuichu.isCloseAll is cleared so that screens which finish themselves
                    // in onResume stay open after this login. finish then removes the login
                    // screen, so going back from Home does not return here.
                    if (yanzhengbean.errCode == 0) {
                        saveSettingNote("first_error", "0");//修改第一次错误的值，重新开始累计
                        HttpUtils.APP_PINGJIA = 0;//重置评价
                        Setting_tuichu.isCloseAll = false;
                        Intent intent = new Intent(DengLuActivity.this, HomeActivity.class);
                        startActivity(intent);//完成页面跳转
                        finish();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), yanzhengbean.message);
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
                    String sessionId = response.headers.get("Set-Cookie");
                    if (sessionId != null) {
                        saveSettingNote("cookie",sessionId);
                    }
                    Response<String> parsed;
                    try {
                        String result = new String(response.data, "UTF-8");
                        parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        parsed = Response.error(new ParseError(e));
                    }
                    return parsed;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> sendheaders = new HashMap<String, String>();
                    sendheaders.put("Cookie", getSettingNote("cookie"));
                    return sendheaders;
                }

                // Saving phone and password happens as a side effect of Volley building the
                // request body. Both are therefore stored before the server replies, whether or
                // not the login succeeds.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("phone", phone_num);
                    params.put("password", phone_yanzheng);
                    //保存用户号码和密码
                    saveSettingNote("phone", phone_num);
                    saveSettingNote("password", phone_yanzheng);
                    return params;
                }
            };
            stringRequestPost.setTag("MainActivityTagThree");
            YourApplication.getHttpQueues().add(stringRequestPost);
        }

    }

    /**
     * Same Config.ShareTo store the other screens use. commit writes synchronously, and because it
     * is also called from parseNetworkResponse and getParams, these writes can happen on Volley's
     * worker thread.
     */
    private void saveSettingNote(String key, String saveData) {
        SharedPreferences sharedPreferences = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        SharedPreferences.Editor note = sharedPreferences.edit();
        note.putString(key, saveData);
        note.commit();
    }

    /**
     * A missing key gives an empty string, never null.
     */
    private String getSettingNote(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    String arr;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * super is not called, so the activity is not finished. Instead the launcher's home screen is
     * started in a new task, and this screen stays where it is in the background.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.addCategory(Intent.CATEGORY_HOME);

        startActivity(i);
    }

    /**
     * Each ACTION_DOWN passes the focused view, which may be null, to UtilHelpers.hideKeyboard
     * before normal dispatch. Touches still reach their target views afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                View v = getCurrentFocus();

                UtilHelpers.hideKeyboard(event, v, this);//调用方法判断是否需要隐藏键盘

                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }


}
