/*
 * Holds a code, a message and one data object describing a property, with a detail string list and
 * an Item list.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

public class HouseData {
    public String code;
    public String message;

    public Data data;

    public class Data {
        public String id;
        public String name;
        public String thumb;
        public String address;
        public String trade_area;
        public String hand_at;
        public String property_type;
        public String property_fee;
        public String feature;
        public String building_type;
        public ArrayList<Item> list;

        /**
         * Unlike the other fields these are primitive doubles, so an unset value stays 0.0 rather
         * than null.
         */
        public double lng;
        public double lat;
        public String ring_position;
        public String area_ratio;
        public String green_rate;
        public String fit_type;

        public ArrayList<String> detail;
        /**
         * Each Item carries only strings: position, area, bedroom, livingroom, kitchen, toilet,
         * unit_map and three price fields.
         */
        public class Item{
            public String id;
            public String position;
            public String area;
            public String bedroom;
            public String livingroom;
            public String kitchen;
            public String toilet;
            public String unit_map;
            public String average_price;
            public String total_price;
            public String yf_price;

        }

    }
}
