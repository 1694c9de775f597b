// Stand-in for the EZ video SDK's EZOpenSDK: one instance holding the access token and making
// stand-in players, and counting those made and released; there is no camera cloud behind it.
package com.videogo.openapi;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private volatile String accessToken;
    int playersMade;
    int playersReleased;

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    String getAccessToken() {
        return accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        playersMade++;
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public int playersMade() {
        return playersMade;
    }

    /** Players made and not yet released: on a device each holds a stream and a decoder. */
    public int openPlayers() {
        return playersMade - playersReleased;
    }
}
