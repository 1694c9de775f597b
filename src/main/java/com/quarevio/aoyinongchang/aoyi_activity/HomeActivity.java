/*
 * Runs the home screen of a farm account: a looping banner carousel with page dots, the user's
 * vegetable plots in a horizontal list, counters for crops planted and harvested, and buttons that
 * open the planting, harvesting and personal screens. All data comes from Volley POST requests to
 * the farm server. Each request saves any Set-Cookie header to the "Config.ShareTo" preferences
 * and sends the saved value back as a Cookie header, so every request shares one session. onCreate
 * loads the banners once and wires the listeners, and each onResume calls refresh to reload the
 * counts, the index data and plot availability. A CountDownTimer moves the carousel on every five
 * seconds; onPause cancels it, and onResume restarts it only after HttpUtils.LUNBO_TIME shows the
 * banners have loaded.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.quarevio.aoyinongchang.aoyi_bean.HomeBean;
import com.quarevio.aoyinongchang.aoyi_bean.OkZuDiBean;
import com.quarevio.aoyinongchang.aoyi_bean.ShowNiChengBean;
import com.quarevio.aoyinongchang.aoyi_bean.ShowVegetablesBean;
import com.quarevio.aoyinongchang.aoyi_bean.SmallDiBean;
import com.quarevio.aoyinongchang.aoyi_bean.YanZhengBean;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.StarBar;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.HorizontalListView;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the click listener for the five home buttons and for the close and submit
 * controls of the rating popup, and onClick dispatches on the view id.
 */
public class HomeActivity extends Activity implements View.OnClickListener{
    private MyAdapter adapter;
    /**
     * Plot availability as reported by vegetablefields_info. It is 0 by default until that
     * response arrives, and while it is 0 both planting buttons show a "sold out" toast instead of
     * opening BaoDiActivity.
     */
    private int plotStatus;
    /**
     * Delivery time, total harvest and egg count copied from the index response. The harvest
     * button forwards them to ShouCaiActivity as strings, so they are sent as "0" until the first
     * index response arrives.
     */
    private int shoucainum,songdatime,egg_num;
    //轮播开始
    private HomeBean bean,lunbobean;
    private LinearLayout dot_layout,iv_geren,layout_baodiyincang;
    /**
     * Banner list read by the pager adapter, the dots and the banner click handler. Every index
     * into it is reduced modulo its size, because the pager reports a near-infinite page count.
     */
    private ArrayList<HomeBean.HomeData.Banners> lunbolist=new ArrayList<HomeBean.HomeData.
            Banners>();
    /**
     * Plot list shown by MyAdapter in lv_home. Each index response clears and refills it, and the
     * plot click handler reads it by position, so a position always refers to the latest response.
     */
    private List<HomeBean.HomeData.Vegetablefields> caidannumlist=new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    /**
     * LUNBO_NUM is the pager item recorded on each scroll state change, and the banner click
     * handler uses it to pick the tapped banner; LUNBO_SIZE is the banner count at first load.
     */
    private int LUNBO_NUM,LUNBO_SIZE,tempNumber=0;
    private String[] imgs = new String[]{
            "http://farm.example/static/phimg/banner1.png",
            "http://farm.example/static/phimg/banner2.png",
            "http://farm.example/static/phimg/banner3.png",
            "http://farm.example/static/phimg/banner4.png"
    };
    private String[] imgs1 = new String[]{
            "http://farm.example/static/phimg/banner1.png",
            "http://farm.example/static/phimg/banner5.png",
            "http://farm.example/static/phimg/banner3.png",
            "http://farm.example/static/phimg/banner4.png"
    };
    private ArrayList<String> imgslist=new ArrayList<>();
    //轮播结束
    private ViewPager rollviewpager_home;
    private TextView tv_zhuangtai_zhongcai,tv_zhuangtai_shoucai,
            tv_home_shoucheng,tv_home_zhongshengyu,home_baodi,home_wodecaidi;
    private ImageView iv_zhuye_dizhi,home_zhongcai,iv_home_shoucai,
            home_ib_baodi;
    private HorizontalListView lv_home;
    /**
     * Id of the delivery shown in the rating popup, sent as express_id when the rating is
     * submitted.
     */
    private String express_id;
    /**
     * Each popup is created on first use and then reused, so its content view is inflated only
     * once.
     */
    private PopupWindow popupWindow,popupWindow_pingjia;
    private EditText pop_edittext;
    private StarBar starBar;
    private View view;
    private int flage=0;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Resets "baodi" to "0" on creation; refresh and onStop do the same, so the value is "0"
        // whenever this screen is entered, resumed or left.
        saveSettingNote("baodi","0");
        // Views must be bound before anything below runs, because the listeners and request
        // callbacks all dereference these fields.
        initview();
        // The adapter must exist before initlunbo's response arrives, since that response attaches
        // it to the pager.
        pagerAdapter = new MyPagerAdapter();
        
