/*
 * Holds a response code, a message and a list of entries with id, number, count and type; the
 * outer class implements Serializable for Java serialization.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.io.Serializable;
import java.util.List;

public class ZhangshiDapengBean implements Serializable {

    public int errCode;
    public String message;
    public List<Data> data;

    public class Data {
        public String id;
        public String number;
        public int count;
        public int type;
    }
}
