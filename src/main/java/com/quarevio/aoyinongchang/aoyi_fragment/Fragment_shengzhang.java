/*
 * Shows the growth details of one vegetable field and opens its camera view. While the fragment is
 * started it listens on EventBus for FirstEvent, always writes the greenhouse and field label, and
 * fills the image, dates and name only when the event's status is 1. Tapping the label posts the
 * stored field id and cookie to the camera endpoint. On success it sets the EZOpenSDK access
 * token, writes two settings and starts ShiPinActivity with two device serials. Cookie, field id
 * and camera settings are shared through the "Config.ShareTo" preferences file.
 */
package com.quarevio.aoyinongchang.aoyi_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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
import com.quarevio.aoyinongchang.aoyi_activity.ShiPinActivity;
import com.quarevio.aoyinongchang.aoyi_base.BaseFragment;
import com.quarevio.aoyinongchang.aoyi_bean.ShiPinJianKongBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.openapi.EZOpenSDK;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The only constructor takes an Activity, which lint flags on fragments; this annotation silences
 * that check for the class.
 */
@SuppressLint("ValidFragment")
public class Fragment_shengzhang extends BaseFragment  implements View.OnClickListener {
    private TextView tv_shexiang_shengzhang;
    private TextView tv_chengzhang_zhou;
    private TextView tv_chengzhang_time;
    /**
     * These hold the values of the most recent FirstEvent; statuses decides whether the image and
     * dates are refreshed.
     */
    private String vegetablename;
    private String vegetableid;
    private String pinyin;
    private String shoucaitime;
    private int  statuses;
    private String zhongzhitime;
    private TextView tv_shengzhang_name;
    private ImageView iv_chengzhang;
    @SuppressLint("ValidFragment")
    public Fragment_shengzhang(Activity mactivity) {
        super(mactivity);
    }
    //生命周期
    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means events are delivered only while the
        // fragment is started.
        super.onStart();
        //注册订阅者
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        //反注册订阅者
        EventBus.getDefault().unregister(this);
    }
    @Override
    public View initView() {
        // The view is inflated with no parent and kept in the inherited view field that initView
        // returns.
        view = View.inflate(context, R.layout.fragment_shengzhang,null);
        tv_shexiang_shengzhang= (TextView) view.findViewById(R.id.tv_shexiang_shengzhang);
        tv_chengzhang_zhou=(TextView) view.findViewById(R.id.tv_chengzhang_zhou);
        tv_chengzhang_time= (TextView) view.findViewById(R.id.tv_chengzhang_time);
        iv_chengzhang= (ImageView) view.findViewById(R.id.iv_chengzhang);
        tv_shengzhang_name= (TextView) view.findViewById(R.id.tv_shengzhang_name);
        // Only the location label is clickable; onClick below handles its id.
        tv_shexiang_shengzhang.setOnClickListener(this);
        return view;
    }
    @Override
    public void initData() {

    }
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // The label is rewritten for every event, whatever the status; greenhouse 3 and field 5
        // give "3号大棚5号菜地".
        tv_shexiang_shengzhang.setText(event.getGreenhuuse() + "号大棚"+event.getVegetablefiled()+"号菜地");
        vegetablename =  event.getName();
        vegetableid=event.getVegetablefiled();
        statuses=event.getMsg();
        pinyin=event.getPinyin();
        shoucaitime=event.getHarvest_time();
        zhongzhitime=event.getPlanting_time();
        // For any status other than 1 the previous image, dates and name stay on screen unchanged.
        if (statuses==1){
            // The image name comes from pinyin, so a pinyin of "abc" loads .../phimg/abc.png.
            ImageLoader.getInstance().displayImage("http://farm-server.example/static/phimg/"+pinyin+".png", iv_chengzhang, ImageLoaderOptions.pager_options);
            // The time view gets the planting time, and the zhou view gets the harvest time.
            tv_chengzhang_time.setText(zhongzhitime);
            tv_chengzhang_zhou.setText(shoucaitime);
            tv_shengzhang_name.setText(vegetablename);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shexiang_shengzhang:

                // The overrides below add the saved cookie as a header and vegetablefield_id as a
                // form parameter. They also capture any new cookie from the reply.
                final StringRequest stringRequestPost = new StringRequest(Request.Method.POST,"https://farm-server.example/phone/get_camera",new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson=new Gson();
                        ShiPinJianKongBean bean=gson.fromJson(response, ShiPinJianKongBean.class);
                        // An errCode of 0 means success; any other code shows the server's message
                        // as a toast instead.
                        if(bean.errCode==0){
                            //设置萤石SDK的AccessToken
                            EZOpenSDK.getInstance().setAccessToken(bean.data.accessToken);
                            // commit writes synchronously, so both values are saved before
                            // ShiPinActivity starts.
                            saveSettingNote("qiehuannumber","0");
                            saveSettingNote("shipinlocation",bean.data.vegetablefield.camera_location+"");
                            Intent intent=new Intent(mactivity,ShiPinActivity.class);
                            // The field's own camera goes in as the small serial, and the
                            // greenhouse camera as the big one.
                            intent.putExtra("deviceSerial_small",bean.data.vegetablefield.deviceSerial);
                            intent.putExtra("deviceSerial_big",bean.data.greenhouse.deviceSerial);
                            mactivity.startActivity(intent);
                        }else{
                            ToastUtils.showToast(context,bean.message);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Volley calls this on a worker thread before onResponse. A Set-Cookie
                        // header is stored here so that getHeaders can send it with later
                        // requests.
                        String cookie = response.headers.get("Set-Cookie");
                        // 将cookie保存在本地
                        if (cookie != null) {
                            saveSettingNote("cookie", cookie);
                        }
                        Response<String> returnResponse = null;
                        try {
                            // The body is always decoded as UTF-8, whatever charset the headers
                            // declare.
                            String str = new String(response.data, "UTF-8");
                            returnResponse = Response.success(str,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // A ParseError result is passed to the error listener rather than to
                            // onResponse.
                            returnResponse = Response.error(new ParseError(e));
                        }
                        return returnResponse;
                    }
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String,String> params=new HashMap<String,String>();
                        // When no cookie has been saved yet, getSettingNote supplies its default
                        // value.
                        String cookie=getSettingNote("cookie");
                        params.put("Cookie",cookie);
                        return params;
                    }
                    @Override
                    protected Map<String,String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        // The field id is read from the wodecaidiid preference, which this code
                        // never writes itself.
                        params.put("vegetablefield_id",getSettingNote("wodecaidiid"));
                        return params;
                    }
                };

                // Volley delivers the listener callbacks on the main thread, so onResponse can
                // start an activity directly.
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
        }
    }
    //保存设置
    private void saveSettingNote(String index,String saveData){
        // Every setting lives in the private "Config.ShareTo" file, the same file getSettingNote
        // reads from.
        SharedPreferences.Editor editor = context.getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit();
        editor.putString(index, saveData);
        editor.commit();
    }
    //获取保存的设置
    private String getSettingNote(String index){
        SharedPreferences editor = context.getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        // A missing key returns "" rather than null, so the header and form maps never receive
        // null from here.
        return editor.getString(index, "");
    }
}
