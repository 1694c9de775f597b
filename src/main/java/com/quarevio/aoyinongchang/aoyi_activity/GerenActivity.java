/*
 * Personal centre: shows the nickname, the phone number and the first promoted activity, and each
 * tapped row opens another screen. onResume refreshes the user info from the server every time the
 * screen comes back, unless logout has set Setting_tuichu.isCloseAll. Some rows first write a note
 * into the shared Config.ShareTo preferences; the address screen reads its "number" note to decide
 * where to return. Logout sets the close-all flag and empties the stored cookie before opening the
 * login screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.quarevio.aoyinongchang.aoyi_bean.ShowNiChengBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class GerenActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_geren_fanhui, layout_geren_nicheng;
    private TextView tv_geren_nicheng, tv_geren_phone, tv_geren_tuijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_geren);
        iv_geren_fanhui = (LinearLayout) findViewById(R.id.iv_geren_fanhui);
        layout_geren_nicheng = (LinearLayout) findViewById(R.id.layout_geren_nicheng);
        tv_geren_nicheng = (TextView) findViewById(R.id.tv_geren_nicheng);
        tv_geren_phone = (TextView) findViewById(R.id.tv_geren_phone);
        tv_geren_tuijian = (TextView) findViewById(R.id.tv_geren_tuijian);
        // One listener serves all fourteen views, and onClick tells them apart by id. A new row
        // needs its id both in this array and in the switch.
        int[] ids = {R.id.iv_geren_fanhui, R.id.layout_geren_nicheng, R.id.tv_geren_dingdan, R.id.tv_geren_zhongcai,
                R.id.tv_geren_shoucai, R.id.tv_geren_yuyue, R.id.tv_geren_dizhi, R.id.tv_geren_aoyika, R.id.tv_geren_fapiao,
                R.id.tv_geren_tuijian, R.id.tv_geren_fankui, R.id.tv_geren_bangzhu, R.id.tv_geren_guanyu, R.id.tv_geren_tuichu};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 昵称、手机号和活动(HomeActivity.initnicheng 的逻辑)
     */
    private void initnicheng() {
        // errCode 0 fills the views; 1 shows the message and opens login; other codes are ignored
        // without a message.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_userinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson showgson = new Gson();
                ShowNiChengBean bean = showgson.fromJson(s, ShowNiChengBean.class);
                if (bean.errCode == 0) {
                    // Only the first activity is used: its url and title are saved under their
                    // preference keys and the title is shown. With an empty activity list the row
                    // is set to GONE, so it cannot be tapped.
                    if (bean.data.activitylist.size() > 0) {
                        saveSettingNote("tuijianjiandanurl", "" + bean.data.activitylist.get(0).url);
                        saveSettingNote("geren_tuijian", "" + bean.data.activitylist.get(0).title);
                        tv_geren_tuijian.setText(bean.data.activitylist.get(0).title);
                        tv_geren_tuijian.setVisibility(View.VISIBLE);
                    } else {
                        tv_geren_tuijian.setVisibility(View.GONE);
                    }
                    // A null nickname falls back to the default name, which is both shown and
                    // saved as "nicheng", so the preference always holds a value after a
                    // successful load.
                    if (bean.data.nickname == null) {
                        tv_geren_nicheng.setText("青禾小院");
                        saveSettingNote("nicheng", "青禾小院");
                    } else {
                        saveSettingNote("nicheng", "" + bean.data.nickname);
                        tv_geren_nicheng.setText(bean.data.nickname);
                    }
                    tv_geren_phone.setText(bean.data.phone);
                } else if (bean.errCode == 1) {//跳转登录页面
                    ToastUtils.showToast(getApplicationContext(), bean.message);
                    startActivity(new Intent(GerenActivity.this, DengLuActivity.class));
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
                // Any Set-Cookie header replaces the stored session cookie before the body is
                // decoded as UTF-8; a decoding failure is returned as a ParseError.
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie", sessionId);
                }
                Response<String> success = null;
                try {
                    String parseStr = new String(response.data, "UTF-8");
                    success = Response.success(parseStr, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    success = Response.error(new ParseError(e));
                }
                return success;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored session cookie. After logout this is the emptied value.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", getSettingNote("cookie"));
                return map;
            }
        };
        // The tag is what RequestQueue.cancelAll matches when requests are dropped by tag.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_geren_fanhui:
                finish();
                break;
            case R.id.layout_geren_nicheng://修改昵称成功后 NiChengActivity 重新打开本页
                startActivity(new Intent(this, NiChengActivity.class));
                finish();
                break;
            case R.id.tv_geren_dingdan:
                startActivity(new Intent(this, DingDanJiLuActivity.class));
                break;
            case R.id.tv_geren_zhongcai:
                startActivity(new Intent(this, ZhongcaiJiLuActivity.class));
                break;
            case R.id.tv_geren_shoucai:
                startActivity(new Intent(this, ShoucaiJiLuActivity.class));
                break;
            case R.id.tv_geren_yuyue:
                startActivity(new Intent(this, YuYueXiangQingActivity.class));
                break;
            case R.id.tv_geren_dizhi://选中地址后返回本页
                // With "0" stored, DiZhiGuanLiActivity's return path just finishes, so the user
                // lands back here once an address is chosen.
                saveSettingNote("number", "0");
                startActivity(new Intent(this, DiZhiGuanLiActivity.class));
                break;
            case R.id.tv_geren_aoyika:
                startActivity(new Intent(this, AoyikaActivity.class));
                break;
            case R.id.tv_geren_fapiao:
                startActivity(new Intent(this, FaPiaoActivity.class));
                break;
            case R.id.tv_geren_tuijian:
                startActivity(new Intent(this, TuiJianJianDanActivity.class));
                break;
            case R.id.tv_geren_fankui:
                startActivity(new Intent(this, FanKuiActivity.class));
                break;
            case R.id.tv_geren_bangzhu:
                // Saved with commit before the start, so the value is already stored when
                // XieYiActivity opens.
                saveSettingNote("xieyi", "1");
                startActivity(new Intent(this, XieYiActivity.class));
                break;
            case R.id.tv_geren_guanyu:
                startActivity(new Intent(this, GuanYuActivity.class));
                break;
            case R.id.tv_geren_tuichu://退出登录:关闭所有页面,清除会话
                // The flag makes every screen that checks it in onResume finish. The cookie is
                // emptied so later requests carry no session.
                Setting_tuichu.isCloseAll = true;
                saveSettingNote("cookie", "");
                startActivity(new Intent(this, DengLuActivity.class));
                finish();
                break;
        }
    }

    private void saveSettingNote(String key, String saveData) {
        // commit writes synchronously, so notes such as "number" are stored before the next screen
        // starts.
        SharedPreferences.Editor edit = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        edit.putString(key, saveData);
        edit.commit();
    }

    private String getSettingNote(String key) {
        return getSharedPreferences("Config.ShareTo", MODE_PRIVATE).getString(key, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        } else {
            // Reloaded on every resume, so a changed nickname or new activity shows up when the
            // user comes back from another screen.
            initnicheng();
        }
    }
}
