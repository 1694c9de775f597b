/*
 * Holds a response whose data shares one access token between two camera entries, each with its
 * own device serial and camera id; only the vegetablefield entry also carries camera_location.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ShiPinJianKongBean {

    public ShiPinJianKongData data;
    public class ShiPinJianKongData{

        public String accessToken;
        public VegetableField vegetablefield;
        public GreenHouse greenhouse;

        public class VegetableField {
            public String cameraId;
            public String deviceSerial;
            public String camera_location;
        }

        public class GreenHouse {
            public String cameraId;
            public String deviceSerial;
        }
    }
    public int errCode;
    public String message;


}
