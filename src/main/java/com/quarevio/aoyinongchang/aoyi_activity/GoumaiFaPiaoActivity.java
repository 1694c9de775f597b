/*
 * Lets the user enter an invoice title for a purchase or decline an invoice, and passes that
 * choice on through shared state rather than an activity result. onCreate shows the amount and a
 * prefilled title taken from the launching Intent's "fapiaomoney" and "aoyifapiaotaitou" extras.
 * Each button writes the "aoyi_taitou" entry in the "Config.ShareTo" preferences, sets
 * HttpUtils.GOU_MAI_FA_PIAO to 0 or 1, and finishes. onResume also finishes the screen whenever
 * Setting_tuichu.isCloseAll is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;

/**
 * 购买发票
 */

public class GoumaiFaPiaoActivity extends Activity implements View.OnClickListener {


    private TextView tv_fapiaoxiang_money;
    private EditText et_goumai_taitou;
    private TextView tv_goumai_bukai;
    private TextView tv_goumai_queding;
    private String taitou;
    private TextView tv_goumai_fapiaotaitou;
    private TextView tv_goumai_fapiaoneirong;
    private TextView tv_goumai_fapiaojine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goumaifapiao);
        initView();
        initListener();
        taitou = et_goumai_taitou.getText().toString();
        Intent intent = getIntent();

        tv_fapiaoxiang_money.setText(intent.getStringExtra("fapiaomoney"));
        // The empty-string prefix turns a missing extra into the text null rather than passing
        // null to setText, and that text is non-empty, so it passes the check in onClick.
        et_goumai_taitou.setText(""+intent.getStringExtra("aoyifapiaotaitou"));

    }

    private void initListener() {
        tv_goumai_bukai.setOnClickListener(this);
        tv_goumai_queding.setOnClickListener(this);
    }

    private void initView() {
        tv_fapiaoxiang_money = (TextView) findViewById(R.id.tv_fapiaoxiang_money);
        et_goumai_taitou = (EditText) findViewById(R.id.et_goumai_taitou);
        tv_goumai_bukai = (TextView) findViewById(R.id.tv_goumai_bukai);
        tv_goumai_queding = (TextView) findViewById(R.id.tv_goumai_queding);
        tv_goumai_fapiaotaitou = (TextView) findViewById(R.id.tv_goumai_fapiaotaitou);
        tv_goumai_fapiaoneirong = (TextView) findViewById(R.id.tv_goumai_fapiaoneirong);
        tv_goumai_fapiaojine = (TextView) findViewById(R.id.tv_goumai_fapiaojine);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goumai_bukai:
                //不开发票
                saveSettingNote("aoyi_taitou", "不开发票");
                HttpUtils.GOU_MAI_FA_PIAO = 0;
                finish();
                break;
            case R.id.tv_goumai_queding:
                //确定
                if (et_goumai_taitou.getText().toString().isEmpty()) {
                    ToastUtils.showToast(getApplicationContext(), "不能为空");
                } else {
                    // The flag and the saved title are both set before finish(), so they are in
                    // place as soon as this screen closes.
                    HttpUtils.GOU_MAI_FA_PIAO = 1;
                    saveSettingNote("aoyi_taitou", "" + et_goumai_taitou.getText().toString());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only in onCreate, so an app-wide exit also closes
        // this screen when it comes back to the front.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    //保存数据
    private void saveSettingNote(String name, String saveData) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, saveData);
        // commit writes synchronously, so the value is stored before finish() is called.
        editor.commit();
    }

    //获取数据
    private String getSettingNote(String name) {
        SharedPreferences sp = this
                .getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        // Returns an empty string for a key that was never saved.
        return sp.getString(name, "");
    }
}
