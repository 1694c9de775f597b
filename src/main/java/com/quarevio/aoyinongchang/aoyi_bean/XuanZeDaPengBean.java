/*
 * Holds a response list of entries, each with an id, a number as text and an integer available
 * value.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class XuanZeDaPengBean {

    public int errCode;
    public String message;
    public List<XuanDaPengData> data;

    public class XuanDaPengData {
        public String id;
        public String number;
        public int available;
    }
}
