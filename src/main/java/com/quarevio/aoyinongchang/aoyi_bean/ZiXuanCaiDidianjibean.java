/*
 * Holds a response whose data gives field number, greenhouse number and field id as strings, the
 * same shape as the data in ZuDiShowBean.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ZiXuanCaiDidianjibean {

    public int errCode;
    public String message;
    public ZiXuanCaiDidianjiData data;

    public class ZiXuanCaiDidianjiData {
        public String vegetablefield_number;
        public String greenhouse_number;
        public String vegetablefield_id;
    }
}