        // 新的首页(如退出后重新登录)还没有轮播的adapter,不能让onResume按上一个首页的标记开始轮播
        HttpUtils.LUNBO_TIME=0;
        //初始化轮播
        initlunbo();
        //初始化默认数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
        home_ib_baodi.setOnClickListener(this);
        iv_geren.setOnClickListener(this);
        home_baodi.setOnClickListener(this);
        home_zhongcai.setOnClickListener(this);
        iv_home_shoucai.setOnClickListener(this);
        // Keeps the dots and LUNBO_NUM in step with the page the pager is showing.
        rollviewpager_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIntroAndDot();//Dot的变化
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This fires on every drag, settle and idle transition, so LUNBO_NUM holds the
                // current item by the time a tap lands on a banner.
                LUNBO_NUM = rollviewpager_home.getCurrentItem();
            }
        });
        iv_zhuye_dizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showwindow(view);
            }
        });
        // Tapping a plot first asks the server for that plot's small fields. Only errCode 0 opens
        // WoDeCaiDiActivity; any other code shows the server message and stays here.
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final
            int position, long l) {
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_smallvegetablefields", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gsonwodicaidi = new Gson();
                        SmallDiBean smallDiBean = gsonwodicaidi.fromJson(s, SmallDiBean.class);
                        if (smallDiBean.errCode == 0) {
                            // The chosen plot id is saved under "wodecaidiid" and also passed as
                            // an extra, with the position sent as a string, e.g. position 2
                            // becomes "2".
                            saveSettingNote("wodecaidiid", caidannumlist.get(position).id);
                            Intent intent = new Intent(HomeActivity.this, WoDeCaiDiActivity.class);
                            intent.putExtra("position", "" + position);
                            intent.putExtra("id", caidannumlist.get(position).id);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), smallDiBean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // Every request overrides parsing to capture the session: a Set-Cookie
                        // header replaces the stored "cookie" value, then the body is decoded as
                        // UTF-8 with cache headers kept.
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
                            // The decoding exception is turned into a Volley ParseError, which
                            // Volley passes to the error listener instead of the success listener.
                            success = Response.error(new ParseError(e));
                        }
                        return success;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // Sends back whichever cookie was saved last. When none has been saved,
                        // getSettingNote returns "" and the header is sent empty.
                        String sessionId = getSettingNote("cookie");
                        map.put("Cookie", sessionId);
                        return map;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> paramsPost = new HashMap<>();
                        // The tapped position is captured as final, so the body names the plot at
                        // that index of caidannumlist when Volley builds the request.
                        paramsPost.put("vegetablefield_id", caidannumlist.get(position).id);
                        return paramsPost;
                    }
                };
                // Every request on this screen goes to the application-wide queue held by
                // YourApplication.
                YourApplication.getHttpQueues().add(stringRequestPost);
            }
        });

    }

    /***
    *
    * 获取轮播图
    * */
    private void initlunbo() {
        // Posts to the index endpoint with no parameters and uses only the banners from the reply.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                lunbobean = gson.fromJson(s, HomeBean.class);
                // The carousel is set up only when errCode is not 1 and at least one banner came
                // back. The modulo arithmetic in the adapter and the dots needs a non-empty list.
                if (lunbobean.errCode!=1&&lunbobean.data.banners.size()!=0){
                    lunbolist.addAll(lunbobean.data.banners);
                    LUNBO_SIZE = lunbolist.size();
                    // Order matters here. Dots must exist before updateIntroAndDot enables one,
                    // and the adapter must be attached before the timer starts, because onTick
                    // reads the adapter's count.
                    initDots();
                    rollviewpager_home.setAdapter(pagerAdapter);
                    updateIntroAndDot();//Dot的变化
                    timer.start();
                    // Tells onResume that the carousel exists, so the timer may be restarted after
                    // a pause.
                    HttpUtils.LUNBO_TIME=1;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie",sessionId);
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
                Map<String, String> map = new HashMap<String, String>();
                String sessionId = getSettingNote("cookie");
                map.put("Cookie", sessionId);
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsPost = new HashMap<String, String>();
                return paramsPost;
            }
        };
        // Every home request carries the same tag, so the queue can cancel them together by that
        // tag.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * 弹出城市框
     * @param parent
     */
    private void showwindow(View parent) {
        // The city popup and its view are built on the first call only; later calls reuse them and
        // just show them again.
        if (popupWindow == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.popwindow_city, null);
            popupWindow = new PopupWindow(view, 400, 300);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The horizontal offset is one twentieth of the screen width minus half the popup width.
        // On a 1080 px screen with the 400 px popup this is 54 - 200 = -146, which moves the popup
        // left of the anchor's left edge.
        int xPos = windowManager.getDefaultDisplay().getWidth()/20 - popupWindow.getWidth()/2;
        popupWindow.showAsDropDown(parent,xPos,0);

    }
    /*
    * 进入首页请求连接基本操作
    * */
    private void initdata1() {
        // Reloads the whole index on every refresh: banners, nickname, counters, the pending
        // rating and the plot list.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                bean = gson.fromJson(s, HomeBean.class);
                // Publishes errCode in HttpUtils.LUNBO_JIANDAN before branching on it.
                HttpUtils.LUNBO_JIANDAN=bean.errCode;
                if (bean.errCode!=1){
                    // Replaces the banner list in place, so the pager adapter keeps reading the
                    // same list object, then tells the pager to redraw.
                    lunbolist.clear();
                    lunbolist.addAll(bean.data.banners);
                    pagerAdapter.notifyDataSetChanged();
                    // A missing nickname falls back to the default farm name. In both cases the
                    // shown name is also saved under "nicheng".
                    if (bean.data.nickname==null){
                        home_wodecaidi.setText("青禾小院");
                        saveSettingNote("nicheng", "青禾小院");
                    }else {
                        saveSettingNote("nicheng",""+bean.data.nickname);
                        home_wodecaidi.setText(""+bean.data.nickname);
                    }
                    songdatime = bean.data.currenttime;//送达时间
                    shoucainum = bean.data.sumharvest;
                    egg_num = bean.data.eggs_number;
                    // The harvest badge is shown only for a positive count: 0 hides it, and 3
                    // shows "3".
                    if (shoucainum>0){
                        tv_home_shoucheng.setVisibility(View.VISIBLE);
                        tv_home_shoucheng.setText(""+shoucainum);
                    }else {
                        tv_home_shoucheng.setVisibility(View.INVISIBLE);
                    }
                    // The rating popup needs at least one pending delivery and
                    // HttpUtils.APP_PINGJIA at 0. The flag is set to 1 before the popup shows, so
                    // later refreshes skip it.
                    if (bean.data.expresses.size()!=0&&HttpUtils.APP_PINGJIA==0){
                        HttpUtils.APP_PINGJIA=1;
                        // The popup view is bound once, from the first delivery in this response.
                        // The star bar starts at 5 stars, and both the close and submit buttons
                        // route to onClick.
                        if (popupWindow_pingjia==null){
                            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            view = layoutInflater.inflate(R.layout.popwindow_pingjia, null);
                            ImageView pop_pingjia_tuichu = (ImageView) view.findViewById(R.id.pop_pingjia_tuichu);
                            TextView pop_time=(TextView)view.findViewById(R.id.pop_time);
                            TextView pop_wupin=(TextView)view.findViewById(R.id.pop_wupin);
                            pop_edittext = (EditText) view.findViewById(R.id.pop_edittext);
                            TextView pop_btn_tijiao = (TextView) view.findViewById(R.id.pop_btn_tijiao);
                            starBar = (StarBar) view.findViewById(R.id.starBar);
                            starBar.setStarMark(5);
                            pop_pingjia_tuichu.setOnClickListener(HomeActivity.this);
                            pop_time.setText(bean.data.expresses.get(0).express.create_time);
                            // Summarises the delivery. More than three vegetables lists the first
                            // three and the total, so five items A to E give "A/B/C/等5件物品...". One
                            // to three lists every name, each followed by "/". None shows the egg
                            // box count instead.
                            if (bean.data.expresses.get(0).express.vegetable.size()>3){
                                String str="";
                                for (int i=0;i<3;i++){
                                    str+=bean.data.expresses.get(0).express.vegetable.get(i).name+"/";
                                }
                                pop_wupin.setText(str+"等"+bean.data.expresses.get(0).express.vegetable.size()+"件物品...");
                            }else if (bean.data.expresses.get(0).express.vegetable.size()<=3&&bean.data.expresses.get(0).express.vegetable.size()>0){
                                String arr="";
                                for (int i=0;i<bean.data.expresses.get(0).express.vegetable.size();i++){
                                    arr+=bean.data.expresses.get(0).express.vegetable.get(i).name+"/";
                                }
                                pop_wupin.setText(""+arr);
                            }else if (bean.data.expresses.get(0).express.vegetable.size()==0){
                                pop_wupin.setText("鸡蛋"+bean.data.expresses.get(0).express.eggs_number+"盒");
                            }
                            express_id = bean.data.expresses.get(0).express.id;
                            pop_btn_tijiao.setOnClickListener(HomeActivity.this);
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
                            // The popup takes three quarters of the screen in each dimension, e.g.
                            // 1080x1920 gives 810x1440.
                            popupWindow_pingjia = new PopupWindow(view,dm.widthPixels/2+dm.widthPixels/4,
                                    dm.heightPixels/2+dm.heightPixels/4);
                        }
                        popupWindow_pingjia.setOutsideTouchable(true);
                        popupWindow_pingjia.setFocusable(true);
                        popupWindow_pingjia.setBackgroundDrawable(new BitmapDrawable());
                        // The dismiss listener sets the window alpha back to 1 after showing the
                        // popup changed it.
                        popupWindow_pingjia.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        popupWindow_pingjia.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);
                        backgroundAlpha(150f);
                    }

                    // Refills the plot list. An empty list hides lv_home and shows the placeholder
                    // layout and both status texts; a non-empty list does the reverse.
                    caidannumlist.clear();
                    caidannumlist.addAll(bean.data.vegetablefields);
                    if (caidannumlist.size()==0){
                        lv_home.setVisibility(View.GONE);
                        layout_baodiyincang.setVisibility(View.VISIBLE);
                        tv_zhuangtai_zhongcai.setVisibility(View.VISIBLE);
                        tv_zhuangtai_shoucai.setVisibility(View.VISIBLE);
                    }else {
                        layout_baodiyincang.setVisibility(View.GONE);
                        lv_home.setVisibility(View.VISIBLE);
                        tv_zhuangtai_zhongcai.setVisibility(View.INVISIBLE);
                        tv_zhuangtai_shoucai.setVisibility(View.INVISIBLE);
                    }

                    int num_xianshi=0;
                    if (caidannumlist.size()>0){
                        for (int i=0;i<caidannumlist.size();i++){
                            num_xianshi+=(caidannumlist.get(i).planting);
                        }
                    }
                    // A new adapter is attached on every response, so the list is rebuilt from the
                    // refilled caidannumlist.
                    adapter = new MyAdapter();
                    adapter.notifyDataSetChanged();
                    lv_home.setAdapter(adapter);


                }else if (bean.errCode==1){//跳转登录页面
                    ToastUtils.showToast(getApplicationContext(),bean.message);
                    startActivity(new Intent(HomeActivity.this, DengLuActivity.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie",sessionId);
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
                Map<String, String> map = new HashMap<String, String>();
                String sessionId = getSettingNote("cookie");
                map.put("Cookie", sessionId);
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsPost = new HashMap<String, String>();
                return paramsPost;
            }
        };
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }


    /**
     * Binds the fields for every activity_home view this screen uses. It must run before any
     * listener or callback touches them.
     */
    private void initview() {
        dot_layout = (LinearLayout) findViewById(R.id.dot_layout);
        layout_baodiyincang = (LinearLayout)findViewById(R.id.layout_baodiyincang);
        rollviewpager_home = (ViewPager) findViewById(R.id.rollviewpager_home);
        tv_zhuangtai_zhongcai = (TextView) findViewById(R.id.tv_zhuangtai_zhongcai);
        tv_zhuangtai_shoucai = (TextView) findViewById(R.id.tv_zhuangtai_shoucai);
        iv_zhuye_dizhi = (ImageView) findViewById(R.id.iv_zhuye_dizhi);
        home_wodecaidi = (TextView) findViewById(R.id.home_wodecaidi);
        home_ib_baodi = (ImageView) findViewById(R.id.home_ib_baodi);
        tv_home_shoucheng = (TextView) findViewById(R.id.tv_home_shoucheng);
        tv_home_zhongshengyu = (TextView) findViewById(R.id.tv_home_zhongshengyu);
        home_zhongcai = (ImageView) findViewById(R.id.home_zhongcai);
        lv_home = (HorizontalListView) findViewById(R.id.lv_home);
        iv_geren = (LinearLayout)findViewById(R.id.iv_geren);
        iv_home_shoucai = (ImageView) findViewById(R.id.iv_home_shoucai);
        home_baodi = (TextView) findViewById(R.id.home_baodi);
    }

    /**
     * Fetches the planting summary. errCode 0 shows the sumplanting badge only when the count is
     * positive, errCode 1 opens login, other codes change nothing, and a network failure shows a
     * toast.
     */
    private void initData() {
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_vegetables", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson gson = new Gson();
                ShowVegetablesBean bean = gson.fromJson(s,ShowVegetablesBean.class);
                if (bean.errCode==0){
                    //中的菜
                    if (bean.data.sumplanting>0){
                        tv_home_zhongshengyu.setVisibility(View.VISIBLE);
                        tv_home_zhongshengyu.setText(""+bean.data.sumplanting);
                    }else {
                        tv_home_zhongshengyu.setVisibility(View.INVISIBLE);
                    }
                }else if (bean.errCode==1){//跳转登录页面
                    startActivity(new Intent(HomeActivity.this, DengLuActivity.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showToast(getApplicationContext(),"网络连接错误,请检查网络设置");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String sessionId = response.headers.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie",sessionId);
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
                Map<String, String> map = new HashMap<String, String>();
                String sessionId = getSettingNote("cookie");
                map.put("Cookie", sessionId);
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsPost = new HashMap<String, String>();
                return paramsPost;
            }
        };
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }





    /**
     * 初始化播种种的画面
     */
    private void initbaodi() {

    }

    /**
     * 保存数据
     */
    private void saveSettingNote(String key,String SaveDate) {
        // All persisted values go to "Config.ShareTo" in private mode (0). commit writes
        // synchronously, so the value is stored before this method returns.
        SharedPreferences isFirst = getSharedPreferences("Config.ShareTo", 0);
        SharedPreferences.Editor edit = isFirst.edit();
        edit.putString(key, SaveDate);
        edit.commit();
    }

    private String getSettingNote(String key) {
        SharedPreferences shared = getSharedPreferences("Config.ShareTo", 0);
        // A key that was never saved reads as "".
        return shared.getString(key, "");

    }

    /**
     * Fetches user info. On errCode 0 it saves the first activity's url and title under the keys a
     * banner click also uses, then saves and shows the nickname with the same fallback as
     * initdata1.
     */
    public void initnicheng(){
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_userinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson showgson = new Gson();
                ShowNiChengBean bean = showgson.fromJson(s, ShowNiChengBean.class);
                if (bean.errCode==0){
                    if (bean.data.activitylist.size()>0){
                        saveSettingNote("tuijianjiandanurl",""+bean.data.activitylist.get(0).url);
                        saveSettingNote("geren_tuijian",""+bean.data.activitylist.get(0).title);
                    }
                    if (bean.data.nickname==null){
                        home_wodecaidi.setText("青禾小院");
                        saveSettingNote("nicheng", "青禾小院");
                    }else{
                        saveSettingNote("nicheng",""+bean.data.nickname);
                        home_wodecaidi. setText(bean.data.nickname);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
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
                Map<String, String> map = new HashMap<String, String>();
                String sessionId = getSettingNote("cookie");
                map.put("Cookie", sessionId);
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsPost = new HashMap<String, String>();
                return paramsPost;
            }
        };
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_geren:
                Intent intent2 = new Intent(getApplicationContext(),GerenActivity.class);
                startActivity(intent2);
                break;
            case R.id.home_baodi:
                // plotStatus 0 means no plots are left. Otherwise this path sets
                // HttpUtils.baodishipinnum to 1 before opening BaoDiActivity, which the
                // home_ib_baodi path does not do.
                if (plotStatus==0){
                    ToastUtils.showToast(getApplicationContext(), "地块被抢光了,加紧开发中...");
                }else {
                    HttpUtils.baodishipinnum=1;
                    startActivity(new Intent(HomeActivity.this, BaoDiActivity.class));
                }

                break;
            case R.id.iv_home_shoucai://收菜
                Intent intent = new Intent(this,ShouCaiActivity.class);
                // Values are sent as strings, so an unloaded egg count arrives as "0".
                intent.putExtra("egg",""+egg_num);
                intent.putExtra("songda",""+songdatime);
                startActivity(intent);
                break;
            case R.id.home_zhongcai:
                startActivity(new Intent(HomeActivity.this, ZhongCaiActivity.class));
                break;
            case R.id.home_ib_baodi://播种
                if (plotStatus==0){
                    ToastUtils.showToast(getApplicationContext(), "地块被抢光了,加紧开发中...");
                }else {
                    startActivity(new Intent(HomeActivity.this, BaoDiActivity.class));
                }
                break;
            case R.id.pop_pingjia_tuichu://退出
                popupWindow_pingjia.dismiss();
                break;
            case R.id.pop_btn_tijiao://提交评价
                // Submitting posts the delivery id, star score and comment. The popup closes only
                // on errCode 0; any other code shows the server message and leaves the popup open.
                StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/send_evaluate_express", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        YanZhengBean tijiaobean = gson.fromJson(s, YanZhengBean.class);
                        if (tijiaobean.errCode==0){
                            popupWindow_pingjia.dismiss();
                        }else {
                            ToastUtils.showToast(getApplicationContext(),tijiaobean.message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String sessionId = response.headers.get("Set-Cookie");
                        if (sessionId != null) {
                            saveSettingNote("cookie",sessionId);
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
                        Map<String, String> map = new HashMap<String, String>();
                        String sessionId = getSettingNote("cookie");
                        map.put("Cookie", sessionId);
                        return map;
                    }
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> paramsPost = new HashMap<String, String>();
                        paramsPost.put("express_id",express_id);
                        // The star bar's current mark is sent as text, e.g. 5 stars becomes "5".
                        paramsPost.put("score",""+starBar.getStarMark());
                        paramsPost.put("comment",pop_edittext.getText().toString());
                        return paramsPost;
                    }
                };
                YourApplication.getHttpQueues().add(stringRequestPost);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the app-wide close flag is set, the screen finishes and the check below skips the
        // refresh.
        if (Setting_tuichu.isCloseAll){
            finish();
        }

        if (!Setting_tuichu.isCloseAll){
            refresh();
        }
        // LUNBO_TIME is 1 only after initlunbo attached the adapter, so onTick never runs against
        // a pager without one.
        if (HttpUtils.LUNBO_TIME==1){
            timer.cancel();//暂停时到达的轮播回复已开始计时,不能再开始一次
            timer.start();
        }
    }

    /**
     * The three requests are queued in turn, but their responses arrive independently and update
     * separate parts of the screen.
     */
    private void refresh() {
        saveSettingNote("baodi","0");
        initData();
        initdata1();
        initokzudi();
    }

    /***
     *
     * 获取地块信息
     * */

    private void initokzudi() {
        // Stores the plot availability flag from the response into plotStatus, which the two
        // planting buttons check.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/vegetablefields_info", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson zudigson = new Gson();
                OkZuDiBean zudibean = zudigson.fromJson(s,OkZuDiBean.class);
                plotStatus=zudibean.data;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String sessionId = responseHeaders.get("Set-Cookie");
                if (sessionId != null) {
                    saveSettingNote("cookie",sessionId);
                }
                System.out.print(responseHeaders+"qzssss");
                Response<String> success= null;
                try {
                    String parseStr = new String(response.data,"UTF-8");
                    success=Response.success(parseStr, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    success=Response.error(new ParseError(e));
                }
                return success;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String sessionId = getSettingNote("cookie");
                map.put("Cookie", sessionId);
                return map;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsPost = new HashMap<String, String>();
                return paramsPost;
            }
        };
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets "baodi" when the screen leaves view, matching onCreate and refresh.
        saveSettingNote("baodi","0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the restart in onResume, so the carousel moves only while the screen is in
        // front.
        timer.cancel();//轮播图停止
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen instead of the default finish, so this activity is
        // not closed by the key.
        Intent intent = new
                Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

//************轮播图开始
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 添加dot点
     */
    private void initDots() {
        // Adds one 16x16 px dot per banner, each after the first with a 10 px left margin. The
        // selector drawable shows the enabled dot as the current one.
        for (int i=0;i<lunbolist.size();i++){
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            if (i!=0){
                params.leftMargin = 10;
            }
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_dot);
            dot_layout.addView(view);
        }
    }
    /**
     * 添加dot点
     */
    private void initDots_SX() {
        // Same as initDots, but it clears the row first, so calling it after the banner list
        // changes leaves exactly one dot per banner.
        dot_layout.removeAllViews();
        for (int i=0;i<lunbolist.size();i++){
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            if (i!=0){
                params.leftMargin = 10;
            }
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.selector_dot);
            dot_layout.addView(view);
        }
    }

    private void updateIntroAndDot() {
        // Maps the pager item to a banner index and enables only that dot. With 4 banners and
        // current item 9, dot 1 is enabled and the rest are disabled.
        int currentPage = rollviewpager_home.getCurrentItem() % lunbolist.size();
        for (int i=0;i<dot_layout.getChildCount();i++){
            dot_layout.getChildAt(i).setEnabled(i==currentPage);
        }
    }
    /**
     * 设置轮播的adapter
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(HomeActivity.this, R.layout.adapter_home, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_home);
            // The image URL is a fixed server prefix followed by the banner's image field.
            ImageLoader.getInstance().displayImage("http://farm.example/static/phimg/"
                    +lunbolist.get(position%lunbolist.size()).image, imageView, ImageLoaderOptions.list_options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped banner is chosen by LUNBO_NUM, not by this page's position. An
                    // empty url does nothing, "farminfo" opens the farm info screen, a url
                    // starting with "http" is saved with its title and opens the recommendation
                    // page, and any other value is ignored.
                    if(!"".equals(lunbolist.get(LUNBO_NUM%lunbolist.size()).url)){
                        if (lunbolist.get(LUNBO_NUM%lunbolist.size()).url.equals("farminfo")){
                            startActivity(new Intent(HomeActivity.this, NongChangXinXiActivity.class));
                        }else if (lunbolist.get(LUNBO_NUM%lunbolist.size()).url.startsWith("http")){
                            saveSettingNote("tuijianjiandanurl",""+lunbolist.get(LUNBO_NUM % lunbolist.size()).url);
                            saveSettingNote("geren_tuijian",""+lunbolist.get(LUNBO_NUM%lunbolist.size()).title);
                            startActivity(new Intent(HomeActivity.this, TuiJianJianDanActivity.class));
                        }
                    }
                }
            });

            // The page view is added to the container and returned as its own key, which matches
            // the identity check in isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so off-screen pages do not pile up
            // in the container.
            container.removeView((View) object);
        }

    }
    /**
     * 循环轮播的adapter
     */
    private class MyLoopAdapter extends LoopPagerAdapter {
        public MyLoopAdapter(RollPagerView viewPager) {
            super(viewPager);

        }
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(
                    "http://farm.example/static/phimg/" + lunbolist.get(position).image, view,ImageLoaderOptions.list_options);
            return view;
        }

        @Override
        public int getRealCount() {
            return lunbolist.size();
        }
    }

    //轮播时间
    CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
        @Override
        public void onTick(long l) {
            int nowIndex = rollviewpager_home.getCurrentItem();
            int count = rollviewpager_home.getAdapter().getCount();
            // Wraps to the first page only at the adapter's last index. With MyPagerAdapter's
            // count the pager simply keeps moving forward, e.g. item 7 goes to item 8.
            if(nowIndex +1 >= count){
                rollviewpager_home.setCurrentItem(0);
            }else{
                rollviewpager_home.setCurrentItem(nowIndex +1);
            }
        }
        @Override
        public void onFinish() {
        }
    };
