/*
 * Shows a screen of nine thumbnails in three rows of three, plus a back bar, and hands the tapped
 * picture over to FangDaTuPianActivity. onCreate inflates the layout. initView then looks up every
 * view, and initlistener routes all ten clicks to the single onClick. Each thumbnail tap stores
 * its index, from 1 to 9, under the "tupian" key in the private "Config.ShareTo" preferences
 * before it starts the enlarged view, because the Intent itself carries no extras. onResume closes
 * the screen when the static Setting_tuichu.isCloseAll flag is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**
 * 图片展示界面，点击图片查看大图
 */
public class TuPianShowActivity extends Activity implements View.OnClickListener {
    private LinearLayout iv_nongxintupian_fanhui;
    /**
     * Thumbnail views grouped by row; onClick numbers the damen row 1 to 3, the ncn row 4 to 6 and
     * the jiedai row 7 to 9.
     */
    private ImageView iv_damen1, iv_damen2, iv_damen3;
    private ImageView iv_ncn1, iv_ncn2, iv_ncn3;
    private ImageView iv_jiedai1, iv_jiedai2, iv_jiedai3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initlistener, because the listener calls dereference the fields
        // that initView fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupianshow);
        initView();
        initlistener();
    }

    private void initlistener() {
        iv_jiedai3.setOnClickListener(this);
        iv_nongxintupian_fanhui.setOnClickListener(this);
        iv_damen1.setOnClickListener(this);
        iv_damen2.setOnClickListener(this);
        iv_ncn1.setOnClickListener(this);
        iv_ncn2.setOnClickListener(this);
        iv_damen3.setOnClickListener(this);
        iv_ncn3.setOnClickListener(this);
        iv_jiedai1.setOnClickListener(this);
        iv_jiedai2.setOnClickListener(this);
    }

    private void initView() {
        iv_jiedai3 = (ImageView) findViewById(R.id.iv_jiedai3);
        iv_jiedai2 = (ImageView) findViewById(R.id.iv_jiedai2);
        iv_jiedai1 = (ImageView) findViewById(R.id.iv_jiedai1);
        iv_ncn3 = (ImageView) findViewById(R.id.iv_ncn3);
        iv_ncn2 = (ImageView) findViewById(R.id.iv_ncn2);
        iv_damen3 = (ImageView) findViewById(R.id.iv_damen3);
        iv_ncn1 = (ImageView) findViewById(R.id.iv_ncn1);
        iv_damen2 = (ImageView) findViewById(R.id.iv_damen2);
        iv_damen1 = (ImageView) findViewById(R.id.iv_damen1);
        iv_nongxintupian_fanhui = (LinearLayout) findViewById(R.id.iv_nongxintupian_fanhui);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_nongxintupian_fanhui:
                finish();
                break;
            case R.id.iv_damen1:
                saveSettingNote("tupian", "1");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_damen2:
                saveSettingNote("tupian", "2");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_damen3:
                // For example, tapping iv_damen3 writes "3" and tapping iv_ncn1 writes "4", so the
                // stored value is the row offset plus the column.
                saveSettingNote("tupian", "3");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_ncn1:
                saveSettingNote("tupian", "4");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_ncn2:
                saveSettingNote("tupian", "5");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_ncn3:
                saveSettingNote("tupian", "6");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_jiedai1:
                saveSettingNote("tupian", "7");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_jiedai2:
                saveSettingNote("tupian", "8");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            case R.id.iv_jiedai3:
                saveSettingNote("tupian", "9");
                startActivity(new Intent(TuPianShowActivity.this, FangDaTuPianActivity.class));
                break;
            default:
                break;
        }
    }

    //保存配置信息
    private void saveSettingNote(String s, String saveData) {

        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the index is stored before
        // startActivity runs.
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", 0).edit();
        note.putString(s, saveData);
        note.commit();

    }


    //取出配置信息
    private String getSettingNote(String s) {
        SharedPreferences preferences = getSharedPreferences("Config.ShareTo", 0);
        // Returns an empty string when the key was never saved.
        return preferences.getString(s, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag lets another screen close this one the next time it comes back to the
        // foreground.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
