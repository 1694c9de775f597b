/*
 * Holds a response with a text error code, a message and a list of entries with money, id, integer
 * status and creation time.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class KaiPiaoLiShiBean {

    public String errCode;
    public String message;
    public List<KaiPiaoLiShiData> data;

    public class KaiPiaoLiShiData {
        public String money;
        public String id;
        public int status;
        public String create_time;
    }
}
