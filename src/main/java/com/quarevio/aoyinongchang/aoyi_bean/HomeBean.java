/*
 * Holds one response whose data mixes integer totals, a nickname, a numeric current time and an
 * egg count with three lists: banners, field entries and shipment wrappers.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class HomeBean {

    public HomeData data;
    public int errCode;
    public String message;

    public class HomeData {

        public int sumplanting;
        public int sumharvest;
        public List<Banners> banners;
        public List<Expresses> expresses;
        public String nickname;
        /**
         * currenttime is an int here but a String in other responses, so values from the two
         * cannot be compared without conversion.
         */
        public int currenttime;
        public int  eggs_number;
        public List<Vegetablefields> vegetablefields;

        public class Vegetablefields {
            public String id;
            public String vegetablefield;
            public String greenhouse;
            public String name;
            public int planting;
            public int harvest;
        }

        public class Banners {
            public String url;
            public String title;
            public String image;
        }

        public class Expresses {
            /**
             * Each list element wraps exactly one express object, which in turn holds its own list
             * of vegetables with weight as text.
             */
            public HomeData.Expresses.Express express;

            public class Express {
                public String create_time;
                public boolean be_evaluated;
                public int status;
                public int eggs_number;
                public String id;
                public List<Vegetable> vegetable;

                public class Vegetable {
                    public String weight;
                    public String vegetablefield;
                    public String name;
                    public String smallvegetablefield;
                }
            }
        }
    }
}
