/*
 * Shows a static about screen whose only action is the back area iv_guanyu_fanhui, which finishes
 * the activity; onResume also finishes it whenever Setting_tuichu.isCloseAll is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

public class GuanYuActivity extends Activity implements View.OnClickListener {

    private LinearLayout iv_guanyu_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);
        initView();
        initlistener();
    }

    private void initlistener() {
        iv_guanyu_fanhui.setOnClickListener(this);
    }

    private void initView() {
        iv_guanyu_fanhui = (LinearLayout) findViewById(R.id.iv_guanyu_fanhui);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guanyu_fanhui:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, so returning to this screen after an app-wide exit
        // request closes it at once.
        if (Setting_tuichu.isCloseAll){
            finish();
        }
    }
}
