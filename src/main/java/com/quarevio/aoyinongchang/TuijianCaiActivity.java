/*
 * Runs a screen for choosing vegetables to plant, bounded by a total number of plots. A Volley
 * POST loads the vegetables, and each one the server flags as a default starts at count 1. The
 * user then raises or lowers counts in a grid and in a bottom-sheet summary. Grid rows, the
 * summary and the request share state: `data` holds each grid index's count as a numeric string
 * under "number"; `ceshimap` and `shuzimap` hold the selected indices; `paramsIdlist` holds one id
 * per planted unit; the remaining-plots TextView's text doubles as the counter. The plant button
 * posts the ids and opens the completion screen on success. Each response's cookie is stored in
 * SharedPreferences and sent back on later requests.
 */
package com.quarevio.aoyinongchang;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.aoyi_activity.BaoDiActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_activity.VegetableXiangQingActivity;
import com.quarevio.aoyinongchang.aoyi_activity.ZhongcaiWanchengActivity;
import com.quarevio.aoyinongchang.aoyi_bean.ShowVegetablesBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhongzhiBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.ZhongCaiDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the click listener for the back, summary and plant views, wired in setlistener. Its
 * inner adapters read and write the activity's fields directly, so a change to one of these
 * collections has to be mirrored in the others.
 */
public class TuijianCaiActivity extends Activity implements View.OnClickListener {

    /**
     * Total plot count taken from the response's sumplanting. It is the upper bound for the
     * remaining-plots text, which the click handlers treat as itemtudi minus the sum of all
     * counts.
     */
    private int itemtudi;
    private GridView gridview_zc;
    private TextView tv_zhongcai_shengyu;
    private TextView tv_zhongcai_hong;
    private BottomSheetLayout bottomSheetLayout;
    private TextView btn_zhongcai_zhongzhi;
    private RelativeLayout re_zhongcai_tanchu;
    private Mybottomadapter mybottomadapter;
    private ListView lv_zhongcai_bottom;
    private TextView tv_bottom_qingkong;
    private MyAdapter adapter;
    /**
     * One map per vegetable, in the same order as vegetablenamelist; "number" holds that
     * vegetable's count as a string. Every reader uses Integer.parseInt on it, so the value must
     * stay a plain decimal string.
     */
    ArrayList<HashMap<String, Object>> data;
    /**
     * Filled with addAll in the list response handler, so each successful response appends to what
     * is already there rather than replacing it.
     */
    private ArrayList<ShowVegetablesBean.VegetableData.Vegetables> vegetablenamelist = new ArrayList<>();
    private LinearLayout iv_zhongzhi_fanhui;
    private String lastCountText;
    private ImageView ball;
    /**
     * Holds one id per planted unit, so duplicates carry the count: a vegetable with count 3
     * appears three times. Subtract handlers use List.remove(Object), which drops only the first
     * matching occurrence.
     */
    private ArrayList<String> paramsIdlist = new ArrayList<>();
    private ViewGroup anim_mask_layout;
    private ZhongCaiDialog dialog;
    /**
     * Selected vegetables keyed by grid index. Because it is a TreeMap, iteration runs in
     * ascending index order, so the summary rows follow grid order.
     */
    private TreeMap<Integer, ShowVegetablesBean.VegetableData.Vegetables> ceshimap = new TreeMap<>();
    /**
     * Keys of shuzimap copied in ascending order. Entry i pairs with ceshilist2 entry i because
     * every shown write puts or removes the same key in ceshimap and shuzimap together.
     */
    private ArrayList<Integer> ceshilist = new ArrayList<>();
    private ArrayList<ShowVegetablesBean.VegetableData.Vegetables> ceshilist2 = new ArrayList<>();
    /**
     * Count per selected grid index. It mirrors the "number" value in data for every index it
     * contains.
     */
    private TreeMap<Integer, Integer> shuzimap = new TreeMap<>();
    /**
     * Total of all counts plus one and minus one, recomputed on each grid getView. Click handlers
     * show these values on the badge as the total after a single step; for example, a total of 8
     * gives 9 for an add and 7 for a subtract.
     */
    public int hongitemjia;
    public int hongitemjian;

