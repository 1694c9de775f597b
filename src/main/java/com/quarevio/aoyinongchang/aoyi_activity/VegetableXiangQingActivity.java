/*
 * Shows one vegetable's details in a dialog-sized window: its name, image, description and growing
 * time. The values arrive as string extras on the starting Intent. showdata reads them into
 * fields, which are then pushed into the views, and the close icon simply finishes the activity.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.aoyi_volley.ImageLoaderOptions;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 该类是显示蔬菜详情的类
 */
public class VegetableXiangQingActivity extends Activity {
    String vbnames;
    String images;
    String xiangxis;
    String times;
    private ImageView iv_vb_image;
    private TextView tv_vb_zuoyong;
    private ImageView iv_vb_tuichu;
    private TextView tv_vb_title;
    private TextView tv_vb_xiangqing;
    private TextView tv_vb_shengzhang;
    private TextView tv_vb_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vegetablexiangqing);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sizes the window to 70% of the display height and 80% of its width. For example, a
        // 1080x1920 display gives 864x1344 pixels, and the int cast truncates any fraction.
        p.height = (int) (d.getHeight() * 0.7);
        p.width = (int) (d.getWidth() * 0.8); //设置dialog的宽度
        getWindow().setAttributes(p);
        initView();
        // showdata must run before the views are filled, because it sets the fields they read.
        showdata();
        ImageLoader.getInstance().displayImage(images, iv_vb_image, ImageLoaderOptions.list_options);
        tv_vb_title.setText(vbnames);
        tv_vb_xiangqing.setText(xiangxis);
        // "周" is appended as the unit of the time value.
        tv_vb_time.setText(times + "周");
        //退出详情页面
        iv_vb_tuichu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        tv_vb_zuoyong = (TextView) findViewById(R.id.tv_vb_zuoyong);
        iv_vb_image = (ImageView) findViewById(R.id.iv_vb_image);
        iv_vb_tuichu = (ImageView) findViewById(R.id.iv_vb_tuichu);
        tv_vb_title = (TextView) findViewById(R.id.tv_vb_title);
        tv_vb_xiangqing = (TextView) findViewById(R.id.tv_vb_xiangqing);
        tv_vb_time = (TextView) findViewById(R.id.tv_vb_time);
        // Fake bold draws the title heavier with the current typeface, so no bold font is needed.
        tv_vb_title.getPaint().setFakeBoldText(true);

    }

    private void showdata() {
        Intent intent = getIntent();
        // The keys vbname, image, xiangxi and time must match the ones the caller put on the
        // Intent.
        vbnames = intent.getStringExtra("vbname");
        images = intent.getStringExtra("image");
        xiangxis = intent.getStringExtra("xiangxi");
        times = intent.getStringExtra("time");
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
