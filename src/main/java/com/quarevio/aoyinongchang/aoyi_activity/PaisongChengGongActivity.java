/*
 * Shows a completion screen whose image depends on the "shoutime" extra, then returns to
 * HomeActivity after a five-second countdown, on a button tap, or on back. The timer field is
 * built when the activity is constructed, so onCreate can start it. onTick writes the remaining
 * seconds, and onFinish opens HomeActivity and finishes. onDestroy cancels the timer so onFinish
 * does not fire after the screen is gone.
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

public class PaisongChengGongActivity extends Activity {

    private TextView btn_paigong;
    private ImageView iv_paisongwancheng;
    private TextView tv_paigong_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paisongchenggong);
        tv_paigong_time = (TextView) findViewById(R.id.tv_paigong_time);
        btn_paigong = (TextView) findViewById(R.id.btn_paigong);
        iv_paisongwancheng = (ImageView) findViewById(R.id.iv_paisongwancheng);
        iv_paisongwancheng.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String shouTime = getIntent().getStringExtra("shoutime");
        if(shouTime!=null){
            // The extra must parse as an int or parseInt throws; "0" picks one image, any other
            // number the other, and a missing extra leaves the image unset.
            if(Integer.parseInt(shouTime)==0){
                iv_paisongwancheng.setImageResource(R.mipmap.paisong_jinri);
            }else {
                iv_paisongwancheng.setImageResource(R.mipmap.paisong_ciri);
            }
        }
        timer.start();
        btn_paigong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first so onFinish cannot open HomeActivity a second time; this activity
                // itself stays on the stack.
                timer.cancel();
                startActivity(new Intent(PaisongChengGongActivity.this, HomeActivity.class));
            }
        });
    }

    CountDownTimer timer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms left shows 3.
            tv_paigong_time.setText(millisUntilFinished / 1000 + "秒后返回主页");
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(PaisongChengGongActivity.this, HomeActivity.class));
            finish();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PaisongChengGongActivity.this,HomeActivity.class));
        finish();
    }
}
