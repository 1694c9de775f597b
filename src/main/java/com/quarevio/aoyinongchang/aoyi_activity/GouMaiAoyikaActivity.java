/*
 * Runs a checkout screen that loads one delivery address from the server, lets the user pick a
 * quantity from 1 to 10 and an optional invoice header, and pays through either WeChat or Alipay.
 * The address request fills dizhilist, which every order request later reads, so payment relies on
 * that load having succeeded first. Each request shares a session cookie kept in the
 * "Config.ShareTo" preferences: it is saved from any Set-Cookie response header and sent back on
 * the next call. Alipay runs in three steps: the server creates the order, the SDK pays on a
 * background thread, and a main-thread Handler asks the server to verify the result.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.AoYiKaZhiFuBaoBean;
import com.quarevio.aoyinongchang.aoyi_bean.ShouCaiBean;
import com.quarevio.aoyinongchang.aoyi_bean.WeiXinAoyikaBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhiFuBaoYanZhengBean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.PayResult;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.ExitAoYiKaDialog;
import com.quarevio.aoyinongchang.view.ExitDialog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own buttons and registers itself as the WeChat event handler
 * for any intent passed to handleIntent.
 */
public class GouMaiAoyikaActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {
    private Button btn_aoyika_zhifu;
    private LinearLayout iv_goumai_fanhui, goumai_fapiao_layout;
    private CheckBox checkbox_goumai_weixin, checkbox_goumai_zhifubao;
    private TextView tv_goumai_heji, btn_goumai_jia, btn_goumai_jian, tv_goumai_num, tv_goumai_yigong, tv_goumai_dingdanjine, tv_bukaifapiao;
    private ListView lv_goumaidizhi;
    /**
     * Created only after the address request succeeds, so it stays null until then and the list
     * shows nothing.
     */
    private MygoumaidizhiAdapter adapter;
    /**
     * Holds at most one address, because initdata runs once per onCreate and adds a single entry
     * on success; the order requests read index 0 from it.
     */
    private ArrayList<ShouCaiBean.ShouCaiData.AddRess> dizhilist = new ArrayList<ShouCaiBean.ShouCaiData.AddRess>();
    private IWXAPI api1;//微信支付
    /**
     * Invoice header sent as the "title" order parameter; onResume resets it from the invoice
     * setting each time the screen comes back.
     */
    private String taitou;
    private AoYiKaZhiFuBaoBean aoYiKaZhiFuBaoBean;//支付宝支付订单

    /**
     * Views must be bound in initView before initListener and the listeners below use them, and
     * the WeChat API must exist before handleIntent is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goumaiaoyika);
        api1 = WXAPIFactory.createWXAPI(GouMaiAoyikaActivity.this, null);
        api1.registerApp("YOUR_WX_APP_ID");
        // Passes the launch intent to the SDK, which calls back onReq or onResp on this activity
        // if the intent carries a WeChat message.
        api1.handleIntent(getIntent(), this);
        // Writes "1" under this key into the shared preferences file before the screen is built.
        saveSettingNote("weixinfenbian", "1");
        initView();
        taitou = "";
        initListener();
        initdata();

        // Tapping the address row leads to address management; this screen finishes, so a fresh
        // instance loads the address again when the user comes back.
        lv_goumaidizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {//确认收货->收货地址管理
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores "10" under "number" before opening address management, which can read it
                // from the same preferences file.
                saveSettingNote("number","10");
                Intent intent = new Intent(GouMaiAoyikaActivity.this, DiZhiGuanLiActivity.class);
                startActivity(intent);
                finish();
            }
        });
//微信支付
        checkbox_goumai_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_goumai_zhifubao.setChecked(false);
                }
            }
        });
        checkbox_goumai_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_goumai_weixin.setChecked(false);
                }
            }
        });

        // Seeds the item-count label from the quantity the layout starts with, since the plus and
        // minus handlers only refresh it after a click.
        tv_goumai_yigong.setText("共计" + tv_goumai_num.getText().toString() + "件商品");

    }

    /**
     * Every registered view routes to onClick, which switches on the view id.
     */
    private void initListener() {
        btn_aoyika_zhifu.setOnClickListener(this);
        iv_goumai_fanhui.setOnClickListener(this);
        goumai_fapiao_layout.setOnClickListener(this);
        btn_goumai_jia.setOnClickListener(this);
        btn_goumai_jian.setOnClickListener(this);
    }

