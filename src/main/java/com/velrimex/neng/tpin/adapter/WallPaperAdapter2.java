package com.velrimex.neng.tpin.adapter;

import com.velrimex.neng.tpin.R;

import java.util.List;

/**
 * Wallpaper grid of the "more" list.
 */
public class WallPaperAdapter2 extends WallPaperAdapter {
    public WallPaperAdapter2(List<String> data) {
        super(R.layout.item_wallpaper2, data);
    }
}
