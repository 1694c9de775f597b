/*
 * Shows one of the app's agreement or help pages in a WebView, chosen by the "xieyi" value that
 * screens store in the "Config.ShareTo" preferences file. onCreate binds the views, reads and
 * parses that value, sets the title and loads the matching address through
 * YourApplication.pointAtServer, and the back control only finishes the screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**
 * @Description: 协议页面
 */
public class XieYiActivity extends Activity implements View.OnClickListener {

    private WebView web_xieyi;
    private LinearLayout iv_xieyi_fanhui;
    private TextView tv_xieyi;
    private int xieyiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        initView();
        iv_xieyi_fanhui.setOnClickListener(this);
        // The stored value is parsed as an int: 0 shows the registration agreement, 1 the help
        // page, and any other number the user agreement, which loads the same address as 0 under a
        // different title.
        if (getSettingNote("xieyi") != null) {
            xieyiType = Integer.parseInt(getSettingNote("xieyi"));
            if (xieyiType == 0) {
                tv_xieyi.setText("用户注册协议");
                web_xieyi.loadUrl(YourApplication.pointAtServer("http://farm.example/userprotocol"));
            } else if (xieyiType == 1) {
                tv_xieyi.setText("帮助");
                web_xieyi.loadUrl(YourApplication.pointAtServer("http://farm.example/help"));
            } else {
                tv_xieyi.setText("用户协议");
                web_xieyi.loadUrl(YourApplication.pointAtServer("http://farm.example/userprotocol"));
            }
        }

    }

    private void initView() {
        iv_xieyi_fanhui = (LinearLayout) findViewById(R.id.iv_xieyi_fanhui);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        web_xieyi = (WebView) findViewById(R.id.web_xieyi);
    }

    /**
     * Writes synchronously with commit() into the same preferences file that getSettingNote reads
     * and that other screens use.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_xieyi_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag checked on each resume, so once it is set
        // this screen closes itself when it comes back to the front.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
