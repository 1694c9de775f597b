/*
 * Shows a plot whose vegetable is ripe or being harvested, with all content coming from FirstEvent
 * messages rather than from initData. The fragment is registered on the default EventBus only
 * between onStart and onStop. Each event copies its values into fields, sets the location label,
 * name, planting time and image, and then uses the status code to choose which notice, badge and
 * button to show. Tapping the location label posts a camera request carrying the stored cookie and
 * plot id. It saves any returned cookie and the camera settings to shared preferences, and opens
 * the video screen when the server reports success.
 */
package com.quarevio.aoyinongchang.aoyi_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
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
import com.quarevio.aoyinongchang.aoyi_activity.ShiPinActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ShouCaiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongCaiActivity;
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
 * 成熟的页面
 */

@SuppressLint("ValidFragment")
public class Fragment_chengshu extends BaseFragment implements View.OnClickListener {

    /**
     * Hands the hosting activity to the base class; the click listeners below start screens
     * through mactivity.
     */
    @SuppressLint("ValidFragment")
    public Fragment_chengshu(Activity mactivity) {
        super(mactivity);
    }


    /**
     * These views are bound once in initView and rewritten by events; a visibility set by one
     * event stays until a later event changes it again.
     */
    private TextView tv_caidi_riqi;
    private TextView tv_kongdi_zhongzhisj;
    private TextView btn_chengshu;
    private TextView tv_shexiang_chengshu;

    /**
     * These hold the last event's values, which are overwritten at the start of each event before
     * any view is touched.
     */
    private String next_vegetable;
    private String next_pinyin;
    private String name;
    private String plant_time;
    private TextView tv_chengshu_name;
    private TextView tv_chengshu_time;
    private ImageView iv_chengshu_img;
    private TextView tv_chenshu_tongzhi;
    private ImageView iv_chengshu_zhuangtai;
    private int statuses;
    private String finishplanting;
    private LinearLayout layout_dengdai;
    private ImageView iv_nextpinyin_chengshu;
    private TextView tv_nextname_chengshu;
    private TextView tv_chengshu_dengdai;
    private String pinyin;
    private String vegetableid;

