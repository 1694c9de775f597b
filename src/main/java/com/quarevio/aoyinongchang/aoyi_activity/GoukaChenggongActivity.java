/*
 * Shows a four-second countdown after a card purchase and then opens the home screen, unless
 * logout's close-all flag closes it first.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**购卡成功
 *
 *
 */

public class GoukaChenggongActivity extends Activity {

    private TextView tv_goukachenggong_time;
    /**
     * 4000 ms in all with one tick per second. l/1000 truncates, so 3999 ms remaining shows 3. The
     * timer starts only in onCreate, after the TextView it writes to has been found.
     */
    CountDownTimer timer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long l) {
            tv_goukachenggong_time.setText(l/1000+"秒后返回主页");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(GoukaChenggongActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goukachenggong);
        tv_goukachenggong_time = (TextView) findViewById(R.id.tv_goukachenggong_time);
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if((Setting_tuichu.isCloseAll)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from opening the home screen after this screen has already
        // closed, for example through the close-all check.
        timer.cancel();
    }
}
