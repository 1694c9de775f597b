/*
 * Shows one harvest booking fetched from the server and lets the user cancel it. initData posts to
 * the booking-record endpoint. Gson parses the reply into YuYueXiangQingBean, which fills the date
 * and egg rows, stores the booking id, and appends the greenhouses to fulist. MyExpandableAdapter
 * reads fulist directly, with each greenhouse as a group and its booked vegetables as children.
 * The cancel button posts bookid back, so it only carries a real id after the first response has
 * arrived. Both requests save any Set-Cookie header to SharedPreferences and send it back as a
 * Cookie header, which keeps the session shared across calls.
 */
package com.quarevio.aoyinongchang.aoyi_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.quarevio.aoyinongchang.aoyi_activity.ShouCaiActivity;
import com.quarevio.aoyinongchang.aoyi_base.BaseFragment;
import com.quarevio.aoyinongchang.aoyi_bean.YuYueXiangQingBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhongzhiBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the host Activity through BaseFragment's constructor. The class uses it as mactivity
 * for finishing, starting activities and inflating group rows, and uses the inherited context for
 * preferences, toasts and child rows.
 */
@SuppressLint("ValidFragment")
public class Fragment_yuyue extends BaseFragment implements View.OnClickListener {

    private ExpandableListView exlv_yuyue;
    private MyExpandableAdapter adapter;
    private TextView tv_quxiaoyuyue, tv_yuyue_date, tv_jidan_taitou, tv_jidan_num;
    /**
     * Stays null until the booking-record response assigns data.id, and is sent as bookrecord_id
     * by the cancel request.
     */
    private String bookid;
    private LinearLayout layout_jidan_yuyue;
    private ImageView iv_yuyue_fanhui;

    @SuppressLint("ValidFragment")
    public Fragment_yuyue(Activity mactivity) {
        super(mactivity);

    }

