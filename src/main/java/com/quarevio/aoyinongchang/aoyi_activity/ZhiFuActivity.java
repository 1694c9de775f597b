/*
 * Runs the checkout screen for a greenhouse plot order, taking the order details from the
 * launching Intent and letting the user pay by WeChat, by Alipay, or with cards picked on
 * JiHuoAoYiKaActivity. A two-row adapter and a card checkbox hold the chosen method, and the
 * confirm button reads them in a fixed order to pick exactly one server call. Every Volley request
 * shares one cookie round-trip through the "Config.ShareTo" preferences: each response saves any
 * Set-Cookie value, and each request sends the stored value back. While the screen is open, a
 * CountDownTimer posts heartbeat requests and a Tasktimer view runs until it opens BaoDiActivity.
 * Alipay results come back from a worker thread through mHandler, which starts a server check
 * before showing the success screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.quarevio.aoyinongchang.aoyi_bean.AoYiKaZhiFuBean;
import com.quarevio.aoyinongchang.aoyi_bean.FangQiBean;
import com.quarevio.aoyinongchang.aoyi_bean.WeiXinBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhiFuBaoBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhiFuBaoYanZhengBean;
import com.quarevio.aoyinongchang.utils.PayResult;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.Tasktimer;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.ExitDialog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付页面
 */

public class ZhiFuActivity extends Activity implements View.OnClickListener {

    /**
     * Shows two payment rows from MyZhiFuAdapter; row 0 is WeChat and row 1 is Alipay, matching
     * the adapter's name array and the image array.
     */
    private ListView zhifu_lv;
    private MyZhiFuAdapter myadapter;
    private CheckBox checkbox_aoyika;
    private CheckBox checkbox_xieyi;
    private TextView tv_zhifu_xieyi;
    private TextView tv_zhifu_dapengcaidi;
    /**
     * Greenhouse and plot numbers from the Intent; they are used only to build the summary text in
     * onCreate.
     */
    private String dapengnum;
    private String caidinum;
    private LinearLayout layout_aoyikazhifu;
    private Button btn_zhifu_queren;
    private TextView tv_zhifu_huixian;
    /**
     * Order id from the Intent, sent as order_id in every request this screen makes: heartbeat,
     * cancel, the three payment calls and the Alipay check.
     */
    private String orderid;
    /**
     * Card selection returned by JiHuoAoYiKaActivity in the "map" extra; it stays null until a
     * result with code 102 arrives, and it is sent as aoyicards in the card payment.
     */
    private String aoyicard;
    private ImageView iv_aoyika_jiantou;
    /**
     * WeChat API handle, created and registered in onCreate and used only to send the PayReq.
     */
    private IWXAPI api;
    /**
     * Sent as vegetablefield_id by the heartbeat and by both payment_cancel requests.
     */
    private String vegetableid;// 小菜地id
    /**
     * Message.what value that links the Alipay worker thread's message to the case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Held as a field, not a local, so the pay Runnable started in the response listener can read
     * its data string.
     */
    private ZhiFuBaoBean zhiFuBaoBean;
    /**
     * Countdown view set up in initView; onDestroy and a successful cancel pause it, and the
     * dialog's cancel button resumes it.
     */
    private Tasktimer tasktime;
    private String endtime;
    private TextView tv_zhifu_summoney;
    private TextView tv_zhifu_daoqishijian;
    private TextView tv_zhifu_fanhui;


