/*
 * Payment-success screen that moves on to TuijianCaiActivity after a four-second countdown, or
 * sooner through one of two buttons. onCreate binds the views, resets HttpUtils.LUNBO_JIANDAN to
 * 0, wires the listeners and starts the timer, and each button that leaves the screen cancels the
 * timer first so that only one next screen opens.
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
import com.quarevio.aoyinongchang.TuijianCaiActivity;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**支付成功
 *
 *
 */

public class ZhiFuChengGongActivity extends Activity implements View.OnClickListener {

    private ImageView iv_zhifuchenggong;
    private TextView tv_zhifuchenggong_goumai;
    private TextView tv_zhifuchenggong_zhongcai;
    private TextView tv_zhifuchenggong_time;
    /**
     * Counts down 4000 ms in 1000 ms steps; onTick shows the whole seconds left by integer
     * division, so 2980 ms remaining shows "2秒后前去种菜". onFinish opens TuijianCaiActivity and closes
     * this screen.
     */
    CountDownTimer timer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long l) {
            tv_zhifuchenggong_time.setText(l/1000+"秒后前去种菜");
        }

        @Override
        public void onFinish() {
            Intent intent3 = new Intent(ZhiFuChengGongActivity.this, TuijianCaiActivity.class);
            startActivity(intent3);
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifuchenggong);
        initView();
        HttpUtils.LUNBO_JIANDAN = 0;
        initlistener();
        // Started after initView so that the countdown label exists when onTick first writes to
        // it.
        timer.start();
        iv_zhifuchenggong.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void initlistener() {
        tv_zhifuchenggong_goumai.setOnClickListener(this);
        tv_zhifuchenggong_zhongcai.setOnClickListener(this);
        tv_zhifuchenggong_time.setOnClickListener(this);
    }

    private void initView() {
        iv_zhifuchenggong = (ImageView) findViewById(R.id.iv1);
        tv_zhifuchenggong_goumai = (TextView) findViewById(R.id.tv_zhifuchenggong_goumai);
        tv_zhifuchenggong_zhongcai = (TextView) findViewById(R.id.tv_zhifuchenggong_zhongcai);
        tv_zhifuchenggong_time = (TextView) findViewById(R.id.tv_zhifuchenggong_time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zhifuchenggong_goumai:
                // Cancelling before leaving stops onFinish from also starting TuijianCaiActivity.
                // The purchase button goes to BaoDiActivity and the planting button to
                // TuijianCaiActivity.
                timer.cancel();
                Intent intent = new Intent(this,BaoDiActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_zhifuchenggong_zhongcai:
                timer.cancel();
                Intent intent2 = new Intent(this,TuijianCaiActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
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
        // Cancelling here keeps the timer from opening a new screen after this one is destroyed,
        // for example when the isCloseAll check has closed it.
        timer.cancel();
    }
}