    /**
     * Backs the expandable list: group positions index this list, so it must be filled before the
     * adapter is attached.
     */
    private ArrayList<YuYueXiangQingBean.YuYueXiangQingData.GreenHouses> fulist = new ArrayList<YuYueXiangQingBean.YuYueXiangQingData.GreenHouses>();

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.fragment_yuyue, null);
        layout_jidan_yuyue = (LinearLayout) view.findViewById(R.id.layout_jidan_yuyue);
        tv_quxiaoyuyue = (TextView) view.findViewById(R.id.tv_quxiaoyuyue);
        tv_yuyue_date = (TextView) view.findViewById(R.id.tv_yuyue_date);
        iv_yuyue_fanhui = (ImageView) view.findViewById(R.id.iv_yuyue_fanhui);
        tv_jidan_taitou = (TextView) view.findViewById(R.id.tv_jidan_taitou);
        tv_jidan_num = (TextView) view.findViewById(R.id.tv_jidan_num);
        exlv_yuyue = (ExpandableListView) view.findViewById(R.id.exlv_yuyue);
        // Passing null removes the default expand/collapse arrow, since every group is expanded in
        // code anyway.
        exlv_yuyue.setGroupIndicator(null);
        tv_quxiaoyuyue.setOnClickListener(this);
        iv_yuyue_fanhui.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        // Posts with an empty parameter map, so the server identifies the booking only through the
        // session cookie sent in getHeaders.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://farm.example/phone/book_record", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("展示预约", s.toString());
                Gson gson = new Gson();
                YuYueXiangQingBean bean = gson.fromJson(s, YuYueXiangQingBean.class);
                // The server's week value is shown plus one, so week 2 is displayed as 3 after the
                // weekday label.
                tv_yuyue_date.setText(bean.data.booking_time + " 星期" + (bean.data.week + 1));
                // A count above zero shows both the egg header and the egg row with the count and
                // unit suffix; zero or a negative count hides both.
                if (bean.data.eggs_number > 0) {
                    tv_jidan_num.setText(bean.data.eggs_number + "盒");
                    tv_jidan_taitou.setVisibility(View.VISIBLE);
                    layout_jidan_yuyue.setVisibility(View.VISIBLE);
                } else {
                    layout_jidan_yuyue.setVisibility(View.GONE);
                    tv_jidan_taitou.setVisibility(View.GONE);
                }
                // Appends to the existing list instead of replacing it, so whatever fulist already
                // held stays ahead of the new greenhouses.
                fulist.addAll(bean.data.greenhouses);
                bookid = bean.data.id;
                // Both emptiness checks come before get(0), so a booking with no greenhouses, or a
                // first greenhouse with no vegetables, skips the log instead of throwing
                // IndexOutOfBoundsException.
                if (!bean.data.greenhouses.isEmpty()
                        && !bean.data.greenhouses.get(0).book_harvest_vegetables.isEmpty()) {
                    Log.e("详情", bean.data.greenhouses.get(0).book_harvest_vegetables.get(0).vegetable);
                }
                // A new adapter is built only after fulist is filled, so getGroupCount reflects
                // the parsed data when the list first queries it.
                adapter = new MyExpandableAdapter();
                exlv_yuyue.setAdapter(adapter);
                // Queues the expansion on the list's message queue so it runs after setAdapter
                // returns; the loop opens every group, e.g. three greenhouses means groups 0, 1
                // and 2.
                exlv_yuyue.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            //根据pos 展开列表项
                            exlv_yuyue.expandGroup(i);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", "error==" + volleyError.toString());
            }
        }) {
            /**
             * 重写此方法，得到response中头部的cookie
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                // The cookie is saved only when the header exists, so a response without
                // Set-Cookie leaves the previously stored session untouched.
                String sessionid = response.headers.get("Set-Cookie");
                if (sessionid != null) {
                    saveSettingNote("cookie", sessionid);
                }

                //这里，可以获得headers里面的值。

                //业务逻辑部分
                String parsed;
                try {
                    // Decodes the body as UTF-8 whatever the response charset is; an unsupported
                    // encoding becomes a ParseError, which Volley passes to the error listener.
                    parsed = new String(response.data, "UTF-8");
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }

            /**
             * 重写此方法，在头部放置cookie，可以保持sessionid拥有上次会话的值。
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // getSettingNote returns an empty string when nothing has been saved yet, so the
                // first request sends an empty Cookie header.
                params.put("Cookie", getSettingNote("cookie"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Writes into the private "Config.ShareTo" file that getSettingNote reads; commit is
     * synchronous, so the value is stored before the next request builds its headers.
     */
    private void saveSettingNote(String key, String saveData) {
        SharedPreferences preferences = context.getSharedPreferences(
                "Config.ShareTo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, saveData);
        editor.commit();
    }


    /**
     * Shares the "Config.ShareTo" file with saveSettingNote and falls back to an empty string for
     * a missing key.
     */
    private String getSettingNote(String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                "Config.ShareTo", context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    /**
     * Groups map to greenhouses and children map to each greenhouse's book_harvest_vegetables
     * list, both read live from fulist on every call.
     */
    private class MyExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return fulist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every greenhouse has a non-null vegetable list; an empty list gives a group
            // with no children.
            return fulist.get(groupPosition).book_harvest_vegetables.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return fulist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return fulist.get(groupPosition).book_harvest_vegetables.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list cannot track a
            // row across data changes by its id.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Group rows are inflated through mactivity's inflater and recycled when
                // convertView is supplied; only the greenhouse number label is rebound.
                convertView = ((LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expandable_fu, null);
            }
            // Tag the view with its group position; -1 marks it as a group row
            convertView.setTag(R.layout.expandable_fu, Integer.valueOf(groupPosition));
            convertView.setTag(R.layout.expandable_zi, Integer.valueOf(-1));

            TextView item_tv_fu = (TextView) convertView.findViewById(R.id.item_tv_fu);
            // Shows the greenhouse_number followed by a fixed suffix, e.g. number 5 becomes "5"
            // plus the suffix.
            item_tv_fu.setText(fulist.get(groupPosition).greenhouse_number + "号棚");

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Child rows use the fragment context's inflater and are reused when convertView
                // is not null, so every field below must be set again for each position.
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expandable_zi, null);
            }
            // Tag the view with its group and child positions
            convertView.setTag(R.layout.expandable_fu, Integer.valueOf(groupPosition));
            convertView.setTag(R.layout.expandable_zi, Integer.valueOf(childPosition));

            ImageView item_iv_zi = (ImageView) convertView.findViewById(R.id.item_iv_zi);
            TextView item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            TextView item_tv_num = (TextView) convertView.findViewById(R.id.item_tv_num);

            // Concatenating with an empty string turns a null vegetable name into the text "null"
            // instead of throwing.
            item_tv_name.setText("" + fulist.get(groupPosition).book_harvest_vegetables.get(childPosition).vegetable);
            // Combines the field number and sub-plot number into one label, e.g. field 3 and plot
            // 7 are both inserted between the fixed text pieces.
            item_tv_num.setText("菜地" + fulist.get(groupPosition).book_harvest_vegetables.get(childPosition).vegetablefield_number
                    + " 第" + fulist.get(groupPosition).book_harvest_vegetables.get(childPosition).smallvegetablefield_number + "块");

            // The image address is built from the vegetable's pinyin field plus ".png", and the
            // image is loaded asynchronously with the shared pager options.
            ImageLoader.getInstance().displayImage("http://farm.example/static/phimg/" + fulist.get(groupPosition).book_harvest_vegetables.get(childPosition).pinyin + ".png", item_iv_zi, ImageLoaderOptions.pager_options);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false makes vegetable rows ignore selection clicks, so the list serves
            // only as a display.
            return false;
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id because both the back icon and the cancel text share this
        // listener.
        switch (view.getId()) {
            case R.id.iv_yuyue_fanhui:
                // Finishes the host Activity rather than popping the fragment, which closes the
                // whole screen.
                mactivity.finish();
                break;
            case R.id.tv_quxiaoyuyue:
                // Sends the cancel request using the same cookie handling as initData, so the
                // server sees the same session.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        "https://farm.example/phone/cancel_book_harvest_vegetables", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("取消预约", s.toString());
                        Gson gson = new Gson();
                        ZhongzhiBean quxiaobean = gson.fromJson(s, ZhongzhiBean.class);
                        // An errCode of 0 opens ShouCaiActivity; any other code shows the server's
                        // message as a toast, and a null message appears as "null".
                        if (quxiaobean.errCode==0) {
                            startActivity(new Intent(mactivity,ShouCaiActivity.class));
                        }else{
                            ToastUtils.showToast(context,""+quxiaobean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("TAG", "error==" + volleyError.toString());
                    }
                }) {
                    /**
                     * 重写此方法，得到response中头部的cookie
                     */
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {

                        // As in initData, a new Set-Cookie value replaces the stored session
                        // cookie before the body is decoded.
                        String sessionid = response.headers.get("Set-Cookie");
                        if (sessionid != null) {
                            saveSettingNote("cookie", sessionid);
                        }

                        //这里，可以获得headers里面的值。

                        //业务逻辑部分
                        String parsed;
                        try {
                            parsed = new String(response.data, "UTF-8");
                            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        }
                    }

                    /**
                     * 重写此方法，在头部放置cookie，可以保持sessionid拥有上次会话的值。
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Cookie", getSettingNote("cookie"));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Sends the id captured from the booking-record response; a tap before
                        // that response arrives sends the still-null field.
                        params.put("bookrecord_id", bookid);
                        Log.e("id", bookid);
                        return params;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
        }
    }
}