    private int z = 0;
    private int count;
    /**
     * Window coordinates of the add button pressed most recently, read later by the handler when
     * it starts the flying-image animation.
     */
    private int[] startLocation;
    /**
     * Views and listeners are set up first, so the response handler can fill the grid and labels
     * once data arrives. The toast is shown at once, without waiting for the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongcai);
        initView();
        setlistener();
        // The request is only queued on this thread. Volley's queue accepts requests from any
        // thread and delivers listener callbacks on the main thread, so the handlers below may
        // touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initdata1();
            }
        }).start();

        Toast toast = Toast.makeText(getApplicationContext(), "农场已为您选好八种菜", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Loads the vegetable list with a POST that has no body parameters, sending the stored cookie.
     * On success it builds data, the selection maps and the id list, then attaches the grid
     * adapter.
     */
    private void initdata1() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/show_vegetables",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        ShowVegetablesBean bean = gson.fromJson(response, ShowVegetablesBean.class);
                        vegetablenamelist.addAll(bean.data.vegetables);
                        itemtudi = bean.data.sumplanting;
                        data = new ArrayList<>();
                        // Each row starts at "1" when the vegetable is flagged as a default and at
                        // "0" otherwise. A default row also adds its id once and enters both maps
                        // under its list index, so the summary and the plant request start with
                        // exactly the defaults.
                        for (int i = 0; i < vegetablenamelist.size(); i++) {
                            HashMap<String, Object> myhashmap = new HashMap<>();
                            if (vegetablenamelist.get(i).defaults == true) {
                                myhashmap.put("number", "1");
                                paramsIdlist.add(vegetablenamelist.get(i).id);
                                ceshimap.put(i, vegetablenamelist.get(i));  //存List集合下标--------List集合下标
                                shuzimap.put(i, 1);
                            } else {
                                myhashmap.put("number", "0");
                            }
                            data.add(myhashmap);
                        }
                        adapter = new MyAdapter(data);
                        adapter.notifyDataSetChanged();
                        gridview_zc.setAdapter(adapter);
                        tv_zhongcai_hong.setVisibility(View.VISIBLE);
                        // The badge and remaining count are set from the literal 8, not from how
                        // many defaults the loop counted. For example, sumplanting 20 shows 12
                        // remaining.
                        tv_zhongcai_hong.setText("8");
                        tv_zhongcai_shengyu.setText(""+(itemtudi-8) );
                        // Builds the summary sheet's lists and adapter from the maps just filled,
                        // so the sheet shows the defaults the first time it opens.
                        inittanchu();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley's header map keeps one value per name, so only that single Set-Cookie
                // value is stored. getHeaders sends it back on the next request.
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                Response parsed;
                try {
                    // The body is decoded as UTF-8 no matter what charset the headers declare. The
                    // catch turns an unsupported encoding into a ParseError, which goes to the
                    // error listener.
                    String dataString = new String(response.data, "UTF-8");
                    parsed = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // getSettingNote returns "" when no cookie has been stored yet, so the very first
                // request sends an empty Cookie header.
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The tag lets the queue cancel this request as part of a group through cancelAll with the
        // same tag.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }
    /**
     * Copies ceshimap's values into ceshilist2 and shuzimap's keys into ceshilist, both in
     * ascending index order. Summary row i then shows vegetable ceshilist2[i] with count
     * shuzimap[ceshilist[i]].
     */
    private void inittanchu() {
        ceshilist2.clear();
        ceshilist.clear();
        Iterator<Map.Entry<Integer, ShowVegetablesBean.VegetableData.Vegetables>> iterator = ceshimap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ShowVegetablesBean.VegetableData.Vegetables> next = iterator.next();
            ceshilist2.add(next.getValue());
        }
        Iterator<Map.Entry<Integer, Integer>> iterator1 = shuzimap.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<Integer, Integer> next1 = iterator1.next();
            ceshilist.add(next1.getKey());
        }

