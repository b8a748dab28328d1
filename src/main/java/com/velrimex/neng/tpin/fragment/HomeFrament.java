/*
 * Builds the home screen from three lists and two featured images, and every tap opens its target
 * only after a video ad. Each click handler records a pending target in one of four fields (model,
 * articleModel, clickPos, imgPos) and then calls showVideoAd. The actual navigation happens in
 * fragmentAdClose once the ad closes. That callback checks the fields in a fixed priority order,
 * opens the first one that is set, and then clears all four so the next tap starts fresh.
 */
package com.velrimex.neng.tpin.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.activity.ArticleDetailActivity;
import com.velrimex.neng.tpin.activity.ImageDetailsActivity;
import com.velrimex.neng.tpin.activity.MoreActivity;
import com.velrimex.neng.tpin.ad.AdFragment;
import com.velrimex.neng.tpin.adapter.HomeAdapter;
import com.velrimex.neng.tpin.adapter.HomeAdapter3;
import com.velrimex.neng.tpin.adapter.WallPaperAdapter;
import com.velrimex.neng.tpin.decoration.GridSpaceItemDecoration;
import com.velrimex.neng.tpin.entity.ArticleModel;
import com.velrimex.neng.tpin.entity.CardModel;
import com.velrimex.neng.tpin.entity.DataModel;
import com.velrimex.neng.tpin.util.SQLdm;

import java.util.List;

public class HomeFrament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list3)
    RecyclerView list3;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.list2)
    RecyclerView list2;
    @BindView(R.id.img1)
    QMUIRadiusImageView2 img1;
    @BindView(R.id.img2)
    QMUIRadiusImageView2 img2;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;
    private HomeAdapter adapter1;
    private HomeAdapter3 adapter3;
    private Intent intent;
    /**
     * Id of the pressed "more" view waiting to be opened, or -1 when none is pending.
     */
    private int clickPos = -1;
    /**
     * Index into the wallpaper list waiting to be shown, or -1 when none is pending.
     */
    private int imgPos = -1;
    private WallPaperAdapter adapter2;
    private DataModel model;
    private ArticleModel articleModel;
    /**
     * Queried once when the fragment object is constructed. init reads indices 0 to 2, 4 and 5, so
     * the result needs at least six rows or init throws IndexOutOfBoundsException.
     */
    private List<DataModel> models = SQLdm.queryDrama();

    @Override
    protected void init() {
        topbar.setTitle("首页");

        list1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 0),
                QMUIDisplayHelper.dp2px(getContext(), 5)));
        // Shows only the first three rows; subList is a view backed by models, not a separate
        // list.
        adapter1 = new HomeAdapter(models.subList(0, 3));
        list1.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Resets the other pending fields so that only this item is opened after the ad.
                model = adapter1.getItem(position);
                articleModel = null;
                clickPos = -1;
                imgPos = -1;
                showVideoAd();
            }
        });


        // The two featured cards come from fixed positions 4 and 5 of the same query result.
        DataModel model1 = models.get(4);
        Glide.with(mContext)
                .load(model1.getImg())
                .into(img1);
        title1.setText(model1.getTitle());

        DataModel model2 = models.get(5);
        Glide.with(mContext)
                .load(model2.getImg())
                .into(img2);
        title2.setText(model2.getTitle());

        // These handlers set only model and leave the other fields alone. fragmentAdClose checks
        // model first, so it still wins.
        img1.setOnClickListener(v -> {
            model = model1;
            showVideoAd();
        });
        img2.setOnClickListener(v -> {
            model = model2;
            showVideoAd();
        });


        list2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter2 = new WallPaperAdapter(CardModel.getData());
        list2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the index is stored. fragmentAdClose pairs it with a fresh
                // CardModel.getData() call, so the index is meaningful only if that call returns
                // the items in the same order.
                imgPos = position;
                showVideoAd();
            }
        });


        list3.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list3.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(getContext(), 15),
                QMUIDisplayHelper.dp2px(getContext(), 5)));
        adapter3 = new HomeAdapter3(ArticleModel.getData());
        list3.setAdapter(adapter3);
        adapter3.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // articleModel is checked after model in fragmentAdClose, so it opens only when no
                // model is pending.
                articleModel = adapter3.getItem(position);
                showVideoAd();
            }
        });
    }


    @OnClick({R.id.more, R.id.more1, R.id.more2})
    public void onClick(View view) {
        // The view id itself is the pending value. Because -1 means "none", this relies on
        // resource ids never being -1.
        clickPos = view.getId();
        showVideoAd();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void fragmentAdClose() {
        // Posting to the list's message queue defers navigation until the current callback has
        // returned.
        list1.post(new Runnable() {
            @Override
            public void run() {
                // Priority order is drama model, then article, then a "more" button, then a
                // wallpaper index; only the first one that is set is opened.
                if (model != null) {
                    ArticleDetailActivity.showDetail(getContext(), model, 1);
                } else if (articleModel != null) {
                    ArticleDetailActivity.showDetail2(getContext(), articleModel, 2);
                } else if (clickPos != -1) {
                    // Maps more, more1 and more2 to type extras 1, 2 and 3 for MoreActivity.
                    switch (clickPos) {
                        case R.id.more:
                            intent = new Intent(getContext(), MoreActivity.class);
                            intent.putExtra("type", 1);
                            break;
                        case R.id.more1:
                            intent = new Intent(getContext(), MoreActivity.class);
                            intent.putExtra("type", 2);
                            break;
                        case R.id.more2:
                            intent = new Intent(getContext(), MoreActivity.class);
                            intent.putExtra("type", 3);
                            break;

                    }
                    startActivity(intent);
                } else if (imgPos != -1) {
                    ImageDetailsActivity.Companion.show(mContext, imgPos, CardModel.getData());
                }
                // All four fields are cleared after every ad close, whether or not anything
                // opened, so a stale target cannot fire after the next ad.
                model = null;
                clickPos = -1;
                articleModel = null;
                imgPos = -1;
            }
        });
    }

}
