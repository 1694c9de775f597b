/*
 * Holds a response code, a message and a list of address records.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDizhibean {

    public int errCode;
    public String message;
    public List<DATA> data;

    public class DATA {
        public String country;
        public String city;
        public String county;
        public String realname;
        public String phone;
        public String details;
        public String id;
        public String postcode;
        /**
         * The JSON key default is a Java keyword, so it is mapped onto defaults; a missing key
         * leaves it null.
         */
        @SerializedName("default")
        public Boolean defaults;
    }
}
