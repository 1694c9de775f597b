/*
 * Edits one saved delivery address. The launching Intent supplies the name, phone, two address
 * levels, detail text, record id and default flag, and onCreate fills the form with them. The user
 * can replace the name and phone with a contact picked from the phone book. The two address levels
 * can be changed in a bottom popup with two linked wheels, where the first wheel decides which
 * list the second one shows. Saving posts the edited form and a default flag to an update
 * endpoint, and deleting posts the values that came in the Intent; both go through the
 * application-wide Volley queue. Every request sends, and refreshes, a session cookie kept in a
 * private preference file, which also holds a flag telling the second wheel which list its index
 * refers to.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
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
 * <pre>
 *     desc   :  编辑界面
 * </pre>
 */
public class BianJiActivity extends Activity implements View.OnClickListener {
    private ImageView iv_tongxunlu;
    private LinearLayout layout_zong;
    private TextView tv_bianji_shanchu;
    private TextView tv_suozaicity_bj;
    private LinearLayout iv_bianji_fanhui;
    private CheckBox tianjia_checkbox_bj;
    private TextView tv_moren_bj;
    private TextView tv_baocun_bj;
    private EditText et_xingming_bj;
    private EditText et_Mobile_bj;
    private EditText et_xiangxiaddress_bj;
    /**
     * Pending choices of the open popup: pop_huan is the second wheel's item and pop_qu the first
     * wheel's. They reach arr_huan_bj and arr_quyu_bj only when confirm is tapped, so cancelling
     * or tapping outside leaves the address that will be saved unchanged.
     */
    private String pop_huan;
    private String pop_qu;
    /**
     * Default-address flag from the Intent. When the extra is absent, getBooleanExtra returns the
     * given fallback true, so the checkbox starts checked.
     */
    Boolean moren;
    private View view;
    /**
     * Set to 1 each time the location picker is opened.
     */
    public int Y;
    private PopupWindow popupWindow;
    /**
     * Backing list of the second wheel once the first wheel has moved. It is cleared and refilled
     * by copying one district list into it, so clearing it never empties the district lists
     * themselves. The second wheel's listener indexes into it while the preference flag is "1".
     */
    private ArrayList<String> list_ceshi = new ArrayList<String>();
    private LoopView loopView1;
    private LoopView loopView2;
    String names;
    String phones;
    String detailses;
    /**
     * County and sub-area that the save request sends. They start as the Intent values and are
     * replaced only by a popup confirm.
     */
    String arr_quyu_bj;
    String arr_huan_bj;
    /**
     * Address id from the Intent, sent as address_id by both save and delete so the server knows
     * which record to change.
     */
    String iditems;
    /**
     * Holds the same seventeen entries, in the same order, as list_tongzhou. The second wheel
     * opens showing list_tongzhou, so while the flag is still "0" an index from that wheel is
     * looked up here and gives the item on screen.
     */
    private ArrayList<String> chushilist = new ArrayList<String>();