    /**
     * Catches intents delivered to an instance that is already running, and passes them to the
     * WeChat SDK just as onCreate does on first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one and not the
        // original launch intent.
        setIntent(intent);
        api1.handleIntent(intent, this);
    }

    private void initView() {
        btn_aoyika_zhifu = (Button) findViewById(R.id.btn_aoyika_zhifu);
        iv_goumai_fanhui = (LinearLayout) findViewById(R.id.iv_goumai_fanhui);
        checkbox_goumai_weixin = (CheckBox) findViewById(R.id.checkbox_goumai_weixin);
        checkbox_goumai_zhifubao = (CheckBox) findViewById(R.id.checkbox_goumai_zhifubao);
        tv_goumai_heji = (TextView) findViewById(R.id.tv_goumai_heji);
        btn_goumai_jia = (TextView) findViewById(R.id.btn_goumai_jia);
        btn_goumai_jian = (TextView) findViewById(R.id.btn_goumai_jian);
        tv_goumai_yigong = (TextView) findViewById(R.id.tv_goumai_yigong);
        tv_goumai_num = (TextView) findViewById(R.id.tv_goumai_num);
        tv_goumai_dingdanjine = (TextView) findViewById(R.id.tv_goumai_dingdanjine);
        tv_bukaifapiao = (TextView) findViewById(R.id.tv_bukaifapiao);
        goumai_fapiao_layout = (LinearLayout) findViewById(R.id.goumai_fapiao_layout);
        lv_goumaidizhi = (ListView) findViewById(R.id.lv_goumaidizhi);
    }

    /**
     * Sends a POST with no parameters, and on errCode 0 wraps the single returned address in a new
     * adapter; any other code shows the server message, and a network failure shows a generic
     * toast.
     */
    private void initdata() {
        StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://api.example/phone/show_harvest_vegetables",//
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ShouCaiBean shoucaibean = gson.fromJson(response, ShouCaiBean.class);
                        if (shoucaibean.errCode == 0) {
                            // Appends rather than replaces, so the list holds at most one address
                            // only because this request runs once per activity.
                            dizhilist.add(shoucaibean.data.address);
                            adapter = new MygoumaidizhiAdapter();
                            adapter.notifyDataSetChanged();
                            lv_goumaidizhi.setAdapter(adapter);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), shoucaibean.message);
                        }
                    }
                }, new Response.ErrorListener() {//错误处理
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
            }
        }

        ) {

            //设置编码   Cookie 的解析
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This runs on a Volley worker thread before the listener. A response with a
                // Set-Cookie header overwrites the stored "cookie"; one without keeps it.
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie", sessionId);
                }
                Response<String> parsed;
                try {
                    String data = new String(response.data, "UTF-8");
                    // parseCacheHeaders lets Volley cache the response by its HTTP headers; a
                    // decoding failure becomes a ParseError, which reaches the error listener and
                    // its network toast.
                    parsed = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }

            //请求头携带 Cookie
            public Map<String, String> getHeaders() throws AuthFailureError {
                // getSettingNote returns its empty default when no cookie is stored yet, so the
                // header is always present.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", getSettingNote("cookie"));
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap();
                return params;
            }
        };

        // Volley sends the request asynchronously, and both listeners run later on the main
        // thread.
        YourApplication.getHttpQueues().add(stringRequestPost);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_aoyika_zhifu:
                if (checkbox_goumai_weixin.isChecked()) {//微信支付
                    // Creates a WeChat order on the server; on success the response supplies every
                    // PayReq field, and the WeChat app is launched only if it is installed.
                    StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://api.example/phone/wxpay_card_payment",//
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    PayReq req1 = new PayReq();
                                    Gson aoyiweixingson = new Gson();
                                    WeiXinAoyikaBean aoyiweixinbean = aoyiweixingson.fromJson(response, WeiXinAoyikaBean.class);
                                    // A nonzero errCode is dropped silently here, unlike the
                                    // Alipay branch, which shows the server message.
                                    if (aoyiweixinbean.errCode == 0) {
                                        // Saves the server order id under "aoyika_id" so that code
                                        // running after the WeChat payment can read it from
                                        // preferences.
                                        saveSettingNote("aoyika_id", aoyiweixinbean.data.id);
                                        req1.appId = aoyiweixinbean.data.appid;//应用id
                                        req1.partnerId = aoyiweixinbean.data.partnerid;//商户号
                                        req1.prepayId = aoyiweixinbean.data.prepayid;
                                        req1.nonceStr = aoyiweixinbean.data.noncestr;//随机字符窜
                                        req1.timeStamp = aoyiweixinbean.data.timestamp;//时间戳
                                        req1.packageValue = aoyiweixinbean.data.packages;
                                        req1.sign = aoyiweixinbean.data.sign;
                                        // Checked only after the server order exists, so an order
                                        // is created even when WeChat turns out to be missing.
                                        if (isWeixinAvilible(GouMaiAoyikaActivity.this)) {
                                            api1.sendReq(req1);
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), "请安装微信");
                                        }
                                    }

                                }
                            }, new Response.ErrorListener() {//错误处理
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                        }
                    }

                    ) {

                        //设置编码   Cookie 的解析
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            // Same cookie capture as the address request: a Set-Cookie header
                            // overwrites the stored session, and this runs on a Volley worker
                            // thread.
                            String sessionId = response.headers.get("Set-Cookie");
                            if (sessionId != null) {
                                saveSettingNote("cookie", sessionId);
                            }
                            Response<String> parsed;
                            try {
                                String data = new String(response.data, "UTF-8");
                                parsed = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                parsed = Response.error(new ParseError(e));
                            }
                            return parsed;
                        }

                        //请求头携带 Cookie
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Cookie", getSettingNote("cookie"));
                            return map;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls this when it builds the request body, so the quantity
                            // and header are read at send time, not when the button was pressed.
                            HashMap<String, String> params = new HashMap();
                            // Needs the address loaded by initdata, because it reads the first
                            // entry of dizhilist.
                            params.put("address_id", dizhilist.get(0).id);//地址id
                            params.put("title", taitou + "");//发票抬头
                            params.put("count", tv_goumai_num.getText().toString());
                            return params;
                        }
                    };
                    YourApplication.getHttpQueues().add(stringRequestPost);
                    break;
                } else if (checkbox_goumai_zhifubao.isChecked()) {//支付宝支付
                    // Creates an Alipay order on the server, then hands the returned order string
                    // to the Alipay SDK.
                    StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://api.example/phone/alipay_card_payment",//
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Gson gson = new Gson();
                                    // Kept in a field, not a local variable, because aoyikaHandler
                                    // reads its order id later to build the verify request.
                                    aoYiKaZhiFuBaoBean = gson.fromJson(response, AoYiKaZhiFuBaoBean.class);
                                    if (aoYiKaZhiFuBaoBean.errCode == 0) {
                                        Runnable aoyikaRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask aoyikaalipay = new PayTask(GouMaiAoyikaActivity.this);
                                                // payV2 blocks until the user finishes or leaves the
                                                // Alipay flow, which is why it runs on its own
                                                // thread; true asks the SDK to show its loading UI.
                                                Map<String, String> result = aoyikaalipay.payV2(aoYiKaZhiFuBaoBean.data.orderstring, true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG_AOYIKA;
                                                msg.obj = result;
                                                // Sends the result map back to the main thread,
                                                // where aoyikaHandler can touch views and start the
                                                // verify request.
                                                aoyikaHandler.sendMessage(msg);
                                            }
                                        };
                                        // 必须异步调用
                                        Thread payThread = new Thread(aoyikaRunnable);
                                        payThread.start();

                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), aoYiKaZhiFuBaoBean.message);
                                    }
                                }
                            }, new Response.ErrorListener() {//错误处理
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                        }
                    }) {
                        //设置编码   Cookie 的解析
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            // Same cookie capture as the other requests, so whichever response
                            // arrives last decides the stored session.
                            String sessionId = response.headers.get("Set-Cookie");
                            if (sessionId != null) {
                                saveSettingNote("cookie", sessionId);
                            }
                            Response<String> parsed;
                            try {
                                String data = new String(response.data, "UTF-8");
                                parsed = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                parsed = Response.error(new ParseError(e));
                            }
                            return parsed;
                        }

                        //请求头携带 Cookie
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Cookie", getSettingNote("cookie"));
                            return map;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap();
                            // Sends the same three fields as the WeChat order, reading the
                            // quantity label and the first address at send time.
                            params.put("count", tv_goumai_num.getText().toString());
                            params.put("address_id", dizhilist.get(0).id);//地址id
                            params.put("title", taitou + "");//发票抬头
                            return params;
                        }
                    };

                    YourApplication.getHttpQueues().add(stringRequestPost);
                    break;
                } else {
                    ToastUtils.showToast(getApplicationContext(), "请选择支付方式");
                }
                break;
            case R.id.iv_goumai_fanhui:
                // Asks for confirmation before leaving; OK finishes the screen and Cancel leaves
                // it open.
                ExitAoYiKaDialog dialog = new ExitAoYiKaDialog(this, new ExitDialog.UpgradeCallbackDialogListener() {
                    @Override
                    public void onOkClick(View view) {
                        finish();
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                });
                // Cannot be dismissed with Back or an outside tap, so the user has to pick one of
                // the two buttons.
                dialog.setCancelable(false);
                dialog.show();
                break;
            // The quantity never drops below 1: at 1 nothing changes. From 3 it becomes 2 and both
            // totals become 4580.00 * 2, shown as "9160.0" because a double is concatenated.
            case R.id.btn_goumai_jian://减
                int count1 = Integer.parseInt(tv_goumai_num.getText().toString());
                if (count1 > 1) {
                    tv_goumai_num.setText(count1 - 1 + "");
                    tv_goumai_heji.setText("小计:￥ " + 4580.00 * (count1 - 1));
                    tv_goumai_dingdanjine.setText("￥ " + 4580.00 * (count1 - 1));

                }
                // Runs even when the quantity did not change, which simply rewrites the same
                // count.
                tv_goumai_yigong.setText("共计" + tv_goumai_num.getText().toString() + "件商品");
                break;
            case R.id.btn_goumai_jia://加
                // Caps the quantity at 10: 9 becomes 10 with totals 45800.0, and a press at 10
                // only shows the limit toast.
                int count2 = Integer.parseInt(tv_goumai_num.getText().toString());
                if (count2 <= 9) {
                    tv_goumai_num.setText(count2 + 1 + "");
                    tv_goumai_yigong.setText("共计" + tv_goumai_num.getText().toString() + "件商品");
                    tv_goumai_heji.setText("小计:￥ " + 4580.00 * (count2 + 1));
                    tv_goumai_dingdanjine.setText("￥ " + 4580.00 * (count2 + 1));
                } else {
                    ToastUtils.showToast(getApplicationContext(), "单次最多购买10张");
                }
                break;
            // Opens the invoice screen with the current order total and header text; onResume
            // picks up any choice made there when this screen returns.
            case R.id.goumai_fapiao_layout://发票
                Intent intent = new Intent(GouMaiAoyikaActivity.this, GoumaiFaPiaoActivity.class);
                intent.putExtra("fapiaomoney", tv_goumai_dingdanjine.getText().toString());
                intent.putExtra("aoyifapiaotaitou", tv_bukaifapiao.getText().toString());
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    /**
     * commit writes synchronously on the calling thread, and it is also called from
     * parseNetworkResponse on Volley worker threads; an existing value for the tag is overwritten.
     */
    private void saveSettingNote(String tag, String s) {
        SharedPreferences.Editor ed = getSharedPreferences("Config.ShareTo", Activity.MODE_PRIVATE).edit();
        ed.putString(tag, s);
        ed.commit();
    }


    /**
     * Returns the empty string for a missing key, so callers never receive null.
     */
    private String getSettingNote(String tag) {
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", Activity.MODE_PRIVATE);
        return sp.getString(tag, "");
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package and returns true on the first exact match with the WeChat
        // package name, or false when the list is null or has no match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) return true;
            }
        }
        return false;
    }


    /**
     * Renders dizhilist rows; with the single address loaded by initdata there is one row, at
     * position 0.
     */
    class MygoumaidizhiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dizhilist.size();
        }

        @Override
        public Object getItem(int position) {
            return dizhilist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view, and caches its three TextViews
            // in a ViewHolder tag so later calls skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_shoucai_dizhi, null);
                holder.tv_show_dizhi = (TextView) convertView.findViewById(R.id.tv_show_dizhi);
                holder.tv_show_name = (TextView) convertView.findViewById(R.id.tv_show_name);
                holder.tv_show_phone = (TextView) convertView.findViewById(R.id.tv_show_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tests the city of the first entry, which is the same entry as position with one
            // address; a null city shows just the label, with no parts.
            if (dizhilist.get(0).city == null) {
                holder.tv_show_dizhi.setText("收货地址:");
            } else {
                // Joins the parts as city, space, county, space, then country and details with no
                // separator: city "A", county "B", country "C" and details "D" give "收货地址:A B CD".
                holder.tv_show_dizhi.setText("收货地址:" + dizhilist.get(position).city + " " + dizhilist.get(position).county + " " + dizhilist.get(position).country + dizhilist.get(position).details);
            }

            holder.tv_show_name.setText(dizhilist.get(position).realname);
            holder.tv_show_phone.setText(dizhilist.get(position).phone);
            return convertView;
        }

    }

    /**
     * Plain holder that is stored as the row's tag so a recycled row keeps its looked-up views.
     */
    class ViewHolder {
        TextView tv_show_dizhi, tv_show_name, tv_show_phone;
    }

    /**
     * Tags pay-result messages so handleMessage can tell them apart; any other what value reaches
     * the default case and is ignored.
     */
    private static final int SDK_PAY_FLAG_AOYIKA = 1;
    /**
     * The Handler is created while the activity is built on the main thread, so handleMessage runs
     * on the main looper; as an inner class it keeps a reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler aoyikaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG_AOYIKA: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 请求网络将支付成功状态返回服务器，让服务器验证是否真正支付成功
                        StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://api.example/phone/alipay_card_verify",//
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Gson gson_zfbyz = new Gson();
                                        ZhiFuBaoYanZhengBean zhiFuBaoYanZhengBean = gson_zfbyz.fromJson(response, ZhiFuBaoYanZhengBean.class);
                                        if (zhiFuBaoYanZhengBean.errCode == 0) {
                                            // Opens the success screen and closes checkout only
                                            // after the server confirms the order; a nonzero
                                            // errCode shows the server message and keeps the user
                                            // on this screen.
                                            startActivity(new Intent(GouMaiAoyikaActivity.this, GoukaChenggongActivity.class));
                                            finish();
                                        } else {
                                            ToastUtils.showToast(getApplicationContext(), zhiFuBaoYanZhengBean.message);
                                        }
                                    }
                                }, new Response.ErrorListener() {//错误处理
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                            }
                        }) {
                            //设置编码   Cookie 的解析
                            @Override
                            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                                // Same cookie capture as the order request, keeping the session
                                // shared by the verify call.
                                String sessionId = response.headers.get("Set-Cookie");
                                if (sessionId != null) {
                                    saveSettingNote("cookie", sessionId);
                                }
                                Response<String> parsed;
                                try {
                                    String data = new String(response.data, "UTF-8");
                                    parsed = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    parsed = Response.error(new ParseError(e));
                                }
                                return parsed;
                            }

                            //请求头携带 Cookie
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("Cookie", getSettingNote("cookie"));
                                return map;
                            }

                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                HashMap<String, String> params = new HashMap();
                                // Reads the order id from the order response saved in the field,
                                // so this request depends on the Alipay order request having
                                // succeeded first.
                                params.put("order_id", aoYiKaZhiFuBaoBean.data.id + "");//支付宝订单id
                                return params;
                            }
                        };
                        YourApplication.getHttpQueues().add(stringRequestPost);
                    } else {
                        ToastUtils.showToast(GouMaiAoyikaActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }

        }

    };

    /**
     * Runs on first display and each time the user returns, such as from the invoice screen, so
     * the invoice label and taitou reflect the latest choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // finish only schedules the close, so the invoice lines below still run before the
        // activity goes away.
        if (Setting_tuichu.isCloseAll) {//关闭所有页面
            finish();
        }
        // This first setText is always overwritten by one of the branches below.
        tv_bukaifapiao.setText(getSettingNote("aoyi_taitou") + "");
        // A value of 0 means no invoice: the label says so and taitou is cleared, so the order
        // sends an empty title; any other value sends the header saved under "aoyi_taitou".
        if (HttpUtils.GOU_MAI_FA_PIAO==0){//不开发票
            tv_bukaifapiao.setText("不开发票");
            taitou="";
        }else {
            tv_bukaifapiao.setText(getSettingNote("aoyi_taitou") + "");
            taitou = getSettingNote("aoyi_taitou");
        }

    }
}
