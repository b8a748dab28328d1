package com.velrimex.neng.tpin.entity;

import com.velrimex.neng.tpin.App;
import com.velrimex.neng.tpin.R;

import java.util.ArrayList;

/**
 * Wallpaper image URLs served by the app's server. ArrayList, since they travel as a string list extra.
 */
public class CardModel {

    private static ArrayList<String> list(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(App.getContext().getString(R.string.server_url) + "img/w" + (i % 8 + 1) + ".jpg");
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
