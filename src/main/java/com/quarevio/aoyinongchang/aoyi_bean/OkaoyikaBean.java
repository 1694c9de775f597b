/*
 * Holds a response whose data pairs a boxed Double price with an integer count.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class OkaoyikaBean {

    public int errCode;
    public String message;
    public OkaoyikaData data;

    public class OkaoyikaData {
        public Double price;
        public int count;
    }
}
