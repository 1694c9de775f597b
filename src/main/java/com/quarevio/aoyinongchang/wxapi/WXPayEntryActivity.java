package com.quarevio.aoyinongchang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quarevio.aoyinongchang.R;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpayentry);
    }
}
