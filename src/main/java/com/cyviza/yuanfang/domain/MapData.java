/*
 * Holds a code, a message and one data object with id, name, nullable Double lng/lat and five
 * strings.
 */
package com.cyviza.yuanfang.domain;

public class MapData {
    public String code;
    public String message;

    public Data data;

    public class Data{
        public String id;
        public Double lng;
        public Double lat;
        public String name;
        public String traffic;
        public String business;
        public String school;
        public String market;
        public String hospital;

    }
}