    /**
     * First-wheel entries, sixteen in all. Index i selects the list copied in case i of the first
     * wheel's listener, e.g. 0 gives list_dongchengqu and 15 gives list_fangshanqu, so this order
     * and those cases must change together.
     */
    private ArrayList<String> list_qu = new ArrayList<>();
    /**
     * Second-wheel options, one list per first-wheel entry, filled once by initlist.
     */
    private ArrayList<String> list_fengtai = new ArrayList<>();
    private ArrayList<String> list_shijingshan = new ArrayList<>();
    private ArrayList<String> list_daxing = new ArrayList<>();
    private ArrayList<String> list_chaoyang = new ArrayList<>();
    private ArrayList<String> list_changping = new ArrayList<>();
    private ArrayList<String> list_haidian = new ArrayList<>();
    private ArrayList<String> list_tongzhou = new ArrayList<>();
    private ArrayList<String> list_xichengqu = new ArrayList<>();
    private ArrayList<String> list_dongchengqu = new ArrayList<>();
    private ArrayList<String> list_miyun = new ArrayList<>();
    private ArrayList<String> list_pinggu = new ArrayList<>();
    private ArrayList<String> list_mentougou = new ArrayList<>();
    private ArrayList<String> list_yanqingxian = new ArrayList<>();
    private ArrayList<String> list_shunyiqu = new ArrayList<>();
    private ArrayList<String> list_huairou = new ArrayList<>();
    private ArrayList<String> list_fangshanqu = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tianjiadizhi);
        // initView has to run first, since the later steps use the views it looks up. show_bianji
        // checks the checkbox before checklistener registers its listener, so that listener never
        // sees the initial state; the if below computes defaultFlag itself. initlist only has to
        // finish before the picker opens, and that happens on a click after onCreate.
        initView();
        setlistener();
        show_bianji();
        checklistener();
        initlist();
        // Same mapping as the listener: checked gives flag 1 and orange label text, unchecked
        // gives 0 and grey.
        if (tianjia_checkbox_bj.isChecked()) {
            defaultFlag = 1;
            tv_moren_bj.setTextColor(Color.rgb(252, 139, 40));
        } else {
            defaultFlag = 0;
            tv_moren_bj.setTextColor(Color.parseColor("#9a9a9a"));
        }
    }

    /**
     * 1 when the checkbox is checked, otherwise 0. The save request sends it as a string through
     * defaultFlag + "", e.g. "1".
     */
    int defaultFlag = 0;

    /**
     * Keeps defaultFlag and the label colour in step with the checkbox on every later toggle, so a
     * save sends the state currently shown.
     */
    private void checklistener() {
        tianjia_checkbox_bj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_moren_bj.setTextColor(Color.rgb(252, 139, 40));
                    defaultFlag = 1;
                } else {
                    defaultFlag = 0;
                    tv_moren_bj.setTextColor(Color.parseColor("#9a9a9a"));
                }
            }
        });

    }

    /**
     * All five click targets share onClick, which tells them apart by view id.
     */
    private void setlistener() {
        iv_tongxunlu.setOnClickListener(this);
        tv_bianji_shanchu.setOnClickListener(this);
        iv_bianji_fanhui.setOnClickListener(this);
        tv_suozaicity_bj.setOnClickListener(this);
        tv_baocun_bj.setOnClickListener(this);

    }

    /**
     * Copies the Intent extras into fields and form widgets. countyes and countryes keep the
     * incoming address levels for the delete request. arr_quyu_bj and arr_huan_bj start with the
     * same values but may be replaced by the popup before a save.
     */
    private void show_bianji() {

        Intent intent = getIntent();
        names = intent.getStringExtra("name");
        phones = intent.getStringExtra("phone");
        detailses = intent.getStringExtra("details");
        arr_quyu_bj = intent.getStringExtra("county");
        arr_huan_bj = intent.getStringExtra("country");
        countyes = arr_quyu_bj;
        countryes = arr_huan_bj;
        iditems = intent.getStringExtra("iditem");
        moren = intent.getBooleanExtra("defaultitem", true);
        tianjia_checkbox_bj.setChecked(moren);
        et_Mobile_bj.setText(phones);
        et_xingming_bj.setText(names);
        et_xiangxiaddress_bj.setText(detailses);
        // The label here is a space, the county, a space and the sub-area. After a popup confirm
        // it is rewritten with the two parts joined directly.
        tv_suozaicity_bj.setText(" " + arr_quyu_bj + " " + arr_huan_bj);
    }

    private void initView() {
        iv_tongxunlu = (ImageView) findViewById(R.id.iv_tongxunlu);
        layout_zong = (LinearLayout) findViewById(R.id.layout_zong);
        tv_bianji_shanchu = (TextView) findViewById(R.id.tv_bianji_shanchu);
        iv_bianji_fanhui = (LinearLayout) findViewById(R.id.iv_tianji_fanhui);
        tianjia_checkbox_bj = (CheckBox) findViewById(R.id.tianjia_checkbox);
        tv_moren_bj = (TextView) findViewById(R.id.tv_moren);
        tv_baocun_bj = (TextView) findViewById(R.id.tv_baocun);
        et_xingming_bj = (EditText) findViewById(R.id.et_xingming);
        et_Mobile_bj = (EditText) findViewById(R.id.et_Mobile);
        et_xiangxiaddress_bj = (EditText) findViewById(R.id.et_xiangxiaddress);
        tv_suozaicity_bj = (TextView) findViewById(R.id.tv_suozaicity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tianji_fanhui://返回
                finish();
                break;
            // Posts the current form; navigation happens only once the server reports success.
            case R.id.tv_baocun://保存按钮
                updatevolleyPostStringRequest();
                break;
            case R.id.iv_tongxunlu://通讯录
                // Opens the system contact picker with request code 0, which onActivityResult
                // matches to read the chosen contact.
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_suozaicity://地址
                // Resets the wheel flag to "0" before building the popup. Until the first wheel
                // moves, the second wheel's indexes therefore refer to chushilist; the first
                // wheel's listener sets the flag to "1".
                saveSettingNote("chengshixuanze", "0");
                Y = 1;
                // A new popup view and new wheels are inflated on every open, so the previous
                // selection isn't kept. The picker always starts at the seventh district and its
                // first sub-item.
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pop_selected_city, null);
                LinearLayout ll_popup = (LinearLayout) view
                        .findViewById(R.id.ll_popup);
                view.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.fade_in));
                ll_popup.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.push_bottom_in));
                loopView1 = (LoopView) view.findViewById(R.id.loopView1);
                loopView2 = (LoopView) view.findViewById(R.id.loopView2);
                TextView tv_pop_queding = (TextView) view.findViewById(R.id.tv_pop_queding);
                TextView tv_pop_quxiao = (TextView) view.findViewById(R.id.tv_pop_quxiao);
                loopView1.setNotLoop();
                loopView1.setItems(list_qu);
                // Position 6 is the list_qu entry whose sub-list is list_tongzhou (case 6), the
                // same list the second wheel is given below. Priming pop_qu here, together with
                // pop_huan below, means a confirm without touching either wheel gives index 6 and
                // sub-item 0.
                loopView1.setInitPosition(6);
                pop_qu = list_qu.get(6);
                // On each move, marks the flag "1", clears list_ceshi and copies the chosen
                // district's list into it. The second wheel is then reset to position 0 and
                // pop_huan to that list's first item, and pop_qu records the district. For
                // example, index 2 loads list_chaoyang and pop_huan becomes its first element.
                loopView1.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        saveSettingNote("chengshixuanze", "1");
                        list_ceshi.clear();
                        switch (index) {
                            case 0:
                                list_ceshi.addAll(list_dongchengqu);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 1:
                                list_ceshi.addAll(list_xichengqu);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 2:
                                list_ceshi.addAll(list_chaoyang);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 3:
                                list_ceshi.addAll(list_fengtai);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 4:
                                list_ceshi.addAll(list_shijingshan);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 5:
                                // Here the wheel is given list_haidian itself rather than
                                // list_ceshi. list_ceshi is filled with the same entries, so the
                                // second wheel's lookups into list_ceshi still return the item
                                // shown at that index.
                                loopView2.setItems(list_haidian);
                                list_ceshi.addAll(list_haidian);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 6:
                                list_ceshi.addAll(list_tongzhou);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 7:
                                list_ceshi.addAll(list_changping);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 8:
                                list_ceshi.addAll(list_daxing);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 9:
                                list_ceshi.addAll(list_miyun);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 10:
                                list_ceshi.addAll(list_pinggu);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 11:
                                list_ceshi.addAll(list_mentougou);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 12:
                                list_ceshi.addAll(list_yanqingxian);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 13:
                                list_ceshi.addAll(list_shunyiqu);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 14:
                                list_ceshi.addAll(list_huairou);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                            case 15:
                                list_ceshi.addAll(list_fangshanqu);
                                loopView2.setItems(list_ceshi);
                                loopView2.setInitPosition(0);
                                pop_huan = list_ceshi.get(0);
                                break;
                        }
                        // Set after the switch, so pop_qu follows the first wheel even though each
                        // case only sets the sub-item.
                        pop_qu = list_qu.get(index);
                    }
                });
                // Dismissing without copying the pending values keeps the earlier address. The
                // dismiss listener restores the window alpha on this path as well.
                tv_pop_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                // Initial second-wheel contents to match the first wheel's start position 6, with
                // pop_huan primed to the first sub-item.
                loopView2.setItems(list_tongzhou);
                loopView2.setNotLoop();
                loopView2.setInitPosition(0);
                pop_huan = list_tongzhou.get(0);
                // Chooses the list to index by the preference flag. "0" means the first wheel
                // hasn't moved, so the index is read from chushilist, e.g. index 3 gives its
                // fourth entry. Otherwise it is read from list_ceshi, which holds the current
                // district's items.
                loopView2.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (getSettingNote("chengshixuanze") != null) {
                            if (Integer.parseInt(getSettingNote("chengshixuanze")) == 0) {
                                pop_huan = chushilist.get(index);
                            } else {
                                pop_huan = list_ceshi.get(index);
                            }
                        }
                    }
                });
                // Commits the pending pair to the fields the save request reads, updates the label
                // and closes the popup.
                tv_pop_queding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getSettingNote("chengshixuanze") != null) {
                            arr_huan_bj = pop_huan;
                            arr_quyu_bj = pop_qu;
                            tv_suozaicity_bj.setText("" + pop_qu + pop_huan);
                            popupWindow.dismiss();
                        }
                    }
                });
                // The popup spans the full screen width in pixels and is 600 pixels tall.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                popupWindow = new PopupWindow(view, dm.widthPixels, 600);
                // Focusable plus outside-touchable lets taps outside and the back key close the
                // popup. Older platform versions only do this when a background drawable is set,
                // which is why an empty BitmapDrawable is given.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Sets the activity window's alpha while the popup is shown. The dismiss listener
                // sets it back to 1f however the popup closes.
                backgroundAlpha(120.0f);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);// 0.0为完全透明，1.0为完全不透明
                    }
                });
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Anchored to the root layout at the bottom, centred horizontally, with no offset.
                popupWindow.showAtLocation(layout_zong, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.tv_bianji_shanchu:
                // Delete sends the values that came in the Intent, not the form edits, with
                // default fixed at "0" and the record's address_id. The success listener does
                // nothing.
                StringRequest stringRequestPost = new StringRequest(
                        Request.Method.POST, "https://farm.aoyipower.com/phone/delete_address",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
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

                        String parsed;
                        try {
                            parsed = new String(response.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return Response.error(new ParseError(e));
                        }
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Cookie", BianJiActivity.this.getSettingNote("cookie"));
                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("realname", names);
                        map.put("phone", phones);
                        map.put("city", "北京");
                        map.put("county", countyes);
                        map.put("country", countryes);
                        map.put("details", detailses);
                        map.put("default", "0");
                        map.put("address_id", iditems);
                        return map;
                    }

                };
                // The address list is opened and this screen finished before the request is
                // queued, so navigation doesn't wait for the server. The error toast uses the
                // application context, which outlives this finished activity.
                Intent intenttsj = new Intent(this, DiZhiGuanLiActivity.class);
                startActivity(intenttsj);
                finish();

                YourApplication.getHttpQueues().add(stringRequestPost);
                break;

        }
    }

    String countyes;
    String countryes;

    /**
     * Reads the form text when save is tapped, into finals that getParams later reads. County and
     * sub-area come from arr_quyu_bj and arr_huan_bj, so popup changes are sent, and default comes
     * from defaultFlag.
     */
    private void updatevolleyPostStringRequest() {
        final String xingming = et_xingming_bj.getText().toString();
        final String mobile = et_Mobile_bj.getText().toString();
        final String xiangxiaddress = et_xiangxiaddress_bj.getText().toString();

        StringRequest stringRequestPost = new StringRequest(
                Request.Method.POST, "https://farm.aoyipower.com/phone/update_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The JSON reply is mapped onto PhoneBean with Gson. errCode 0 opens the
                        // address list and finishes; any other code shows the server's message and
                        // keeps the form open for another try.
                        Gson gson = new Gson();
                        PhoneBean phoneBean = gson.fromJson(response, PhoneBean.class);
                        if (phoneBean.errCode == 0) {
                            Intent intent = new Intent(BianJiActivity.this, DiZhiGuanLiActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(BianJiActivity.this, phoneBean.message, Toast.LENGTH_SHORT).show();
                        }
                        // Prints the raw reply to standard output after either branch.
                        System.out.println(response);

                    }
                }, new Response.ErrorListener() {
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
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", BianJiActivity.this.getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("realname", xingming);
                map.put("phone", mobile);
                map.put("city", "北京");
                map.put("county", arr_quyu_bj);
                map.put("country", arr_huan_bj);
                map.put("details", xiangxiaddress);
                map.put("default", defaultFlag + "");
                map.put("address_id", iditems);
                return map;
            }

        };
        YourApplication.getHttpQueues().add(stringRequestPost);

    }

    /**
     * Posts the form to the same update endpoint, but sends county and sub-area from countyes and
     * countryes, the Intent values, so popup changes are not included. On success it stays on this
     * screen; only a non-zero errCode produces a toast.
     */
    private void updatevolleyPostStringRequest_weidianji() {
        final String xingming = et_xingming_bj.getText().toString();
        final String mobile = et_Mobile_bj.getText().toString();
        final String xiangxiaddress = et_xiangxiaddress_bj.getText().toString();
        StringRequest stringRequestPost = new StringRequest(
                Request.Method.POST, "https://farm.aoyipower.com/phone/update_address",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        PhoneBean phoneBean = gson.fromJson(response, PhoneBean.class);
                        if (phoneBean.errCode != 0) {
                            Toast.makeText(BianJiActivity.this, phoneBean.message, Toast.LENGTH_SHORT).show();
                        }
                        System.out.println(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same cookie capture and UTF-8 decoding as the other requests, and additionally
                // prints the response headers to standard output.
                Map<String, String> responseHeaders = response.headers;
                String rawCookies = responseHeaders.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                System.out.print(responseHeaders + "qzssss");
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", BianJiActivity.this.getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("realname", xingming);
                map.put("phone", mobile);
                map.put("city", "北京");
                map.put("county", countyes);
                map.put("country", countryes);
                map.put("details", xiangxiaddress);
                map.put("default", defaultFlag + "");
                map.put("address_id", iditems);
                return map;
            }

        };
        // The tag lets the queue cancel this request with cancelAll using the same tag.
        stringRequestPost.setTag("MainActivityTagThree");
        YourApplication.getHttpQueues().add(stringRequestPost);

    }

    /**
     * Writes one string into the private "Config.ShareTo" preference file, the same file
     * getSettingNote reads. commit writes synchronously before returning.
     */
    private void saveSettingNote(String node, String note) {
        SharedPreferences mydata = this.getSharedPreferences("Config.ShareTo", this.MODE_PRIVATE);
        SharedPreferences.Editor myeditor = mydata.edit();
        myeditor.putString(node, note);
        myeditor.commit();
    }

    /**
     * Returns an empty string when the key has never been written.
     */
    private String getSettingNote(String node) {
        SharedPreferences mydata = this.getSharedPreferences("Config.ShareTo", this.MODE_PRIVATE);
        return mydata.getString(node, "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag. When it is set, this screen finishes as soon
        // as it returns to the foreground.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    //设置popuwindow弹出窗体的背景透明
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Fills every list in a fixed order. list_qu's order must match cases 0 to 15 of the first
     * wheel's listener, and chushilist must equal list_tongzhou item by item. list_shunyiqu and
     * list_fangshanqu each contain one entry twice. Both copies appear on the wheel, and since
     * lookups are by index either one yields the same text.
     */
    private void initlist() {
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


    /* 重写onActivityResult, 得到选择通讯录的用户*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the contact pick, is handled. A pick that returns no data exits
        // before the super call and leaves the form unchanged.
        String[] contacts = new String[2];
        switch (requestCode) {
            case 0:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                contacts = getPhoneContacts(uri);
                // The picked contact's name and first phone number replace whatever the user had
                // typed.
                et_xingming_bj.setText(contacts[0]);
                et_Mobile_bj.setText(contacts[1]);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* 得到手机通讯录联系人信息 */
    private String[] getPhoneContacts(Uri uri) {
        // Returns a pair: slot 0 holds the display name and slot 1 the first phone number. Slot 1
        // stays null when the contact has no number. It returns null when the provider gives no
        // cursor for the picked URI.
        String[] contact = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        // 取得电话本中开始一项的光标

        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            // Reads the single picked row, whose display name and contact id sit in the same
            // cursor.
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            String ContactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                    + "=" + ContactId, null, null);
            if (phone != null) {
                // 联系人可能没有电话号码
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                }
                // Both cursors are closed once read, releasing their database resources.
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                UtilHelpers.hideKeyboard(ev, v, this);//调用方法判断是否需要隐藏键盘
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
