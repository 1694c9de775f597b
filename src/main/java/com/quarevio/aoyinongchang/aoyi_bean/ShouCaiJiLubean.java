/*
 * Holds a response whose data is a list of records, each with creation time, an evaluated flag,
 * integer status, egg count, id and a vegetable list that carries weight as text.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class ShouCaiJiLubean {

    public int errCode;
    public String message;
    public List<ShoucaijiluData> data;

    public class ShoucaijiluData {
        public String create_time;
        public boolean be_evaluated;
        public int status;
        public int eggs_number;
        public String id;
        public List<ShouVegetable> vegetable;

        public class ShouVegetable {
            public String vegetablefield;
            public String name;
            public String smallvegetablefield;
            public String weight;
        }
    }
}
