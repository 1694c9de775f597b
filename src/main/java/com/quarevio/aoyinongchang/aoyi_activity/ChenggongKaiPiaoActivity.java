/*
 * Shows a success screen after an invoice request and then leaves on its own. A three-second
 * CountDownTimer, started in onCreate, updates a countdown label each second, then opens
 * HomeActivity and finishes. Tapping the back-to-invoice button cancels that timer first, so only
 * FaPiaoActivity is opened. onDestroy also cancels it, so no tick writes to a destroyed screen.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

/**
 * 发票页面--- 开发票成功
 */
public class ChenggongKaiPiaoActivity extends Activity {
   private  ImageView iv;
    private TextView btn_chenggong_fanzhu, tv_wancheng_daojishi;
    private TextView tv_chengong_wancheng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, otherwise requesting the window feature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_kaipiaochenggong);
        initView();

        // timer is a field initializer, so it already exists here. It has to start after initView
        // because onTick writes to tv_wancheng_daojishi.
        timer.start();
        btn_chenggong_fanzhu.setOnClickListener(new View.OnClickListener() {//设置返回界面的跳转
            @Override
            public void onClick(View view) {
                timer.cancel();


                Intent chenggong = new Intent(ChenggongKaiPiaoActivity.this, FaPiaoActivity.class);
                startActivity(chenggong);

                finish();
            }
        });
    }



    private void initView() {
        iv = (ImageView)findViewById(R.id.iv);
        btn_chenggong_fanzhu = ((TextView) findViewById(R.id.btn_chenggong_fanzhu));//返回发票界面
        tv_wancheng_daojishi = ((TextView) findViewById(R.id.tv_wancheng_daojishi));//倒计时返回主页
        tv_chengong_wancheng = ((TextView) findViewById(R.id.tv_chengong_wancheng));//申请成功
        tv_chengong_wancheng.getPaint().setFakeBoldText(true);

        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 1,980 ms left shows
            // 1秒后返回主页.
            tv_wancheng_daojishi.setText((millisUntilFinished / 1000) + "秒后返回主页");
        }

        @Override
        public void onFinish() {
            Intent homeIntent = new Intent(ChenggongKaiPiaoActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // When the shared close-all flag is set, the screen finishes at once, even while the
        // countdown is still pending.
        if (Setting_tuichu.isCloseAll){
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
