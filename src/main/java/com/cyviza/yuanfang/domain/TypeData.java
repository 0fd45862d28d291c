/*
 * Holds a code, a message and a list of items, each with an id, url and name.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

public class TypeData {
    public String code;
    public String message;

    public ArrayList<Item> data;
    public class Item{
        public String id;
        public String url;
        public String name;

        @Override
        public String toString() {
            // Prints name alone; id and url stay out of the text.
            return "Item[" +
                    "name='" + name + '\'' +
                    ']';
        }
    }

    @Override
    public String toString() {
        return "TypeData[" +
                "data=" + data +
                ']';
    }
}
