/*
 * Holds a code, a message and one data object with id, url and name.
 */
package com.cyviza.yuanfang.domain;

public class SmsData {
    public String code;
    public String message;

    public Data data;
    public class Data{
        public String id;
        public String url;
        public String name;
    }
}
