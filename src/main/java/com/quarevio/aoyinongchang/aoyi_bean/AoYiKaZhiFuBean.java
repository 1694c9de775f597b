/*
 * Holds only a numeric response code and a message, with no data payload.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class AoYiKaZhiFuBean {

    public int errCode;
    public String message;
}
