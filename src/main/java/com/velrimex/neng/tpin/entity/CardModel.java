package com.velrimex.neng.tpin.entity;

import java.util.ArrayList;

/**
 * Wallpaper image URLs served by the app's server. ArrayList, since they travel as a string list extra.
 */
public class CardModel {

    private static ArrayList<String> list(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add("http://127.0.0.1:8866/img/w" + (i % 8 + 1) + ".jpg");
        }
        return list;
    }

    public static ArrayList<String> getData() {
        return list(8);
    }

    public static ArrayList<String> getData2() {
        return list(24);
    }
}
