/*
 * Lists the vegetable fields of one greenhouse in a horizontal list and lets the user claim an
 * available one. Each onResume takes the greenhouse id from the "DapengId" extra, and initdata
 * posts it to the server; the JSON reply fills xuancaidilist, which the adapter and the click
 * handler share so that positions match. Tapping an available field posts its id, stores the
 * returned greenhouse number, field id and field number in preferences, and opens BaoDiActivity.
 * Both requests send the stored "cookie" value and replace it with any Set-Cookie they get back,
 * which keeps one session across screens.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_bean.XuanZeDaPengBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZiXuanCaiDidianjibean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.HorizontalListView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**选择菜地
 *
 *
 */
public class XuanZeCaiDiActivity  extends Activity implements Serializable,View.OnClickListener{

    private ImageView iv_xuancaidi_fanhui;
    private HorizontalListView lv_xuanzecaidi;
    private  MyxuanzeAdapter myxuaneadapter;
    /**
     * Backing list that initdata fills in place; the adapter holds this same instance, so a
     * position from the list view indexes it directly.
     */
    private ArrayList<XuanZeDaPengBean.XuanDaPengData> xuancaidilist = new ArrayList<XuanZeDaPengBean.XuanDaPengData>();
    private TextView tv_dapengshow;
    /**
     * Greenhouse id taken from the launching intent in onResume and sent as greenhouse_id; it
     * keeps its old value if the intent lacks the extra.
     */
    private String idjiehsou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzecaidi);
        initView();
        initlistener();



        lv_xuanzecaidi.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // Set to "1" on every tap, before the availability check, so it is written even
                // for fields that cannot be chosen.
                saveSettingNote("baodi","1");
                // Only available==1 can be selected, and the adapter draws that state with its own
                // image; a tap on any other state does nothing beyond setting the flag above.
                if(xuancaidilist.get(i).available==1) {
                    StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/selected_vegetablefield",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Gson dianjigson = new Gson();
                                    ZiXuanCaiDidianjibean dianjibean = dianjigson.fromJson(response, ZiXuanCaiDidianjibean.class);
                                    // Preferences are updated only on errCode 0; any other code
                                    // ends silently and the screen stays open.
                                    if(dianjibean.errCode==0){
                                        saveSettingNote("qubaodi_houseid",dianjibean.data.greenhouse_number);//选取大棚号
                                        saveSettingNote("qubaoqi_vegetableid",dianjibean.data.vegetablefield_id);//选取菜地id
                                        saveSettingNote("qubaodi_vegetablenum",dianjibean.data.vegetablefield_number);//选取菜地 号
                                        Intent intent2 = new Intent(XuanZeCaiDiActivity.this,BaoDiActivity.class);
                                        startActivity(intent2);
                                    }

                                }
                            },new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
                        }
                    }) {
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {

                            // Runs on Volley's worker thread before onResponse; a Set-Cookie
                            // header overwrites the stored cookie, so the next request from any
                            // screen that reads "cookie" sends the new session.
                            String rawCookies = response.headers.get("Set-Cookie");
                            if (rawCookies != null) {
                                saveSettingNote("cookie",rawCookies);
                            }
                            String parsed;
                            Response<String> result;
                            try {
                                // The body is always decoded as UTF-8, whatever charset the
                                // headers name; the error branch is reached only if the platform
                                // lacks that charset.
                                parsed = new String(response.data, "UTF-8");
                                result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                result = Response.error(new ParseError(e));
                            }
                            return result;
                        }
                        @Override
                        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            // Reads the cookie when the request is sent, so it carries the most
                            // recent Set-Cookie that any screen saved.
                            headers.put("Cookie", getSettingNote("cookie"));
                            return headers;
                        }
                        @Override
                        protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                            HashMap<String,String> params = new HashMap<String, String>();
                            // getParams runs when Volley builds the body, so it reads position i
                            // of the list as it is at that moment, not as it was at tap time.
                            params.put("vegetablefield_id",xuancaidilist.get(i).id);
                            return params;
                        }
                    };
                    YourApplication.getHttpQueues().add(stringRequestPost);
                }

            }
        });
    }

    private void initlistener() {
        iv_xuancaidi_fanhui.setOnClickListener(this);
    }
    /**
     * Called from every onResume, so the list reloads each time the screen returns to the front.
     * errCode 0 replaces the list contents and binds a new adapter, errCode 1 shows the server
     * message and opens DengLuActivity, and other codes are ignored.
     */
    private void initdata() {

        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_vegetablefields",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        XuanZeDaPengBean bean= gson.fromJson(response, XuanZeDaPengBean.class);
                        if(bean.errCode==0){
                            // The same list instance is reused across loads, so clearing it first
                            // keeps entries from an earlier load out.
                            xuancaidilist.clear();
                            xuancaidilist.addAll(bean.data);
                            myxuaneadapter = new MyxuanzeAdapter(xuancaidilist);
                            myxuaneadapter .notifyDataSetChanged();
                            lv_xuanzecaidi.setAdapter( myxuaneadapter);
                            // scroll to the first available field
                            for (int i = 0; i <xuancaidilist .size(); i++) {
                                if ( xuancaidilist. get(i).available == 1) {
                                    lv_xuanzecaidi.setSelection(i) ;
                                    // Jumping i to the last index stops the loop after the first
                                    // match. For example, with available values 0, 2, 1, 1 the
                                    // selection goes to index 2, i becomes 3, then 4 ends the
                                    // loop; if no field is available, no selection is made.
                                    i = xuancaidilist.size()-1;
                                }}

                        }else if(bean.errCode==1){
                            ToastUtils.showToast(getApplicationContext(),bean.message);
                            Intent intent2 = new Intent(XuanZeCaiDiActivity.this,DengLuActivity.class);
                            startActivity(intent2);
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie",rawCookies);
                }
                String parsed;
                Response<String> result;
                try {
                    parsed = new String(response.data, "UTF-8");
                    result = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = Response.error(new ParseError(e));
                }
                return result;
            }
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                HashMap<String,String> params = new HashMap<String, String>();
                // idjiehsou is read when the request is sent, after onResume has set it from the
                // intent.
                params.put("greenhouse_id",idjiehsou);
                return params;
            }
        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void initView() {
        iv_xuancaidi_fanhui = (ImageView) findViewById(R.id.iv_xuancaidi_fanhui);
        tv_dapengshow = (TextView) findViewById(R.id.tv_dapengshow);
        lv_xuanzecaidi = (HorizontalListView) findViewById(R.id.lv_xuanzecaidi);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_xuancaidi_fanhui:
                finish();
                break;

        }
    }


    /**
     * Adapter over the list it is given, without copying it; getItemId returns the position, and
     * getView reuses rows through a ViewHoldercaidi stored as the row's tag.
     */
    class  MyxuanzeAdapter extends BaseAdapter {
        private ArrayList<XuanZeDaPengBean.XuanDaPengData> xuancaidilist;

        public MyxuanzeAdapter(ArrayList<XuanZeDaPengBean.XuanDaPengData> xuancaidilist) {
            this.xuancaidilist = xuancaidilist;
        }

        @Override
        public int getCount() {
            return xuancaidilist.size();
        }

        @Override
        public Object getItem(int i) {
            return xuancaidilist.get( i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoldercaidi viewHolder = null;

            // A null view means there is no recycled row, so one is inflated and its two child
            // views are cached in a holder; later binds then skip findViewById.
            if (view == null) {

                viewHolder = new ViewHoldercaidi();
                view = View.inflate(getApplicationContext(), R.layout.item_xuanzecaidi,null);
                viewHolder.iv_caidi_tiaomu = (ImageView) view.findViewById(R.id.iv_caidi_tiaomu);
                viewHolder.tv_caidi_nub = (TextView) view.findViewById(R.id.tv_caidi_nub);
                view.setTag(viewHolder);

            } else {

                viewHolder = (ViewHoldercaidi) view.getTag();
            }

            // available 1 and 0 each get their own image, and any other value falls back to a
            // third; the label is "菜地" followed by the field number.
            if(xuancaidilist.get(i).available==1){
                viewHolder.iv_caidi_tiaomu.setImageResource(R.mipmap.xuanzecaidi_ma);
            }else if( xuancaidilist.get(i).available==0){
                viewHolder.iv_caidi_tiaomu.setImageResource(R.mipmap.xuanzecaidi_hui);
            }else {
                viewHolder.iv_caidi_tiaomu.setImageResource(R.mipmap.xuancaidi_cha);
            }


            viewHolder.tv_caidi_nub.setText("菜地"+xuancaidilist.get(i).number);
            return view;
        }



    }
    public class ViewHoldercaidi {
        ImageView iv_caidi_tiaomu;
        TextView tv_caidi_nub;

    }

    /**
     * Uses the same "Config.ShareTo" file as the other screens; commit() writes synchronously, and
     * here it is also called from Volley's worker thread when cookies are saved.
     */
    private void saveSettingNote(String setting, String saveData) {
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(setting, saveData);
        editor.commit();
    }

    private String getSettingNote(String setting) {
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        return sp.getString(setting, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Setting_tuichu.isCloseAll){
            finish();
        }
        // The greenhouse id and its "号棚" title come from the launching intent; the fetch below
        // runs on every resume whether or not the extra was present.
        Intent intent = getIntent();
        if(intent.getStringExtra("DapengId")!=null){
            idjiehsou = intent.getStringExtra("DapengId");
            tv_dapengshow .setText(idjiehsou+"号棚");
        }
        initdata();
    }
}
