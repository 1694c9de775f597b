// Stand-in for the EZ video SDK's EZPlayer: startRealPlay() posts MSG_REALPLAY_PLAY_SUCCESS (102)
// to the handler when the SDK has an access token and the player a serial, else
// MSG_REALPLAY_PLAY_FAIL (103). Nothing is drawn on the surface.
package com.videogo.openapi;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public class EZPlayer {
    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private boolean playing;
    private boolean released;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public boolean startRealPlay() {
        playing = !TextUtils.isEmpty(sdk.getAccessToken()) && !TextUtils.isEmpty(deviceSerial);
        if (handler != null) {
            handler.sendEmptyMessage(playing
                    ? EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS
                    : EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
        }
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public void release() {
        if (!released) {
            released = true;
            sdk.playersReleased++;
        }
        playing = false;
        handler = null;
        surfaceHolder = null;
    }

    /** The time shown on the picture: now while playing, else null. */
    public Calendar getOSDTime() {
        return playing ? Calendar.getInstance() : null;
    }

    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current)
            throws BaseException {
        return true;
    }
}