    @Override
    public View initView() {
        // The ids looked up below must exist in fragment_chengshu; a missing one leaves its field
        // null and fails the first time an event touches it.
        view = View.inflate(context, R.layout.fragment_chengshu, null);

        tv_caidi_riqi = (TextView) view.findViewById(R.id.tv_caidi_riqi);
        tv_kongdi_zhongzhisj = (TextView) view.findViewById(R.id.tv_kongdi_zhongzhisj);
        btn_chengshu = (TextView) view.findViewById(R.id.btn_chengshu);
        tv_shexiang_chengshu = (TextView) view.findViewById(R.id.tv_shexiang_chengshu);
        tv_chengshu_name = (TextView) view.findViewById(R.id.tv_chengshu_name);
        layout_dengdai = (LinearLayout) view.findViewById(R.id.layout_dengdai);
        iv_nextpinyin_chengshu = (ImageView) view.findViewById(R.id.iv_nextpinyin_chengshu);
        tv_nextname_chengshu = (TextView) view.findViewById(R.id.tv_nextname_chengshu);
        tv_chengshu_dengdai = (TextView) view.findViewById(R.id.tv_chengshu_dengdai);
        tv_chenshu_tongzhi = (TextView) view.findViewById(R.id.tv_chenshu_tongzhi);
        iv_chengshu_img = (ImageView) view.findViewById(R.id.iv_chengshu_img);

        iv_chengshu_zhuangtai = (ImageView) view.findViewById(R.id.iv_chengshu_zhuangtai);
        tv_chengshu_time = (TextView) view.findViewById(R.id.tv_chengshu_time);


        //添加点击事件
        tv_shexiang_chengshu.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits delivery to the started period, so a
        // FirstEvent posted while this fragment is stopped never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nothing is loaded here; every view is filled by onEventMainThread.
     */
    @Override
    public void initData() {


    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // The greenhouse number comes first, then the field number: greenhuuse "3" and
        // vegetablefiled "12" give "3号大棚12号菜地", and a null value prints as "null".
        tv_shexiang_chengshu.setText("" + event.getGreenhuuse() + "号大棚" + event.getVegetablefiled() + "号菜地");
        next_vegetable = event.getNext_vegetable();
        next_pinyin = event.getNext_pinyin();
        name = event.getName();
        vegetableid = event.getVegetablefiled();
        plant_time = event.getPlanting_time();
        pinyin = event.getPinyin();
        statuses = event.getMsg();
        finishplanting = event.getFinish_planting();
        tv_chengshu_time.setText(plant_time);
        tv_chengshu_name.setText(name);
        // The image URL is the pinyin followed by ".png" on the fixed image path, so a null pinyin
        // puts the text null into the URL.
        ImageLoader.getInstance().displayImage("http://app-server.example/static/phimg/" + pinyin + ".png", iv_chengshu_img, ImageLoaderOptions.pager_options);

        // Statuses 2 and 3 show the harvest button, 4 to 6 show the harvesting badge with three
        // sub-cases, and 8 and 9 show a reserved notice. Any other code, such as 0, 1 or 7, leaves
        // every status view as the previous event set it.
        if (statuses == 2 || statuses == 3) {
            layout_dengdai.setVisibility(View.GONE);
            iv_chengshu_zhuangtai.setVisibility(View.VISIBLE);
            tv_chenshu_tongzhi.setVisibility(View.VISIBLE);
            btn_chengshu.setVisibility(View.VISIBLE);
            iv_chengshu_zhuangtai.setImageResource(R.mipmap.mycaidi_weishoucai);
            btn_chengshu.setText("去收菜");
            // Each event installs a fresh listener that replaces the last one, so the shared
            // button acts on the latest status; in this case it opens ShouCaiActivity.
            btn_chengshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mactivity, ShouCaiActivity.class);
                    mactivity.startActivity(intent);
                }
            });
            // Only status 2 hides the next-vegetable name; status 3 leaves that name's visibility
            // as an earlier event left it.
            if (statuses == 2) {
                tv_chenshu_tongzhi.setText("请收菜并选择下轮种植的蔬菜");
                tv_nextname_chengshu.setVisibility(View.INVISIBLE);
            } else if (statuses == 3) {
                tv_chenshu_tongzhi.setText("请及时收菜");
            }
        } else if (statuses == 4 || statuses == 5 || statuses == 6) {
            iv_chengshu_zhuangtai.setImageResource(R.mipmap.mycaidi_zhengzaishoucai);
            iv_chengshu_zhuangtai.setVisibility(View.VISIBLE);
            // Status 4 reuses the same button to open ZhongCaiActivity and hides the waiting row's
            // image, label and name.
            if (statuses == 4) {
                layout_dengdai.setVisibility(View.GONE);
                btn_chengshu.setVisibility(View.VISIBLE);
                btn_chengshu.setText("去种菜");
                tv_chenshu_tongzhi.setVisibility(View.VISIBLE);
                tv_chenshu_tongzhi.setText("即将收菜完毕,可以选菜种植");
                iv_nextpinyin_chengshu.setVisibility(View.INVISIBLE);
                tv_chengshu_dengdai.setVisibility(View.INVISIBLE);
                tv_nextname_chengshu.setVisibility(View.INVISIBLE);

                btn_chengshu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mactivity, ZhongCaiActivity.class);
                        mactivity.startActivity(intent);
                    }
                });


            } else if (statuses == 5) {
                // Status 5 hides the waiting layout, the button and the notice, leaving only the
                // harvesting badge, the name and the planting time.
                layout_dengdai.setVisibility(View.GONE);
                btn_chengshu.setVisibility(View.GONE);
                tv_chenshu_tongzhi.setVisibility(View.GONE);

            } else if (statuses == 6) {
                //得到种植日期的值
                layout_dengdai.setVisibility(View.VISIBLE);

                // finishplanting needs at least two characters. The first two, padded with spaces,
                // go into tv_caidi_riqi and the rest into tv_kongdi_zhongzhisj, so "12abc" gives "
                // 12 " and "abc". A shorter string throws StringIndexOutOfBoundsException, and
                // null throws NullPointerException.
                tv_caidi_riqi.setText(" " + finishplanting.substring(0, 2) + " ");
                tv_kongdi_zhongzhisj.setText("" + finishplanting.substring(2, finishplanting.length()));

                tv_nextname_chengshu.setVisibility(View.VISIBLE);

                tv_nextname_chengshu.setVisibility(View.VISIBLE);
                tv_kongdi_zhongzhisj.setVisibility(View.VISIBLE);
                tv_chengshu_dengdai.setVisibility(View.VISIBLE);
                tv_caidi_riqi.setVisibility(View.VISIBLE);


                btn_chengshu.setVisibility(View.GONE);
                tv_chenshu_tongzhi.setVisibility(View.GONE);
                iv_nextpinyin_chengshu.setVisibility(View.VISIBLE);
                tv_nextname_chengshu.setText(next_vegetable);
                // The next vegetable's image uses list_options, while the current vegetable's
                // image uses pager_options.
                ImageLoader.getInstance().displayImage("http://app-server.example/static/phimg/" + next_pinyin + ".png", iv_nextpinyin_chengshu, ImageLoaderOptions.list_options);
            }
        } else if (statuses == 8 || statuses == 9) {
            // Statuses 8 and 9 hide the badge with INVISIBLE, so it keeps its space, and give the
            // button a listener that only shows a toast instead of opening a screen.
            layout_dengdai.setVisibility(View.GONE);
            iv_chengshu_zhuangtai.setVisibility(View.INVISIBLE);
            tv_chenshu_tongzhi.setVisibility(View.VISIBLE);
            tv_chenshu_tongzhi.setText("已被预约采摘");
            btn_chengshu.setVisibility(View.VISIBLE);
            btn_chengshu.setText("去收菜");
            btn_chengshu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(context, "菜已被预约");
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        // Only the location label is registered with this listener; btn_chengshu gets its own
        // anonymous listeners in the event handler.
        switch (v.getId()) {
            case R.id.tv_shexiang_chengshu:

                // This POSTs the stored plot id to the camera endpoint. Volley runs
                // parseNetworkResponse on a worker thread and then delivers the result to the
                // listener on the main thread.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        "https://app-server.example/phone/get_camera",
                        //正确的回调
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                Gson gson = new Gson();
                                // The body must map onto ShiPinJianKongBean; on errCode 0 the code
                                // reads data, data.vegetablefield and data.greenhouse directly.
                                ShiPinJianKongBean bean = gson.fromJson(response, ShiPinJianKongBean.class);
                                if (bean.errCode == 0) {
                                    // The EZOpenSDK token is set, and qiehuannumber ("0") and
                                    // shipinlocation are written to preferences, all before
                                    // ShiPinActivity starts with the plot's and the greenhouse's
                                    // device serials as extras.
                                    EZOpenSDK.getInstance().setAccessToken(bean.data.accessToken);
                                    saveSettingNote("qiehuannumber", "0");
                                    saveSettingNote("shipinlocation", bean.data.vegetablefield.camera_location + "");
                                    Intent intent = new Intent(mactivity, ShiPinActivity.class);
                                    intent.putExtra("deviceSerial_small", bean.data.vegetablefield.deviceSerial);
                                    intent.putExtra("deviceSerial_big", bean.data.greenhouse.deviceSerial);
                                    mactivity.startActivity(intent);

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
                        // A Set-Cookie header replaces the stored cookie before the body is
                        // decoded, so the next request's getHeaders sends the new value.
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }

                        try {
                            // The body is decoded as UTF-8 whatever charset the response declares;
                            // Java always supports UTF-8, so the ParseError branch exists only to
                            // satisfy the checked exception.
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
                        // This sends the saved cookie, or an empty Cookie header when none has
                        // been stored yet.
                        headers.put("Cookie", getSettingNote("cookie"));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //请求参数
                        HashMap<String, String> params = new HashMap<>();
                        // The plot id comes from the wodecaidiid preference, not from the event's
                        // vegetablefiled; if the key is missing, an empty value is sent.
                        params.put("vegetablefield_id", getSettingNote("wodecaidiid"));
                        return params;
                    }
                };
                // The request goes on the application-wide Volley queue; the switch then ends, and
                // the result arrives later through the listeners above.
                YourApplication.getHttpQueues().add(stringRequestPost);

                break;
        }

    }

    /**
     * 保存字符串
     *
     * @param note_key
     * @param note
     */
    private void saveSettingNote(String note_key, String note) {
        // Each call reopens the Config.ShareTo preferences, and commit writes synchronously,
        // blocking the calling thread, which for the cookie is Volley's worker thread.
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
        // A missing key returns "", which callers put into the header or parameters as it is.
        return sPreferences.getString(note_key, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
