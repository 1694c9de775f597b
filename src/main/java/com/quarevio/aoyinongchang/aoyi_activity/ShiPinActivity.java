/*
 * Plays a live camera stream full screen for one of two device serials passed in the launching
 * intent. It overlays panels of stored text entries and shows a simulated percentage while the
 * stream loads. onCreate reads the serials and SharedPreferences values and binds the views.
 * onResume calls initshipin, which starts a random progress thread, starts the player on
 * currentSerial and sends a POST whose failure shows the reload view. The player reports status to
 * mHandler, and handleMessage either reveals the surface in landscape or retries twice before
 * offering a manual reload. onPause releases the player and nulls mHandler, which a pending retry
 * checks before reloading.
 */
package com.quarevio.aoyinongchang.aoyi_activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quarevio.aoyinongchang.R;
import com.quarevio.aoyinongchang.YourApplication;
import com.quarevio.aoyinongchang.utils.HomeWatcher;
import com.quarevio.aoyinongchang.utils.IsWifi;
import com.quarevio.aoyinongchang.utils.Setting_tuichu;
import com.quarevio.aoyinongchang.utils.ToastUtils;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ShiPinActivity extends Activity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener {

    private String deviceserail;// 视频的序列号
    private String bigSerial;
    private String smallSerial;

    /**
     * Set to 1 in surfaceCreated and read nowhere else in this class.
     */
    int surfaceReady = 0;
    private Handler mHandler = null;
    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    /**
     * Counts automatic reloads after playback failures; handleMessage retries while it is below 2,
     * and only the switch button resets it to 0.
     */
    private int NUMBER = 0;
    private String token;
    /**
     * 3 after a play-success message and 2 after a failure; the touch listener allows zooming only
     * at 3.
     */
    private int mStatus = 0;
    private EZPlayer mEZPlayer = null;
    private String currentSerial;
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private EZDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;
    private CustomTouchListener mRealPlayTouchListener = null;
    /**
     * Last scale applied by setPlayScaleUI, compared with the next scale to detect an unchanged
     * zoom level.
     */
    private float mPlayScale = 1.0f;
    private View view;
    private LinearLayout layout_shipin;
    private Animation operatingAnim;
    private Handler handler;
    private Handler handler1;
    /**
     * Shared with the background progress threads; setting it to 50 anywhere lets their loop end
     * after the current pass, because the following increment takes it to 51.
     */
    private int progress;
    private PopupWindow popwindow;
    private ImageView iv_shipin_tuichu1;
    private ImageView iv_shipinqiehuan;
    private ImageView iv_shipin_tuichu;
    private TextView tv_zhong1;
    private TextView tv_zhong2;
    private TextView tv_zhong3;
    private TextView tv_zhong4;
    private TextView tv_zhong5;
    private TextView tv_zhong6;
    private TextView tv_zhong7;
    private TextView tv_zhong8;
    private TextView tv_zuo8;
    private TextView tv_zuo7;
    private TextView tv_zuo6;
    private TextView tv_zuo5;
    private TextView tv_zuo4;
    private TextView tv_zuo3;
    private TextView tv_zuo2;
    private TextView tv_zuo1;
    private TextView tv_you1;
    private TextView tv_you2;
    private TextView tv_you3;
    private TextView tv_you4;
    private TextView tv_you5;
    private TextView tv_you6;
    private TextView tv_you7;
    private TextView tv_you8;
    private LinearLayout layout_all;
    private LinearLayout layout_zuo;
    private LinearLayout layout_zhong;
    private LinearLayout layout_you;
    private TextView tv_locationyou;
    private TextView tv_locationzhong;
    private TextView tv_locationzuo;
    private LinearLayout layout_bg;
    private HomeWatcher mHomeWatcher;
    private TextView tv_shipin_baifenbi;
    private ImageView iv_shipin_xuanzhuan;
    private ImageView iv_shipin_xuanzhuan1;
    private TextView tv_shipin_baifenbi1;
    private TextView tv_chongxinjiazai;
    private RelativeLayout layout_sur;
    private ImageView iv_caimingxianshi;
    private CheckTextButton mFullScreenTitleBarBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shipin);
        // Each fresh start marks the small serial as active, matching currentSerial below;
        // handleMessage and the switch button read this value to choose icons and the next serial.
        saveSettingNote("qiehuannumber", "0");
        Intent intent = getIntent();
        smallSerial = intent.getStringExtra("deviceSerial_small");
        bigSerial = intent.getStringExtra("deviceSerial_big");
        currentSerial = smallSerial;
        layout_shipin = (LinearLayout) findViewById(R.id.layout_shipin);
        // Player messages reach handleMessage through this handler, and onResume and the switch
        // button replace it with a new instance.
        mHandler = new Handler(this);
        // 实例化监听
        mHomeWatcher = new HomeWatcher(this);
        // Both home callbacks are empty; the watcher is started here and stopped in onDestroy.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        // Created on the main thread, so the background progress thread can post here and the
        // label is still updated on the UI thread. The percentage travels as msg.what, not as a
        // payload, and the text changes when the device is not on Wi-Fi.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (IsWifi.isWifi(ShiPinActivity.this)) {
                    tv_shipin_baifenbi.setText("视频正在加载中" + String.valueOf(msg.what) + "%....");
                } else {
                    tv_shipin_baifenbi.setText("正在使用非WiFi网络加载 " + String.valueOf(msg.what) + "%....");
                }
                return false;
            }
        });
        // Same as the handler above, but writes to the second label, which is shown only while the
        // stream is being switched.
        handler1 = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (IsWifi.isWifi(ShiPinActivity.this)) {
                    tv_shipin_baifenbi1.setText("视频正在加载中" + String.valueOf(msg.what) + "%....");
                } else {
                    tv_shipin_baifenbi1.setText("正在使用非WiFi网络加载 " + String.valueOf(msg.what) + "%....");
                }
                return false;
            }
        });
        // Must run before the lines below, which use the bound views.
        initview();
        tv_locationzuo.setText(getSettingNote("nicheng"));
        tv_locationzhong.setText(getSettingNote("nicheng"));
        tv_locationyou.setText(getSettingNote("nicheng"));
        // Expects an integer in "shipinlocation": 1 shows the left panel, 2 the middle, 3 the
        // right and 0 hides the whole overlay. An unset key returns "", which parseInt rejects
        // with NumberFormatException.
        if (Integer.parseInt(getSettingNote("shipinlocation")) == 1) {
            layout_zuo.setVisibility(View.VISIBLE);
            layout_zhong.setVisibility(View.INVISIBLE);
            layout_you.setVisibility(View.INVISIBLE);
            // Entries are placed in reverse, so row 1 gets "shucai8" and row 8 gets "shucai1". The
            // middle and right panels use the same ordering.
            tv_zuo1.setText(getSettingNote("shucai8"));
            tv_zuo2.setText(getSettingNote("shucai7"));
            tv_zuo3.setText(getSettingNote("shucai6"));
            tv_zuo4.setText(getSettingNote("shucai5"));
            tv_zuo5.setText(getSettingNote("shucai4"));
            tv_zuo6.setText(getSettingNote("shucai3"));
            tv_zuo7.setText(getSettingNote("shucai2"));
            tv_zuo8.setText(getSettingNote("shucai1"));
        } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 2) {
            layout_zuo.setVisibility(View.INVISIBLE);
            layout_zhong.setVisibility(View.VISIBLE);
            layout_you.setVisibility(View.INVISIBLE);
            tv_zhong8.setText(getSettingNote("shucai1"));
            tv_zhong7.setText(getSettingNote("shucai2"));
            tv_zhong6.setText(getSettingNote("shucai3"));
            tv_zhong5.setText(getSettingNote("shucai4"));
            tv_zhong4.setText(getSettingNote("shucai5"));
            tv_zhong3.setText(getSettingNote("shucai6"));
            tv_zhong2.setText(getSettingNote("shucai7"));
            tv_zhong1.setText(getSettingNote("shucai8"));
        } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 3) {
            layout_zuo.setVisibility(View.INVISIBLE);
            layout_zhong.setVisibility(View.INVISIBLE);
            layout_you.setVisibility(View.VISIBLE);
            tv_you1.setText(getSettingNote("shucai8"));
            tv_you2.setText(getSettingNote("shucai7"));
            tv_you3.setText(getSettingNote("shucai6"));
            tv_you4.setText(getSettingNote("shucai5"));
            tv_you5.setText(getSettingNote("shucai4"));
            tv_you6.setText(getSettingNote("shucai3"));
            tv_you7.setText(getSettingNote("shucai2"));
            tv_you8.setText(getSettingNote("shucai1"));
        } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 0) {
            layout_all.setVisibility(View.INVISIBLE);
        }
        // One animation instance is started on both spinner images, and the linear interpolator
        // keeps it at an even speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);

        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

    }

    /**
     * Starts or restarts loading. It is called from onResume, from the reload click and from the
     * delayed retry in handleMessage.
     */
    private void initshipin() {
        tv_chongxinjiazai.setVisibility(View.INVISIBLE);
        iv_shipin_xuanzhuan.startAnimation(operatingAnim);
        // The holder is taken before startRealPlay so the new player receives it. If the surface
        // is not ready yet, surfaceCreated hands it over later.
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(ShiPinActivity.this);
        initjindu();
        startRealPlay();

        // The success listener is empty. A response only matters through parseNetworkResponse,
        // which stores any returned cookie.
        StringRequest stringRequestPost = new StringRequest(Request.Method.POST, "https://farm.example/phone/show_userinfo", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any request error, the progress thread is ended, the surface is hidden and
                // only the reload text stays visible.
                progress = 50;
                layout_bg.setVisibility(View.VISIBLE);
                layout_sur.setVisibility(View.INVISIBLE);
                iv_shipin_xuanzhuan.setVisibility(View.INVISIBLE);
                tv_shipin_baifenbi.setVisibility(View.INVISIBLE);
                tv_chongxinjiazai.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsed = null;
                // Volley calls this on a worker thread. With no Set-Cookie header the stored
                // cookie is kept.
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    saveSettingNote("cookie", rawCookies);
                }
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    // parseCacheHeaders builds the Volley cache entry from the response headers.
                    parsed = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // UTF-8 support is required of every Java platform, so this branch is not
                    // expected in practice; if it did run, Volley would route the error to
                    // onErrorResponse.
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();

                // Sends back the stored cookie, or "" if none.
                headers.put("Cookie", getSettingNote("cookie"));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The POST carries no form fields; only the Cookie header identifies the caller.
                HashMap<String, String> map = new HashMap<String, String>();

                return map;
            }
        };
        // Queued on the application-wide request queue, so the request is not tied to this
        // activity's lifetime.
        YourApplication.getHttpQueues().add(stringRequestPost);
    }

    /**
     * Shows the main spinner and label, then starts a thread that posts a rising random percentage
     * every 500 ms.
     */
    private void initjindu() {
        iv_shipin_xuanzhuan.setVisibility(View.VISIBLE);
        tv_shipin_baifenbi.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Random rand = new Random();

                // i is the percentage shown and progress counts passes, so one thread runs at most
                // 51 passes (about 25 s). For example, draws of 5, then 8, then 3 post 5, 13 and
                // 16.
                int i = 0;
                progress = 0;
                while (progress <= 50) {
                    // 模拟数据
                    i += rand.nextInt(10);
                    // The check comes before sending, so the highest percentage ever shown is 96.
                    if (i >= 97) break;
                    handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(500); // 休眠500ms
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progress++;
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Ends the activity when the shared close-all flag is set.
        if (Setting_tuichu.isCloseAll)
            finish();
        mHandler = null;
        // onPause nulls mHandler, so a new handler is made here before initshipin passes it to the
        // new player.
        mHandler = new Handler(this);
        initshipin();


    }

    private void initview() {
        iv_caimingxianshi = (ImageView) findViewById(R.id.iv_caimingxianshi);
        tv_zhong1 = (TextView) findViewById(R.id.tv_zhong1);
        tv_zhong2 = (TextView) findViewById(R.id.tv_zhong2);
        tv_zhong3 = (TextView) findViewById(R.id.tv_zhong3);
        tv_zhong4 = (TextView) findViewById(R.id.tv_zhong4);
        tv_zhong5 = (TextView) findViewById(R.id.tv_zhong5);
        tv_zhong6 = (TextView) findViewById(R.id.tv_zhong6);
        tv_zhong7 = (TextView) findViewById(R.id.tv_zhong7);
        tv_zhong8 = (TextView) findViewById(R.id.tv_zhong8);

        tv_zuo8 = (TextView) findViewById(R.id.tv_zuo8);
        tv_zuo7 = (TextView) findViewById(R.id.tv_zuo7);
        tv_zuo6 = (TextView) findViewById(R.id.tv_zuo6);
        tv_zuo5 = (TextView) findViewById(R.id.tv_zuo5);
        tv_zuo4 = (TextView) findViewById(R.id.tv_zuo4);
        tv_zuo3 = (TextView) findViewById(R.id.tv_zuo3);
        tv_zuo2 = (TextView) findViewById(R.id.tv_zuo2);
        tv_zuo1 = (TextView) findViewById(R.id.tv_zuo1);

        tv_you1 = (TextView) findViewById(R.id.tv_you1);
        tv_you2 = (TextView) findViewById(R.id.tv_you2);
        tv_you3 = (TextView) findViewById(R.id.tv_you3);
        tv_you4 = (TextView) findViewById(R.id.tv_you4);
        tv_you5 = (TextView) findViewById(R.id.tv_you5);
        tv_you6 = (TextView) findViewById(R.id.tv_you6);
        tv_you7 = (TextView) findViewById(R.id.tv_you7);
        tv_you8 = (TextView) findViewById(R.id.tv_you8);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        layout_zuo = (LinearLayout) findViewById(R.id.layout_zuo);
        layout_zhong = (LinearLayout) findViewById(R.id.layout_zhong);
        layout_you = (LinearLayout) findViewById(R.id.layout_you);
        tv_locationyou = (TextView) findViewById(R.id.tv_locationyou);
        tv_locationzhong = (TextView) findViewById(R.id.tv_locationzhong);
        tv_locationzuo = (TextView) findViewById(R.id.tv_locationzuo);
        tv_shipin_baifenbi1 = (TextView) findViewById(R.id.tv_shipin_baifenbi1);
        iv_shipin_xuanzhuan1 = (ImageView) findViewById(R.id.iv_shipin_xuanzhuan1);
        iv_shipin_tuichu1 = (ImageView) findViewById(R.id.iv_shipin_tuichu1);
        tv_chongxinjiazai = (TextView) findViewById(R.id.tv_chongxinjiazai);
        iv_shipin_tuichu = (ImageView) findViewById(R.id.iv_shipin_tuichu);
        tv_shipin_baifenbi = (TextView) findViewById(R.id.tv_shipin_baifenbi);
        iv_shipin_xuanzhuan = (ImageView) findViewById(R.id.iv_shipin_xuanzhuan);
        layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
        iv_shipinqiehuan = (ImageView) findViewById(R.id.iv_shipinqiehuan);
        layout_sur = (RelativeLayout) findViewById(R.id.layout_sur);
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        // All five clickable views are handled in onClick.
        iv_shipin_tuichu1.setOnClickListener(this);
        iv_shipinqiehuan.setOnClickListener(this);
        iv_shipin_tuichu.setOnClickListener(this);
        tv_chongxinjiazai.setOnClickListener(this);
        iv_caimingxianshi.setOnClickListener(this);
        // Pinch gestures on the surface act only while mStatus is 3. Every branch of canDrag falls
        // through to returning false.
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                return mStatus == 3/*PLAYING*/;
            }

            @Override
            public boolean canDrag(int direction) {
                if (mStatus == 3/*PLAYING*/ && mEZPlayer != null) {
                    if (0 == direction || 1 == direction) {

                    } else if (2 == direction) {

                    } else if (3 == direction) {

                    }
                }

                return false;
            }

            @Override
            public void onSingleClick() {

            }

            @Override
            public void onDoubleClick(MotionEvent e) {

            }

            @Override
            public void onZoom(float scale) {
                if (mEZPlayer != null) {
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                if (mStatus == 3/*PLAYING*/) {
                    float scl = scale;
                    // Scales just above 1.0 are raised to 1.1, so 1.05 becomes 1.1 while exactly
                    // 1.0 still resets the view. Only exactly 1.0 makes setPlayScaleUI show the
                    // panel again.
                    if (scale > 1.0f && scale < 1.1f) {
                        scl = 1.1f;
                    }
                    setPlayScaleUI(scl, oRect, curRect);
                }
            }

            @Override
            public void onDrag(int direction, float xDelta, float yDelta) {
                if (mEZPlayer != null) {
                    startDrag(direction, xDelta, yDelta);
                }
            }

            public void startDrag(int direction, float xDelta, float yDelta) {

            }

            @Override
            public void onEnd(int type) {

            }
        };
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
    }

    /**
     * Creates a player for currentSerial, releasing any previous player first so only one player
     * holds the surface.
     */
    private void startRealPlay() {
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mEZPlayer = YourApplication.getOpenSDK().createPlayer(currentSerial, 1);
        // The handler and surface must be set before startRealPlay so the success or failure
        // message reaches handleMessage.
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.startRealPlay();
    }

    /**
     * commit writes to disk before returning. This means a value saved on Volley's worker thread
     * or before a restart is visible to the next getSettingNote.
     */
    private void saveSettingNote(String key, String data) {
        SharedPreferences setNote = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        SharedPreferences.Editor note = setNote.edit();
        note.putString(key, data);
        note.commit();

    }


    /**
     * Returns "" for a key that was never saved.
     */
    private String getSettingNote(String key) {
        SharedPreferences getNote = getSharedPreferences("Config.ShareTo", MODE_PRIVATE);
        return getNote.getString(key, "");
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS: { // 播放成功
                // "qiehuannumber" 0 means the small serial is playing. In that state the overlay
                // and its toggle follow "shipinlocation", while the big serial always hides the
                // overlay.
                if (Integer.parseInt(getSettingNote("qiehuannumber")) == 0) {
                    iv_shipinqiehuan.setImageResource(R.mipmap.shipin_quanjing);
                    if (Integer.parseInt(getSettingNote("shipinlocation")) == 0) {
                        layout_all.setVisibility(View.INVISIBLE);
                        iv_caimingxianshi.setVisibility(View.INVISIBLE);
                    } else {
                        iv_caimingxianshi.setVisibility(View.VISIBLE);
                        layout_all.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_shipinqiehuan.setImageResource(R.mipmap.shipin_dangjing);
                    layout_all.setVisibility(View.INVISIBLE);
                }
                // Enables zooming in the touch listener.
                mStatus = 3;
                // Ends any running progress thread after its current pass.
                progress = 50;
                layout_sur.setVisibility(View.VISIBLE);
                iv_shipin_xuanzhuan1.clearAnimation();
                iv_shipin_xuanzhuan1.setVisibility(View.INVISIBLE);
                tv_shipin_baifenbi1.setVisibility(View.INVISIBLE);
                layout_bg.setVisibility(View.GONE);
                iv_shipin_xuanzhuan.setVisibility(View.INVISIBLE);
                tv_shipin_baifenbi.setVisibility(View.INVISIBLE);
                iv_shipinqiehuan.setVisibility(View.VISIBLE);
                if (progress == 50) {
                }
                try {
                    // Resets the zoom to 1.0 each time a stream starts.
                    setRealPlaySvLayout();
                } catch (InnerException e) {
                    e.printStackTrace();
                } catch (PlaySDKException e) {
                    e.printStackTrace();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }

            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL: { // 播放失败
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_shipin_xuanzhuan1.clearAnimation();
                iv_shipin_xuanzhuan1.setVisibility(View.INVISIBLE);
                tv_shipin_baifenbi1.setVisibility(View.INVISIBLE);
                mStatus = 2;
                // The first two failures schedule a reload (NUMBER 0 to 1, then 1 to 2), and the
                // third shows a toast and the reload text. A reload click does not reset NUMBER,
                // so later failures go straight to the toast.
                if (NUMBER < 2) {
                    progress = 50;
                    tv_shipin_baifenbi.setVisibility(View.VISIBLE);
                    iv_shipin_xuanzhuan.setVisibility(View.VISIBLE);
                    tv_chongxinjiazai.setVisibility(View.INVISIBLE);


                    NUMBER++;
                    // 延时后重新加载, unless onPause or onDestroy has cleared mHandler since
                    Handler retryHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (mHandler != null) {
                                initshipin();
                            }
                        }
                    };
                    retryHandler.sendEmptyMessageDelayed(100, 2500);

                } else {
                    ToastUtils.showToast(ShiPinActivity.this.getApplicationContext(),
                            "网络不好,稍后再试");
                    progress = 50;
                    tv_chongxinjiazai.setVisibility(View.VISIBLE);
                    tv_shipin_baifenbi.setVisibility(View.INVISIBLE);
                    iv_shipin_xuanzhuan.setVisibility(View.INVISIBLE);
                    iv_shipin_xuanzhuan.clearAnimation();
                }
                // Both failure branches show the background and hide the surface.
                layout_bg.setVisibility(View.VISIBLE);
                layout_sur.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;

        }
        // Returning false lets mHandler's own handleMessage run too, which a plain Handler does
        // nothing with.
        return false;
    }

    /**
     * Passes the screen's pixel width and height to the touch listener, then resets the view to an
     * unzoomed state.
     */
    private void setRealPlaySvLayout() throws InnerException, PlaySDKException {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int whdth = dm.widthPixels;
        int height = dm.heightPixels;
        mRealPlayTouchListener.setSacaleRect(4.0f, 0, 0, whdth, height);
        setPlayScaleUI(1.0f, null, null);
    }

    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {

        // Exact comparison: only the exact 1.0 from the layout reset or from onZoomChange restores
        // the panel and turns the display region off.
        if (scale == 1.0f) {
            if (Integer.parseInt(getSettingNote("shipinlocation")) == 1) {
                layout_zuo.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 2) {
                layout_zhong.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 3) {
                layout_you.setVisibility(View.VISIBLE);
            }
            try {
                if (mEZPlayer != null)
                    mEZPlayer.setDisplayRegion(false, null, null);
            } catch (BaseException e) {

                e.printStackTrace();
            }
        } else {
            // Any other scale hides the active panel and maps the zoomed region onto the player.
            // For example, 1.0 to 1.5 sets the region and stores 1.5.
            if (Integer.parseInt(getSettingNote("shipinlocation")) == 1) {
                layout_zuo.setVisibility(View.INVISIBLE);
            } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 2) {
                layout_zhong.setVisibility(View.INVISIBLE);
            } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 3) {
                layout_you.setVisibility(View.INVISIBLE);
            }

            // When the scale is unchanged, only the region is updated and mPlayScale already holds
            // the value, so the method returns early.
            if (mPlayScale == scale) {
                try {
                    if (mEZPlayer != null)
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);

                } catch (BaseException e) {

                    e.printStackTrace();
                }
                return;
            }
            try {
                if (mEZPlayer != null)
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
            } catch (BaseException e) {

                e.printStackTrace();
            }
        }

        mPlayScale = scale;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Stores the holder so the next startRealPlay uses it, and hands it to a player that
        // already exists.
        surfaceReady = 1;
        if (mEZPlayer != null)
            mEZPlayer.setSurfaceHold(holder);
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player and clears the stored holder once the surface is gone.
        if (mEZPlayer != null)
            mEZPlayer.setSurfaceHold(null);
        mRealPlaySh = null;

    }

    @Override
    protected void onStop() {

        super.onStop();
        // Stops the stream and ends the progress thread when the activity is no longer visible.
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
        iv_shipin_xuanzhuan.clearAnimation();
        progress = 50;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEZPlayer != null) {
            mEZPlayer.release();
            iv_shipin_xuanzhuan.clearAnimation();
        }
        // With mHandler null, a retry still pending from handleMessage skips initshipin.
        mHandler = null;
        mEZPlayer.stopRealPlay();

        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Manual reload after a failure; NUMBER is left as it is.
            case R.id.tv_chongxinjiazai:
                initshipin();
                break;
            case R.id.iv_shipin_tuichu1:
                finish();
                break;
            case R.id.iv_shipin_tuichu:
                finish();
                break;
            case R.id.iv_shipinqiehuan:
                // Hides the overlay and shows the second spinner and label until handleMessage
                // reports a result. NUMBER is reset so the new stream gets two automatic retries
                // again.
                layout_all.setVisibility(View.INVISIBLE);
                iv_shipin_xuanzhuan1.startAnimation(operatingAnim);
                iv_shipin_xuanzhuan1.setVisibility(View.VISIBLE);
                tv_shipin_baifenbi1.setVisibility(View.VISIBLE);
                NUMBER = 0;
                progress = 50;
                if (progress == 50) {

                    // Toggles between the serials: state 0 switches to the big serial and stores
                    // 1, and state 1 switches back to the small serial and stores 0.
                    if (Integer.parseInt(getSettingNote("qiehuannumber")) == 0) {

                        saveSettingNote("qiehuannumber", "1");
                        mHandler = null;
                        mHandler = new Handler(this);
                        mEZPlayer.stopRealPlay();
                        if (mEZPlayer != null) {
                            mEZPlayer.release();
                        }
                        // currentSerial must be set before startRealPlay, which creates the player
                        // from it.
                        currentSerial = bigSerial;
                        // Only the switch to the big serial starts a progress thread, and it feeds
                        // handler1 and the second label.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Random rand = new Random();

                                int i = 0;
                                progress = 0;
                                while (progress <= 50) {
                                    // 模拟数据
                                    i += rand.nextInt(10);
                                    if (i >= 97) break;
                                    handler1.sendEmptyMessage(i);
                                    try {
                                        Thread.sleep(500); // 休眠500ms
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    progress++;
                                }
                            }
                        }).start();
                        startRealPlay();
                        // The icon shows the state just entered, matching the icons set in
                        // handleMessage.
                        iv_shipinqiehuan.setImageResource(R.mipmap.shipin_dangjing);
                    } else {
                        saveSettingNote("qiehuannumber", "0");
                        mHandler = null;
                        mHandler = new Handler(this);
                        mEZPlayer.stopRealPlay();
                        if (mEZPlayer != null) {
                            mEZPlayer.release();
                        }
                        currentSerial = smallSerial;
                        startRealPlay();
                        iv_shipinqiehuan.setImageResource(R.mipmap.shipin_quanjing);
                    }

                }

                break;

            case R.id.iv_caimingxianshi:
                // Shows or hides only the panel chosen by "shipinlocation"; values other than 1, 2
                // or 3 do nothing.
                if (Integer.parseInt(getSettingNote("shipinlocation")) == 1) {
                    if (layout_zuo.getVisibility() == View.VISIBLE) {
                        layout_zuo.setVisibility(View.INVISIBLE);
                    } else {
                        layout_zuo.setVisibility(View.VISIBLE);
                    }

                } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 2) {
                    if (layout_zhong.getVisibility() == View.VISIBLE) {
                        layout_zhong.setVisibility(View.INVISIBLE);
                    } else {
                        layout_zhong.setVisibility(View.VISIBLE);
                    }
                } else if (Integer.parseInt(getSettingNote("shipinlocation")) == 3) {
                    if (layout_you.getVisibility() == View.VISIBLE) {
                        layout_you.setVisibility(View.INVISIBLE);
                    } else {
                        layout_you.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:

                break;
        }

    }

    @Override
    protected void onPause() {
        // Releases the player and nulls mHandler so a delayed retry will not reload. onResume then
        // rebuilds both and restarts loading.
        super.onPause();
        progress = 50;
        tv_shipin_baifenbi.setVisibility(View.INVISIBLE);
        iv_shipin_xuanzhuan.setVisibility(View.INVISIBLE);
        layout_bg.setVisibility(View.VISIBLE);
        layout_sur.setVisibility(View.INVISIBLE);
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mHandler = null;
        iv_shipin_xuanzhuan.clearAnimation();
        iv_shipin_xuanzhuan.clearAnimation();

        // Returns to portrait, the same orientation used when playback fails.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }
}