//************轮播图结束



    class ViewHolder{
        ImageView iv_hong;
        TextView tvitems,tvitems_dapengcaidi;
    }


    /**
     * Horizontal list adapter over caidannumlist. It shows one item per plot with its name, a
     * marker and a greenhouse and field label.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return caidannumlist.size();
        }

        @Override
        public Object getItem(int i) {
            return caidannumlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder =null;
            // Inflates a new row only when there is nothing to recycle; otherwise it reuses the
            // holder stored in the view's tag.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),R.layout.item_home_lv,null);
                holder.iv_hong = (ImageView) convertView.findViewById(R.id.iv_hong);
                holder.tvitems = (TextView) convertView.findViewById(R.id.tvitems);
                holder.tvitems_dapengcaidi = (TextView) convertView.findViewById(R.id.tvitems_dapengcaidi);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvitems.setText(caidannumlist.get(position).name);
            int hong=caidannumlist.get(position).harvest;
            // The red marker shows when the plot has anything planted or ready to harvest.
            // Planting 0 with harvest 2 shows it; both 0 hide it.
            if ((caidannumlist.get(position).planting+hong)>0){
                holder.iv_hong.setVisibility(View.VISIBLE);

            }else{
                holder.iv_hong.setVisibility(View.INVISIBLE);
            }
            // Builds the location label, e.g. greenhouse 3 and field 7 give "3号棚7号菜地".
            holder.tvitems_dapengcaidi.setText(caidannumlist.get(position).greenhouse
            + "号棚"+caidannumlist.get(position).vegetablefield+"号菜地");
            return convertView;
        }
    }

}
