/*
 * Collects a new delivery address (name, phone, a district and sub-area picked from two linked
 * wheels, a detail line and a default flag) and posts it to the server as form fields. onCreate
 * finds the views, wires the click listeners, hides the edit/delete label and fills the district
 * and sub-area lists that the picker popup reads. Tapping the city field builds a PopupWindow
 * whose first LoopView lists 16 districts and whose second lists the chosen district's sub-areas;
 * confirming copies the pending choice into arr_quyu and arr_huan, which saving requires. The
 * "chengshixuanze1" preference tells the second wheel which list its indexes refer to. The session
 * cookie lives in the "Config.ShareTo" preferences: it is saved from every response and sent with
 * the request.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.quarevio.aoyinongchang.aoyi_bean.PhoneBean;
import com.quarevio.aoyinongchang.hualun.LoopView;
import com.quarevio.aoyinongchang.hualun.OnItemSelectedListener;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.utils.UtilHelpers;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加地址
 */
public class TianJiaDiZhiActivity extends Activity implements View.OnClickListener {

    private LinearLayout iv_tianji_fanhui;
    private TextView tv_bianji_shanchu;
    private TextView tv_tianjia_fanhui;
    private ImageView iv_tongxunlu;
    private EditText et_xingming;
    private EditText et_Mobile;
    private TextView tv_suozaicity;
    private EditText et_xiangxiaddress;
    private TextView tv_baocun;
    private CheckBox tianjia_checkbox;
    private TextView tv_moren;

