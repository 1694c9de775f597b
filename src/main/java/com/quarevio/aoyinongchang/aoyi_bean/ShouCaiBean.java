/*
 * Holds a response whose data combines times as text, an egg count, an integer flag, an express
 * count as text, one nested address and a list of vegetables with per-item integer counts.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShouCaiBean {

    public int errCode;
    public String message;
    public ShouCaiData data;

    public class ShouCaiData {

        public String currenttime;
        public String harvesttime;

        public ShouCaiData.AddRess address;
        public int eggs_number;
        public int book_flag;
        public String express_times;
        public List<Vegetables_shoucai> vegetables;

        public class Vegetables_shoucai {
            public String name;
            public String id;
            public int count;
            public String pinyin;
        }

        public class AddRess {
            public String country;
            public String city;
            public String realname;
            public String phone;
            public String county;
            public String details;
            public String id;
            public String postcode;

            /**
             * Maps the JSON key default, a Java keyword, onto defaults; being boxed, it stays null
             * when the key is absent.
             */
            @SerializedName("default")
            public Boolean defaults;
        }
    }
}
