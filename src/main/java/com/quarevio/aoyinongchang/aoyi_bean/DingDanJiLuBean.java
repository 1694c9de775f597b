/*
 * Holds a response code, a message and a list of records, each with a creation time, an integer
 * order type, money as text and two location numbers.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class DingDanJiLuBean {

    public int errCode;
    public String message;
    public List<DingdanjiluData> data;

    public class DingdanjiluData {
        public String create_time;
        public int order_type;
        public String money;
        public String greenhouse_number;
        public String vegetablefield_number;
    }
}
