/*
 * Binds each ArticleModel's title field to R.id.title in item_home3; no image or other field is
 * shown.
 */
package com.velrimex.neng.tpin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.entity.ArticleModel;

import java.util.List;

/**
 * Article cards.
 */
public class HomeAdapter3 extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {
    public HomeAdapter3(List<ArticleModel> data) {
        super(R.layout.item_home3, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleModel item) {
        holder.setText(R.id.title, item.title);
    }
}
