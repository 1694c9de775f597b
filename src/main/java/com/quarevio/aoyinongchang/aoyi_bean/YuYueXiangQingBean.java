/*
 * Holds a response whose data gives a booking time, id, integer week and egg count plus a
 * two-level list in which each greenhouse entry holds its own list of booked vegetables.
 */
package com.quarevio.aoyinongchang.aoyi_bean;

import java.util.List;

public class YuYueXiangQingBean {

    public int errCode;
    public String message;

    public YuYueXiangQingData data;
    public class YuYueXiangQingData{
        public String booking_time;
        public String id;
        public int week;
        public int eggs_number;

        public List<YuYueXiangQingData.GreenHouses> greenhouses;
        public class GreenHouses{
            public String greenhouse_number;

            public List<Book_Harvest_Vegetables> book_harvest_vegetables;

            public class Book_Harvest_Vegetables {
                public String vegetable;
                /**
                 * Each vegetable repeats greenhouse_number, so it still identifies its greenhouse
                 * when taken out of the outer list.
                 */
                public String greenhouse_number;
                public String pinyin;
                public String vegetablefield_number;
                public String smallvegetablefield_number;
            }
        }

    }
}
