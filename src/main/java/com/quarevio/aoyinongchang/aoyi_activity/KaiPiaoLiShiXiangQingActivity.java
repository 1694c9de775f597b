/*
 * Shows a read-only detail screen for one history record whose values all arrive as string extras
 * on the launching Intent. onCreate binds the views, reads ten extras into fields, writes them
 * into text views, and maps the numeric status string to one of three fixed labels. The back image
 * closes the screen through onClick. onResume also closes it whenever the shared
 * Setting_tuichu.isCloseAll flag is set.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;

public class KaiPiaoLiShiXiangQingActivity extends Activity implements View.OnClickListener {
    private TextView tv_lishixiang_status, tv_lishixiang_time, tv_lishixiang_name,
            tv_lishixiang_phone, tv_lishixiang_dizhi, tv_lishixiang_taitou, tv_lishixiang_money;
    private ImageView iv_lishixiang_fanhui;
    private String name ;
    private String time;
    private String phone ;
    private String details ;
    private String status;
    private String money;
    private String title ;
    private String city;
    private String country ;
    private String county ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kaipiaolishixiangqing);
        initView();
        // Registered only after initView, because the image field is null until findViewById has
        // run; clicks are handled in onClick below.
        iv_lishixiang_fanhui.setOnClickListener(this);
        Intent intent=getIntent();
        name=intent.getStringExtra("lishiname");
        time=intent.getStringExtra("lishitime");
        phone=intent.getStringExtra("lishiphone");
        details=intent.getStringExtra("lishidetails");
        status=intent.getStringExtra("lishistatus");
        money=intent.getStringExtra("lishimoney");
        title=intent.getStringExtra("lishititle");
        city=intent.getStringExtra("lishicity");
        country=intent.getStringExtra("lishicountry");
        county=intent.getStringExtra("lishicounty");
        tv_lishixiang_time.setText(time);
        tv_lishixiang_name.setText(name);
        tv_lishixiang_phone.setText(phone);
        // City, county and country are joined with spaces and details is appended with no
        // separator, so extras "A", "B", "C" and "D" show as "A B CD". A missing extra appears as
        // the text "null".
        tv_lishixiang_dizhi.setText(city+" "+county+" "+country+details);
        tv_lishixiang_money.setText(money);
        tv_lishixiang_taitou.setText(title);
        // With no status extra, the status view keeps whatever text the layout gave it.
        if (status!=null){
            // A status that is not an integer string makes parseInt throw here.
            if (Integer.parseInt(status)==0){
                tv_lishixiang_status.setText("申请中");
            }else if (Integer.parseInt(status)==1){
                tv_lishixiang_status.setText("已开票");
            }else {
                tv_lishixiang_status.setText("已派送");
            }
        }
    }

    private void initView() {
        iv_lishixiang_fanhui = (ImageView) findViewById(R.id.iv_lishixiang_fanhui);
        tv_lishixiang_status = (TextView) findViewById(R.id.tv_lishixiang_status);
        tv_lishixiang_time = (TextView) findViewById(R.id.tv_lishixiang_time);
        tv_lishixiang_name = (TextView) findViewById(R.id.tv_lishixiang_name);
        tv_lishixiang_phone = (TextView) findViewById(R.id.tv_lishixiang_phone);
        tv_lishixiang_dizhi = (TextView) findViewById(R.id.tv_lishixiang_dizhi);
        tv_lishixiang_taitou = (TextView) findViewById(R.id.tv_lishixiang_taitou);
        tv_lishixiang_money = (TextView) findViewById(R.id.tv_lishixiang_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_lishixiang_fanhui:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Setting_tuichu.isCloseAll is a static flag shared across screens; once it is set, this
        // screen closes as soon as it returns to the foreground.
        if(Setting_tuichu.isCloseAll){
            finish();
        }
    }
}
