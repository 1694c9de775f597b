/*
 * Shows the user's vegetable fields as swipeable pages under a tab strip. onCreate reads the field
 * id and the starting page from the Intent, then posts to the index endpoint through the app's
 * shared Volley queue. On errCode 0, the response's field list becomes both the tab titles and one
 * Fragment_wodecaidi per field, in the same order, so a page position indexes titlelist and fglist
 * alike. On errCode 1, the server message is shown and the login screen is opened. The session
 * cookie is sent from, and saved back to, the private "Config.ShareTo" preferences, and selecting
 * a tab stores that field's id under "wodecaidiid".
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_base.BaseFragment;
import com.quarevio.aoyinongchang.aoyi_bean.HomeBean;
import com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean;
import com.quarevio.aoyinongchang.aoyi_fragment.Fragment_wodecaidi;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于我的菜地的主页面
 */
public class WoDeCaiDiActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout iv_mycaidi_fanhui;
    private ViewPager viewpager_wodecaidi;
    private ListView lv_wodecaidi;
    private ArrayList<SmallDiBean.SmalldiData> listviewlist = new ArrayList<>();
    /**
     * Filled only by the index response; its order defines the page order, the tab titles and the
     * fragment order.
     */
    private List<HomeBean.HomeData.Vegetablefields> titlelist = new ArrayList<>();
    private String smallid;
    private Myadapter adapter;
    /**
     * Holds one fragment for each entry of titlelist, at the same index.
     */
    private ArrayList<BaseFragment> fglist = new ArrayList<>();
    private PagerSlidingTabStrip tabs_wode;
    /**
     * The page to show once the adapter is ready.
     */
    private int initialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodecaidi);
        Intent intent = getIntent();
        smallid = intent.getStringExtra("id");
        // The "position" extra must be a decimal integer string; parseInt throws on null or on any
        // other text.
        initialPosition = Integer.parseInt(intent.getStringExtra("position"));
        initView();
        iv_mycaidi_fanhui.setOnClickListener(this);
        //联网得到我的菜地主页面的数据
        initindex();
        // Registered on the tab strip rather than on the pager, because the strip installs its own
        // pager listener when setViewPager binds it and relays page events to this one.
        tabs_wode.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes titlelist directly, which holds because the fragments were
                // built from titlelist in the same order.
                saveSettingNote("wodecaidiid", titlelist.get(position).id);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initindex() {
        StringRequest stringRequestPost = new StringRequest(
                com.android.volley.Request.Method.POST,
                "https://farm.example/phone/index",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        HomeBean bean = gson.fromJson(response, HomeBean.class);
                        // Any errCode other than 0 or 1 is ignored without feedback.
                        if (bean.errCode == 0) {
                            //把数据添加到集合中
                            titlelist.addAll(bean.data.vegetablefields);
                            //将数据传递到fragment中
                            for (int i = 0; i < titlelist.size(); i++) {
                                // For example, three fields in the response yield three fragments
                                // at positions 0, 1 and 2, each created with its own field's id.
                                Fragment_wodecaidi fragment = Fragment_wodecaidi.newInstance(WoDeCaiDiActivity.this, titlelist.get(i).id);
                                fglist.add(fragment);
                            }
                            adapter = new Myadapter(getSupportFragmentManager(), fglist);
                            viewpager_wodecaidi.setAdapter(adapter);
                            // The initial page is selected before setViewPager, so the strip binds
                            // to a pager that is already on the right page.
                            viewpager_wodecaidi.setCurrentItem(initialPosition);
                            tabs_wode.setViewPager(viewpager_wodecaidi);
                        } else if (bean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), bean.message);
                            startActivity(new Intent(WoDeCaiDiActivity.this, DengLuActivity.class));
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
                    }
                }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                //获取cookie并保存
                String rawCookies = response.headers.get("Set-Cookie");
                // The raw Set-Cookie value is stored unparsed, and getHeaders sends it back on
                // later requests.
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                String parsed;
                com.android.volley.Response result = null;
                try {
                    // The body is decoded as UTF-8 whatever the response headers say; if decoding
                    // fails, a ParseError goes to the error listener.
                    parsed = new String(response.data, "UTF-8");
                    result = com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = com.android.volley.Response.error(new ParseError(e));
                }
                return result;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Sends the stored cookie string back, or an empty value when none was saved.
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST carries no form parameters.
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The tag lets the queue cancel this request together with the others that share it,
        // through cancelAll.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    private void initView() {
        iv_mycaidi_fanhui = (LinearLayout) findViewById(R.id.iv_mycaidi_fanhui);
        tabs_wode = (PagerSlidingTabStrip) findViewById(R.id.tabs_wode);
        viewpager_wodecaidi = (ViewPager) findViewById(R.id.viewpager_wodecaidi);
        tabs_wode.setTextSize(40);
        tabs_wode.setTextColor(Color.parseColor("#9A9A9A"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mycaidi_fanhui:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The list passed in is the page set for this adapter's whole life; getCount and getItem read
     * it directly.
     */
    class Myadapter extends FragmentPagerAdapter {
        private ArrayList<BaseFragment> fglist;

        public Myadapter(FragmentManager fm, ArrayList<BaseFragment> fragmentDatas) {
            super(fm);
            this.fglist = fragmentDatas;
        }

        /**
         * Tab titles come from titlelist at the same position as the fragment.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            //显示TAB的名称
            return titlelist.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            return fglist.get(position);
        }

        @Override
        public int getCount() {
            return fglist.size();
        }

        /**
         * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged would not swap
         * existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    //保存配置信息
    private void saveSettingNote(String s, String saveData) {

        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", 0).edit();
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously before it returns.
        note.putString(s, saveData);
        note.commit();

    }

    //取出配置信息
    private String getSettingNote(String s) {
        SharedPreferences preferences = getSharedPreferences("Config.ShareTo", 0);
        return preferences.getString(s, "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when the shared exit flag has been raised.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
