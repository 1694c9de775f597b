/*
 * Loads a recommendation page in a WebView and offers it for sharing through ShareSDK's
 * OnekeyShare panel. onCreate reads the page title, the URL and the session cookie from the
 * private "Config.ShareTo" preferences. It then sets the cookie for that URL and loads the page
 * with JavaScript and DOM storage turned on. newurl holds the address that gets shared: it starts
 * as the loaded URL, and MyWebViewClient replaces it whenever the page navigates to an aoyifarm
 * link, then opens the share panel. The share button in the title bar also opens the panel, on a
 * new thread, and the panel's extra "复制链接" button copies newurl to the clipboard.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;

/**
 * 推荐页面，显示网页并支持分享
 */
@SuppressLint("SetJavaScriptEnabled")
public class TuiJianJianDanActivity extends Activity implements View.OnClickListener {
    private WebView webView = null;
    private LinearLayout iv_jiandan_fanhui;
    private TextView tv_tuijiantitle;
    private TextView iv_tuijian_fenxiang;
    /**
     * Rebuilt on every showfenxiang call, so each share panel starts from fresh settings.
     */
    OnekeyShare oks;
    /**
     * The address read by the share panel and the copy button; it changes only in onCreate and in
     * shouldOverrideUrlLoading.
     */
    private String newurl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijianjiandan);
        initView();
        // Shows an empty title when "geren_tuijian" was never saved.
        tv_tuijiantitle.setText(getSettingNote("geren_tuijian") + "");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        MyWebViewClient client = new MyWebViewClient();
        webView.setWebViewClient(client);
        // On older Android releases, CookieSyncManager has to be created before CookieManager is
        // used.
        CookieSyncManager.createInstance(TuiJianJianDanActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        String url = getSettingNote("tuijianjiandanurl");
        // 标题栏的分享按钮分享当前页面;页面里的aoyifarm://链接再换成它带的地址
        newurl = url;
        // The cookie is set before loadUrl, so the first request for the page already carries the
        // saved session.
        cookieManager.setCookie(url, getSettingNote("cookie"));
        webView.loadUrl(url);
        initlistener();
    }

    private void initdata() {

    }

    private void initlistener() {
        iv_tuijian_fenxiang.setOnClickListener(this);
        iv_jiandan_fanhui.setOnClickListener(this);
    }

    private void initView() {
        tv_tuijiantitle = (TextView) findViewById(R.id.tv_tuijiantitle);
        iv_tuijian_fenxiang = (TextView) findViewById(R.id.iv_tuijian_fenxiang);
        iv_jiandan_fanhui = (LinearLayout) findViewById(R.id.iv_jiandan_fanhui);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jiandan_fanhui:
                finish();
                break;
            case R.id.iv_tuijian_fenxiang:
                // Here showfenxiang runs on its own thread, while a page link calls it directly
                // from the WebViewClient callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showfenxiang();
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    private void showfenxiang() {
        // Initialises ShareSDK with this activity as context before the panel is built.
        ShareSDK.initSDK(TuiJianJianDanActivity.this);
        //关闭sso授权
        oks = new OnekeyShare();
        // Turns off single sign-on through installed client apps when a platform asks for
        // authorization.
        oks.disableSSOWhenAuthorize();

        //自定义一个按钮
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.fenxiang_lianjie);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                // Copies newurl, then reads the clipboard back; the toast appears only when the
                // text read back matches.
                ClipboardManager cmb = (ClipboardManager) getSystemService(TuiJianJianDanActivity.this.CLIPBOARD_SERVICE);
                cmb.setText(newurl);
                final String result = cmb.getText().toString();
                if (result.equals(newurl)) {
                    ToastUtils.showToast(getApplicationContext(), "复制成功");
                }
            }
        };
        //一键分享中添加自定义的logo按钮
        oks.setCustomerLogo(enableLogo, label, listener);

        // title标题
        oks.setTitle("亲手种出宝宝的第一口蔬菜");
        // titleUrl标题的跳转url
        oks.setTitleUrl(newurl);
        // text是分享文本
        oks.setText("亲手种出宝宝的第一口蔬菜");

        // titleUrl and url both point at newurl, so a platform that reads either field links to
        // the same page.
        oks.setUrl(newurl);

        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 添加分享图片
        oks.setImageUrl("http://farm.example/static/img/fenxiang.png");

        // Runs once for the chosen platform just before sending, and overrides the common fields
        // for that platform only.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For example, for "QZone" only the text and titleUrl are reset, while the image
                // and site stay as set above.
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setText("亲手种出宝宝的第一口蔬菜");
                    paramsToShare.setTitleUrl(newurl);
                }
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setUrl(newurl);
                    paramsToShare.setImageUrl("http://farm.example/static/img/fenxiang.png");
                    paramsToShare.setText("亲手种出宝宝的第一口蔬菜");
                }

                if ("Wechat".equals(platform.getName())) {
                    // Both WeChat targets are given the bundled icon_jidan bitmap as image data.
                    Bitmap bitmap = BitmapFactory.decodeResource(TuiJianJianDanActivity.this.getResources(), R.mipmap.icon_jidan);
                    paramsToShare.setImageData(bitmap);
                }
                if ("WechatMoments".equals(platform.getName())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(TuiJianJianDanActivity.this.getResources(), R.mipmap.icon_jidan);
                    paramsToShare.setImageData(bitmap);
                }
            }
        });

        // 启动分享GUI
        oks.show(TuiJianJianDanActivity.this);
    }

    /**
     * Intercepts links that use the custom scheme; every other URL goes to the default handling.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.substring(0, 8).equals("aoyifarm")) {
                newurl = url.substring(11, url.length());
                showfenxiang();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at page start and at page finish, so it stays
            // enabled for each page this view loads.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when the shared exit flag was raised elsewhere.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
        initdata();
    }

    //保存配置信息
    private void saveSettingNote(String s, String saveData) {

        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", 0).edit();
        note.putString(s, saveData);
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously before it returns.
        note.commit();

    }

    //取出配置信息
    private String getSettingNote(String s) {
        SharedPreferences preferences = getSharedPreferences("Config.ShareTo", 0);
        // Returns an empty string for a key that was never saved.
        return preferences.getString(s, "");

    }

    //控制弹出菜单背景的透明度
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0 (transparent) to 1 (opaque), and setting the attributes applies
        // it to the whole activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
