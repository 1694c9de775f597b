package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters for a land order, as the server sends them.
 */
public class WeiXinBean {

    public int errCode;
    public String message;
    public WeiXinData data;

    public static class WeiXinData {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        /**
         * A String; Gson also accepts a number here.
         */
        public String timestamp;
        /**
         * WeChat's key is "package", a Java keyword.
         */
        @SerializedName(value = "package", alternate = {"packages"})
        public String packages;
        public String sign;
    }
}
