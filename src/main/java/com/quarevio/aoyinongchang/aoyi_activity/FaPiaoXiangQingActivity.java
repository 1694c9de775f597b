/*
 * Shows the invoice request screen. It prefills the amount, the order ids, the card ids and the
 * title from the "Config.ShareTo" preferences. On each resume it loads one address from the server
 * into the list. The submit button posts that address id, the ids and the typed title to create
 * the invoice. Every request saves any returned Set-Cookie value to the same preferences and sends
 * it back as the Cookie header. This lets requests from this and other screens that use that file
 * share one session value.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.ShouCaiBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhongzhiBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaPiaoXiangQingActivity extends Activity {
    private LinearLayout iv_fapiaoxiang_fanhui;
    private EditText et_fapiao_taitou;
    private TextView btn_fapiaoxiang_tijiao,tv_fapiaojine,tv_fapiaoneirong,tv_fapiaotaitou,tv_fapiaoxiang_money;
    private ListView lv_fapiaoxiang_dizhi;
    /**
     * Holds at most one address, since initdata clears it before adding the single address from
     * each response; the adapter reads it by position.
     */
    private ArrayList<ShouCaiBean.ShouCaiData.AddRess> list = new ArrayList<>();
    private Fapiaodizhiadapter adapter;
    /**
     * Values read once in onCreate from preferences that earlier screens are expected to fill; a
     * missing key comes back as "".
     */
    private String moneyes, orderid,card_id;
    /**
     * title is read from the edit box at submit time; addressid stays null until the first address
     * response arrives.
     */
    private String title,addressid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fapiaoxiangqing);
        // These reads must come before initView, because initView copies moneyes into the money
        // label.
        moneyes = getSettingNote("summoney");
        orderid=getSettingNote("fapiao_order_id");
        card_id=getSettingNote("fapiao_card_id");
        initView();
        // Prefills the title box with the stored title, or leaves it blank when the key is
        // missing.
        et_fapiao_taitou.setText(""+getSettingNote("title_fp"));
        iv_fapiaoxiang_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_fapiaoxiang_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The title is taken when the button is tapped, so later edits to the box are
               // included.
               title =et_fapiao_taitou.getText().toString();
                // Creates the invoice. Volley calls getHeaders and getParams when the request is
                // sent, so they read orderid, card_id, title and addressid as they stand then.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/create_invoice", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZhongzhiBean tijiaobean=gson.fromJson(response,ZhongzhiBean.class);
                        // errCode 0 means success and opens the success screen; any other code
                        // shows the server's message as a toast.
                        if(tijiaobean.errCode==0){
                            startActivity(new Intent(FaPiaoXiangQingActivity.this,ChenggongKaiPiaoActivity.class));
                        }else {

                            Toast.makeText(getApplicationContext(), tijiaobean.message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        Response parsed;
                        //获取cookie
                        String rawCookies = response.headers.get("Set-Cookie");
                        // Only overwrites the stored cookie when the server sent one, so a
                        // response without Set-Cookie keeps the previous session value.
                        if (rawCookies != null) {
                            saveSettingNote("cookie", rawCookies);
                        }
                        try {
                            // Decodes the body as UTF-8 whatever the response's charset header
                            // says; a decoding failure becomes a ParseError delivered to the error
                            // listener.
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
                        Map<String, String> headers = new HashMap<String, String>();
                        // Never null, because getSettingNote defaults to ""; before any cookie is
                        // saved the header is sent empty.
                        String cookie = getSettingNote("cookie");
                        headers.put("Cookie", cookie);
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("order_ids", orderid);
                        // Before the address response has arrived addressid is null, and it is
                        // sent as an empty string.
                        params.put("address_id", addressid == null ? "" : addressid);
                        params.put("title", title);
                        params.put("cardorder_ids", card_id);
                        return params;
                    }
                };
                // The request is queued on the shared Volley queue; the listeners run later on the
                // main thread, after the network work is done.
                YourApplication.getHttpQueues().add(stringRequestPost);

            }
        });
        lv_fapiaoxiang_dizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores "3" under "number" in the shared preferences just before opening the
                // address management screen.
                saveSettingNote("number", 3 + "");
                startActivity(new Intent(FaPiaoXiangQingActivity.this, DiZhiGuanLiActivity.class));
            }
        });
    }
    /**
     * Called from onResume, so the address reloads each time the user returns, including after
     * DiZhiGuanLiActivity. The POST carries no form fields, only the stored cookie.
     */
    private void initdata() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/show_harvest_vegetables", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ShouCaiBean shoucaibean = gson.fromJson(response, ShouCaiBean.class);
                // Clearing first means repeated resumes replace the address instead of piling up
                // copies.
                list.clear();
                list.add(shoucaibean.data.address);
                // This is the address id that submit sends; it is updated on each reload.
                addressid=shoucaibean.data.address.id;
                // A new adapter is built and attached on every response, so the ListView redraws
                // from the refreshed list.
                adapter = new Fapiaodizhiadapter();
                adapter.notifyDataSetChanged();
                lv_fapiaoxiang_dizhi.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response parsed;
                //获取cookie
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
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
                Map<String, String> headers = new HashMap<String, String>();
                String cookie = getSettingNote("cookie");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields are sent; the request carries only the Cookie header.
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void initView() {
        iv_fapiaoxiang_fanhui=(LinearLayout)findViewById(R.id.iv_fapiaoxiang_fanhui);
        et_fapiao_taitou=(EditText)findViewById(R.id.et_fapiao_taitou) ;
        btn_fapiaoxiang_tijiao=(TextView)findViewById(R.id.btn_fapiaoxiang_tijiao);
        tv_fapiaojine=(TextView)findViewById(R.id.tv_fapiaojine);
        tv_fapiaoneirong=(TextView)findViewById(R.id.tv_fapiaoneirong);
        tv_fapiaotaitou=(TextView)findViewById(R.id.tv_fapiaotaitou);
        tv_fapiaoxiang_money=(TextView)findViewById(R.id.tv_fapiaoxiang_money);
        lv_fapiaoxiang_dizhi=(ListView)findViewById(R.id.lv_fapiaoxiang_dizhi);
        TextPaint tp1 = tv_fapiaotaitou.getPaint();
        TextPaint tp2 = tv_fapiaoneirong.getPaint();
        TextPaint tp3 = tv_fapiaojine.getPaint();
        // Draws the three caption labels in synthetic bold through their paints, with no bold font
        // needed.
        tp3.setFakeBoldText(true);
        tp1.setFakeBoldText(true);
        tp2.setFakeBoldText(true);
        // Uses the amount read in onCreate; without a stored "summoney" the label is empty.
        tv_fapiaoxiang_money.setText(moneyes);
    }

    /**
     * commit writes synchronously, so a following getSettingNote in this process sees the new
     * value.
     */
    private void saveSettingNote(String s, String saveData) {
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit();
        note.putString(s, saveData);
        note.commit();
    }

    /**
     * Returns "" for any key not yet stored.
     */
    private String getSettingNote(String s) {
        SharedPreferences noteSharedPreferences = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        return noteSharedPreferences.getString(s, "");
    }
    /**
     * Adapts the single-address list to rows of name, address and phone.
     */
    class Fapiaodizhiadapter extends BaseAdapter {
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
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // TextViews cached in their ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_shoucai_dizhi, null);
                holder.tv_show_dizhi = (TextView) convertView.findViewById(R.id.tv_show_dizhi);
                holder.tv_show_name = (TextView) convertView.findViewById(R.id.tv_show_name);
                holder.tv_show_phone = (TextView) convertView.findViewById(R.id.tv_show_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_show_name.setText(list.get(position).realname);
            // Joins city, county and country with spaces, but the details follow country with no
            // space; for example "A", "B", "C", "D" shows as "A B CD".
            holder.tv_show_dizhi.setText(list.get(position).city + " " + list.get(position).county + " " + list.get(position).country + list.get(position).details);
            holder.tv_show_phone.setText(list.get(position).phone);
            return convertView;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the shared isCloseAll flag is set, the screen finishes as soon as it is resumed.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
          initdata();
    }

    class ViewHolder {
        TextView tv_show_dizhi;
        TextView tv_show_phone;
        TextView tv_show_name;
    }
}
