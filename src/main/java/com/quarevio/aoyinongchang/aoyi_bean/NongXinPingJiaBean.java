/*
 * Holds a response code, a message and a list of entries, each with creation time, comment text,
 * nickname and an integer score.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class NongXinPingJiaBean {

    public int errCode;
    public String message;
    public List<NongXinPingJiaData> data;

    public class NongXinPingJiaData {
        public String create_time;
        public String comment;
        public String nickname;
        public int score;
    }
}
