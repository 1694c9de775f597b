/*
 * Shows the greenhouses as a grid and lets the user open any one whose count is above zero. Each
 * onResume posts to show_greenhouses, replaces list with the reply and installs a fresh
 * MyzixuanAdapter. Cells with a positive count get one image and respond to taps; the others get a
 * second image and ignore taps. Tapping an eligible cell posts its id to show_vegetablefields and,
 * on a successful reply, opens XuanZeCaiDiActivity with the cell's number as DapengId. All
 * requests share the Config.ShareTo cookie with the other screens, sending the saved cookie and
 * saving any new Set-Cookie.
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
import android.widget.GridView;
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
import com.quarevio.aoyinongchang.aoyi_bean.XuanZeDaPengBean;
import com.quarevio.aoyinongchang.aoyi_bean.ZhangshiDapengBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZiXuanCaiDiActivity extends Activity implements View.OnClickListener, Serializable {

    private LinearLayout iv_zixuan_fanhui;
    private GridView gv_zixuan;
    private MyzixuanAdapter adapter;


    public ArrayList<XuanZeDaPengBean.XuanDaPengData> caidilist =
            new ArrayList<XuanZeDaPengBean.XuanDaPengData>();
    private ArrayList<String> idlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zixuancaidi);
        initView();
        initlistener();
        //网络请求获取
        gv_zixuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // The same count > 0 test getView uses to pick the image, so cells drawn with
                // zixuan_dapeng2 do nothing when tapped.
                if (list.get(position).count > 0) {

                    StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                            "https://api.example/phone/show_vegetablefields",
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Gson gson = new Gson();
                                    XuanZeDaPengBean bean = gson.fromJson(response, XuanZeDaPengBean.class);
                                    // Navigation waits for the request to succeed. It passes the
                                    // greenhouse's number, not its id, under the DapengId extra.
                                    Intent intent = new Intent(ZiXuanCaiDiActivity.this, XuanZeCaiDiActivity.class);
                                    intent.putExtra("DapengId", list.get(position).number);
                                    if (list.get(position) != null) {
                                        startActivity(intent);
                                    }

                                }
                            },
                            new com.android.volley.Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                        @Override
                        protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                            //可以拿到cookie，保存下来。
                            //解析response.headers中的set-cookie
                            com.android.volley.Response<String> res = null;
                            String cookies = response.headers.get("Set-Cookie");
                            if (cookies != null) {
                                saveSettingNote("cookie", cookies);
                            }
                            try {
                                String str = new String(response.data, "UTF-8");
                                res = com.android.volley.Response.success(str, HttpHeaderParser.parseCacheHeaders(response));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                res = com.android.volley.Response.error(new ParseError(e));
                            }
                            return res;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            String cooksessionid = getSettingNote("cookie");
                            map.put("Cookie", cooksessionid);


                            return map;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> hash = new HashMap<>();
                            // position is final so these callbacks can capture it. The id is read
                            // from list when Volley builds the body, not at the moment of the tap.
                            hash.put("greenhouse_id", list.get(position).id);
                            System.out.println("张三list"+String.valueOf(list));
                            return hash;

                        }


                    };
                    YourApplication.getHttpQueues().add(stringRequestPost);

                }
            }
        });


    }

    private void initlistener() {
        iv_zixuan_fanhui.setOnClickListener(this);
    }

    /**
     * The greenhouse rows drawn by the grid and read by the tap handler. It is cleared and
     * refilled on each successful show_greenhouses reply.
     */
    private ArrayList<ZhangshiDapengBean.Data> list = new ArrayList<>();

    /**
     * Loads every greenhouse with an empty POST body. It is called from onResume, so it repeats
     * each time the screen returns to the front.
     */
    private void initdata() {

        StringRequest stringRequestPost = new StringRequest(Request.Method.POST,
                "https://api.example/phone/show_greenhouses",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        ZhangshiDapengBean bean = gson.fromJson(response, ZhangshiDapengBean.class);
                        if (bean.errCode == 0) {
                            // Clearing before addAll stops repeated onResume loads from
                            // duplicating cells.
                            list.clear();
                            list.addAll(bean.data);
                            adapter = new MyzixuanAdapter();
                            gv_zixuan.setAdapter(adapter);
                        } else if (bean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), bean.message);
                            startActivity(new Intent(ZiXuanCaiDiActivity.this, DengLuActivity.class));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure of this load is reported with a toast, unlike a failure of the
                        // tap request.
                        ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                    }
                }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                //可以拿到cookie，保存下来。
                //解析response.headers中的set-cookie
                com.android.volley.Response<String> res = null;
                String cookies = response.headers.get("Set-Cookie");
                if (cookies != null) {
                    saveSettingNote("cookie", cookies);
                }
                try {
                    String str = new String(response.data, "UTF-8");
                    res = com.android.volley.Response.success(str, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    res = com.android.volley.Response.error(new ParseError(e));
                }
                return res;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String cooksessionid = getSettingNote("cookie");
                map.put("Cookie", cooksessionid);


                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hash = new HashMap<>();

                return hash;

            }


        };
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void initView() {

        iv_zixuan_fanhui = (LinearLayout) findViewById(R.id.iv_zixuan_fanhui);
        gv_zixuan = (GridView) findViewById(R.id.gv_zixuan);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zixuan_fanhui:
                // Writes "0" under the key baodi in the shared Config.ShareTo file, then closes,
                // so anything that later reads that key sees "0".
                saveSettingNote("baodi", "0");
                finish();
                break;

        }
    }

    /**
     * Reads the activity's list directly, so each new instance created per load simply reflects
     * the list's current contents.
     */
    class MyzixuanAdapter extends BaseAdapter {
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
            // Reuses a recycled cell's ViewHolder from its tag and inflates a new cell only when
            // none is offered.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_zixuan_gridview, null);
                holder.iv_zixuan_item = (ImageView) convertView
                        .findViewById(R.id.iv_zixuan_item);

                holder.tv_zixuandapeng_item = (TextView) convertView
                        .findViewById(R.id.tv_zixuandapeng_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label comes from the position, not from the data: the first cell reads 1号棚 and
            // the fifth reads 5号棚.
            holder.tv_zixuandapeng_item.setText(position + 1 + "" + "号棚");
            if (list.get(position).count > 0) {
                holder.iv_zixuan_item.setImageResource(R.mipmap.zixuan_dapeng1);
            } else {
                holder.iv_zixuan_item.setImageResource(R.mipmap.zixuan_dapeng2);


            }

            return convertView;
        }
    }

    class ViewHolder {

        ImageView iv_zixuan_item;
        TextView tv_zixuandapeng_item;
    }

    /**
     * commit() writes synchronously, and mode 0 is MODE_PRIVATE. This is called from the network
     * thread in parseNetworkResponse as well as from the main thread.
     */
    private void saveSettingNote(String name, String values) {
        SharedPreferences.Editor s = getSharedPreferences("Config.ShareTo", 0).edit();
        s.putString(name, values);
        s.commit();

    }

    private String getSettingNote(String name) {
        SharedPreferences mySharePerfernces = getSharedPreferences("Config.ShareTo", 0);
        return mySharePerfernces.getString(name, "");
        //第二个参数为默认值,读取不到name时调用

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
        // Runs on every resume, including the first one after onCreate, which is when the grid's
        // data first arrives.
        initdata();
    }
}
