package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.os.Bundle;

import com.quarevio.aoyinongchang.R;

public class ShouCaiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoucai);
    }
}
