/*
 * Loads the harvest summary on every resume and fills the vegetable list, egg count, delivery time
 * and default address. If the server reports a picking visit already booked, it opens the booking
 * details instead. All calls go through post, which sends the session cookie, stores any new one
 * and reports network failures, while denglu handles error codes from the server. Delivery posts
 * the shown address_id. Booking fetches the available days, asks for a day and then an hour in two
 * dialogs, and posts the pair. Each success opens its result screen and closes this one.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quarevio.aoyinongchang.aoyi_bean.PaiSongBean;
import com.quarevio.aoyinongchang.aoyi_bean.ShouCaiBean;
import com.quarevio.aoyinongchang.aoyi_bean.YuYueQueRenBean;
import com.quarevio.aoyinongchang.aoyi_bean.YuYueZhanShiBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收菜: the ripe vegetables, the eggs, the delivery address and time; 配送 has them delivered,
 * 预约采摘 books a day and hour to pick them at the farm. With a booking already made it shows
 * that booking.
 */
public class ShouCaiActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_shoucai_fanhui, layout_shoucai_dizhi;
    private TextView tv_shoucai_name, tv_shoucai_phone, tv_shoucai_dizhi, tv_shoucai_jidan, tv_shoucai_songda;
    private ListView lv_shoucai;
    private MyAdapter adapter;
    /**
     * Cleared and refilled on each load; the adapter reads it directly.
     */
    private ArrayList<ShouCaiBean.ShouCaiData.Vegetables_shoucai> cailist = new ArrayList<>();
    /**
     * Id of the shown address, sent by the delivery request. It is empty when the server returned
     * no address.
     */
    private String address_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shoucai);
        iv_shoucai_fanhui = (LinearLayout) findViewById(R.id.iv_shoucai_fanhui);
        layout_shoucai_dizhi = (LinearLayout) findViewById(R.id.layout_shoucai_dizhi);
        tv_shoucai_name = (TextView) findViewById(R.id.tv_shoucai_name);
        tv_shoucai_phone = (TextView) findViewById(R.id.tv_shoucai_phone);
        tv_shoucai_dizhi = (TextView) findViewById(R.id.tv_shoucai_dizhi);
        tv_shoucai_jidan = (TextView) findViewById(R.id.tv_shoucai_jidan);
        tv_shoucai_songda = (TextView) findViewById(R.id.tv_shoucai_songda);
        lv_shoucai = (ListView) findViewById(R.id.lv_shoucai);
        adapter = new MyAdapter();
        lv_shoucai.setAdapter(adapter);
        iv_shoucai_fanhui.setOnClickListener(this);
        layout_shoucai_dizhi.setOnClickListener(this);
        findViewById(R.id.btn_shoucai_paisong).setOnClickListener(this);
        findViewById(R.id.btn_shoucai_yuyue).setOnClickListener(this);
        // 从首页进入时带着鸡蛋数和送达时间,先显示出来;其他入口等服务器返回
        if (getIntent().getStringExtra("egg") != null) {
            // The intent carries no harvest time, so an empty one is passed until the server's
            // reply fills it in.
            showjidan(getIntent().getStringExtra("egg"), getIntent().getStringExtra("songda"), "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        } else {
            initdata();//从地址管理返回时显示新的默认地址
        }
    }

    private void showjidan(String egg, String songda, String harvesttime) {
        // egg must be an integer string, or parseInt throws. Zero or less hides the egg line; "2"
        // shows 鸡蛋2盒.
        if (Integer.parseInt(egg) > 0) {
            tv_shoucai_jidan.setVisibility(View.VISIBLE);
            tv_shoucai_jidan.setText("鸡蛋" + egg + "盒");
        } else {
            tv_shoucai_jidan.setVisibility(View.GONE);
        }
        // songda "0" picks same-day delivery and any other value next-day; the harvest time
        // follows the label.
        tv_shoucai_songda.setText(("0".equals(songda) ? "今日送达 " : "次日送达 ") + harvesttime);
    }

    private void initdata() {
        // Posts no parameters; the session cookie is what identifies the user.
        post(HttpUtils.BASE_URL + HttpUtils.DIZHI_shoucai_SHOW, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ShouCaiBean bean = new Gson().fromJson(s, ShouCaiBean.class);
                if (bean.errCode == 0) {
                    if (bean.data.book_flag != 0) {//已预约采摘,显示预约
                        startActivity(new Intent(ShouCaiActivity.this, YuYueXiangQingActivity.class));
                        finish();
                        // Returns before filling any views, since this screen is closing.
                        return;
                    }
                    cailist.clear();
                    cailist.addAll(bean.data.vegetables);
                    adapter.notifyDataSetChanged();
                    // eggs_number is turned into a string for showjidan, and currenttime takes the
                    // place of the intent's songda flag.
                    showjidan("" + bean.data.eggs_number, bean.data.currenttime, bean.data.harvesttime);
                    ShouCaiBean.ShouCaiData.AddRess address = bean.data.address;
                    // A null id means there is no address: the prompt is shown and address_id is
                    // reset, so a delivery would send an empty id.
                    if (address.id == null) {
                        address_id = "";
                        tv_shoucai_name.setText("请添加收货地址");
                        tv_shoucai_phone.setText("");
                        tv_shoucai_dizhi.setText("");
                    } else {
                        address_id = address.id;
                        tv_shoucai_name.setText(address.realname);
                        tv_shoucai_phone.setText(address.phone);
                        tv_shoucai_dizhi.setText("收货地址:" + address.city + " " + address.county + " " + address.country + address.details);
                    }
                } else {
                    denglu(bean.errCode, bean.message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shoucai_fanhui:
                finish();
                break;
            case R.id.layout_shoucai_dizhi://收货地址->地址管理,选中后回到这里
                // With "1" stored, DiZhiGuanLiActivity simply finishes back here, and onResume
                // then reloads and shows the new default.
                saveSettingNote("number", "1");
                startActivity(new Intent(ShouCaiActivity.this, DiZhiGuanLiActivity.class));
                break;
            case R.id.btn_shoucai_paisong://配送
                HashMap<String, String> params = new HashMap<>();
                // address_id is read at click time, so it is whatever the last load set.
                params.put("address_id", address_id);
                post(HttpUtils.BASE_URL + HttpUtils.DIZHI_shoucai_PAISONG, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        PaiSongBean bean = new Gson().fromJson(s, PaiSongBean.class);
                        if (bean.errCode == 0) {
                            Intent intent = new Intent(ShouCaiActivity.this, PaisongChengGongActivity.class);
                            // The server's currentime is passed on as the "shoutime" extra.
                            intent.putExtra("shoutime", bean.data.currentime);
                            startActivity(intent);
                            finish();
                        } else {
                            denglu(bean.errCode, bean.message);
                        }
                    }
                });
                break;
            case R.id.btn_shoucai_yuyue://预约采摘:先选日期,再选时间
                // Fetches the bookable days first; the dialogs open only once they arrive.
                post(HttpUtils.BASE_URL + HttpUtils.YUYUE_ZHANGSHI, new HashMap<String, String>(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        YuYueZhanShiBean bean = new Gson().fromJson(s, YuYueZhanShiBean.class);
                        if (bean.errCode == 0) {
                            xuanriqi(bean.data);
                        } else {
                            denglu(bean.errCode, bean.message);
                        }
                    }
                });
                break;
        }
    }

    private void xuanriqi(final List<YuYueZhanShiBean.YuYueZhanShiData> days) {
        final String[] items = new String[days.size()];
        for (int i = 0; i < items.length; i++) {
            // Labels add 1 to week, so a week of 0 shows 星期1.
            items[i] = days.get(i).date + " 星期" + (days.get(i).week + 1);
        }
        new AlertDialog.Builder(this).setTitle("预约日期").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final YuYueZhanShiBean.YuYueZhanShiData day = days.get(which);
                String[] times = new String[day.times.size()];
                for (int i = 0; i < times.length; i++) {
                    // ":00" is added only for display. The value sent is the bare hour, so 9 shows
                    // as 9:00 and is posted as "9".
                    times[i] = day.times.get(i) + ":00";
                }
                // The second dialog is titled with the chosen day's label, which is why items is
                // final.
                new AlertDialog.Builder(ShouCaiActivity.this).setTitle(items[which]).setItems(times, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This which is the hour's index. It shadows the outer dialog's which, and
                        // the day is taken from the captured day instead.
                        yuyue(day.date, "" + day.times.get(which));
                    }
                }).show();
            }
        }).show();
    }

    /**
     * Posts the chosen date and hour. On errCode 0 the details screen opens and this one closes.
     */
    private void yuyue(String date, String time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("time", time);
        post(HttpUtils.BASE_URL + HttpUtils.YUYUE_QUEDING, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                YuYueQueRenBean bean = new Gson().fromJson(s, YuYueQueRenBean.class);
                if (bean.errCode == 0) {
                    startActivity(new Intent(ShouCaiActivity.this, YuYueXiangQingActivity.class));
                    finish();
                } else {
                    denglu(bean.errCode, bean.message);
                }
            }
        });
    }

    /**
     * Every server-side failure shows the server's message; only errCode 1 also opens the login
     * screen.
     */
    private void denglu(int errCode, String message) {
        ToastUtils.showToast(getApplicationContext(), message);
        if (errCode == 1) {
            startActivity(new Intent(ShouCaiActivity.this, DengLuActivity.class));
        }
    }

    /**
     * Shared POST for all four calls: the caller's params map becomes the body and its listener
     * handles the reply. The error listener only shows a toast about the network.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Any Set-Cookie header replaces the stored session cookie before the body is
                // decoded as UTF-8; a decoding failure becomes a ParseError.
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
                // Sends the stored cookie with every call made through post.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", getSettingNote("cookie"));
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's own map, which is read when Volley builds the body.
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void saveSettingNote(String key, String saveData) {
        // commit writes synchronously, so "number" is stored before the address screen starts.
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        note.putString(key, saveData);
        note.commit();
    }

    private String getSettingNote(String key) {
        return getSharedPreferences("Config.ShareTo", MODE_PRIVATE).getString(key, "");
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cailist.size();
        }

        @Override
        public Object getItem(int position) {
            return cailist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are filled again below, so no earlier row's image or text stays.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_shoucai, null);
            }
            ImageView iv_item_shoucai = (ImageView) convertView.findViewById(R.id.iv_item_shoucai);
            TextView tv_item_shoucai_name = (TextView) convertView.findViewById(R.id.tv_item_shoucai_name);
            TextView tv_item_shoucai_num = (TextView) convertView.findViewById(R.id.tv_item_shoucai_num);
            // The image is requested by the vegetable's pinyin plus .png, through the shared
            // loader, whose downloader also applies YourApplication.pointAtServer.
            ImageLoader.getInstance().displayImage("http://farm.example/static/phimg/" + cailist.get(position).pinyin + ".png", iv_item_shoucai, ImageLoaderOptions.list_options);
            tv_item_shoucai_name.setText(cailist.get(position).name);
            // count is shown followed by 块.
            tv_item_shoucai_num.setText(cailist.get(position).count + "块");
            return convertView;
        }
    }
}
