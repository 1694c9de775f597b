/*
 * Shows one greenhouse vegetable plot to the user and streams that greenhouse's camera; the plot
 * is either recommended by the server or restored from saved settings. The user can then confirm
 * the plot and move on to payment. onCreate picks the mode from the "baodi" setting. In
 * recommendation mode initdata fetches the plot and then calls initshipin, and onResume also calls
 * initshipin each time the screen returns. initshipin asks the server for camera serials and an
 * access token, and startRealPlay creates an EZPlayer whose status messages come back to
 * handleMessage, which either reveals the video or retries before offering a manual reload. Every
 * request stores the returned cookie in shared preferences and sends the stored one back, so all
 * calls share one session.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.quarevio.aoyinongchang.aoyi_bean.ShiPinJianKongBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZuDiQueRenBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZuDiShowBean;
import com.quarevio.aoyinongchang.utils.HomeWatcher;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.IsWifi;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The activity is the click listener, the player's message callback through mHandler, and the
 * SurfaceView callback, so all three event sources land in its own methods.
 */
public class BaoDiActivity extends Activity implements View.OnClickListener, Handler.Callback, SurfaceHolder.Callback {
    private ViewFlipper viewFlipper;
    private ImageView iv_tuijian;
    private TextView tv_jiacu;
    private TextView tv_title;
    private TextView tv_chongxinjiazai;

    private TextView tv_baodi_baifenbi;
    private ImageView iv_xuanzhuan;
    /**
     * Created anew by startRealPlay on each successful camera lookup, and released in onPause and
     * onDestroy.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Wraps this activity as the EZPlayer message target; it is nulled in onPause and rebuilt in
     * onResume, and a null value tells pending retry callbacks not to restart playback.
     */
    private Handler mHandler = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private RelativeLayout layout_sur;
    private LinearLayout layout_bg;
    private   String  deviceserail;
    /**
     * Greenhouse camera serial from the last camera lookup; startRealPlay plays this one, and it
     * is passed on to ShiPinActivity together with smallSerial.
     */
    private  String   bigSerial;
    /**
     * Plot camera serial from the last camera lookup; here it is only forwarded to ShiPinActivity.
     */
    private  String smallSerial;
    private ZuDiShowBean bean;
    private TextView tv_baodi_caidi;
    private TextView tv_baodidapeng;
    private TextView tv_baodi_zixuan;
    private TextView btn_baodi_queren;
    private String token;
    private LinearLayout iv_baodi_fanhui;
    /**
     * Display numbers of the greenhouse and the plot, set either from the recommendation response
     * or from saved settings, and forwarded to the payment screen.
     */
    private String housenum;
    private String vegetablenum;
    /**
     * Plot id sent as vegetablefield_id to get_camera and payment_entry; it stays null until
     * initdata's response or the saved setting fills it.
     */
    private String jieshouvegetablefield_id;
    /**
     * Count of failed playback attempts in handleMessage: the first two failures trigger an
     * automatic retry and later ones show the reload button. Nothing in this class resets it, so
     * it counts across the activity's whole life.
     */
    private int NUMBER=0;

