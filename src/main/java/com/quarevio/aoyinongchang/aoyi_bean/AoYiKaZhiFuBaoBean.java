/*
 * Holds a response code, a message and a data object carrying an order string and a numeric id.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class AoYiKaZhiFuBaoBean {

    public AoYiKaZhiFuBaoData data;
    public class AoYiKaZhiFuBaoData{

        public String orderstring;
        public int id;

    }
    public int errCode;
    public String message;

}
