/*
 * Holds a code, a message and a data object carrying a list of items plus a more string.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

/**
 * 读取楼盘列表数据的javabean
 */
public class BuildingData {
    public String code;
    public String message;

    public Data data;
    public class Data{
        public ArrayList<Item> list;
        public String more;

    }

    /**
     * Item sits beside Data, not inside it.
     */
    public class Item{
        public String id;
        public String thumb;
        public String name;
        public String keyword;
        public String building_ads;
        public String hot;
    }
}
