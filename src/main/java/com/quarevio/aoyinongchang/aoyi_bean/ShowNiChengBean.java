/*
 * Holds a response whose data gives a phone, a nickname and a list of title and url pairs.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class ShowNiChengBean {

    public int errCode;
    public String message;
    public NiChengData data;

    public class NiChengData {
        public String phone;
        public String nickname;
        public List<Activitylist> activitylist;

        public class Activitylist {
            public String title;
            public String url;
        }
    }
}
