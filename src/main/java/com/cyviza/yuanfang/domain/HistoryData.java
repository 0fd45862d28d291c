/*
 * Holds a code, a message and a list of items, each with add_at, building_id, name, address, thumb
 * and building_ads strings.
 */
package com.cyviza.yuanfang.domain;

import java.util.ArrayList;

public class HistoryData {
    public String code;
    public String message;

    public ArrayList<Item> data;

    public class Item{
        public String add_at;
        public String building_id;
        public String name;
        public String address;
        public String thumb;
        public String building_ads;

        @Override
        public String toString() {
            // Lists every Item field as name='value' pairs.
            return "Item{" +
                    "add_at='" + add_at + '\'' +
                    ", building_id='" + building_id + '\'' +
                    ", name='" + name + '\'' +
                    ", address='" + address + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", building_ads='" + building_ads + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Shows only code, leaving message and the data list out of the text.
        return "HistoryData{" +
                "code='" + code + '\'' +
                '}';
    }
}
