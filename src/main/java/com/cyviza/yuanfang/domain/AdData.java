/*
 * Holds a code, a message and a list of items, each with an id, url and thumb.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

public class AdData {
    public String code;
    public String message;

    public ArrayList<Item> data;
    public class Item{
        public String id;
        public String url;
        public String thumb;

        @Override
        public String toString() {
            // Prints thumb alone; id and url stay out of the text.
            return "Item[" +
                    "thumb='" + thumb + '\'' +
                    ']';
        }
    }

    @Override
    public String toString() {
        return "AdData[" +
                "data=" + data +
                ']';
    }
}
