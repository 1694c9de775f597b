/*
 * Holds a response code, a message and a single integer payload, left at zero when absent.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class OkZuDiBean {

    public int errCode;
    public String message;
    public int data;
}
