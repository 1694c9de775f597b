/*
 * Shows an empty plot, with all content coming from FirstEvent messages received on the default
 * EventBus between onStart and onStop. Each event copies the location, next vegetable, status and
 * finish_planting values. Status 0 then offers a button to the planting screen, and status 7 shows
 * the vegetable waiting to be planted with its date text instead. Tapping the location label posts
 * the same camera request as the ripe-plot fragment. On success it saves cookies and camera
 * settings to shared preferences and opens the video screen with a slide animation.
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
import com.quarevio.aoyinongchang.aoyi_activity.ZhongCaiActivity;
import com.quarevio.aoyinongchang.aoyi_base.BaseFragment;
import com.quarevio.aoyinongchang.aoyi_bean.ShiPinJianKongBean;
import com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.openapi.EZOpenSDK;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class Fragment_kongdi extends BaseFragment implements View.OnClickListener {

    /**
     * Hands the hosting activity to the base class; onClick starts screens and applies the
     * transition through mactivity.
     */
    @SuppressLint("ValidFragment")
    public Fragment_kongdi(Activity mactivity) {
        super(mactivity);
    }


    private TextView tv_shexiang_dapeng;
    private TextView tv_show_text;
    private TextView btn_kongdi_zhongcai;
    private TextView tv_caidi_riqi;
    private TextView tv_kongdi_name;
    private TextView tv_kongdi_dengdai;
    private TextView tv_kongdi_zhongzhisj;

    //从传递过来的值
    private String vegetableid;
    /**
     * These hold the last event's next vegetable name, status code, next pinyin and
     * finish_planting text, overwritten before the views change.
     */
    private String dengdainame;
    //当前的状态
    private int jieshoustatus;
    private String jieshoupinyin;
    private ImageView iv_kongdi_shucai;
    private String finishplanting;

    private ArrayList<SmallDiBean.SmalldiData> kondilist = new ArrayList<>();


    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to the started period, so events posted while this fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View initView() {
        // The ids looked up below must exist in fragment_kongdi; a missing one stays null and
        // fails when an event or click first uses it.
        view = View.inflate(context, R.layout.fragment_kongdi, null);
        tv_show_text = (TextView) view.findViewById(R.id.tv_show_text);
        btn_kongdi_zhongcai = (TextView) view.findViewById(R.id.btn_kongdi_zhongcai);
        tv_kongdi_zhongzhisj = (TextView) view.findViewById(R.id.tv_kongdi_zhongzhisj);
        tv_kongdi_name = (TextView) view.findViewById(R.id.tv_kongdi_name);
        tv_shexiang_dapeng = (TextView) view.findViewById(R.id.tv_shexiang_dapeng);
        tv_kongdi_dengdai = (TextView) view.findViewById(R.id.tv_kongdi_dengdai);
        iv_kongdi_shucai = (ImageView) view.findViewById(R.id.iv_kongdi_shucai);
        tv_caidi_riqi = (TextView) view.findViewById(R.id.tv_caidi_riqi);


        // The plant button and the location label share this fragment's onClick, which dispatches
        // on view id.
        btn_kongdi_zhongcai.setOnClickListener(this);
        tv_shexiang_dapeng.setOnClickListener(this);


        return view;
    }

    /**
     * With the default posting thread mode this runs on the thread that posts the event, and its
     * view updates expect that thread to be the main one.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // Greenhouse then field number: greenhuuse "3" and vegetablefiled "12" give "3号大棚12号菜地"; a
        // null value prints as "null".
        tv_shexiang_dapeng.setText("" + event.getGreenhuuse() + "号大棚" + event.getVegetablefiled() + "号菜地");
        vegetableid = event.getVegetablefiled();
        dengdainame = event.getNext_vegetable();
        jieshoustatus = event.getMsg();
        jieshoupinyin = event.getNext_pinyin();
        finishplanting = event.getFinish_planting();
        //判断当前的中状态
        if (jieshoustatus == 0) {
            // Status 0 hides the waiting row and makes the plant button visible and clickable.
            // Only 0 and 7 are handled, so any other status leaves the views as the last event set
            // them.
            tv_kongdi_zhongzhisj.setVisibility(View.INVISIBLE);
            tv_caidi_riqi.setVisibility(View.INVISIBLE);
            iv_kongdi_shucai.setVisibility(View.INVISIBLE);
            tv_kongdi_name.setVisibility(View.INVISIBLE);
            tv_kongdi_dengdai.setVisibility(View.INVISIBLE);
            tv_show_text.setText("菜地已空,请选菜种植");
            btn_kongdi_zhongcai.setClickable(true);
            btn_kongdi_zhongcai.setVisibility(View.VISIBLE);
        } else if (jieshoustatus == 7) {
            // finishplanting needs at least two characters: "12abc" puts " 12 " into tv_caidi_riqi
            // and "abc" into tv_kongdi_zhongzhisj. A shorter string throws
            // StringIndexOutOfBoundsException.
            tv_caidi_riqi.setText(" " + finishplanting.substring(0, 2) + " ");
            tv_kongdi_zhongzhisj.setText(finishplanting.substring(2, finishplanting.length()));
            tv_kongdi_zhongzhisj.setVisibility(View.VISIBLE);
            tv_caidi_riqi.setVisibility(View.VISIBLE);
            tv_kongdi_name.setVisibility(View.VISIBLE);
            tv_kongdi_dengdai.setVisibility(View.VISIBLE);
            tv_show_text.setText("此菜地目前为空");
            iv_kongdi_shucai.setVisibility(View.VISIBLE);
            // Status 7 hides and disables the plant button and shows the next vegetable's name and
            // image instead.
            btn_kongdi_zhongcai.setClickable(false);
            btn_kongdi_zhongcai.setVisibility(View.INVISIBLE);
            tv_kongdi_name.setText(dengdainame);
            // The URL is the next vegetable's pinyin followed by ".png", so a null pinyin puts the
            // text null into the URL.
            ImageLoader.getInstance().displayImage("http://app-server.example/static/phimg/" + jieshoupinyin + ".png", iv_kongdi_shucai, ImageLoaderOptions.pager_options);
        }


    }


    /**
     * Empty; this fragment's content comes only from events.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case is reachable only while the button is visible and clickable, which status
            // 0 sets and status 7 clears.
            case R.id.btn_kongdi_zhongcai:
                Intent intent = new Intent(mactivity, ZhongCaiActivity.class);
                mactivity.startActivity(intent);
                break;

            case R.id.tv_shexiang_dapeng:

                // This POSTs the stored plot id to the camera endpoint; parsing runs on a Volley
                // worker thread and the listener runs afterwards on the main thread.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        "https://app-server.example/phone/get_camera",
                        //正确的回调
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                Gson gson = new Gson();
                                ShiPinJianKongBean bean = gson.fromJson(response, ShiPinJianKongBean.class);
                                // On errCode 0 the code reads data, data.vegetablefield and
                                // data.greenhouse, then sets the EZOpenSDK token and stores
                                // qiehuannumber and shipinlocation before starting ShiPinActivity.
                                if (bean.errCode == 0) {
                                    EZOpenSDK.getInstance().setAccessToken(bean.data.accessToken);
                                    saveSettingNote("qiehuannumber", "0");
                                    saveSettingNote("shipinlocation", bean.data.vegetablefield.camera_location + "");
                                    Intent intent = new Intent(mactivity, ShiPinActivity.class);
                                    intent.putExtra("deviceSerial_small", bean.data.vegetablefield.deviceSerial);
                                    intent.putExtra("deviceSerial_big", bean.data.greenhouse.deviceSerial);
                                    mactivity.startActivity(intent);

                                    // The slide animation replaces the default transition and
                                    // applies to this launch only because it is called right after
                                    // startActivity.
                                    mactivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);


                                } else {
                                    ToastUtils.showToast(context, bean.message);
                                }

                            }
                        },
                        //错误回调
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        }
                ) {
                    @Override
                    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                        //可以获取到请求头也可以重写父类方法返回自己想要的数据根据response.data
                        String rawCookies = response.headers.get("Set-Cookie");
                        // A Set-Cookie header overwrites the stored cookie before decoding, so
                        // later requests send the newest value.
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }

                        try {
                            // The body is decoded as UTF-8 whatever the declared charset; UTF-8 is
                            // always available, so the ParseError branch only covers the checked
                            // exception.
                            String jsonStr = new String(response.data, "UTF-8");
                            return com.android.volley.Response.success(jsonStr,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return com.android.volley.Response.error(new ParseError(e));
                        }

                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        //设置请求头
                        Map<String, String> headers = new HashMap<>();
                        // The saved cookie is sent, or an empty header before any has been stored.
                        headers.put("Cookie", getSettingNote("cookie"));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //请求参数
                        HashMap<String, String> params = new HashMap<>();
                        // The plot id is read from the wodecaidiid preference rather than from the
                        // event, and is empty if that key was never saved.
                        params.put("vegetablefield_id", getSettingNote("wodecaidiid"));
                        return params;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 保存字符串
     *
     * @param note_key
     * @param note
     */
    private void saveSettingNote(String note_key, String note) {
        // commit writes synchronously, so each save blocks its thread, including Volley's worker
        // thread when storing the cookie.
        SharedPreferences.Editor sPreferences = context.getSharedPreferences("Config.ShareTo",
                Context.MODE_PRIVATE).edit();
        sPreferences.putString(note_key, note);
        sPreferences.commit();
    }

    /**
     * 得到字符串
     *
     * @param note_key
     * @return
     */
    private String getSettingNote(String note_key) {
        SharedPreferences sPreferences = context.getSharedPreferences("Config.ShareTo",
                Context.MODE_PRIVATE);
        // A missing key yields "", which callers send as it is.
        return sPreferences.getString(note_key, "");
    }
}
