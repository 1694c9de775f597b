/*
 * Holds a response list of records with creation time, integer status and three location and
 * vegetable strings.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class ZhongcaiJiLuBean {

    public int errCode;
    public String message;
    public List<ZhongcaijiluData> data;

    public class ZhongcaijiluData {
        public String create_time;
        public int status;
        public String smallvegetablefield;
        public String vegetable;
        public String vegetablefield;
    }
}
