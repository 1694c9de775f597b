/*
 * Holds a response list of entries, each with a date string, an integer week and a list of boxed
 * integer times.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class YuYueZhanShiBean {

    public int errCode;
    public String message;
    public List<YuYueZhanShiData> data;

    public class YuYueZhanShiData {
        public String date;
        public int week;
        public List<Integer> times;
    }

}
