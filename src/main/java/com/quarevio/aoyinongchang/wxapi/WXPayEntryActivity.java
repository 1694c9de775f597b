/*
 * Receives the WeChat Pay result and, on success, asks the server to confirm the order before
 * opening a success screen. onCreate hands the launching intent to the WeChat API, which calls
 * back onResp; the order kind and id are read from the Config.ShareTo preferences saved before
 * paying. yanzheng posts the id with the saved cookie and stores any new cookie from the reply,
 * and each pay result handled here ends by finishing this activity.
 */
package com.quarevio.aoyinongchang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.GoukaChenggongActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhiFuChengGongActivity;
import com.quarevio.aoyinongchang.aoyi_bean.ZhiFuBaoYanZhengBean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果: weixinfenbian "0" 菜地订单 (zhifu_order), "1" 奥亿卡订单 (aoyika_id)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the result carried by the intent and calls back onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled; any other response type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means paid; the stored flag weixinfenbian picks the confirmation address,
            // order id and success screen, and any value other than "1", including a missing one,
            // takes the land-order path.
            if (resp.errCode == 0) {
                if (getSettingNote("weixinfenbian").equals("1")) {
                    yanzheng(HttpUtils.DIZHI_AOYIKAYANZHENG, getSettingNote("aoyika_id"), GoukaChenggongActivity.class);
                } else {
                    yanzheng(HttpUtils.DIZHI_ZHIFUYanzheng, getSettingNote("zhifu_order"), ZhiFuChengGongActivity.class);
                }
            } else {
                // -2 is the user's cancel; every other non-zero code is shown as a failure.
                ToastUtils.showToast(getApplicationContext(), resp.errCode == -2 ? "支付取消" : "支付失败");
                finish();
            }
        }
    }

    /**
     * 向服务器确认订单已支付
     */
    private void yanzheng(String dizhi, final String orderid, final Class<?> chenggong) {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, HttpUtils.BASE_URL + dizhi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ZhiFuBaoYanZhengBean bean = gson.fromJson(response, ZhiFuBaoYanZhengBean.class);
                // Server code 1 is treated as a lost session: the message is shown and the login
                // screen opens; other non-zero codes only show the message.
                if (bean.errCode == 0) {
                    startActivity(new Intent(WXPayEntryActivity.this, chenggong));
                } else if (bean.errCode == 1) {
                    ToastUtils.showToast(getApplicationContext(), bean.message);
                    startActivity(new Intent(WXPayEntryActivity.this, DengLuActivity.class));
                } else {
                    ToastUtils.showToast(getApplicationContext(), bean.message);
                }
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                finish();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> superResponse;
                // The reply's Set-Cookie replaces the saved session, so later requests send the
                // refreshed cookie through getHeaders.
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                try {
                    // The body is decoded as UTF-8 whatever charset the headers name, so Chinese
                    // text in the JSON reply is read correctly.
                    String parsed = new String(response.data, "UTF-8");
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
                // The session cookie saved at login identifies the user to the server.
                params.put("Cookie", getSettingNote("cookie"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // The server is told which order to check only through the order_id form field.
                map.put("order_id", orderid);
                return map;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void saveSettingNote(String key, String saveData) {
        // commit writes synchronously, so a cookie saved from the network thread is stored before
        // onResponse runs on the main thread.
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        note.putString(key, saveData);
        note.commit();
    }

    private String getSettingNote(String key) {
        return getSharedPreferences("Config.ShareTo", MODE_PRIVATE).getString(key, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared isCloseAll flag is set, this screen finishes as soon as it comes back to
        // the front.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
