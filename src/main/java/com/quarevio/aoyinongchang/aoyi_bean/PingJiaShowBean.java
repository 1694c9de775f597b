/*
 * Holds a response with a text error code whose data pairs an integer score and a comment with one
 * nested express record and its vegetable list.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class PingJiaShowBean {

    public String errCode;
    public String message;

    public PingJiaShowData data;

    public class PingJiaShowData {
        public int score;
        public String comment;

        public PingJiaShowData.PingjiaExpress express;

        public class PingjiaExpress {
            public String create_time;
            public boolean be_evaluated;
            /**
             * status is text here, while the same record shape in other responses declares it as
             * an int.
             */
            public String status;
            public int eggs_number;
            public String id;

            public List<PingjiaExpress.vegetable_pingjia> vegetable;

            public class vegetable_pingjia {
                public String vegetablefield;
                public String name;
                public String smallvegetablefield;
            }
        }
    }
}
