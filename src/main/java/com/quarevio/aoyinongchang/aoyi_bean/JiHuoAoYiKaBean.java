/*
 * Holds a response code, a message and a map from string keys to boxed Double values.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.Map;

public class JiHuoAoYiKaBean {

    public int errCode;
    public String message;
    /**
     * Card number to balance.
     */
    public Map<String, Double> data;
}
