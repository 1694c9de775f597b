/*
 * Holds a response whose error code is text, not a number, and whose data gives current and next
 * vegetable entries with names, pinyin, timing fields and an integer status.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

public class DianjiSmallvtfBean {

    public String errCode;
    public String message;
    public DianjismallvtfData data;

    public class DianjismallvtfData {
        public String vegetable;
        public String pinyin;
        public String finish_planting;
        public String next_vegetable;
        public String next_pinyin;
        public String planting_time;
        public String vegetablefiled;
        public String greenhouse;
        public String comment;
        public int status;
    }
}
