/*
 * Holds a response whose data holds a single url string.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class TUIJIANJIANDANBEAN {

    public int errCode;
    public String message;
    public TUIJIANJIANDANBEANData data;

    public class TUIJIANJIANDANBEANData {
        public String url;
    }
}
