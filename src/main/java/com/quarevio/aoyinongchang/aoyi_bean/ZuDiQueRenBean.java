/*
 * Holds a response whose data gives field, greenhouse, id, start and due dates, and a total sum,
 * all as strings.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class ZuDiQueRenBean {

    public int errCode;
    public String message;
    public ZudiQueRenData data;

    public class ZudiQueRenData {
        public String vegetablefield;
        public String summoney;
        public String due_date;
        public String start_date;
        public String id;
        public String greenhouse;
    }
}
