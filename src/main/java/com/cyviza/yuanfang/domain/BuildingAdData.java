/*
 * Holds a code, a message and one data object: id, url, name, a thumbs list and lng/lat doubles.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

public class BuildingAdData {
    public String code;
    public String message;

    public Data data;
    public class Data{
        public String id;
        public String url;
        public ArrayList<String> thumbs;
        public String name;
        public double lng;
        public double lat;
    }
}
