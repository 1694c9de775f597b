/*
 * First-run guide: a ViewPager with one page per PAGES entry, each page built in code with its
 * text on the matching COLORS background. Only the last page carries a button, which opens
 * DengLuActivity and finishes this activity. The pager is found in initLoadView and its adapter is
 * set in initSetView, so the pager must be found before the adapter is set.
 */
package com.quarevio.aoyinongchang.aoyi_startpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_base.BasicActivity;

/**
 * The first-launch guide: a few pages the user swipes through; the last one leads to login.
 */
public class GuideActivity extends BasicActivity {

    /**
     * PAGES and COLORS are read at the same position, so COLORS needs at least as many entries as
     * PAGES; getCount follows PAGES.
     */
    private static final String[] PAGES = {"租一块自己的菜地", "选菜种植，随时看菜地", "收菜配送到家"};
    private static final int[] COLORS = {0xFF81C784, 0xFF4DB6AC, 0xFFFFB74D};

    private ViewPager vp_guide;

    @Override
    public void initLoadView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
    }

    /**
     * Nothing to load: all page content comes from the two arrays.
     */
    @Override
    public void initLoadData() {
    }

    @Override
    public void initSetView() {
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View to remove it.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(GuideActivity.this);
                page.setOrientation(LinearLayout.VERTICAL);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                TextView text = new TextView(GuideActivity.this);
                text.setText(PAGES[position]);
                text.setTextSize(24);
                text.setTextColor(Color.BLACK);
                page.addView(text);
                // Only the last position gets the start button, with its id taken from resources.
                if (position == PAGES.length - 1) {
                    Button start = new Button(GuideActivity.this);
                    start.setId(R.id.bt_guide_start);
                    start.setText("立即体验");
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(GuideActivity.this, DengLuActivity.class));
                            // Finishing takes the guide off the back stack, so Back from login
                            // does not return here.
                            finish();
                        }
                    });
                    page.addView(start);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
