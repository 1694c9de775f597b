/*
 * Holds a response code, a message and a list of entries, each with vegetable, id, harvest and
 * planting times, pinyin, comment and an integer status.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class SmallDiBean {

    public int errCode;
    public String message;
    public List<SmalldiData> data;

    public class SmalldiData {
        public String vegetable;
        public String id;
        public String harvest_time;
        public String pinyin;
        public String planting_time;
        public String comment;
        public int status;
    }
}
