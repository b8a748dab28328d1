/*
 * Shows a "more" list chosen by the type extra. Type 1 is a three-column grid of SQLdm.queryDrama
 * rows, type 2 a three-column photo grid, and type 3 a two-column article grid. A tap opens
 * ArticleDetailActivity, through the launcher whose type matches the data, or the image viewer.
 * Two banner ads are requested for every type.
 */
package com.velrimex.neng.tpin.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.adapter.HomeAdapter3;
import com.velrimex.neng.tpin.adapter.MoreAdapter1;
import com.velrimex.neng.tpin.adapter.WallPaperAdapter2;
import com.velrimex.neng.tpin.decoration.GridSpaceItemDecoration;
import com.velrimex.neng.tpin.entity.ArticleModel;
import com.velrimex.neng.tpin.entity.CardModel;
import com.velrimex.neng.tpin.entity.DataModel;
import com.velrimex.neng.tpin.util.SQLdm;

import java.util.List;

public class MoreActivity extends AdActivity {

    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Runs when the activity object is constructed, before init, so the query happens even for
     * types 2 and 3, which never use it.
     */
    private List<DataModel> models = SQLdm.queryDrama();
    private MoreAdapter1 adapter1;
    private HomeAdapter3 adapter3;
    private WallPaperAdapter2 adapter2;

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());

        int type = getIntent().getIntExtra("type", 0);

        // Both of these adapters are created for every type; adapter2 exists only for type 2.
        adapter1 = new MoreAdapter1(null);
        adapter3 = new HomeAdapter3(null);
        // Any other type leaves the title unset and the list empty.
        switch (type) {
            case 1:
                topBar.setTitle("更多影视");
                list1.setLayoutManager(new GridLayoutManager(mContext, 3));
                list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 10)));
                // subList(8, 60) shows the 52 rows at indexes 8 through 59. It needs at least 60
                // rows, or it throws IndexOutOfBoundsException.
                adapter1.addData(models.subList(8, 60));
                list1.setAdapter(adapter1);
                adapter1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        DataModel model = adapter1.getItem(position);
                        // Type 1 goes with showDetail, because ArticleDetailActivity casts the
                        // extra to DataModel for that type.
                        ArticleDetailActivity.showDetail(mActivity, model, 1);
                    }
                });
                break;
            case 2:
                topBar.setTitle("更多剧照");
                list1.setLayoutManager(new GridLayoutManager(mContext, 3));
                list1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 5)));
                adapter2 = new WallPaperAdapter2(CardModel.getData2());
                list1.setAdapter(adapter2);
                adapter2.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        // The viewer gets the tapped position plus a new getData2 list. The
                        // position points at the same item only while getData2 returns the same
                        // items in the same order on each call.
                        ImageDetailsActivity.Companion.show(mContext,  position, CardModel.getData2());
                    }
                });
                break;
            case 3:
                topBar.setTitle("更多资讯");
                list1.setLayoutManager(new GridLayoutManager(mContext, 2));
                list1.addItemDecoration(new GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 5)));
                adapter3.addData(ArticleModel.getData1());
                list1.setAdapter(adapter3);
                adapter3.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                        ArticleModel item = adapter3.getItem(position);
                        // Type 2 goes with showDetail2, which also passes the asset path that the
                        // detail page reads.
                        ArticleDetailActivity.showDetail2(mActivity,item,2);
                    }
                });
                break;
        }
        showSecondPageAd_TwoBanner(bannerView,findViewById(R.id.bannerView2));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more;
    }
}
