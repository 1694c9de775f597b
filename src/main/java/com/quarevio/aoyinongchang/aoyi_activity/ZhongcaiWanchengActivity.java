/*
 * Shows a completion screen that counts down five seconds, then opens HomeActivity and closes
 * itself. The button and the back key do the same at once, cancelling the countdown first so that
 * onFinish cannot open HomeActivity a second time.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

public class ZhongcaiWanchengActivity extends Activity {
    private TextView btn_zhongcheng_fanzhu;
    private TextView tv_zhongcheng_fanhui;
    private ImageView iv_zcwc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongcaiwancheng);
        initview();

        // Started only after initview, because onTick writes into tv_zhongcheng_fanhui.
        timer.start();
        btn_zhongcheng_fanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();

                startActivity(new Intent(ZhongcaiWanchengActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    private void initview() {
        iv_zcwc = (ImageView) findViewById(R.id.iv_zcwc);
        iv_zcwc.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tv_zhongcheng_fanhui = (TextView) findViewById(R.id.tv_zhongcheng_fanhui);

        btn_zhongcheng_fanzhu = (TextView) findViewById(R.id.btn_zhongcheng_fanzhu);

    }

    /**
     * Ticks about once a second over 5000 ms. Integer division floors the remaining time, so 4999
     * ms shows 4秒后返回主页.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_zhongcheng_fanhui.setText(millisUntilFinished / 1000 + "秒后返回主页");
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(ZhongcaiWanchengActivity.this,HomeActivity.class));
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen when the shared isCloseAll flag is set.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. Without cancel, the timer would still fire onFinish
        // after this screen had finished.
        timer.cancel();
        startActivity(new Intent(ZhongcaiWanchengActivity.this,HomeActivity.class));
        finish();
    }
}
