/*
 * Holds a response whose data gives a title, a total sum as text and one nested address record.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

public class FaPiaoXiaYiBuBean {

    public int errCode;
    public String message;

    public FaPiaoXiaYiBuData data;

    public class FaPiaoXiaYiBuData {

        public String title;
        public String summoney;

        public FaPiaoXiaYiBuData.FaPiaoXiaYiBuAddress address;

        public class FaPiaoXiaYiBuAddress {
            public String realname;
            public String country;
            public String city;
            public String phone;
            public String county;
            public String details;
            public String id;
            public String postcode;

            /**
             * The JSON key default is a Java keyword, so Gson's SerializedName maps it onto
             * defaults; as a boxed Boolean it stays null when the key is missing.
             */
            @SerializedName("default")
            public Boolean defaults;
        }
    }
}
