/*
 * Loads each image URL with Glide into R.id.img. The protected constructor lets WallPaperAdapter2
 * use its own layout, which must also contain R.id.img for convert to bind.
 */
package com.velrimex.neng.tpin.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velrimex.neng.tpin.R;

import java.util.List;

/**
 * Horizontal wallpaper strip of the home tab; items are image URLs.
 */
public class WallPaperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public WallPaperAdapter(List<String> data) {
        this(R.layout.item_wallpaper, data);
    }

    protected WallPaperAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        Glide.with(getContext()).load(item).into((ImageView) holder.getView(R.id.img));
    }
}
