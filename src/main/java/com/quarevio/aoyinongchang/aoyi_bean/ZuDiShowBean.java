/*
 * Holds a response whose data gives field number, greenhouse number and field id as strings.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ZuDiShowBean {

    public int errCode;
    public String message;
    public ZuDiShowData data;

    public class ZuDiShowData {
        public String vegetablefield_number;
        public String greenhouse_number;
        public String vegetablefield_id;
    }
}
