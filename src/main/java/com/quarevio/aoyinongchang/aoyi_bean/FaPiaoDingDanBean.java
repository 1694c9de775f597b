/*
 * Holds a response code, a message and a record list in which money is a boxed Double, null when
 * absent, and greenhouse_number is an int.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class FaPiaoDingDanBean {

    public int errCode;
    public String message;
    public List<FapiaodingdanData> data;

    public class FapiaodingdanData {
        public String id;
        public Double money;
        public int order_type;
        public String vegetablefield_number;
        public String create_time;
        public int greenhouse_number;
    }
}