    /**
     * The Handler is built in a field initialiser, so it is tied to the main thread's Looper and
     * lets the Alipay result touch the UI and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in the pay Runnable; PayResult
                    // wraps it so the status code can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After the SDK reports success, the order is also checked with the
                        // server, and the success screen opens only if that check passes.
                        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/alipay_verify", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                ZhiFuBaoYanZhengBean bean = gson.fromJson(response, ZhiFuBaoYanZhengBean.class);
                                // Any errCode other than 0 keeps the user on this screen and shows
                                // no message.
                                if (bean.errCode==0){
                                    startActivity(new Intent(ZhiFuActivity.this,ZhiFuChengGongActivity.class));
                                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                                    // Finishing here removes the checkout screen, so pressing back
                                    // on the success screen does not return to it.
                                    finish();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure here happens after the Alipay SDK already
                                // reported success; the user sees only a connection toast.
                                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                            }
                        }) {
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                Response<String> superResponse;
                                // 请求获取Cookie
                                String rawCookies = response.headers.get("Set-Cookie");
                                if (rawCookies != null) {
                                    saveSettingNote("cookie", rawCookies);
                                }

                                try {
                                    String parsed;
                                    // The body is always decoded as UTF-8, whatever charset the
                                    // response headers declare.
                                    parsed = new String(response.data, "UTF-8");
                                    superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    superResponse = Response.error(new ParseError(e));
                                }
                                return superResponse;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                // getSettingNote returns "" when nothing is stored, so the first
                                // request in a session sends an empty Cookie header.
                                params.put("Cookie", getSettingNote("cookie"));
                                return params;
                            }

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("order_id",orderid);
                                return map;
                            }
                        };

                        // Requests go on the app-wide Volley queue; the listeners later run on the
                        // main thread.
                        YourApplication.getHttpQueues().add(stringRequestPost);

                    } else {
                        // 判断resultStatus 为非"9000"则代表支付失败
                        ToastUtils.showToast(ZhiFuActivity.this,"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Icons line up with MyZhiFuAdapter's name array by index; getView reads image[position], so
     * both arrays must stay the same length.
     */
    private int[] image = {R.mipmap.zhifu_weixin, R.mipmap.zhifu_zhifubao};

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat and pauses the Tasktimer so neither keeps firing after the activity
        // is destroyed.
        timer.cancel();
        tasktime.onPause_time();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu);
        // The API is created with a null app id and then registered with an id, which the WeChat
        // SDK needs before sendReq can be used.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Resets the "weixinfenbian" preference to "0" each time this screen is created.
        saveSettingNote("weixinfenbian", "0");

        // initView must run before setlistener, because setlistener attaches this activity as
        // click listener to the views that initView looks up.
        initView();
        setlistener();
        DownTime();

        // Every extra is read as a String and may be null; a missing summoney, for example, shows
        // as "￥ null".
        Intent intent = getIntent();
        dapengnum = intent.getStringExtra("dapengnum");
        caidinum = intent.getStringExtra("caidinum");
        endtime = intent.getStringExtra("daoqi");
        vegetableid = intent.getStringExtra("vegetableid");
        orderid = intent.getStringExtra("orderid");
        // Saves the order id under "zhifu_order" in the shared preferences file, so it is kept
        // outside this activity.
        saveSettingNote("zhifu_order", orderid);

        // With dapengnum "3" and caidinum "12" the label reads "您已选择3号大棚,12号菜地".
        tv_zhifu_dapengcaidi.setText("您已选择" + dapengnum + "号大棚," + caidinum + "号菜地");
        tv_zhifu_summoney.setText("￥ " + intent.getStringExtra("summoney"));
        tv_zhifu_daoqishijian.setText(endtime);

        //开始计时
        timer.start();

        // The adapter starts with row 0 (WeChat) selected, so without any user action the confirm
        // button takes the WeChat path.
        myadapter = new MyZhiFuAdapter(this);
        zhifu_lv.setAdapter(myadapter);

        // Ticking the card box deselects both payment rows, so at most one method is marked at a
        // time.
        checkbox_aoyika.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both keys exist from the adapter's init; notifyDataSetChanged redraws the
                    // row checkboxes from the map.
                    myadapter.isSelected.put(0, false);
                    myadapter.isSelected.put(1, false);
                    myadapter.notifyDataSetChanged();
                }
            }
        });

        zhifu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder that getView stores on each row view, so the row's own
                // checkbox can be reached here.
                ViewHolder holder = (ViewHolder) view.getTag();
                // The row checkbox is toggled first and then read, so tapping a checked row clears
                // it. For example, tapping the default-checked WeChat row leaves no method
                // selected, and confirm then shows "请选择支付方式".
                holder.zhifu_checkbox.toggle();
                boolean check = holder.zhifu_checkbox.isChecked();
                switch (position) {
                    case 0:
                        if (check) {
                            myadapter.isSelected.put(0, true);
                            myadapter.isSelected.put(1, false);
                            // Unchecking the card box calls its listener with isChecked false,
                            // which changes nothing, so the map is not cleared a second time.
                            checkbox_aoyika.setChecked(false);
                            myadapter.notifyDataSetChanged();
                        } else {
                            myadapter.isSelected.put(0, false);
                            myadapter.notifyDataSetChanged();
                        }
                        break;

                    case 1:
                        // Mirrors case 0: choosing Alipay clears WeChat and the card box, and
                        // tapping it again only clears Alipay.
                        if (check) {
                            checkbox_aoyika.setChecked(false);
                            myadapter.isSelected.put(1, true);
                            myadapter.isSelected.put(0, false);
                            myadapter.notifyDataSetChanged();
                        } else {
                            myadapter.isSelected.put(1, false);
                            myadapter.notifyDataSetChanged();
                        }
                        break;

                }

            }
        });
    }

    /**
     * 发送心跳包
     */
    CountDownTimer timer = new CountDownTimer(920000, 29000) {  //初始值，步长

        // CountDownTimer calls onTick once right after start() and then about every 29000 ms until
        // 920000 ms have passed, which gives about 32 heartbeat posts over roughly 15 minutes 20
        // seconds.
        @Override
        public void onTick(long millisUntilFinished) {
            initxinhao();

        }

        @Override
        public void onFinish() {
            // Runs when the 920000 ms are up; no further heartbeats are sent.
            timer.cancel();

        }
    };

    /**
     * Heartbeat POST with the order and plot ids; its listeners are empty, so only the cookie
     * saved in parseNetworkResponse has any effect.
     */
    private void initxinhao() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/payment_heartbeat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> superResponse;
                // 请求获取Cookie
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }

                try {
                    String parsed;
                    parsed = new String(response.data, "UTF-8");
                    superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    superResponse = Response.error(new ParseError(e));
                }
                return superResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Cookie", getSettingNote("cookie"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("order_id", orderid);
                map.put("vegetablefield_id", vegetableid);
                return map;
            }
        };

        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void DownTime() {


    }

    /**
     * Routes the agreement link, the card row, the confirm button and the back text to onClick;
     * the list rows and the card checkbox get their own listeners in onCreate.
     */
    private void setlistener() {
        tv_zhifu_xieyi.setOnClickListener(this);
        layout_aoyikazhifu.setOnClickListener(this);
        btn_zhifu_queren.setOnClickListener(this);
        tv_zhifu_fanhui.setOnClickListener(this);

    }

    private void initView() {
        // The Tasktimer is a custom view found by id, so it must be declared in activity_zhifu.
        tasktime = (Tasktimer) findViewById(R.id.tasktime);
        checkbox_aoyika = (CheckBox) findViewById(R.id.checkbox_aoyika);
        iv_aoyika_jiantou = (ImageView) findViewById(R.id.iv_aoyika_jiantou);
        tv_zhifu_huixian = (TextView) findViewById(R.id.tv_zhifu_huixian);
        layout_aoyikazhifu = (LinearLayout) findViewById(R.id.layout_aoyikazhifu);
        tv_zhifu_summoney = (TextView) findViewById(R.id.tv_zhifu_summoney);
        tv_zhifu_dapengcaidi = (TextView) findViewById(R.id.tv_zhifu_dapengcaidi);
        tv_zhifu_daoqishijian = (TextView) findViewById(R.id.tv_zhifu_daoqishijian);
        checkbox_xieyi = (CheckBox) findViewById(R.id.checkbox_xieyi);
        tv_zhifu_xieyi = (TextView) findViewById(R.id.tv_zhifu_xieyi);
        btn_zhifu_queren = (Button) findViewById(R.id.btn_zhifu_queren);
        zhifu_lv = (ListView) findViewById(R.id.zhifu_lv);
        tv_zhifu_fanhui = (TextView) findViewById(R.id.tv_zhifu_fanhui);


        // The countdown starts here, before onCreate reads the Intent extras, so it runs from the
        // moment the screen is built.
        tasktime.initTime(0, 15, 0);
        tasktime.start();
        // When the countdown completes, BaoDiActivity opens on top and this activity is not
        // finished.
        tasktime.setOnTimeCompleteListener(new Tasktimer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                Intent intent1 = new Intent(ZhiFuActivity.this, BaoDiActivity.class);
                startActivity(intent1);
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhifu_fanhui:
                // The back text and onBackPressed build the same dialog: OK asks the server to
                // cancel the order, and Cancel resumes the Tasktimer.
                ExitDialog dialog = new ExitDialog(ZhiFuActivity.this, new ExitDialog.UpgradeCallbackDialogListener() {
                    @Override
                    public void onOkClick(View v) {

                        // Sends payment_cancel with the plot and order ids; the response decides
                        // whether the user goes home.
                        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/payment_cancel", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson fqgson = new Gson();
                                FangQiBean fqbean = fqgson.fromJson(response, FangQiBean.class);
                                // Only errCode 0 stops both timers before going home; any other
                                // code shows the server's message and keeps the user here.
                                if (fqbean.errCode == 0) {
                                    timer.cancel();
                                    tasktime.onPause_time();
                                    startActivity(new Intent(ZhiFuActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), fqbean.message);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the user still goes home; the timers are
                                // stopped later by onDestroy after finish().
                                startActivity(new Intent(ZhiFuActivity.this, HomeActivity.class));
                                finish();
                            }
                        }) {
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                Response<String> superResponse;
                                // 请求获取Cookie
                                String rawCookies = response.headers.get("Set-Cookie");
                                if (rawCookies != null) {
                                    saveSettingNote("cookie", rawCookies);
                                }

                                try {
                                    String parsed;
                                    parsed = new String(response.data, "UTF-8");
                                    superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    superResponse = Response.error(new ParseError(e));
                                }
                                return superResponse;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("Cookie", getSettingNote("cookie"));
                                return params;
                            }

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("vegetablefield_id", vegetableid);
                                map.put("order_id", orderid);
                                return map;
                            }
                        };

                        YourApplication.getHttpQueues().add(stringRequestPost);
                    }

                    @Override
                    public void onCancelClick(View v) {
                        tasktime.onResume_time();
                    }
                });
                // The dialog cannot be dismissed with back or an outside tap, so one of its two
                // buttons has to be chosen.
                dialog.setCancelable(false);
                dialog.show();
                break;

            case R.id.layout_aoyikazhifu:
                Intent intent = new Intent(this, JiHuoAoYiKaActivity.class);
                // Request code 101 is matched in onActivityResult, which fills in the card details
                // when the result code is 102.
                startActivityForResult(intent, 101);
                break;

            case R.id.tv_zhifu_xieyi:
                // Stores "2" under "xieyi" before opening XieYiActivity.
                saveSettingNote("xieyi","2");
                startActivity(new Intent(this, XieYiActivity.class));
                break;
            case R.id.btn_zhifu_queren:

                // The agreement box is checked first, then whether any method is chosen; each
                // check shows its own toast when it fails.
                if (checkbox_xieyi.isChecked()) {
                    // get(0) and get(1) unbox safely because init puts both keys in the map and no
                    // code removes them.
                    if (myadapter.isSelected.get(0) || myadapter.isSelected.get(1) || checkbox_aoyika.isChecked()) {
                        // The branches are tried in order WeChat, Alipay, card. The click handlers
                        // keep at most one row true and clear both rows when the card box is
                        // ticked, so this order picks the single chosen method.
                        if (myadapter.isSelected.get(0)) {
                            StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/wxpay_unifiedorder", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The server's unified-order reply gives every PayReq field,
                                    // so the app signs nothing itself.
                                    PayReq req = new PayReq();
                                    Gson wxgson = new Gson();
                                    WeiXinBean wxbean = wxgson.fromJson(response, WeiXinBean.class);
                                    if (wxbean.errCode == 0) {

                                        req.appId = wxbean.data.appid;
                                        req.partnerId = wxbean.data.partnerid;
                                        req.prepayId = wxbean.data.prepayid;
                                        req.nonceStr = wxbean.data.noncestr;
                                        req.timeStamp = wxbean.data.timestamp;
                                        req.packageValue = wxbean.data.packages;
                                        req.sign = wxbean.data.sign;
                                        // extData is set to "app1" and goes to the WeChat SDK with
                                        // the request.
                                        req.extData = "app1";

                                        // The installed-app check happens only after the server
                                        // order succeeds; if WeChat is missing the user sees
                                        // "请先安装微信".
                                        if (isWeixinAvilible(ZhiFuActivity.this)) {
                                            api.sendReq(req);
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(),"请先安装微信");
                                        }
                                        // The heartbeat stops once the order reply has errCode 0,
                                        // whether or not WeChat was installed and the request
                                        // sent.
                                        timer.cancel();
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(),wxbean.message);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
                                }
                            }) {
                                @Override
                                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                    Response<String> superResponse;
                                    // 请求获取Cookie
                                    String rawCookies = response.headers.get("Set-Cookie");
                                    if (rawCookies != null) {
                                        saveSettingNote("cookie", rawCookies);
                                    }
                                    try {
                                        String parsed;
                                        parsed = new String(response.data, "UTF-8");
                                        superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        superResponse = Response.error(new ParseError(e));
                                    }
                                    return superResponse;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Cookie", getSettingNote("cookie"));
                                    return params;
                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("order_id", orderid);
                                    return map;
                                }
                            };
                            YourApplication.getHttpQueues().add(stringRequestPost);
                        } else if (myadapter.isSelected.get(1)) {
                            StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/alipay_unifiedorder", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Gson gsonzfb = new Gson();
                                    // The Alipay order string comes back in the data field and is
                                    // passed unchanged to payV2.
                                    zhiFuBaoBean = gsonzfb.fromJson(response, ZhiFuBaoBean.class);
                                    if (zhiFuBaoBean.errCode == 0) {
                                        // PayTask.payV2 blocks until the Alipay flow ends, so it
                                        // runs on a new thread, and the result goes back to the
                                        // main thread through mHandler. The true argument asks the
                                        // SDK to show its loading indicator.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(ZhiFuActivity.this);
                                                Map<String, String> result = alipay.payV2(zhiFuBaoBean.data, true);
                                                // what is set to SDK_PAY_FLAG so that mHandler's
                                                // switch sends the result to the check branch.
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else {
                                        ToastUtils.showToast(ZhiFuActivity.this,zhiFuBaoBean.message);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
                                }
                            }) {
                                @Override
                                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                    Response<String> superResponse;
                                    // 请求获取Cookie
                                    String rawCookies = response.headers.get("Set-Cookie");
                                    if (rawCookies != null) {
                                        saveSettingNote("cookie", rawCookies);
                                    }
                                    try {
                                        String parsed;
                                        parsed = new String(response.data, "UTF-8");
                                        superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        superResponse = Response.error(new ParseError(e));
                                    }
                                    return superResponse;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Cookie", getSettingNote("cookie"));
                                    return params;
                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("order_id", orderid);

                                    return map;
                                }
                            };
                            YourApplication.getHttpQueues().add(stringRequestPost);
                        } else {
                            // This branch runs only when neither row is selected and the card box
                            // is checked, and the card box becomes visible only after
                            // onActivityResult has filled aoyicard.
                            StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/aoyicards_apply", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Gson aoyikagson = new Gson();
                                    AoYiKaZhiFuBean aoyikabean = aoyikagson.fromJson(response, AoYiKaZhiFuBean.class);
                                    // errCode 0 goes straight to the success screen; this path has
                                    // no separate check call like the Alipay path.
                                    if (aoyikabean.errCode == 0) {
                                        startActivity(new Intent(ZhiFuActivity.this, ZhiFuChengGongActivity.class));
                                        finish();
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(),aoyikabean.message);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");

                                }
                            }) {
                                @Override
                                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                    Response<String> superResponse;
                                    // 请求获取Cookie
                                    String rawCookies = response.headers.get("Set-Cookie");
                                    if (rawCookies != null) {
                                        saveSettingNote("cookie", rawCookies);
                                    }
                                    try {
                                        String parsed;
                                        parsed = new String(response.data, "UTF-8");
                                        superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        superResponse = Response.error(new ParseError(e));
                                    }
                                    return superResponse;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Cookie", getSettingNote("cookie"));
                                    return params;
                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("order_id", orderid);
                                    map.put("aoyicards", aoyicard);
                                    // payment_mode is always sent as "wxpay" on the card path.
                                    map.put("payment_mode", "wxpay");
                                    return map;
                                }
                            };
                            YourApplication.getHttpQueues().add(stringRequestPost);
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(),"请选择支付方式");
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(),"请阅读用地协议");
                }

                break;

        }
    }
    //sharedpreferences存取字符串
    private void saveSettingNote(String key, String saveData) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes to disk synchronously, so a value saved
        // in parseNetworkResponse is there before the next request's getHeaders reads it.
        SharedPreferences.Editor note = this.getSharedPreferences("Config.ShareTo", 0).edit();
        note.putString(key, saveData);
        note.commit();
    }

    private String getSettingNote(String key) {
        // Returns "" for a key that was never saved.
        return  this.getSharedPreferences("Config.ShareTo", 0).getString(key, "");
    }

    /**
     * Fixed two-row adapter for the payment methods. Its isSelected map, keyed by row position,
     * holds the selection and is written directly by the activity's click handlers.
     */
    class MyZhiFuAdapter extends BaseAdapter {
        private List<Map<String, Object>> mData;

        private LayoutInflater Inflater;

        /**
         * Public so the activity can change the selection; getView copies each value into the row
         * checkbox whenever the list redraws.
         */
        public Map<Integer, Boolean> isSelected;

        private String[] name = new String[]{"微信支付", "支付宝支付"};


        public MyZhiFuAdapter(Context context) {
            Inflater = LayoutInflater.from(context);
            init();
        }

        /**
         * Builds one map per name with key "zhifutext", then marks position 0 selected and every
         * other position unselected, so WeChat is the default.
         */
        private void init() {

            mData = new ArrayList<>();
            for (int i = 0; i < name.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("zhifutext", name[i]);
                mData.add(map);

            }
            isSelected = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                if (i == 0) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }

            }
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Row views are reused through the ViewHolder tag, so each call must set the text,
            // checkbox and icon again, or a reused row would keep stale values.
            if (convertView == null) {
                viewholder = new ViewHolder();
                // Inflating with a null parent means attributes in item_zhifu that depend on a
                // parent are not applied.
                convertView = Inflater.inflate(R.layout.item_zhifu, null);
                viewholder.iv_zhifu = (ImageView) convertView.findViewById(R.id.iv_zhifu);
                viewholder.tv_zhifu = (TextView) convertView.findViewById(R.id.tv_zhifu);
                viewholder.zhifu_checkbox = (CheckBox) convertView.findViewById(R.id.zhifu_checkbox);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.tv_zhifu.setText(mData.get(position).get("zhifutext").toString());
            // The checkbox is set from isSelected on every bind, which is how notifyDataSetChanged
            // shows a selection changed by the click handlers.
            viewholder.zhifu_checkbox.setChecked(isSelected.get(position));
            viewholder.iv_zhifu.setImageResource(image[position]);
            return convertView;
        }
    }

    /**
     * Caches a row's views so getView and the item click handler can reach them through the row
     * view's tag.
     */
    class ViewHolder {
        public ImageView iv_zhifu;
        public ImageView item_iv_zhifujiantou;
        public TextView tv_zhifu;
        public CheckBox zhifu_checkbox;
    }

    // 判断手机是否安装微信
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the name com.tencent.mm and stops at the first match;
        // an empty or null list returns false.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag; when it is set, this screen closes itself
        // each time it comes back to the foreground.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // 102 is the result code JiHuoAoYiKaActivity must return; any other code leaves
                // the card section unchanged.
                if (resultCode == 102) {
                    tv_zhifu_huixian.setText(data.getStringExtra("aoyikamoney"));
                    // The card selection arrives as a String extra named "map" and is sent to the
                    // server as aoyicards.
                    aoyicard = data.getStringExtra("map");
                    // After a card result, the card row can no longer be clicked and its arrow is
                    // hidden, so the card screen cannot be opened again. The checkbox is shown in
                    // its place for picking the card method.
                    layout_aoyikazhifu.setClickable(false);
                    iv_aoyika_jiantou.setVisibility(View.GONE);
                    checkbox_aoyika.setVisibility(View.VISIBLE);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back never simply closes checkout: it opens the
        // same non-cancelable dialog as the back text, and a confirmed server cancel is the only
        // way it leads home.
        ExitDialog dialog = new ExitDialog(ZhiFuActivity.this, new ExitDialog.UpgradeCallbackDialogListener() {
            @Override
            public void onOkClick(View v) {

                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://app.example/phone/payment_cancel", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson fqgson = new Gson();
                        FangQiBean fqbean = fqgson.fromJson(response, FangQiBean.class);
                        if (fqbean.errCode == 0) {
                            timer.cancel();
                            tasktime.onPause_time();
                            startActivity(new Intent(ZhiFuActivity.this, HomeActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), fqbean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        startActivity(new Intent(ZhiFuActivity.this, HomeActivity.class));
                        finish();
                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        Response<String> superResponse;
                        // 请求获取Cookie
                        String rawCookies = response.headers.get("Set-Cookie");
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }

                        try {
                            String parsed;
                            parsed = new String(response.data, "UTF-8");
                            superResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            superResponse = Response.error(new ParseError(e));
                        }
                        return superResponse;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Cookie", getSettingNote("cookie"));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("vegetablefield_id", vegetableid);
                        map.put("order_id", orderid);
                        return map;
                    }
                };

                YourApplication.getHttpQueues().add(stringRequestPost);
            }

            @Override
            public void onCancelClick(View v) {
                tasktime.onResume_time();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
