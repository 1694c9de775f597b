/*
 * Shows a product screen whose back button closes it and whose buy button first asks the server
 * whether the item can be bought. Only an errCode of 0 in the reply opens GouMaiAoyikaActivity;
 * any other code shows a centred toast. The request carries the session cookie kept under the key
 * cookie in the Config.ShareTo preferences, and it refreshes that value from any Set-Cookie in the
 * reply, using the same store the other screens read and write. Each time the screen returns to
 * the front it resets the invoice title and the invoice flag. It closes itself when
 * Setting_tuichu.isCloseAll is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quarevio.aoyinongchang.aoyi_bean.OkaoyikaBean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品界面--- 热卖
 */
public class AoyikaActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_aoyika_fanhui1;

    private ImageView iv_aoyika_goumai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or the framework
        // throws; here the request even comes before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aoyika);
        initView();
        initlistener();


    }

    private void initlistener() {
        iv_aoyika_goumai.setOnClickListener(this);
        iv_aoyika_fanhui1.setOnClickListener(this);
    }

    private void initView() {
        iv_aoyika_fanhui1 = (LinearLayout) findViewById(R.id.iv_aoyika_fanhui1);
        iv_aoyika_goumai = (ImageView) findViewById(R.id.iv_aoyika_goumai);
        iv_aoyika_goumai.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_aoyika_fanhui1://返回（左上角）按钮

                finish();
                break;
            case R.id.iv_aoyika_goumai://订单购买（右下角）页面
                //跳转到订单填写页面
                String url_telphone = "https://api.example/phone/aoyicards_info";
                //请求网络
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, url_telphone, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs on the main thread after parseNetworkResponse has decoded the body;
                        // the JSON is mapped onto OkaoyikaBean and only errCode is inspected.
                        Gson gson = new Gson();
                        OkaoyikaBean bean = gson.fromJson(response,OkaoyikaBean.class);
                        if (bean.errCode == 0){
                            startActivity(new Intent(AoyikaActivity.this,GouMaiAoyikaActivity.class));
                        }else {
                            // Every non-zero errCode gives the same fixed text, not a message
                            // taken from the reply.
                            Toast toast = Toast.makeText(getApplicationContext(), "暂未发售", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Volley routes both transport failures and the ParseError produced in
                        // parseNetworkResponse here, so both show this one network message.
                        ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                    }
                }) {

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // The response's Set-Cookie is stored under "cookie" in Config.ShareTo and
                        // sent back by getHeaders. If the header is absent, the stored one is kept.
                        String sessionId = response.headers.get("Set-Cookie");
                        if (sessionId != null) {
                            saveSettingNote("cookie",sessionId);
                        }

                        Response<String> parsed;
                        try {
                            // The body bytes are decoded as UTF-8 whatever charset the headers
                            // name. The cache headers are still parsed so Volley can apply its
                            // caching rules.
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

                        Map<String, String> headers = new HashMap<String, String>();

                        // Before any cookie has been stored, getSettingNote returns an empty
                        // string, so the header is sent with an empty value rather than left out.
                        headers.put("Cookie", getSettingNote("cookie"));

                        return headers;
                    }


                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();

                        return params;
                    }
                };
//通过setTag给请求加一个标签
                stringRequestPost.setTag("MainActivityTagThree");

// 将请求加入全局队列中
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
            default:
                break;
        }
    }
    /**
     * commit blocks until the write finishes. Because parseNetworkResponse calls this on Volley's
     * worker thread, a new cookie is stored before onResponse runs on the main thread.
     */
    private void saveSettingNote(String key,String saveData) {
        SharedPreferences sharedPreferences = getSharedPreferences("Config.ShareTo",MODE_PRIVATE);
        SharedPreferences.Editor note = sharedPreferences.edit();
        note.putString(key,saveData);
        note.commit();
    }

    /**
     * Reads the same Config.ShareTo store; a missing key yields an empty string, never null.
     */
    private String getSettingNote(String key){
        SharedPreferences sharedPreferences = getSharedPreferences("Config.ShareTo",MODE_PRIVATE);
        return sharedPreferences.getString(key,"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll works as a shared close-all flag: when it is set, this screen
        // finishes as soon as it resumes, and the two resets below still run.
        if (Setting_tuichu.isCloseAll){
            this.finish();
        }
        // Runs on every resume, not only the first, so coming back from the purchase flow sets the
        // invoice title back to 不开发票 and clears HttpUtils.GOU_MAI_FA_PIAO.
        saveSettingNote("aoyi_taitou","不开发票");
        HttpUtils.GOU_MAI_FA_PIAO = 0;
    }
}
