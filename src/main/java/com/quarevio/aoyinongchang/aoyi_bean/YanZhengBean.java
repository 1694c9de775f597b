/*
 * Holds a response code, a message and a single string payload.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class YanZhengBean {

    public int errCode;
    public String message;
    public String data;
}
