/*
 * Decides where the app goes after launch by sending an empty-bodied POST to the home endpoint and
 * branching on the result after a fixed delay. initLoadView runs first: it sets the layout, resets
 * the close-all flag and reads the first-launch boolean from the "config" preferences. onResume
 * then calls initdata, whose Volley callbacks schedule a Handler message that starts the next
 * activity and finishes this one. With errCode 1 or a failed request, a first launch goes to
 * GuideActivity and clears the flag. Otherwise errCode 1 leads to login, any other code leads to
 * home, and a failure consults the "first_error" note in the separate "Config.ShareTo"
 * preferences.
 */
package com.quarevio.aoyinongchang.aoyi_startpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.aoyi_activity.DengLuActivity;
import com.quarevio.aoyinongchang.aoyi_activity.HomeActivity;
import com.quarevio.aoyinongchang.aoyi_base.BasicActivity;
import com.quarevio.aoyinongchang.aoyi_bean.HomeBean;
import com.quarevio.aoyinongchang.utils.HttpUtils;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash screen: it posts the home request on every resume (unless the close-all flag closes it)
 * and, after a short delay, opens the guide, login or home screen depending on the reply and the
 * first-launch flag.
 */
public class StartActivity extends BasicActivity {

    /**
     * Preferences file "config", opened in initLoadView; the delayed callbacks reuse it to clear
     * the first-launch flag.
     */
    private SharedPreferences sp;
    /**
     * Read once when the screen is set up, so the callbacks see the value from before any write
     * they make; true when "is_frist" has never been stored.
     */
    private boolean isFirstLaunch;

    @Override
    public void initLoadView(Bundle savedInstanceState) {
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this activity is not the root of its task, it closes at once without inflating its
        // layout.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            View view = View.inflate(this, R.layout.activity_start, null);
            setContentView(view);
            // Cleared because the flag is a process-wide static, and a true value left from an
            // earlier close-all would make onResume finish this new launch.
            Setting_tuichu.isCloseAll = false;
            // Kept apart from "Config.ShareTo", which holds the string notes that getSettingNote
            // reads.
            sp = getSharedPreferences("config", MODE_PRIVATE);
            //判断是不是首次登录
            isFirstLaunch = sp.getBoolean("is_frist", true);


            //渐变展示启动屏
            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
            // Fades the whole layout from 30% to full opacity over 300 ms; the listener does
            // nothing, so the delayed handlers alone set when navigation happens.
            aa.setDuration(300);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }
    }

    /**
     * Builds and queues one POST to the home endpoint; nothing changes on screen until Volley
     * calls one of the two listeners on the main thread, so the Handlers they create post to that
     * thread.
     */
    private void initdata() {
        //  给url赋值
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, HttpUtils.BASE_URL + HttpUtils.DIZHI_ZHUYE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Gson gson = new Gson();
                        // The reply must be JSON that maps onto HomeBean, and errCode is the only
                        // field read from it.
                        HomeBean bean = gson.fromJson(s, HomeBean.class);
                        // Publishes the code to a process-wide static that starts at 6, so other
                        // screens can read the last home result.
                        HttpUtils.LUNBO_JIANDAN = bean.errCode;
                        // errCode 1 waits 2000 ms and goes to the guide or to login; any other
                        // code waits 1000 ms and opens home without the fade transition.
                        if (bean.errCode == 1) {
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (isFirstLaunch) {
                                        // Stores "1" under first_error in Config.ShareTo, the note
                                        // a later failed request reads to choose a screen.
                                        saveSettingNote("first_error", "1");
                                        //  如果是第一次启动，则先进入功能引导页
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putBoolean("is_frist", false);
                                        // commit writes synchronously, so the next cold start
                                        // reads false and skips the guide even if the process ends
                                        // right after.
                                        edit.commit();

                                        Intent intent = new Intent(getApplicationContext(),
                                                GuideActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    } else {
                                        startActivity(new Intent(StartActivity.this, DengLuActivity.class));
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }
                                    // Finishing removes the splash from the back stack, so Back
                                    // from the next screen does not return here.
                                    finish();
                                }
                            }.sendEmptyMessageDelayed(100, 2000);
                        } else {
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    //判断进入哪个界面
                                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                    finish();
                                }
                            }.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Same first-launch handling as the success path, but after 1500 ms and
                        // with the fade applied in both branches.
                        if (isFirstLaunch) {
                            saveSettingNote("first_error", "1");
                            //  如果是第一次启动，则先进入功能引导页
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putBoolean("is_frist", false);
                            edit.commit();
                            startActivity(new Intent(StartActivity.this, GuideActivity.class));
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                            finish();
                        } else {
                            //判断进入哪个界面
                            Log.e("first_error", "" + getSettingNote("first_error"));
                            if (getSettingNote("first_error") != null) {
                                // Example: a stored "0" opens HomeActivity, while "1", as written
                                // on first launch, opens DengLuActivity.
                                if (Integer.parseInt(getSettingNote("first_error")) == 0) {
                                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                } else {
                                    startActivity(new Intent(StartActivity.this, DengLuActivity.class));
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                }
                            } else {
                                startActivity(new Intent(StartActivity.this, DengLuActivity.class));
                                overridePendingTransition(R.anim.fade, R.anim.hold);
                            }
                            finish();
                        }
                    }
                }.sendEmptyMessageDelayed(100, 1500);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Sends the saved "cookie" note as the Cookie header; when none has been saved,
                // getSettingNote yields an empty string.
                headers.put("Cookie", getSettingNote("cookie"));
                return headers;
            }

            // 在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Empty map, so the POST carries no form parameters.
                HashMap<String, String> map = new HashMap<String, String>();

                return map;
            }

        };
        // The tag lets the queue cancel this request through cancelAll with the same tag.
        stringRequestPost.setTag("MainActivityTagThree");
        // Queued on the application-wide Volley queue, where it stays until it is delivered or
        // cancelled by tag.
        YourApplication.getHttpQueues().add(stringRequestPost);

    }

    @Override
    public void initLoadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true close-all flag makes the splash finish without sending a request.
        if (Setting_tuichu.isCloseAll) {
            finish();
        } else {
            // Runs on every other resume, so each return to this screen sends another request and
            // schedules another delayed navigation.
            initdata();
        }
    }

    /**
     * Stores the string under key sta in Config.ShareTo with a synchronous commit, replacing any
     * earlier value.
     */
    private void saveSettingNote(String sta, String saveNote) {
        SharedPreferences user = getSharedPreferences("Config.ShareTo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putString(sta, saveNote);
        editor.commit();// 提交修改
    }

    // 取值，返回的类型是字符串
    private String getSettingNote(String sta) {
        // Reads the same Config.ShareTo file that saveSettingNote writes; a missing key gives an
        // empty string.
        SharedPreferences user = getSharedPreferences("Config.ShareTo", Activity.MODE_PRIVATE);
        return user.getString(sta, "");
    }

    @Override
    public void initSetView() {

    }
}
