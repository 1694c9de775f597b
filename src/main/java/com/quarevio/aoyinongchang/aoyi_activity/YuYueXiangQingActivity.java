/*
 * Hosts a single Fragment_yuyue, built with this activity, in the framelayout_yuyue container
 * under the tag "yuyue", and finishes itself on resume when the shared Setting_tuichu.isCloseAll
 * flag is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.aoyi_fragment.Fragment_yuyue;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

public class YuYueXiangQingActivity extends FragmentActivity {

    private FrameLayout framelayout_yuyue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyuexiangqing);
        framelayout_yuyue = (FrameLayout) findViewById(R.id.framelayout_yuyue);
        Fragment_yuyue fragment_yuyue = new Fragment_yuyue(YuYueXiangQingActivity.this);
        // replace() first removes any fragment already in the container, so a recreated activity
        // ends up holding only this new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_yuyue, fragment_yuyue, "yuyue").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
