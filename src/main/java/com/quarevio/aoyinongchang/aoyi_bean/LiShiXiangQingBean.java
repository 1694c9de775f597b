/*
 * Holds a response with a text error code whose data carries creation time, title, money, a text
 * status and one nested address.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

public class LiShiXiangQingBean {

    public String errCode;
    public String message;

    public LiShiXiangQingData data;

    public class LiShiXiangQingData {
        public String create_time;
        public String title;
        public String money;
        /**
         * status is a String here, unlike the int status in the list entries of other responses.
         */
        public String status;

        public LiShiXiangQingData.LiShiXiangQingAddress address;

        public class LiShiXiangQingAddress {
            public String city;
            public String country;
            public String county;
            public String realname;
            public String phone;
            public String details;
            public String id;
            public String postcode;
            /**
             * Maps the JSON key default, a Java keyword, onto defaults; it stays null when the key
             * is absent.
             */
            @SerializedName("default")
            public Boolean defaults;
        }
    }
}
