/*
 * Shows the user's paid orders as a checkable list so they can pick some to invoice, then submits
 * the picks and opens the invoice detail screen. Each resume reloads the orders with a POST and
 * resets every selection. Row taps, the select-all box and the position-keyed selection map keep
 * two id lists and a money total in step. Order ids with order_type 0 go to one list and all
 * others to the other. Both requests store any Set-Cookie header in shared preferences and send it
 * back as the Cookie header, and the submit step also saves its results there for the next screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.FaPiaoDingDanBean;
import com.quarevio.aoyinongchang.aoyi_bean.FaPiaoXiaYiBuBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ShenqingKaiPiaoActivity extends Activity implements View.OnClickListener {

    /**
     * Set to 1 just before a row uncheck clears the select-all box, so the select-all listener
     * knows the change came from a row and keeps the other rows selected; the listener then resets
     * it to 0.
     */
    private int itemUnchecked = 0;
    private ListView lv_fapiaodingdan;
    private TextView tv_shenqingkaipiao_kong;
    private ImageView iv_shenqingkaipiao_kong;
    private LinearLayout iv_fapiaoding_fanhui;
    private TextView tv_fapiao_xiayibu;
    private TextView tv_kaipiao_money;
    private CheckBox fapiao_selectall;
    /**
     * Selection state keyed by row position, not by order id; every index must have an entry
     * before a click, because the loops unbox the value and a missing key would throw.
     */
    private Map<Integer, Boolean> isSelected;
    private Myfapiaodingdanadapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private ArrayList<FaPiaoDingDanBean.FapiaodingdanData> list=new ArrayList<>();
    /**
     * Ids of selected rows whose order_type is 0; these are sent as order_ids.
     */
    private ArrayList<String> idlist=new ArrayList<>();
    /**
     * Ids of selected rows with any other order_type; these are sent as cardorder_ids.
     */
    private ArrayList<String> aoyikalist=new ArrayList<>();
    private String money;
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shenqingkaipiao);
        // Totals always print two decimals, e.g. 12.5 + 30 gives "42.50".
        df = new DecimalFormat("#.00");
        initView();
        // The list view only gets an adapter in the load response, which replaces this one.
        adapter = new Myfapiaodingdanadapter(list);
        setlistener();
        lv_fapiaodingdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The holder comes from the row's tag, set in getView.
                ViewHolder holder = (ViewHolder) view.getTag();
                // Toggling the row checkbox here makes its new state the source for the branch
                // below.
                holder.checkbox_fapiao.toggle();
                boolean check = holder.checkbox_fapiao.isChecked();
                if (check) {
                    isSelected.put(position, true);
                    double money =0;
                    // Ids are sorted into the two lists by order_type, so rows of both kinds can
                    // be submitted together.
                    if (list.get(position).order_type==0){
                        idlist.add(list.get(position).id);
                    }else {
                        aoyikalist.add(list.get(position).id);
                    }
                    // The count and total are recomputed over all rows rather than adjusted by the
                    // clicked row, so they stay right however many rows were selected.
                    int count = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (isSelected.get(i)) {
                            count++;
                            money += list.get(i).money;
                        }
                    }

                    // When this click selects the last unselected row, checking the select-all box
                    // fires its listener, which rebuilds both id lists and the total from the
                    // whole list.
                    if (count == adapter.getCount()) {
                        fapiao_selectall.setChecked(true);
                    } else {
                        fapiao_selectall.setChecked(false);
                    }
                    tv_kaipiao_money.setText(df.format(money)+"元");
                    // 数据刷新
                    adapter.notifyDataSetChanged();

                } else {
                    // Must be set before the select-all box is cleared: if that box was checked,
                    // clearing it fires its listener, and this flag stops it from deselecting
                    // every row. If it was already unchecked no event fires and the flag stays 1
                    // until select-all next changes.
                    itemUnchecked = 1;
                    double money =0;
                    fapiao_selectall.setChecked(false);
                    if (list.get(position).order_type==0){
                        idlist.remove(list.get(position).id);
                    }else {
                        aoyikalist.remove(list.get(position).id);
                    }
                    // Updated after the select-all change, so the total below leaves out this row,
                    // e.g. rows of 10 and 20 with the 20 unchecked leave "10.00".
                    isSelected.put(position, false);
                    int count = 0;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (isSelected.get(i)) {
                            count++;
                            money += list.get(i).money;
                        }
                    }
                    tv_kaipiao_money.setText(df.format(money)+"元");
                    // 数据刷新
                    adapter.notifyDataSetChanged();
                }
            }
        });
        fapiao_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all rebuilds the lists from scratch after clearing them, so ids added by
                // earlier row clicks are not doubled.
                if (isChecked) {
                    double zong = 0;
                    itemUnchecked=0;
                    idlist.clear();
                    aoyikalist.clear();
                    for (int i = 0; i < list.size(); i++) {
                        isSelected.put(i,true);
                        if (list.get(i).order_type == 0) {
                            idlist.add(list.get(i).id);
                        } else {
                            aoyikalist.add(list.get(i).id);
                        }
                        zong += list.get(i).money;
                    }
                    tv_kaipiao_money.setText(df.format(zong)+"元");
                    adapter.notifyDataSetChanged();
                } else {
                    // A value of 0 means the user cleared select-all directly, so every row is
                    // deselected and the total blanked; 1 means a row uncheck caused it and only a
                    // redraw is needed.
                    if (itemUnchecked==0) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            isSelected.put(i, false);
                            idlist.clear();
                            aoyikalist.clear();
                        }
                        tv_kaipiao_money.setText("");
                        adapter.notifyDataSetChanged();
                    }else {
                        itemUnchecked=0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setlistener() {
        tv_fapiao_xiayibu.setOnClickListener(this);
        iv_fapiaoding_fanhui.setOnClickListener(this);
    }

    private void initView() {
        tv_shenqingkaipiao_kong = (TextView) findViewById(R.id.tv_shenqingkaipiao_kong);
        iv_shenqingkaipiao_kong = (ImageView) findViewById(R.id.iv_shenqingkaipiao_kong);
        iv_fapiaoding_fanhui = (LinearLayout) findViewById(R.id.iv_fapiaoding_fanhui);
        tv_fapiao_xiayibu = (TextView)findViewById(R.id.tv_fapiao_xiayibu);
        tv_kaipiao_money = (TextView)findViewById(R.id.tv_kaipiao_money);
        fapiao_selectall=(CheckBox)findViewById(R.id.fapiao_selectall);
        lv_fapiaodingdan = (ListView)findViewById(R.id.lv_fapiaodingdan);
    }

    /**
     * Reloads the order list from the server; the response resets the rows, the selection map,
     * both id lists, the total and the select-all box, so nothing picked before survives a reload.
     */
    private void initdata() {
            StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://farm.shop.example/phone/apply_orders", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    FaPiaoDingDanBean bean = gson.fromJson(response, FaPiaoDingDanBean.class);
                    list.clear();
                    list.addAll(bean.data);
                    // A new map with false at every index is built before the adapter is set, so
                    // getView and the click loops can unbox every position.
                    isSelected = new HashMap<Integer, Boolean>();
                    for (int i = 0; i < list.size(); i++) {
                        isSelected.put(i, false);
                    }
                    adapter = new Myfapiaodingdanadapter(list);
                    adapter.notifyDataSetChanged();
                    lv_fapiaodingdan.setAdapter(adapter);
                    idlist.clear();
                    aoyikalist.clear();
                    tv_kaipiao_money.setText("");
                    // If the box was checked, this fires the select-all listener with the flag at
                    // 0, which deselects everything again; the map already holds false at every
                    // position.
                    fapiao_selectall.setChecked(false);
                    // An empty result shows the empty-state text and image instead of rows.
                    if (list.size() == 0) {
                        tv_shenqingkaipiao_kong.setVisibility(View.VISIBLE);
                        tv_shenqingkaipiao_kong.setText("还没有支付记录,快去选地吧");
                        iv_shenqingkaipiao_kong.setVisibility(View.VISIBLE);
                    } else {
                        tv_shenqingkaipiao_kong.setVisibility(View.GONE);
                        iv_shenqingkaipiao_kong.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Any Set-Cookie header replaces the stored cookie, which getHeaders sends on
                    // later requests.
                    String rawCookies = response.headers.get("Set-Cookie");
                    if (rawCookies != null) {
                        saveSettingNote("cookie",rawCookies);
                    }
                    try {
                        // The body is always decoded as UTF-8, whatever charset the response
                        // declares.
                        String str = new String(response.data, "UTF-8");
                        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // With no cookie stored yet, getSettingNote returns "" and an empty Cookie
                    // header is sent.
                    map.put("Cookie",getSettingNote("cookie"));
                    return map;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The list request sends no form fields; the stored cookie alone goes with it.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    return hashMap;
                }
            };
            YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Writes one string to the "Config.ShareTo" preferences and commits it synchronously, so a
     * read straight after sees it.
     */
    private void saveSettingNote(String s, final String saveData) {
        SharedPreferences.Editor  editor = getSharedPreferences("Config.ShareTo", Activity.MODE_PRIVATE).edit();
        editor.putString(s, saveData);
        editor.commit();
    }
    /**
     * Reads from the same preferences file, with "" for a missing key.
     */
    private String getSettingNote(String s) {
        SharedPreferences sharedPreferences = getSharedPreferences("Config.ShareTo",Activity.MODE_PRIVATE);
        return sharedPreferences.getString(s, "");
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; the item click reads it back
     * from the row tag.
     */
    class ViewHolder {
        CheckBox checkbox_fapiao;
        TextView item_fapiaoding_money;
        TextView item_fapiaoding_time;
        TextView item_fapiaoding_weizhi;
    }

    @Override
    public void onClick(View v) {
        // The back control closes the screen; the next-step control submits the selected ids.
        switch (v.getId()){
            case R.id.iv_fapiaoding_fanhui:
            finish();
            break;
            case R.id.tv_fapiao_xiayibu:
                // With no ids in either list, a toast is shown and no request is sent.
                if (idlist.size()==0 && aoyikalist.size()==0){
                    ToastUtils.showToast(getApplicationContext(),"您还没有选择开票订单");
                    break;
                }else {
                    StringRequest stringRequestPost = new StringRequest(StringRequest.Method.POST, "https://farm.shop.example/phone/apply_invoice", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            FaPiaoXiaYiBuBean bean = gson.fromJson(response, FaPiaoXiaYiBuBean.class);
                            // An errCode of 0 means success; any other value shows the server's
                            // message and stays on this screen.
                            if (bean.errCode==0){
                                Intent intent = new Intent(ShenqingKaiPiaoActivity.this, FaPiaoXiangQingActivity.class);
                                // The title, both id strings and the total text are saved to
                                // preferences before the detail screen starts, so it can read them
                                // there.
                                saveSettingNote("title_fp",bean.data.title+"");
                                saveSettingNote("fapiao_order_id",ListUtils(ShenqingKaiPiaoActivity.removeDuplicate(idlist)));
                                saveSettingNote("fapiao_card_id",ListUtils(ShenqingKaiPiaoActivity.removeDuplicate(aoyikalist)));
                                // Saves the total exactly as shown, currency sign included, or ""
                                // if nothing was summed.
                                saveSettingNote("summoney",tv_kaipiao_money.getText().toString());
                                startActivity(intent);
                            }else {
                                ToastUtils.showToast(getApplicationContext(),bean.message);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            // Same cookie capture and UTF-8 decoding as the list request.
                            String rawCookies = response.headers.get("Set-Cookie");
                            if (rawCookies != null) {
                                saveSettingNote("cookie",rawCookies);
                            }
                            try {
                                String str = new String(response.data, "UTF-8");
                                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return Response.error(new ParseError(e));
                            }
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Cookie",getSettingNote("cookie"));
                            return map;
                        }
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // removeDuplicate rewrites idlist and aoyikalist in place, so after
                            // the request is built their order follows the HashSet, not the user's
                            // clicks.
                            hashMap.put("order_ids",ListUtils(ShenqingKaiPiaoActivity.removeDuplicate(idlist)));
                            hashMap.put("cardorder_ids",ListUtils(ShenqingKaiPiaoActivity.removeDuplicate(aoyikalist)));
                                    return hashMap;
                        }
                    };
                    YourApplication.getHttpQueues().add(stringRequestPost);
                }
                break;
        }
    }

    /**
     * Joins the strings with ", " by cutting the brackets off ArrayList.toString(), e.g. ["7",
     * "9"] becomes "7, 9" and an empty list becomes "". It also writes the joined text to standard
     * output.
     */
    public static String ListUtils(ArrayList<String> string){
        ArrayList<String> li = new ArrayList<String>();
        for(String str : string){
            String s= str+"";
            li.add(s);
        }

       // The ", " separator comes from ArrayList.toString; the strings themselves are not escaped,
       // so one holding ", " would read as two ids on the server side.
       String s =  li.toString().substring(1,li.toString().length()-1);
        System.out.println(li.toString().substring(1,li.toString().length()-1));
        return s;
    }
    /**
     * Removes duplicates by copying into a HashSet and back into the same list object, which is
     * returned; the resulting order is the set's iteration order, not insertion order.
     */
    public static ArrayList<String> removeDuplicate(ArrayList<String> list)  {
        HashSet h  =  new  HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
   }

    /**
     * Binds each order row: its time, a location text, its amount, and a checkbox state taken from
     * the shared selection map by position.
     */
    class Myfapiaodingdanadapter extends BaseAdapter {
        ArrayList<FaPiaoDingDanBean.FapiaodingdanData> list;

        public Myfapiaodingdanadapter(ArrayList<FaPiaoDingDanBean.FapiaodingdanData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its holder tagged only when there is no view to recycle;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_fapiaodingdan,null);
                holder.checkbox_fapiao = (CheckBox) convertView.findViewById(R.id.checkbox_fapiao);
                holder.item_fapiaoding_money = (TextView) convertView.findViewById(R.id.item_fapiaoding_money);
                holder.item_fapiaoding_time = (TextView) convertView.findViewById(R.id.item_fapiaoding_time);
                holder.item_fapiaoding_weizhi= (TextView) convertView.findViewById(R.id.item_fapiaoding_weizhi);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_fapiaoding_time.setText(list.get(position).create_time);
            // Orders with order_type 0 show greenhouse and field numbers; any other type shows a
            // fixed label.
            if (list.get(position).order_type==0){
                holder.item_fapiaoding_weizhi.setText(list.get(position).greenhouse_number+"号大棚"+" "+list.get(position).vegetablefield_number+"号菜地");
            }else{
                holder.item_fapiaoding_weizhi.setText("奥一卡");
            }
            holder.item_fapiaoding_money.setText("￥ "+list.get(position).money);
            // Setting the checkbox from the map on every bind keeps recycled rows from showing
            // another row's state.
            holder.checkbox_fapiao.setChecked(isSelected.get(position));
            return convertView;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the shared close-all flag is set, this screen finishes.
        if (Setting_tuichu.isCloseAll){
            this.finish();
        }
        // Runs on every resume, so coming back from the detail screen reloads the orders and
        // clears the selection.
        initdata();
    }
}
