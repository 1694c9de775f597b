/*
 * Shows an information screen with the first page of reviews, a call button and a share panel.
 * onCreate binds views, routes every click to this activity's onClick, and posts one review
 * request whose rows go into the list field behind MypingjiaAdapter. The response toggles between
 * the list and an empty-state text and image. Clicks open other screens, finish, start a phone
 * call guarded by the runtime CALL_PHONE permission (completed in onRequestPermissionsResult), or
 * open a ShareSDK one-key share panel. Cookies are read and written in the "Config.ShareTo"
 * preferences.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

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
import com.quarevio.aoyinongchang.aoyi_bean.NongXinPingJiaBean;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.quarevio.aoyinongchang.view.StarBar_stop;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NongChangXinXiActivity extends Activity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult, where the call is placed after a grant.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    private TextView layout_dizhi;
    private LinearLayout iv_nongxin_fanhui;
    private ImageView nongxin_fenxiang;
    private ImageView iv_nongxinshow, iv_no_pinglun;
    private LinearLayout layout_pingjia;
    private ListView lv_nongxin;
    private LocationManager locationManager;
    private Intent intent;
    private MypingjiaAdapter adapter;
    /**
     * Review rows from the server. The adapter wraps this same list object, so the rows appended
     * here are the ones the ListView shows. initdata runs only from onCreate, so the list holds
     * the single page the server returns.
     */
    private ArrayList<NongXinPingJiaBean.NongXinPingJiaData> list = new ArrayList<>();
    private ImageView nongxin_phone;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int tempNumber=0;
    private TextView tv_pinglun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nongchangxinxi);
        initView();
        // setlistener and initdata both use the view fields, so initView has to run first.
        setlistener();
        initdata();
        iv_nongxinshow.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void initdata() {

        // POSTs the review page request. Volley delivers onResponse on the main thread, so the
        // view changes there need no thread switch.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orchard.example/phone/evaluate_records",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        NongXinPingJiaBean nongXinPingJiaBean = gson.fromJson(s, NongXinPingJiaBean.class);
                        if (nongXinPingJiaBean.errCode == 0) {
                            // Appends rather than replaces, so any further successful response
                            // would add its rows after these.
                            list.addAll(nongXinPingJiaBean.data);
                            // The empty check runs after appending. Zero rows shows the no-review
                            // text and image and hides the list; any rows do the reverse.
                            if (list.size()==0){
                                tv_pinglun.setVisibility(View.VISIBLE);
                                iv_no_pinglun.setVisibility(View.VISIBLE);
                                lv_nongxin.setVisibility(View.GONE);
                            }else {
                                tv_pinglun.setVisibility(View.GONE);
                                lv_nongxin.setVisibility(View.VISIBLE);
                                iv_no_pinglun.setVisibility(View.GONE);
                            }
                            // A new adapter is built around the shared list on each success;
                            // setAdapter is what makes the ListView draw the rows.
                            adapter = new MypingjiaAdapter(list);
                            adapter.notifyDataSetChanged();
                            lv_nongxin.setAdapter(adapter);
                        } else if (nongXinPingJiaBean.errCode == 1) {
                            ToastUtils.showToast(getApplicationContext(), nongXinPingJiaBean.message);
                            startActivity(new Intent(NongChangXinXiActivity.this, DengLuActivity.class));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, whether a network error or an HTTP error status, shows this
                // fixed network-error toast.
                ToastUtils.showToast(getApplicationContext(), "网络连接错误,请检查网络设置");
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawCookies = responseHeaders.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                Response<String> parsed;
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
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for paging: page 1 with a page size of 5, so only the first five
                // reviews are requested here. The layout_pingjia row opens GengDuoPingJiaActivity.
                Map<String, String> map = new HashMap<String, String>();
                map.put("page_index", "1");
                map.put("page_size", "5");
                return map;
            }
        };
        YourApplication.getHttpQueues().add(stringRequest);
    }

    private void setlistener() {
        iv_nongxinshow.setOnClickListener(this);
        layout_pingjia.setOnClickListener(this);
        layout_dizhi.setOnClickListener(this);
        iv_nongxin_fanhui.setOnClickListener(this);
        nongxin_phone.setOnClickListener(this);
        nongxin_fenxiang.setOnClickListener(this);
    }

    private void initView() {
        tv_pinglun= (TextView) findViewById(R.id.tv_pinglun);
        iv_nongxinshow = (ImageView) findViewById(R.id.iv_nongxinshow);
        iv_no_pinglun = (ImageView) findViewById(R.id.iv_no_pinglun);
        layout_pingjia = (LinearLayout) findViewById(R.id.layout_pingjia);
        lv_nongxin = (ListView) findViewById(R.id.lv_nongxin);
        layout_dizhi = (TextView) findViewById(R.id.layout_dizhi);
        iv_nongxin_fanhui = (LinearLayout) findViewById(R.id.iv_nongxin_fanhui);
        nongxin_fenxiang = (ImageView) findViewById(R.id.nongxin_fenxiang);
        nongxin_phone = (ImageView) findViewById(R.id.nongxin_phone);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each case matches one listener registered in setlistener.
        switch (v.getId()) {
            case R.id.iv_nongxinshow:
                startActivity(new Intent(NongChangXinXiActivity.this, TuPianShowActivity.class));
                break;
            case R.id.layout_pingjia:
                startActivity(new Intent(NongChangXinXiActivity.this, GengDuoPingJiaActivity.class));
                break;
            case R.id.layout_dizhi:
           startActivity(new Intent(NongChangXinXiActivity.this, DiTuActivity.class));
                break;

            case R.id.iv_nongxin_fanhui:
                finish();
                break;
            case R.id.nongxin_phone:
                // Asks for confirmation before calling; the dial path then depends on the platform
                // version and on the CALL_PHONE grant.
                new AlertDialog.Builder(this)
                        .setMessage("呼叫 010-00000000,,000#")
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        //判断是否是Android6.0系统版本，如果是，需要动态添加权限
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            //判断权限
                                            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                                            // Without the grant, no call is placed now. The
                                            // permission result arrives in
                                            // onRequestPermissionsResult with
                                            // REQUEST_CODE_ASK_CALL_PHONE, which dials if the user
                                            // approves.
                                            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(NongChangXinXiActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                                            } else {
                                                // ACTION_CALL dials straight away without the
                                                // dialer's own confirmation step, which is why
                                                // CALL_PHONE is required.
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_CALL);
                                                intent.setData(Uri.parse("tel:010-00000000,,000#"));
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Before API 23, manifest permissions are granted at
                                            // install time, so the call starts without a runtime
                                            // check.
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:010-00000000,,000#"));
                                            startActivity(intent);
                                        }

                                    }
                                })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // Empty handler: the dialog dismisses itself when a button is pressed.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();

                break;
            case R.id.nongxin_fenxiang:
                showshare();
                break;
            default:
                break;
        }

    }

    private void showshare() {
        // ShareSDK is initialised with this activity each time, before the panel is built.
        ShareSDK.initSDK(this);//ShareSDK的上下文,一般是Activity
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Adds a custom button to the share panel with this image and label; tapping it runs the
        // listener below instead of sharing to a platform.
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fenxiang_lianjie);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("http://orchard.example/about");
                // Reads the clipboard back and shows the success toast only when it holds the link
                // just set.
                if (cmb.getText().toString().equals("http://orchard.example/about")) {
                    ToastUtils.showToast(getApplicationContext(), "复制成功");
                }
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("示例农场(旗舰店) 自己种,更放心!");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://orchard.example/about");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("示例农场(旗舰店) 自己种,更放心!");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://orchard.example/about");
        oks.setSite(getString(R.string.app_name));
        //自定义分享的图片的url
        oks.setImageUrl("http://orchard.example/static/img/fenxiang.png");
        // Called for each platform just before sharing, to override the defaults set above. QZone
        // and SinaWeibo get a different link, and Wechat and WechatMoments get a locally decoded
        // bitmap as image data.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setText("示例农场(旗舰店) 自己种,更放心!");
                    paramsToShare.setTitleUrl("http://orchard.example/phone/share_to_get_eggs");
                }
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setUrl("http://orchard.example/phone/share_to_get_eggs");
                    paramsToShare.setText("示例农场(旗舰店) 自己种,更放心!");
                }
                if ("Wechat".equals(platform.getName())) {
                    Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fenxiang);
                    paramsToShare.setImageData(enableLogo);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fenxiang);
                    paramsToShare.setImageData(enableLogo);

                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen on return to the foreground once the shared Setting_tuichu.isCloseAll
        // flag is set.
        if(Setting_tuichu.isCloseAll){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** The review rows; GengDuoPingJiaActivity shows all reviews with it too. */
    static class MypingjiaAdapter extends BaseAdapter {
        /**
         * Holds the caller's list by reference, so getCount and the rows follow whatever that list
         * contains when the ListView asks.
         */
        private final List<NongXinPingJiaBean.NongXinPingJiaData> list;

        MypingjiaAdapter(List<NongXinPingJiaBean.NongXinPingJiaData> list) {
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
            // The position doubles as the id, so rows have no stable id across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row recycling: a new row is inflated and its views are looked up once, with the
            // holder stored as the view's tag. A recycled convertView reuses its holder, so only
            // the name, stars, comment and time are reset for each position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_nongxin_pingjia, null);
                holder.item_nxpingjia_time = (TextView) convertView.findViewById(R.id.item_nxpingjia_time);
                holder.item_nxpingjia_tv = (TextView) convertView.findViewById(R.id.item_nxpingjia_tv);
                holder.item_starBar_pingjia = (StarBar_stop) convertView.findViewById(R.id.item_starBar_pingjia);
                holder.item_nxpingjia_name= (TextView) convertView.findViewById(R.id.item_nxpingjia_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_nxpingjia_name.setText(list.get(position).nickname);
            holder.item_starBar_pingjia.setStarMark(list.get(position).score);
            holder.item_nxpingjia_tv.setText(list.get(position).comment);
            holder.item_nxpingjia_time.setText(list.get(position).create_time);
            return convertView;
        }
    }

    /**
     * Caches the four child views of one review row so getView can skip findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        TextView item_nxpingjia_time;
        TextView item_nxpingjia_tv;
        StarBar_stop item_starBar_pingjia;
        TextView item_nxpingjia_name;
    }

    //保存用户登陆信息
    private void saveSettingNote(String type, String saveData) {
        SharedPreferences sp = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(type, saveData);
        // This is the same "Config.ShareTo" file the request callbacks use for the cookie. commit
        // writes synchronously, and its boolean result is ignored.
        spEditor.commit();
    }

    private String getSettingNote(String put_type) {
        SharedPreferences to = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        // Returns an empty string when the key was never written.
        return to.getString(put_type, "");
    }
    /**
     * 判断权限结果的方法
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // grantResults is empty when the permission request was interrupted, so the length
                // check comes before the first result is read. Only a grant places the call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:010-00000000,,000#"));
                    startActivity(intent);
                }
                else {
                    // Permission Denied
                    ToastUtils.showToast(this,"CALL_PHONE Denied");
                }
                break;
            default:

                // Request codes other than the call permission's get the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



}