        // The sheet is shown before the lookups below because the activity's findViewById only
        // finds views attached under its window. The sheet is dismissed again at the end, once its
        // list and clear button are wired.
        bottomSheetLayout.showWithSheetView(LayoutInflater.from(TuijianCaiActivity.this).inflate(R.layout.tem_bottomsheet, bottomSheetLayout, false));
        lv_zhongcai_bottom = (ListView) findViewById(R.id.lv_zhongcai_bottom);
        tv_bottom_qingkong = (TextView) findViewById(R.id.tv_bottom_qingkong);
        // Clear resets every selected grid row to "0", empties the id list and all four selection
        // collections, and puts the remaining count back to the full itemtudi. The badge then
        // shows 0 and is hidden.
        tv_bottom_qingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ceshilist.size(); i++) {

                    data.get(ceshilist.get(i)).put("number", "0");
                }
                adapter.notifyDataSetChanged();
                paramsIdlist.clear();
                ceshilist2.clear();
                ceshilist.clear();
                ceshimap.clear();
                shuzimap.clear();
                tv_zhongcai_shengyu.setText("" + itemtudi);
                tv_zhongcai_hong.setText("0");
                tv_zhongcai_hong.setVisibility(View.INVISIBLE);
                bottomSheetLayout.dismissSheet();
            }
        });

        mybottomadapter = new Mybottomadapter();
        mybottomadapter.notifyDataSetChanged();
        lv_zhongcai_bottom.setAdapter(mybottomadapter);
        bottomSheetLayout.dismissSheet();
    }


    /**
     * Builds rows by the same rule as the response handler. As a side effect, it also appends
     * default ids to paramsIdlist and puts entries into both maps on every call.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < vegetablenamelist.size(); i++) {
            HashMap<String, Object> myhashmap;
            myhashmap = new HashMap<String, Object>();
            if (vegetablenamelist.get(i).defaults == true) {
                myhashmap.put("number", "1");
                paramsIdlist.add(vegetablenamelist.get(i).id);
                ceshimap.put(i, vegetablenamelist.get(i));  //存List集合下标--------List集合下标
                shuzimap.put(i, 1);
            } else {
                myhashmap.put("number", "0");
            }
            arraylist.add(myhashmap);
        }
        return arraylist;
    }


    /**
     * Builds one "0" row per vegetable and leaves the selection collections untouched.
     */
    private ArrayList<HashMap<String, Object>> getDataWithoutDefaults() {
        ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < vegetablenamelist.size(); i++) {
            HashMap<String, Object> myhashmap1;
            myhashmap1 = new HashMap<String, Object>();
            myhashmap1.put("number", "0");
            arraylist.add(myhashmap1);
        }
        return arraylist;
    }

    /**
     * The lookups need setContentView to have run first. setlistener relies on these fields being
     * non-null.
     */
    private void initView() {
        btn_zhongcai_zhongzhi = (TextView) findViewById(R.id.btn_zhongcai_zhongzhi);
        re_zhongcai_tanchu = (RelativeLayout) findViewById(R.id.re_zhongcai_tanchu);
        tv_zhongcai_shengyu = (TextView) findViewById(R.id.tv_zhongcai_shengyu);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheetlayout);
        tv_zhongcai_hong = (TextView) findViewById(R.id.tv_zhongcai_hong);
        gridview_zc = (GridView) findViewById(R.id.gridview_zc);
        iv_zhongzhi_fanhui = (LinearLayout) findViewById(R.id.iv_zhongzhi_fanhui);
    }


    /**
     * Dispatches by view id across the back, summary and plant views registered in setlistener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back opens HomeActivity and finishes this screen, so its selections are discarded.
            case R.id.iv_zhongzhi_fanhui:
                startActivity(new Intent(TuijianCaiActivity.this, HomeActivity.class));
                finish();
                break;
            // Refreshes the summary lists from the maps, in the same steps as inittanchu. This
            // picks up changes made in the grid since the sheet was last built.
            case R.id.re_zhongcai_tanchu:
                ceshilist2.clear();
                ceshilist.clear();
                Iterator<Map.Entry<Integer, ShowVegetablesBean.VegetableData.Vegetables>> iterator = ceshimap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ShowVegetablesBean.VegetableData.Vegetables> next = iterator.next();
                    ceshilist2.add(next.getValue());
                }
                Iterator<Map.Entry<Integer, Integer>> iterator1 = shuzimap.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry<Integer, Integer> next1 = iterator1.next();
                    ceshilist.add(next1.getKey());
                }

                bottomSheetLayout.showWithSheetView(LayoutInflater.from(TuijianCaiActivity.this).inflate(R.layout.tem_bottomsheet, bottomSheetLayout, false));
                lv_zhongcai_bottom = (ListView) findViewById(R.id.lv_zhongcai_bottom);
                tv_bottom_qingkong = (TextView) findViewById(R.id.tv_bottom_qingkong);
                tv_bottom_qingkong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ceshilist.size(); i++) {

                            data.get(ceshilist.get(i)).put("number", "0");
                        }
                        adapter.notifyDataSetChanged();
                        paramsIdlist.clear();
                        ceshilist2.clear();
                        ceshilist.clear();
                        ceshimap.clear();
                        shuzimap.clear();
                        tv_zhongcai_shengyu.setText("" + itemtudi);
                        tv_zhongcai_hong.setText("0");
                        tv_zhongcai_hong.setVisibility(View.INVISIBLE);
                        bottomSheetLayout.dismissSheet();
                    }
                });

                mybottomadapter = new Mybottomadapter();
                mybottomadapter.notifyDataSetChanged();
                lv_zhongcai_bottom.setAdapter(mybottomadapter);
                bottomSheetLayout.dismissSheet();

                break;

            // Sends the chosen ids and handles the reply. errCode 0 opens the completion screen
            // and finishes this one; any other code shows the server's message and keeps the
            // selections.
            case R.id.btn_zhongcai_zhongzhi:
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                        "https://api.example/phone/planting_vegetables",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Gson gson = new Gson();
                                ZhongzhiBean bean = gson.fromJson(response, ZhongzhiBean.class);
                                if (bean.errCode == 0) {
                                    startActivity(new Intent(TuijianCaiActivity.this, ZhongcaiWanchengActivity.class));
                                    finish();
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), bean.message);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                            }
                        }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String rawCookies = response.headers.get("Set-Cookie");
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }
                        Response parsed;
                        try {
                            String dataString = new String(response.data, "UTF-8");
                            parsed = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            parsed = Response.error(new ParseError(e));
                        }
                        return parsed;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Cookie", getSettingNote("cookie"));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        // Duplicate ids carry the counts. For example, paramsIdlist ["7","7","9"]
                        // is sent as "7,7,9".
                        params.put("vegetable_ids",listToString(paramsIdlist));
                        return params;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
        }
    }

    /**
     * 设置监听
     */
    private void setlistener() {
        // Each of the three views routes to this activity's onClick, where the switch tells them
        // apart.
        re_zhongcai_tanchu.setOnClickListener(TuijianCaiActivity.this);
        iv_zhongzhi_fanhui.setOnClickListener(this);
        btn_zhongcai_zhongzhi.setOnClickListener(TuijianCaiActivity.this);
    }


    /**
     * Caches one grid cell's views so convertView reuse skips repeated findViewById calls.
     */
    public class ViewHolder {
        TextView subbt;
        TextView addbt;
        TextView tv_shuzi;
        TextView tv_show;
        ImageView item_iv_muban;
        ImageView iv_item_zhongcaitu;
    }
    /**
     * Caches one summary row's views for reuse in Mybottomadapter.getView.
     */
    public class BottomViewHolder
    {
        ImageView iv_zhongcai_bottom;//蔬菜图片
        TextView subbt_bottem;//减按钮
        TextView addbt_bottom;//加按钮
        TextView tv_zhongcai_bottom;//文字  1，2，3数字
        TextView tv_zhongcai_show_bottom;//风维圣女果等文字

    }

    /**
     * The write uses commit, so it finishes synchronously before the response is parsed further.
     * Both note methods use the same preferences file name.
     */
    private void saveSettingNote(String key, String saveData) {
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", MODE_PRIVATE).edit();
        note.putString(key, saveData);
        note.commit();
    }

    /**
     * Returns "" for a key that was never saved.
     */
    private String getSettingNote(String key) {
        SharedPreferences shared = getSharedPreferences("Config.ShareTo", TuijianCaiActivity.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    /**
     * Feeds the grid. Its row count comes from vegetablenamelist, while counts come from the data
     * list passed in, which is the activity's own list, so edits here also change what the
     * activity and the summary adapter see.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Shared across all rows and overwritten on each subtract or add click before use.
         */
        int subNumber;
        int addNumber;

        /**
         * Holds the holder bound most recently by getView. Click handlers read this field when
         * they run, not the holder of their own row.
         */
        private ViewHolder viewholder;

        private ArrayList<HashMap<String, Object>> data;

        public MyAdapter(ArrayList<HashMap<String, Object>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return vegetablenamelist.size();
        }

        @Override
        public Object getItem(int position) {
            return vegetablenamelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A fresh cell is inflated and its holder stored as the tag. A recycled cell gets its
            // holder back from that tag.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = View.inflate(TuijianCaiActivity.this.getApplicationContext(), R.layout.item_zhongcai_gridview, null);
                viewholder.addbt = (TextView) convertView.findViewById(R.id.addbt);
                viewholder.item_iv_muban = (ImageView) convertView.findViewById(R.id.item_iv_muban);
                viewholder.subbt = (TextView) convertView.findViewById(R.id.subbt);
                viewholder.tv_shuzi = (TextView) convertView.findViewById(R.id.tv_shuzi);
                viewholder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
                viewholder.iv_item_zhongcaitu = (ImageView) convertView.findViewById(R.id.iv_item_zhongcaitu);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Even positions use the left frame image and odd positions the right one, matching a
            // two-column grid.
            if (position % 2 == 0) {
                viewholder.item_iv_muban.setImageResource(R.mipmap.zhongcai_mubanzuo);
            } else {
                viewholder.item_iv_muban.setImageResource(R.mipmap.zhongcai_mubanyou);
            }
            // Sums every row's count on each bind, so hongitemjia and hongitemjian follow the
            // latest data. For example, counts summing to 8 give 9 and 7.
            int x = 0;
            for (int i = 0; i < vegetablenamelist.size(); i++) {
                x += Integer.parseInt((String) data.get(i)
                        .get("number"));
            }
            hongitemjia = x + 1;
            hongitemjian = x - 1;
            // The image URL is the fixed static path plus the vegetable's pinyin and ".png". The
            // same pattern is used for the detail screen and the summary rows.
            ImageLoader.getInstance().displayImage("http://api.example/static/phimg/" + vegetablenamelist.get(position).pinyin + ".png", viewholder.iv_item_zhongcaitu, ImageLoaderOptions.zhongcai_options);
            viewholder.tv_show.setText(vegetablenamelist.get(position).name);
            viewholder.tv_shuzi.setText(data.get(position).get("number") + "");
            // Opens the detail screen with the image URL, name, introduction and growing period as
            // extras, with a fade transition.
            viewholder.iv_item_zhongcaitu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TuijianCaiActivity.this, VegetableXiangQingActivity.class);
                    intent.putExtra("image", "http://api.example/static/phimg/" + vegetablenamelist.get(position).pinyin + ".png");
                    intent.putExtra("vbname", vegetablenamelist.get(position).name);
                    intent.putExtra("xiangxi", vegetablenamelist.get(position).introduction);
                    intent.putExtra("time", vegetablenamelist.get(position).growing_period);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            });

            viewholder.subbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    subNumber = Integer.parseInt((String) data.get(position)
                            .get("number"));
                    // The remaining count is parsed from the label's text. Subtracting is allowed
                    // only while 0 <= remaining < itemtudi, meaning at least one unit is placed
                    // somewhere.
                    int countjian = Integer.parseInt(tv_zhongcai_shengyu.getText().toString());
                    if (countjian >= 0 && countjian < itemtudi) {
                        // A positive count drops by one, the remaining count rises by one, and one
                        // occurrence of this id leaves paramsIdlist.
                        if (subNumber > 0) {
                            data.get(position).put("number", (subNumber - 1) + "");
                            if (hongitemjian == 0) {
                                tv_zhongcai_hong.setVisibility(View.INVISIBLE);
                            } else {
                                tv_zhongcai_hong.setVisibility(View.VISIBLE);
                            }
                            tv_zhongcai_hong.setText(hongitemjian + "");
                            tv_zhongcai_shengyu.setText((countjian + 1) + "");
                            paramsIdlist.remove(vegetablenamelist.get(position).id);
                            // A count above 1 stays in both maps with the new value, while a count
                            // of 1 leaves both maps, so the row disappears from the summary. For
                            // example, 2 becomes 1 and is kept; 1 becomes 0 and is removed.
                            if (subNumber > 1) {
                                ceshimap.put(position, vegetablenamelist.get(position));  //存List集合下标--------List集合下标
                                shuzimap.put(position, subNumber - 1);
                            } else {
                                ceshimap.remove(position);
                                shuzimap.remove(position);
                            }
                        } else if (subNumber == 0) {
                            tv_zhongcai_hong.setVisibility(View.VISIBLE);
                            viewholder.subbt.setClickable(false);
                        }
                        // Notifying re-runs getView, which redraws the counts and recomputes the
                        // badge values for the next click.
                        notifyDataSetChanged();
                    }
                }
            });

            viewholder.addbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's window position is recorded before the animation message is
                    // sent, because the handler reads startLocation and ball from the fields.
                    startLocation = new int[2];
                    v.getLocationInWindow(startLocation);
                    ball = new ImageView(TuijianCaiActivity.this);
                    ball.setImageResource(R.mipmap.sign);
                    addNumber = Integer.parseInt((String) data.get(position)
                            .get("number"));
                    final int countjia = Integer.parseInt(tv_zhongcai_shengyu.getText().toString());
                    // A worker thread posts message 0, and the main-thread handler turns it into
                    // setAnim. The animation therefore starts only while plots remain.
                    if (countjia > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                    addNumber = Integer.parseInt((String) data.get(position)
                            .get("number"));
                    // While plots remain, the count goes up by one, the remaining count down by
                    // one, both maps record the new count and the id is appended once more. For
                    // example, remaining 12 and count 1 become remaining 11 and count 2.
                    if (countjia > 0 && countjia <= itemtudi) {
                        data.get(position).put("number", (addNumber + 1) + "");
                        if (hongitemjia == 0) {
                            tv_zhongcai_hong.setVisibility(View.INVISIBLE);
                        } else {
                            tv_zhongcai_hong.setVisibility(View.VISIBLE);
                        }tv_zhongcai_hong.setText(hongitemjia + "");
                        tv_zhongcai_shengyu.setText((countjia - 1) + "");
                        ceshimap.put(position, vegetablenamelist.get(position));  //存List集合下标--------List集合下标
                        shuzimap.put(position, addNumber + 1);
                        paramsIdlist.add( vegetablenamelist.get(position).id);
                    }
                    else if (countjia == 0) {
                        viewholder.subbt.setClickable(false);
                        viewholder.addbt.setClickable(false);
                        dialog = new ZhongCaiDialog(TuijianCaiActivity.this, new ZhongCaiDialog.UpgradeCallbackDialogListener() {
                            @Override
                            public void onOkClick(View view) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(View view) {
                                startActivity(new Intent(TuijianCaiActivity.this, BaoDiActivity.class));
                            }
                        });
                        dialog.show();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /*
     * 将集合类型的数据转化为字符串，元素之间用逗号隔开。
     */
    public static String listToString(List list) {
        // A null or empty list yields "". Otherwise elements are joined with commas and no
        // trailing comma, so [a, b, c] gives "a,b,c".
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    public ArrayList<Integer> huoqunumber(ArrayList<String> list) {
        // Counts the occurrences of each distinct string. The result follows HashMap value order,
        // not input order; for example, [x, y, x] yields 2 and 1 in an unspecified order.
        Map<String, Integer> map = new HashMap<String, Integer>();

        for (String obj : list) {

            if (map.containsKey(obj)) {

                map.put(obj, map.get(obj) + 1);

            } else {

                map.put(obj, 1);
            }

        }
        ArrayList<Integer> nnumList = new ArrayList<Integer>(map.values());
        return nnumList;
    }

    /**
     * 移除数组里的重复元素
     */
    public static LinkedList<ShowVegetablesBean.VegetableData.Vegetables> removeDuplicate(LinkedList<ShowVegetablesBean.VegetableData.Vegetables> alist) {
        // Deduplicates through a HashSet, so equality comes from the element's equals and
        // hashCode. Order is lost, and the same list is cleared, refilled and returned.
        HashSet h = new HashSet(alist);
        alist.clear();
        alist.addAll(h);
        return alist;
    }


    /**
     * 移除数组里的重复元素
     */
    public static ArrayList<String> removeDuplicate1(ArrayList<String> alist) {
        // Deduplicates the strings through a HashSet, in place; the resulting order follows the
        // set, not the input.
        HashSet h = new HashSet(alist);
        alist.clear();
        alist.addAll(h);
        return alist;
    }

    /**
     * 互相比较，统计相同元素出现的个数
     */
    public static ArrayList<String> youxuchongfunum(ArrayList<String> xlist,
                                                    ArrayList<String> dalist) {
        // For each element of xlist, counts the equal elements in dalist, with null matching null,
        // and returns the counts as strings in xlist order. For example, xlist [a, b] and dalist
        // [a, a, c] give ["2", "0"].
        ArrayList<String> xinlist = new ArrayList<String>();
        int count;
        for (String s : xlist) {
            count = 0;
            for (String item : dalist) {
                if (s == null ? item == null : s.equals(item))
                    count++;
            }
            xinlist.add(count + "");
        }
        return xinlist;
    }

    public static ArrayList<Integer> countOccurrencesInOrder(ArrayList<Integer> list) {
        // Counts each value's occurrences in order of first appearance and removes the later
        // duplicates from the input list itself. For example, [5, 2, 5, 5] returns [3, 1] and
        // leaves the list as [5, 2].
        int bottomcount = 1;
        ArrayList<Integer> sslist = new ArrayList<>();
        ArrayList<Integer> ssNumList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            bottomcount = 1;
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i) == null ? list.get(j) == null : list.get(i).equals(list.get(j))) {
                    bottomcount++;
                    // After a removal the next element shifts into index j, so j is stepped back
                    // to check that element too.
                    list.remove(j);
                    j--;

                }
            }
            sslist.add(bottomcount);
        }
        return sslist;

    }
    /**
     * Created during field initialization on the main thread, so the Handler binds to the main
     * looper, and worker threads can use it to start animations. Only message 0 is acted on.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg)
        {
            switch (msg.what) {  //判断标志位
                case 0:
                    setAnim(ball, startLocation);//开始动画
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Flies the ball from the pressed button toward the summary button. Each call adds a new
     * full-screen transparent layer to the decor view, places the ball at the start coordinates
     * with margins, and animates it for 800 ms.
     */
    private void setAnim(final View v, int[] startLocation) {// 开始执行动画
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        re_zhongcai_tanchu.getLocationInWindow(endLocation);
        // The horizontal move is -startX + 40, which ends the ball near x = 40. The vertical move
        // is the summary button's y minus the start y. For example, a start of (500, 900) and a
        // button at y 1600 give -460 and 700.
        int endX = 0 - startLocation[0]+40;// 动画位移的X坐标
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

        // X moves linearly while Y accelerates, so the combined motion traces a curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false to AnimationSet lets each child keep its own interpolator instead of
        // sharing one.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the ball at the end leaves nothing behind on the layer once the flight is
                // over.
                v.setVisibility(View.GONE);
                set.cancel();
                animation.cancel();
            }
        });
    }
    /**
     * Builds a full-size transparent LinearLayout on top of the window's decor view, so the ball
     * can move over every other view.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Positions the view through left and top margins equal to the given window coordinates, which
     * match the layer's coordinates because the layer covers the whole decor view.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
    /**
     * Finishes this screen whenever the shared close-all flag is set when it comes back to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            this.finish();
        }
    }
/**
 * Feeds the summary list. Row i takes its vegetable from ceshilist2 and its count from shuzimap
 * under ceshilist's key i, so both lists must be rebuilt together before this adapter is used.
 */
