package com.quarevio.aoyinongchang.aoyi_bean;

/**
 * A status-only reply; errCode is an int, so a non-numeric code fails parsing.
 */
public class AoyikaJiHuoBean {

    public int errCode;
    public String message;
}