    Intent intent;
    private Animation operatingAnim;
    private Toast toast;
    private HomeWatcher mHomeWatcher;
    /**
     * Receives the fake progress values from initshuzi's thread on the main thread, where the
     * percentage label may be changed.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baodi);
        mHandler = new Handler(this);
        initView();
        //添加多个布局的代码
        View view1 = View.inflate(this, R.layout.gundong1, null);
        viewFlipper.addView(view1);
        View view2 = View.inflate(this, R.layout.gundong2, null);
        viewFlipper.addView(view2);
        setlistener();
        intent = getIntent();
        // msg.what carries the percentage itself, not a message type, so every value the counter
        // thread sends is shown, with wording that depends on whether Wi-Fi is in use.
        handler= new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (IsWifi.isWifi(BaoDiActivity.this)){
                    tv_baodi_baifenbi.setText("视频正在加载中"+String.valueOf(msg.what)+"%....");
                }else {
                    tv_baodi_baifenbi.setText("正在使用非WiFi网络加载 "+String.valueOf(msg.what)+"%....");
                }
                return false;
            }
        });
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The saved "baodi" flag chooses the mode: 0 means show the server's recommendation and
        // allow picking another plot, and any other number means confirm the plot saved under the
        // qubaodi keys. The confirm button resets it to 0.
        if (Integer.parseInt(getSettingNote("baodi"))==0) {
            tv_title.setText("推荐菜地");
            tv_jiacu.setText("系统推荐菜地");
            // The recommendation request starts the camera lookup once it answers, because
            // get_camera needs the plot id it returns.
            initdata();
            tv_baodi_zixuan.setVisibility(View.VISIBLE);
        }else {
            // Resets "zixuandi" to "0" whenever the screen opens in confirm mode.
            saveSettingNote("zixuandi","0");
            tv_title.setText("确认菜地");
            tv_jiacu.setText("菜地");
           housenum = getSettingNote("qubaodi_houseid");
           vegetablenum = getSettingNote("qubaodi_vegetablenum");
            tv_baodidapeng.setText(housenum+"号大棚");
            tv_baodi_caidi.setText(vegetablenum+"号菜地");
            jieshouvegetablefield_id = getSettingNote("qubaoqi_vegetableid");
            // In confirm mode the choose-myself link is hidden but keeps its space, since
            // INVISIBLE still lays out the view.
            tv_baodi_zixuan.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Written by the counter thread and by the main thread. Setting it to 50 from outside stops
     * the counter after at most one more update, because the loop then increments it to 51 and
     * fails the progress<=50 test.
     */
    private int progress;
    /**
     * Starts a thread that fakes a loading percentage for the video. Every 500 ms it adds a random
     * 0 to 9 to a running total and posts it, so on average the total reaches the high 90s after
     * about 20 steps, roughly ten seconds.
     */
    private void initshuzi() {

        tv_baodi_baifenbi.setVisibility(View.VISIBLE);
        tv_chongxinjiazai.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Random random=new Random();
                int a=0;
                progress = 0;
                // Without outside interference the loop runs at most 51 times, for progress 0
                // through 50.
                while (progress<=50)
                {
                    a += random.nextInt(10);
                    // The total is checked before posting, so the label never shows more than 96:
                    // from 95, a step of 2 gives 97, which breaks the loop instead of being shown.
                    if (a>=97){
                        break;
                    }

                    // Posted through the handler because the label may only be changed on the main
                    // thread.
                    handler.sendEmptyMessage(a);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress ++;


                }

            }
        }).start();


    }

    private void initdata1() {

        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                ("https://farm.example/phone/get_camera"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson_shipin = new Gson();
                ShiPinJianKongBean bean_shipin = gson_shipin.fromJson(response, ShiPinJianKongBean.class);
                if (bean_shipin.errCode==0){
                    initshuzi();
                    iv_xuanzhuan.setVisibility(View.VISIBLE);
                    iv_xuanzhuan.startAnimation(operatingAnim);
                    EZOpenSDK.getInstance().setAccessToken(bean_shipin.data.accessToken);
                    bigSerial = bean_shipin.data.greenhouse.deviceSerial;
                    //2.设置SurfaceView
                    mRealPlaySh.addCallback(BaoDiActivity.this);
                    //3. 开启预览

                    startRealPlay();
                    HttpUtils.baodishipinnum=0;

                }else {
                    iv_xuanzhuan.setVisibility(View.INVISIBLE);
                    tv_baodi_baifenbi.setVisibility(View.INVISIBLE);
                    HttpUtils.baodishipinnum=1;
                    ToastUtils.showToast(getApplicationContext(),bean_shipin.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                Response<String> parsed = null;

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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("vegetablefield_id",jieshouvegetablefield_id);

                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);



    }

    /**
     * Asks the server for a recommended plot. On success it fills the labels and the number and id
     * fields; on a server error it shows the message centered. In both cases it then starts the
     * camera lookup, while a network failure only shows a toast and starts no lookup.
     */
    private void initdata() {

        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                ("https://farm.example/phone/selected_vegetablefield"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                bean = gson.fromJson(response, ZuDiShowBean.class);
                if (bean.errCode==0){

                    tv_baodidapeng.setText(bean.data.greenhouse_number+"号大棚");
                    tv_baodi_caidi.setText(bean.data.vegetablefield_number+"号菜地");
                    // The id becomes the vegetablefield_id for the camera and payment requests, so
                    // it must be set before initshipin below runs.
                    jieshouvegetablefield_id = bean.data.vegetablefield_id+"";
                    housenum = bean.data.greenhouse_number+"";
                    vegetablenum = bean.data.vegetablefield_number+"";
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(), bean.message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // Reached on both branches, so a failed recommendation still tries the camera with
                // whatever id is currently set.
                initshipin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");


            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Any Set-Cookie header replaces the stored cookie, which getHeaders below sends
                // on the next request, keeping the session alive across this screen's calls.
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                Response<String> parsed = null;

                try {
                    // The body is decoded as UTF-8 regardless of the response's charset header; an
                    // encoding error becomes a Volley ParseError for the error listener.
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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body carries no form fields, so the request identifies the user only through
                // the Cookie header.
                HashMap<String, String> params = new HashMap<String, String>();


                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);

    }

    /**
     * All five clickable views route to onClick, which switches on their ids.
     */
    private void setlistener() {
        tv_chongxinjiazai.setOnClickListener(this);
        tv_baodi_zixuan.setOnClickListener(this);
        iv_baodi_fanhui.setOnClickListener(this);
        btn_baodi_queren.setOnClickListener(this);
        iv_tuijian.setOnClickListener(this);

    }

    private void initView() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        iv_tuijian = (ImageView) findViewById(R.id.iv_tuijian);
        tv_jiacu = (TextView) findViewById(R.id.tv_jiacu);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_chongxinjiazai = (TextView) findViewById(R.id.tv_chongxinjiazai);
        tv_baodi_baifenbi = (TextView) findViewById(R.id.tv_baodi_baifenbi);
        iv_xuanzhuan = (ImageView) findViewById(R.id.iv_xuanzhuan);
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        layout_sur = (RelativeLayout) findViewById(R.id.layout_sur);
        layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
        tv_baodi_caidi = (TextView) findViewById(R.id.tv_baodi_caidi);
        tv_baodidapeng = (TextView) findViewById(R.id.tv_baodidapeng);
        tv_baodi_zixuan = (TextView) findViewById(R.id.tv_baodi_zixuan);
        btn_baodi_queren = (TextView) findViewById(R.id.btn_baodi_queren);
        iv_baodi_fanhui = (LinearLayout) findViewById(R.id.iv_baodi_fanhui);

        // Fake bold draws the two number labels bolder without needing a bold typeface in the
        // layout.
        TextPaint tp = tv_baodidapeng.getPaint();
        tp.setFakeBoldText(true);
        TextPaint tp1 = tv_baodi_caidi.getPaint();
        tp1.setFakeBoldText(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_baodi_fanhui:
                finish();
                break;
            case R.id.tv_chongxinjiazai:
                // Reload reuses initshipin, which also restarts the counter and spinner when the
                // lookup succeeds.
                initshipin();
                break;
            case R.id.iv_tuijian:
                // Saves "shipinlocation" as "0" before opening the video screen, which receives
                // both serials from the last camera lookup; they are null if no lookup has
                // succeeded yet.
                saveSettingNote("shipinlocation", "0");
                Intent intent1 = new Intent(this, ShiPinActivity.class);
                intent1.putExtra("deviceSerial_small", smallSerial);
                intent1.putExtra("deviceSerial_big", bigSerial);
                startActivity(intent1);
                break;
            case R.id.btn_baodi_queren:
                // Posts the plot id to payment_entry. A success response carries the order's due
                // date, id and total, which go to ZhiFuActivity together with the displayed
                // numbers and the plot id.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        ("https://farm.example/phone/payment_entry"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZuDiQueRenBean bean1 = gson.fromJson(response, ZuDiQueRenBean.class);
                        if (bean1.errCode == 0) {
                            Intent intent = new Intent(BaoDiActivity.this, ZhiFuActivity.class);
                            intent.putExtra("daoqi", bean1.data.due_date);
                            intent.putExtra("dapengnum", housenum);
                            intent.putExtra("caidinum", vegetablenum);
                            intent.putExtra("vegetableid",jieshouvegetablefield_id);
                            intent.putExtra("orderid",bean1.data.id);
                            // Appended to an empty string so the extra is stored as a String
                            // rather than a number.
                            intent.putExtra("summoney",bean1.data.summoney+"");
                            startActivity(intent);
                            // Finishing removes this screen, so going back from payment does not
                            // return to the plot confirmation.
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), bean1.message);
                        }
                        // Runs after both success and server error, so the next opening of this
                        // screen is in recommendation mode again.
                        saveSettingNote("baodi", "0");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String rawCookies = response.headers.get("Set-Cookie");
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }
                        Response<String> parsed = null;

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

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("vegetablefield_id", jieshouvegetablefield_id);

                        return params;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
            case R.id.tv_baodi_zixuan:
                // Opens the plot picker; this screen stays in the back stack and repeats the
                // camera lookup in onResume when the user returns.
                startActivity(new Intent(this, ZiXuanCaiDiActivity.class));
                break;
        }
    }

    /**
     * 保存数据
     */
    private void saveSettingNote(String s, String cookie) {
        // Every setting and the session cookie live in the private "Config.ShareTo" preferences
        // file; commit writes synchronously, so the value is on disk before the method returns.
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        note.putString(s, cookie);
        note.commit();
    }

    /**
     * 取数据
     */
    private String getSettingNote(String s) {
        SharedPreferences pre = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        // A missing key yields the empty string rather than null.
        return pre.getString(s, "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when the app-wide close-all flag is set.
        if(Setting_tuichu.isCloseAll){
            finish();
        }
        mHandler = null;
        // Must be recreated before initshipin, because startRealPlay hands this handler to the new
        // player.
        mHandler = new Handler(this);
        initshipin();
        //创建广播
        mHomeWatcher = new HomeWatcher(this);
        //设置监听
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {


            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        //开启广播监听
        mHomeWatcher.startWatch();
    }

    /**
     * Requests the camera details for the current plot id. On errCode 0 it starts the fake
     * progress, spins the loading image, gives the access token to the EZ SDK, records both
     * serials and starts playing the greenhouse camera. On another errCode it hides the loading
     * widgets. On a network error it also stops the counter and shows the reload button.
     */
    private void initshipin() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                ("https://farm.example/phone/get_camera"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson_shipin = new Gson();
                ShiPinJianKongBean bean_shipin = gson_shipin.fromJson(response, ShiPinJianKongBean.class);
                if (bean_shipin.errCode==0){
                    initshuzi();
                    iv_xuanzhuan.setVisibility(View.VISIBLE);
                    iv_xuanzhuan.startAnimation(operatingAnim);
                    // The token must be set on the SDK before startRealPlay creates the player
                    // below.
                    EZOpenSDK.getInstance().setAccessToken(bean_shipin.data.accessToken);
                    bigSerial = bean_shipin.data.greenhouse.deviceSerial;
                    smallSerial = bean_shipin.data.vegetablefield.deviceSerial;
                    //2.设置SurfaceView
                    mRealPlaySh = mRealPlaySv.getHolder();
                    mRealPlaySh.addCallback(BaoDiActivity.this);
                    //3. 开启预览
                    startRealPlay();
                    // The value 0 marks that playback was started, which onStop and onDestroy
                    // check before calling stopRealPlay; 1 marks that it was not.
                    HttpUtils.baodishipinnum=0;
                }else {
                    iv_xuanzhuan.setVisibility(View.INVISIBLE);
                    tv_baodi_baifenbi.setVisibility(View.INVISIBLE);
                   HttpUtils.baodishipinnum=1;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
                // Ends the fake progress thread and swaps the video area for the background with
                // the reload button.
                progress=50;
                layout_sur.setVisibility(View.INVISIBLE);
                layout_bg.setVisibility(View.VISIBLE);
                iv_xuanzhuan.setVisibility(View.INVISIBLE);
                tv_baodi_baifenbi.setVisibility(View.INVISIBLE);
                tv_chongxinjiazai.setVisibility(View.VISIBLE);


            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                Response<String> parsed = null;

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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("vegetablefield_id", jieshouvegetablefield_id+"");

                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Receives the EZPlayer's status messages through mHandler. Success stops the counter and
     * spinner and shows the video. Failure shows the background again and then either schedules a
     * retry three seconds later, for the first two failures, or shows the reload button. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                // Stops the counter thread, as described at the progress field.
                progress=50;
                layout_bg.setVisibility(View.GONE);
                iv_xuanzhuan.clearAnimation();
                layout_sur.setVisibility(View.VISIBLE);
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                // Trace: NUMBER is 0 on the first failure and 1 on the second, so both schedule a
                // retry; on the third NUMBER is 2, and the reload button appears instead.
                if (NUMBER<2){
                    progress=50;
                    iv_xuanzhuan.setVisibility(View.VISIBLE);
                    tv_baodi_baifenbi.setVisibility(View.VISIBLE);
                    tv_chongxinjiazai.setVisibility(View.INVISIBLE);
                    // A one-off handler on the main thread delays the retry by 3000 ms; the
                    // message code 100 itself is not read.
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            // mHandler is null after onPause, so a retry that falls due while the
                            // screen is paused or gone does nothing.
                            if (mHandler != null) {
                                initshipin();
                            }
                        }
                    }.sendEmptyMessageDelayed(100,3000);
                }else {
                    progress=50;
                    tv_chongxinjiazai.setVisibility(View.VISIBLE);
                    iv_xuanzhuan.setVisibility(View.INVISIBLE);
                    tv_baodi_baifenbi.setVisibility(View.INVISIBLE);
                }
                // NUMBER is 1 here only on the second failure, which is also the last automatic
                // retry, so the bad-network toast appears once.
                if (NUMBER==1){
                    toast = Toast.makeText(getApplicationContext(), "网络不好，稍后再试…", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                iv_xuanzhuan.clearAnimation();

                layout_bg.setVisibility(View.VISIBLE);
                layout_sur.setVisibility(View.INVISIBLE);
                NUMBER++;
                break;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Releases any previous player so only one stream runs, then creates a player for the
     * greenhouse camera with camera number 1, wires its messages to mHandler and the current
     * surface holder, and starts the live stream.
     */
    private void startRealPlay() {
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = YourApplication.getOpenSDK().createPlayer(bigSerial, 1);
        // The handler is set before startRealPlay so that no status message is missed.
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.startRealPlay();
        mEZPlayer.getOSDTime();

    }

    @Override
    protected void onPause() {
        super.onPause();
        progress=50;
        tv_baodi_baifenbi.setVisibility(View.INVISIBLE);
        iv_xuanzhuan.setVisibility(View.INVISIBLE);

        layout_bg.setVisibility(View.VISIBLE);
        layout_sur.setVisibility(View.INVISIBLE);
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }

        mHandler = null;
        iv_xuanzhuan.clearAnimation();
        if (toast!=null){
            toast.cancel();

        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (HttpUtils.baodishipinnum==0 && mEZPlayer != null){
            mEZPlayer.stopRealPlay();
        }
        progress=50;
        iv_xuanzhuan.clearAnimation();
        if (toast!=null){
            toast.cancel();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mHandler = null;
        if (HttpUtils.baodishipinnum==0 && mEZPlayer != null){
            mEZPlayer.stopRealPlay();
        }

        //结束广播监听
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
    }
}
