/*
 * Holds only a numeric response code and a message.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ZhiFuBaoYanZhengBean {

    public int errCode;
    public String message;
}