class Mybottomadapter extends BaseAdapter {

    @Override
    public int getCount() {
        return ceshilist2.size();
    }

    @Override
    public Object getItem(int position) {
        return ceshilist2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BottomViewHolder holder;
        if(convertView == null)
        {
            holder=new BottomViewHolder();
            convertView= View.inflate(getApplicationContext(), R.layout.item_zhongcai_bottom, null);
            holder.iv_zhongcai_bottom=(ImageView) convertView.findViewById(R.id.iv_zhongcai_bottom);
            holder.subbt_bottem=(TextView) convertView.findViewById(R.id.subbt_bottem);
            holder.addbt_bottom=(TextView) convertView.findViewById(R.id.addbt_bottom);
            holder.tv_zhongcai_bottom=(TextView) convertView.findViewById(R.id.tv_zhongcai_bottom);
            holder.tv_zhongcai_show_bottom=(TextView) convertView.findViewById(R.id.tv_zhongcai_show_bottom);
            convertView.setTag(holder);
        }else
            holder=(BottomViewHolder) convertView.getTag();

        // The count shown is read from shuzimap by grid index, not stored in the row.
        holder.tv_zhongcai_bottom.setText("" + shuzimap.get(ceshilist.get(position)));
        lastCountText = holder.tv_zhongcai_bottom.getText().toString();
        holder.tv_zhongcai_show_bottom.setText(ceshilist2.get(position).name);
        ImageLoader.getInstance().displayImage("http://api.example/static/phimg/" + ceshilist2.get(position).pinyin + ".png", holder.iv_zhongcai_bottom, ImageLoaderOptions.list_options);

        // While plots remain, adding lowers the remaining count, appends the id, and raises the
        // count in both shuzimap and the matching grid row. Both adapters are then refreshed. The
        // badge takes hongitemjia from the last grid bind.
        holder.addbt_bottom.setOnClickListener(new View.OnClickListener() {//加号

            @Override
            public void onClick(View v) {

                int f = shuzimap.get(ceshilist.get(position));
                int countjia_bm = Integer.parseInt(tv_zhongcai_shengyu.getText().toString());
                if (countjia_bm > 0 && countjia_bm <= itemtudi) {

                    tv_zhongcai_shengyu.setText((countjia_bm - 1) + "");
                    paramsIdlist.add(ceshilist2.get(position).id);
                    shuzimap.put(ceshilist.get(position), f + 1);
                    data.get(ceshilist.get(position)).put("number", (f + 1) + "");
                    tv_zhongcai_hong.setText(hongitemjia + "");
                    adapter.notifyDataSetChanged();
                }
                mybottomadapter.notifyDataSetChanged();
            }
        });


        // Subtracting requires at least one unit placed overall and a row count of 1 or more. It
        // removes one id occurrence and lowers the count in shuzimap and the grid row. Unlike the
        // grid's subtract, an entry that reaches 0 stays in both maps, so the row remains with 0.
        holder.subbt_bottem.setOnClickListener(new View.OnClickListener() {//减号

            @Override
            public void onClick(View v) {

                int g = shuzimap.get(ceshilist.get(position));
                int countjian_bm = Integer.parseInt(tv_zhongcai_shengyu.getText().toString());
                if (countjian_bm >= 0 && countjian_bm < itemtudi) {
                    if (shuzimap.get(ceshilist.get(position)) >= 1) {
                        paramsIdlist.remove(ceshilist2.get(position).id);
                        shuzimap.put(ceshilist.get(position), g - 1);
                        data.get(ceshilist.get(position)).put("number", (g - 1) + "");
                        tv_zhongcai_hong.setText(hongitemjian + "");
                        adapter.notifyDataSetChanged();
                        countjian_bm++;
                    } else if (shuzimap.get(ceshilist.get(position)) == 0) {

                    }
                    // The remaining count is written back whether or not a unit was removed; it
                    // rises by one only when the count was decremented.
                    tv_zhongcai_shengyu.setText(countjian_bm + "");
                }
                mybottomadapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
}
