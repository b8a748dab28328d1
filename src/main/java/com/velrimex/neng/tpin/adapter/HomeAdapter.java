/*
 * Binds each DataModel to item_home: Glide loads its img into R.id.img and its title fills
 * R.id.title. MoreAdapter1 reuses this binding unchanged.
 */
package com.velrimex.neng.tpin.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.entity.DataModel;

import java.util.List;

/**
 * Drama grid: cover and title.
 */
public class HomeAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {
    public HomeAdapter(List<DataModel> data) {
        super(R.layout.item_home, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DataModel item) {
        Glide.with(getContext()).load(item.getImg()).into((ImageView) holder.getView(R.id.img));
        holder.setText(R.id.title, item.getTitle());
    }
}