    private PopupWindow popupWindow;
    /**
     * Holds the same items, in the same order, as list_tongzhou; the second wheel resolves indexes
     * against it while "chengshixuanze1" is "0", that is, before the first wheel has been moved.
     */
    private ArrayList<String> chushilist = new ArrayList<>();
    /**
     * 1 while the default-address checkbox is checked, 0 otherwise; sent as the "default" form
     * field.
     */
    int defaultFlag = 0;
    /**
     * Confirmed sub-area, set only by the popup's confirm button; it stays null until then, and
     * saving is refused while it is null.
     */
    String arr_huan;
    /**
     * Confirmed district, set together with arr_huan on confirm and sent as the "county" field.
     */
    String arr_quyu;
    private View view;
    private LoopView loopView1;
    private LoopView loopView2;
    /**
     * Pending sub-area shown on the second wheel; it becomes arr_huan only on confirm and is reset
     * to the first Tongzhou entry whenever the popup is dismissed.
     */
    private String pop_huan;
    /**
     * Pending district shown on the first wheel; it is reset to list_qu index 6 on dismiss.
     */
    private String pop_qu;
    private LinearLayout layout_zong;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tianjiadizhi);
        // Views must be found before setlistener attaches to them; initlist only has to run before
        // the first click on the city field, because the popup reads the lists then.
        initView();
        setlistener();
        tv_bianji_shanchu.setVisibility(View.GONE);
        initlist();
    }

    /**
     * Fills the form from intent extras "name", "phone", "details", "county" and "country"; a
     * missing extra yields null, which setText shows as empty.
     */
    private void  bianjishow(){
        Intent intent = getIntent();
        String s_name = intent.getStringExtra("name");
        String s_phone = intent.getStringExtra("phone");
        String s_details = intent.getStringExtra("details");
        String s_county = intent.getStringExtra("county");
        String s_country = intent.getStringExtra("country");

        et_Mobile.setText(s_phone);
        et_xingming.setText(s_name);
        et_xiangxiaddress.setText(s_details);
        // The city text gets a leading space and a space between its parts, e.g. " 海淀区 三环以内",
        // whereas the popup's confirm writes the two parts with no separator.
        tv_suozaicity.setText( " "+s_county + " " + s_country);
    }
    private void setlistener() {
        iv_tongxunlu.setOnClickListener(this);
        iv_tianji_fanhui.setOnClickListener(this);
        tv_suozaicity.setOnClickListener(this);
        tv_baocun.setOnClickListener(this);
    }

    private void initView() {
        iv_tongxunlu = (ImageView) findViewById(R.id.iv_tongxunlu);
        layout_zong = (LinearLayout) findViewById(R.id.layout_zong);
        tv_bianji_shanchu = (TextView) findViewById(R.id.tv_bianji_shanchu);
        iv_tianji_fanhui = (LinearLayout) findViewById(R.id.iv_tianji_fanhui);
        tv_moren = (TextView) findViewById(R.id.tv_moren);
        tianjia_checkbox = (CheckBox) findViewById(R.id.tianjia_checkbox);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        et_xingming = (EditText) findViewById(R.id.et_xingming);
        et_Mobile = (EditText) findViewById(R.id.et_Mobile);
        et_xiangxiaddress = (EditText) findViewById(R.id.et_xiangxiaddress);
        tv_suozaicity = (TextView) findViewById(R.id.tv_suozaicity);
        //默认地址//
        tianjia_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking highlights the label in a fixed RGB color and sets the flag to 1;
                // unchecking restores the gray and sets it back to 0.
                if (isChecked) {
                    tv_moren.setTextColor(Color.rgb(252, 139, 40));
                    defaultFlag = 1;
                } else {
                    tv_moren.setTextColor(Color.parseColor("#4a4a4a"));
                    defaultFlag = 0;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tianji_fanhui:
                finish();
                break;
            case R.id.tv_baocun:
                // Only the popup's confirm sets both fields, so the user must confirm a region at
                // least once; the name, phone and detail fields are not checked here.
                if(arr_quyu!=null&&arr_huan!=null){
                    volleyPostStringRequest();
                }else{
                    ToastUtils.showToast(this, "请选择所在区域");
                }
                break;
            case R.id.iv_tongxunlu:
                // Opens the system contact picker; request code 0 is the case onActivityResult
                // handles.
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_suozaicity:
                // Writes "0" so that the second wheel's listener looks up chushilist until the
                // first wheel is moved, which writes "1".
                saveSettingNote("chengshixuanze1", "0");
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // The popup layout is inflated anew on every tap, so every wheel and button
                // listener below is rebuilt each time.
                view = layoutInflater.inflate(R.layout.pop_selected_city, null);
                 LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

                  loopView1 = (LoopView) view.findViewById(R.id.loopView1);
                 loopView2 = (LoopView) view.findViewById(R.id.loopView2);
                TextView tv_pop_queding = (TextView) view.findViewById(R.id.tv_pop_queding);
                TextView tv_pop_quxiao = (TextView) view.findViewById(R.id.tv_pop_quxiao);

                loopView1.setNotLoop();
                loopView1.setItems(list_qu);
                // Index 6 of list_qu is 通州区, which matches the second wheel starting on
                // list_tongzhou further down.
                loopView1.setInitPosition(6);
                pop_qu = list_qu.get(6);

                loopView1.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {

                        // From now on the second wheel's indexes refer to list_ceshi, which this
                        // listener refills.
                        saveSettingNote("chengshixuanze1", "1");
                        // list_ceshi is cleared and refilled with the chosen district's list so
                        // that its indexes match the items shown on the second wheel. Each case
                        // also resets that wheel to position 0 and sets pop_huan to the first
                        // item; for example, index 3 loads list_fengtai and sets pop_huan to
                        // "二环到三环之间".
                        list_ceshi.clear();
                        switch (index) {
                            case 0:
                                list_ceshi.addAll(list_dongchengqu);//东城区
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 1:
                                list_ceshi.addAll(list_xichengqu);//西城区

                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 2:
                                list_ceshi.addAll(list_chaoyang);//朝阳


                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;

                            case 3:
                                list_ceshi.addAll(list_fengtai);//丰台


                                loopView2.setItems(list_ceshi);

                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 4:
                                list_ceshi.addAll(list_shijingshan);//石景山


                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 5:

                                // This case gives the wheel list_haidian itself rather than
                                // list_ceshi, but list_ceshi is filled with the same items on the
                                // next line, so index lookups still match.
                                loopView2.setItems(list_haidian);//海淀区

                                list_ceshi.addAll(list_haidian);

                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 6:

                                list_ceshi.addAll(list_tongzhou);//通州区

                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;
                            case 7:
                                list_ceshi.addAll(list_changping);//昌平区

                                loopView2.setItems(list_ceshi);

                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;

                            case 8:
                                list_ceshi.addAll(list_daxing);//大兴区
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;
                            case 9:
                                list_ceshi.addAll(list_miyun);   //密云区


                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;
                            case 10:
                                list_ceshi.addAll(list_pinggu);//平谷区


                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;

                            case 11:
                                list_ceshi.addAll(list_mentougou);//门头沟区


                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;

                            case 12:
                                list_ceshi.addAll(list_yanqingxian);//延庆县

                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;


                            case 13:
                                list_ceshi.addAll(list_shunyiqu);//顺义区


                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;


                            case 14:
                                list_ceshi.addAll(list_huairou);//怀柔区


                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;


                            case 15:
                                list_ceshi.addAll(list_fangshanqu);//房山区


                                loopView2.setItems(list_ceshi);


                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);

                                break;


                        }
                        // Cases 0 to 15 follow the order of list_qu, so the same index gives the
                        // district name for pop_qu.
                        pop_qu = list_qu.get(index);
                    }
                });

                tv_pop_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        popupWindow.dismiss();

                    }
                });
                // The second wheel opens on Tongzhou's sub-areas to match the first wheel's
                // initial position 6, and pop_huan starts on their first entry.
                loopView2.setItems(list_tongzhou);
                loopView2.setNotLoop();
                loopView2.setInitPosition(0);
                pop_huan = list_tongzhou.get(0);
                loopView2.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {

                        // getSettingNote returns "" rather than null for a missing key. "0" means
                        // the first wheel has not moved, so the index is read from chushilist
                        // (e.g. index 2 gives "新华街道"); otherwise it is read from list_ceshi.
                        if (getSettingNote("chengshixuanze1") != null) {

                            if (Integer.parseInt(getSettingNote("chengshixuanze1")) == 0) {

                                pop_huan = chushilist.get(index);
                            } else {

                                pop_huan = list_ceshi.get(index);
                            }
                        }
                    }
                });

                tv_pop_queding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Copies the pending pair into the confirmed fields and writes them
                        // joined, e.g. "海淀区三环以内"; the dismiss that follows resets only the pending
                        // pair, so the confirmed values remain.
                        if (getSettingNote("chengshixuanze1") != null) {

                            arr_huan = pop_huan;
                            arr_quyu = pop_qu;
                            tv_suozaicity.setText(pop_qu + pop_huan);
                            popupWindow.dismiss();
                        }
                    }
                });
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The popup spans the full screen width and is 600 pixels tall.
                popupWindow = new PopupWindow(view, dm.widthPixels, 600);

                popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
                popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
                // A background drawable is set together with outside-touchable so that a tap
                // outside the popup dismisses it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Changes this window's alpha while the popup is shown; the dismiss listener sets
                // it back to 1f.
                backgroundAlpha(120f);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        // Resets the pending choice to the wheels' starting positions (Tongzhou
                        // and its first sub-area), so the next opening starts consistent with what
                        // the wheels show.
                        pop_huan = list_tongzhou.get(0);
                        pop_qu = list_qu.get(6);
                        backgroundAlpha(1f);
                    }
                });
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                // Anchored to the root layout at the bottom center of the screen.
                popupWindow.showAtLocation(layout_zong, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置PopupWindow显示的位置
                break;

        }
    }


    /**
     * The three text fields are read now, but arr_quyu, arr_huan and defaultFlag are read only
     * when Volley calls getParams to build the body.
     */
    private void volleyPostStringRequest() {
        final String xingming = et_xingming.getText().toString();
        final String mobile = et_Mobile.getText().toString();
        final String xiangxiaddress = et_xiangxiaddress.getText().toString();
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://api.example/phone/create_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // errCode 0 counts as success: the address management screen opens and
                        // this one finishes. Any other code shows the server's message and leaves
                        // the form as it is.
                        PhoneBean phoneBean = gson.fromJson(response, PhoneBean.class);
                        if (phoneBean.errCode == 0) {
                            startActivity(new Intent(TianJiaDiZhiActivity.this, DiZhiGuanLiActivity.class));
                            finish();
                        } else {
                            ToastUtils.showToast(TianJiaDiZhiActivity.this, phoneBean.message);
                        }
                        System.out.println(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            //拿到cookie
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread; any Set-Cookie header is stored so that
                // getHeaders sends it with the next request.
                Map<String, String> interalMap = response.headers;
                String cookie = interalMap.get("Set-Cookie");
                if (cookie != null) {
                    saveSettingNote("cookie", cookie);
                }

                String parsed;
                try {
                    // The body is decoded as UTF-8 whatever charset the response declares, and
                    // caching follows the response's cache headers.
                    parsed = new String(response.data, "UTF-8");
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }

            }

            //请求头带着cookie
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the stored cookie, or an empty value if none has been saved yet.
                map.put("Cookie", getSettingNote("cookie"));
                return map;

            }

            ;

            //加上数据
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // City is always 北京; "county" carries the district and "country" the sub-area;
                // "default" is "1" or "0".
                HashMap<String, String> listparm = new HashMap<String, String>();
                listparm.put("realname", xingming);
                listparm.put("phone", mobile);
                listparm.put("city", "北京");
                listparm.put("county", arr_quyu);
                listparm.put("country", arr_huan);
                listparm.put("details", xiangxiaddress);
                listparm.put("default", defaultFlag + "");
                return listparm;

            }

            ;

        };
        // The tag lets the shared queue cancel this request by tag.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);
    }


    //保存设置
    private void saveSettingNote(String key, String value) {
        // Both helpers use the same private file "Config.ShareTo", which holds the cookie and the
        // wheel-mode flag; commit writes synchronously on the calling thread.
        SharedPreferences sp = this.getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sp.edit();
        //用putString的方法保存数据
        editor.putString(key, value);
        //提交当前数据
        editor.commit();
    }

    //获取设置
    private String getSettingNote(String key) {
        // Returns "" for a key that was never saved, so callers never receive null.
        SharedPreferences sp = this.getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        //使用getString方法获得value
        return sp.getString(key, "");
    }

    @Override
    protected void onResume() {
        // When the shared close-all flag is set, the activity finishes as soon as it returns to
        // the foreground.
        super.onResume();
        //退出
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    /**
     * Changes the alpha of this activity's window by rewriting its layout attributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Sixteen district names; their order must match cases 0 to 15 in the first wheel's listener
     * and index 6 used as the default.
     */
    private ArrayList<String> list_qu = new ArrayList<>();
    //丰台
    private ArrayList<String> list_fengtai = new ArrayList<>();
    //石景山
    private ArrayList<String> list_shijingshan = new ArrayList<>();
    //大兴
    private ArrayList<String> list_daxing = new ArrayList<>();
    //朝阳区
    private ArrayList<String> list_chaoyang = new ArrayList<>();
    //昌平区
    private ArrayList<String> list_changping = new ArrayList<>();
    //海淀
    private ArrayList<String> list_haidian = new ArrayList<>();
    //通州
    private ArrayList<String> list_tongzhou = new ArrayList<>();
    //西城区
    private ArrayList<String> list_xichengqu = new ArrayList<>();
    //东城区
    private ArrayList<String> list_dongchengqu = new ArrayList<>();
    //密云区
    private ArrayList<String> list_miyun = new ArrayList<>();
    //平谷区
    private ArrayList<String> list_pinggu = new ArrayList<>();
    //门头沟
    private ArrayList<String> list_mentougou = new ArrayList<>();
    //延庆县
    private ArrayList<String> list_yanqingxian = new ArrayList<>();
    //顺义区
    private ArrayList<String> list_shunyiqu = new ArrayList<>();
    //怀柔区
    private ArrayList<String> list_huairou = new ArrayList<>();
    //房山区
    private ArrayList<String> list_fangshanqu = new ArrayList<>();
    /**
     * Working copy of the selected district's sub-areas, refilled on each first-wheel selection
     * and read by the second wheel's listener.
     */
    private ArrayList<String> list_ceshi = new ArrayList<>();

    //区域压进去
    private void initlist() {
        // Adding, removing or reordering entries here shifts the indexes that the switch and the
        // default index 6 rely on.
        list_qu.add("东城区");
        list_qu.add("西城区");
        list_qu.add("朝阳区");
        list_qu.add("丰台区");
        list_qu.add("石景山区");
        list_qu.add("海淀区");
        list_qu.add("通州区");
        list_qu.add("昌平区");
        list_qu.add("大兴区");


        list_qu.add("密云区");
        list_qu.add("平谷区");
        list_qu.add("门头沟");
        list_qu.add("延庆县");
        list_qu.add("顺义区");
        list_qu.add("怀柔区");
        list_qu.add("房山区");


        list_fengtai.add("二环到三环之间");
        list_fengtai.add("三环到四环之间");
        list_fengtai.add("四环到五环之间");
        list_fengtai.add("五环到六环之间");
        list_fengtai.add("六环之外");


        list_shijingshan.add("四环到五环之间");
        list_shijingshan.add("石景山城区");
        list_shijingshan.add("八大处科技园区");


        list_tongzhou.add("六环以内(马驹桥镇部分)");
        list_tongzhou.add("中仓街道");
        list_tongzhou.add("新华街道");
        list_tongzhou.add("玉桥街道");
        list_tongzhou.add("北苑街道");
        list_tongzhou.add("六环外(马驹桥镇)");
        list_tongzhou.add("永顺镇");
        list_tongzhou.add("梨园镇");
        list_tongzhou.add("宋庄镇");
        list_tongzhou.add("漷县镇");
        list_tongzhou.add("张家湾镇");
        list_tongzhou.add("西集镇");
        list_tongzhou.add("永乐店镇");
        list_tongzhou.add("潞城镇");
        list_tongzhou.add("台湖镇");
        list_tongzhou.add("于家务乡");
        list_tongzhou.add("次渠镇");


        list_daxing.add("四环到五环之间");
        list_daxing.add("五环到六环之间");
        list_daxing.add("六环以外");
        list_daxing.add("亦庄经济开发区");

        list_changping.add("六环以内之间");
        list_changping.add("城区");
        list_changping.add("城区以外");

        list_haidian.add("三环以内");
        list_haidian.add("三环到四环之间");
        list_haidian.add("四环到五环之间");
        list_haidian.add("五环到六环之间");
        list_haidian.add("六环以外");


        list_chaoyang.add("三环到四环之间");
        list_chaoyang.add("四环到五环之间");
        list_chaoyang.add("五环到六环之间");
        list_chaoyang.add("管庄");
        list_chaoyang.add("北苑");
        list_chaoyang.add("定福庄");
        list_chaoyang.add("三环以内");


        list_xichengqu.add("内环到二环里");
        list_xichengqu.add("二环到三环之间");

        list_dongchengqu.add("内环到三环里");


        list_miyun.add("城区");
        list_miyun.add("城区以外");


        list_pinggu.add("城区");
        list_pinggu.add("城区以外");

        list_mentougou.add("城区");
        list_mentougou.add("龙泉镇");
        list_mentougou.add("永定镇");
        list_mentougou.add("大台镇");
        list_mentougou.add("潭拓寺镇");
        list_mentougou.add("王平镇");
        list_mentougou.add("军庄镇");
        list_mentougou.add("妙峰山镇");
        list_mentougou.add("雁翅山镇");
        list_mentougou.add("斋堂镇");
        list_mentougou.add("清水镇");


        list_yanqingxian.add("延庆镇");
        list_yanqingxian.add("城区");
        list_yanqingxian.add("康庄镇");
        list_yanqingxian.add("八达岭镇");
        list_yanqingxian.add("永宁镇");
        list_yanqingxian.add("旧县镇");
        list_yanqingxian.add("张山营镇");
        list_yanqingxian.add("四海镇");
        list_yanqingxian.add("千家店镇");
        list_yanqingxian.add("沈家营镇");
        list_yanqingxian.add("大榆树镇");
        list_yanqingxian.add("井庄镇");
        list_yanqingxian.add("大庄科乡");
        list_yanqingxian.add("刘斌堡乡");
        list_yanqingxian.add("香营乡");
        list_yanqingxian.add("珍珠泉乡");


        list_shunyiqu.add("北石槽镇");
        list_shunyiqu.add("北务镇");
        list_shunyiqu.add("北小营镇");
        list_shunyiqu.add("北石槽镇");
        list_shunyiqu.add("大孙各庄镇");
        list_shunyiqu.add("高丽营镇");
        list_shunyiqu.add("光明街道");
        list_shunyiqu.add("后沙峪地区");
        list_shunyiqu.add("空港街道");
        list_shunyiqu.add("李桥镇");
        list_shunyiqu.add("李遂镇");
        list_shunyiqu.add("龙湾屯镇");
        list_shunyiqu.add("马坡地区");
        list_shunyiqu.add("木林镇");
        list_shunyiqu.add("南彩镇");
        list_shunyiqu.add("南法信地区");
        list_shunyiqu.add("牛栏山地区");
        list_shunyiqu.add("仁和区");
        list_shunyiqu.add("胜利街道");
        list_shunyiqu.add("石园街道");
        list_shunyiqu.add("双丰街道");
        list_shunyiqu.add("天竺地区");
        list_shunyiqu.add("旺泉街道");
        list_shunyiqu.add("杨镇地区");
        list_shunyiqu.add("张镇");
        list_shunyiqu.add("赵全营镇");


        list_huairou.add("城区以内");
        list_huairou.add("郊区");

        list_fangshanqu.add("城区");
        list_fangshanqu.add("大安山区");
        list_fangshanqu.add("大石窝镇");
        list_fangshanqu.add("城区");
        list_fangshanqu.add("窦店镇");
        list_fangshanqu.add("佛子庄乡");
        list_fangshanqu.add("韩村河镇");
        list_fangshanqu.add("河北镇");
        list_fangshanqu.add("良乡镇");
        list_fangshanqu.add("琉璃河镇");
        list_fangshanqu.add("南窖乡");
        list_fangshanqu.add("蒲洼乡");
        list_fangshanqu.add("青龙湖镇");
        list_fangshanqu.add("十渡镇");
        list_fangshanqu.add("石楼镇");
        list_fangshanqu.add("史家营乡");
        list_fangshanqu.add("霞云岭乡");
        list_fangshanqu.add("新镇");
        list_fangshanqu.add("阎村镇");
        list_fangshanqu.add("燕山区");
        list_fangshanqu.add("张坊镇");
        list_fangshanqu.add("长沟镇");
        list_fangshanqu.add("长阳镇");
        list_fangshanqu.add("周口店镇");

        // Must be edited together with list_tongzhou; otherwise the second wheel's initial items
        // and the sub-area it reports would disagree.
        chushilist.add("六环以内(马驹桥镇部分)");
        chushilist.add("中仓街道");
        chushilist.add("新华街道");
        chushilist.add("玉桥街道");
        chushilist.add("北苑街道");
        chushilist.add("六环外(马驹桥镇)");
        chushilist.add("永顺镇");
        chushilist.add("梨园镇");
        chushilist.add("宋庄镇");
        chushilist.add("漷县镇");
        chushilist.add("张家湾镇");
        chushilist.add("西集镇");
        chushilist.add("永乐店镇");
        chushilist.add("潞城镇");
        chushilist.add("台湖镇");
        chushilist.add("于家务乡");
        chushilist.add("次渠镇");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the contact picker; when the picker returns no data, the
        // method returns early without calling super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] contacts = getPhoneContacts(uri);
                    // contacts[1] stays null when the contact has no phone number, and setText
                    // then shows an empty field.
                    et_xingming.setText(contacts[0]);
                    et_Mobile.setText(contacts[1]);
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String[] getPhoneContacts(Uri uri) {
        // Index 0 receives the display name and index 1 the first phone number found.
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            // Reads the picked contact's first row for its display name and its _ID, which selects
            // that contact's rows in the phone table.
            cursor.moveToFirst();
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The selection string is built by appending the contact id; only the first matching
            // phone row is used.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId,
                    null, null);
            if (phone != null) {
                //联系人可能没有电话号码
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
        } else {
            // Returned when the query gives no cursor at all.
            return null;
        }

        return contact;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, UtilHelpers.hideKeyboard is given the focused view; the event is
        // still passed on to super in every case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View view = getCurrentFocus();
                UtilHelpers.hideKeyboard(ev, view, this);//调用方法判断是否需要隐藏键盘
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
