/*
 * Holds a response whose data carries an access token, a device serial and a camera id, all as
 * strings.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ShiPinBean {

    public ShiPinData data;
    public class ShiPinData{

        public String accessToken;
        public String deviceSerial;
        public String cameraId;
    }
    public int errCode;
    public String message;



}
