/*
 * Holds a response whose data gives an integer total and a list of vegetable entries with name,
 * id, period, text introduction and pinyin.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowVegetablesBean {

    public int errCode;
    public String message;
    public VegetableData data;

    public class VegetableData {
        public int sumplanting;
        public List<Vegetables> vegetables;

        public class Vegetables {
            public String name;
            public String id;
            public String growing_period;
            public String introduction;
            public String pinyin;
            /**
             * Maps the JSON key default onto defaults; it stays null when the key is missing.
             */
            @SerializedName("default")
            public Boolean defaults;
        }
    }
}
