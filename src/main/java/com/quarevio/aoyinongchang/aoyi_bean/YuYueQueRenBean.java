/*
 * Holds a response whose data is typed Object, so its runtime shape depends on the JSON mapper.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class YuYueQueRenBean {

    public int errCode;
    public String message;
    public Object data;
    public class YuyuequerenData{

        public String sumharvestnum;
    }
}
