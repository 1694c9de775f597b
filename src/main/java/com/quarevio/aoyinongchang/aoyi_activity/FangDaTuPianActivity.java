/*
 * Shows a full-screen, zoomable gallery of nine bundled images in a ViewPager. It opens at the
 * 1-based picture index stored under "tupian" in the "Config.ShareTo" preferences. After the start
 * page is set and after each page change, the caption and the "n/9" counter are read from the
 * entry at the pager's current position.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.view.Ad;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class FangDaTuPianActivity extends Activity {

    private LinearLayout iv_fangda_fanhui;
    private TextView tv_fangdatuname,tv_fangda_num;
    private ViewPager viewpager_image;
    private  ArrayList<Ad> list = new ArrayList<>();
    private  int pictureNumber;
    /**
     * getCount uses this array's length (9), so list must hold at least that many entries or
     * instantiateItem and updateIntroAndDot would index past it.
     */
    private int[] imgs = new int[]{R.mipmap.a1,R.mipmap.a2,R.mipmap.a3,R.mipmap.a4,R.mipmap.a5,R.mipmap.a6,R.mipmap.a7,R.mipmap.a8,R.mipmap.a9};
    private int[] num = new int[]{1,2,3,4,5,6,7,8,9};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangdatupian);
        initView();
        initdata();
        viewpager_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                updateIntroAndDot();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iv_fangda_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initdata() {
        // Order matters: position i in the pager shows list entry i, and each entry carries its
        // own caption and "i+1/9" counter text.
        list.add(new Ad(R.mipmap.a1, "大门外","1/9"));
        list.add(new Ad(R.mipmap.a2, "大门外","2/9"));
        list.add(new Ad(R.mipmap.a3, "大门外","3/9"));
        list.add(new Ad(R.mipmap.a4, "农场内","4/9"));
        list.add(new Ad(R.mipmap.a5, "农场内","5/9"));
        list.add(new Ad(R.mipmap.a6, "农场内","6/9"));
        list.add(new Ad(R.mipmap.a7, "五星接待中心","7/9"));
         list.add(new Ad(R.mipmap.a8, "五星接待中心","8/9"));
        list.add(new Ad(R.mipmap.a9, "五星接待中心","9/9"));
      // Expects a 1-based number string. Integer.parseInt throws NumberFormatException on an empty
      // or non-numeric value, so the key must be stored before this screen opens.
      pictureNumber= Integer.parseInt(getSettingNote("tupian"));
        viewpager_image.setAdapter(new MyPagerAdapter());
        // Converts the stored 1-based index to a pager position; for example, "4" selects position
        // 3, the fourth entry, labeled "4/9".
        viewpager_image.setCurrentItem(pictureNumber-1);
        // Called directly so the labels match the starting page, which was set here instead of by
        // a swipe.
        updateIntroAndDot();

    }
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at 9 by the image array.
            return imgs.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh with a PhotoView, which adds pinch-zoom, and is added to
            // the container; the view itself is the key that isViewFromObject checks.
            View view = View.inflate(FangDaTuPianActivity.this, R.layout.adapter_ad, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.image111);
            Ad ad = list.get(position);
            imageView.setImageResource(ad.getIconResId());
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned, so pages that leave the pager's
            // kept range free their views.
            container.removeView((View) object);
        }
    }
    private void updateIntroAndDot() {
        // Reads the pager's current position and shows that entry's caption and its counter text,
        // such as "7/9".
        int currentPage = viewpager_image.getCurrentItem();
         tv_fangdatuname.setText(list.get(currentPage).getIntro());
        tv_fangda_num.setText(list.get(currentPage).getNUM());
    }


    private void initView() {
        tv_fangda_num=(TextView)findViewById(R.id.tv_fangda_num);
        tv_fangdatuname=(TextView)findViewById(R.id.tv_fangdatuname);
        iv_fangda_fanhui=(LinearLayout)findViewById(R.id.iv_fangda_fanhui);
        viewpager_image = (ViewPager) findViewById(R.id.viewpager_image);
    }
    private void saveSettingNote(String s, String saveData) {
        SharedPreferences.Editor note = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE).edit();
        note.putString(s, saveData);
        note.commit();
    }

    private String getSettingNote(String s) {
        SharedPreferences noteSharedPreferences = getSharedPreferences("Config.ShareTo", Context.MODE_PRIVATE);
        return noteSharedPreferences.getString(s, "");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the shared isCloseAll flag is set, the gallery closes on resume.
        if (Setting_tuichu.isCloseAll) {
            finish();
        }
    }
}
