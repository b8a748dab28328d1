/*
 * Shows one article as HTML in a web view, under a top bar with a back button and two banner ads.
 * Callers start it with showDetail (type 1, the body comes from a DataModel) or showDetail2 (type
 * 2, the body is read from an asset file whose path is sent as its own extra). init reads the type
 * back and passes the HTML to getArticle. getArticle rewrites the HTML on a background thread and
 * posts the result to the UI thread, which loads the web view.
 */
package com.velrimex.neng.tpin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.entity.ArticleModel;
import com.velrimex.neng.tpin.entity.DataModel;
import com.velrimex.neng.tpin.util.ThisUtils;
import com.velrimex.neng.tpin.view.ProgressWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends AdActivity {

    @BindView(R.id.webView)
    ProgressWebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * 启动详情
     */
    public static void showDetail(Context context, DataModel data, int type) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", data);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 启动详情
     */
    public static void showDetail2(Context context, ArticleModel data, int type) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("model", data);
        intent.putExtra("type", type);
        intent.putExtra("filePath", data.filePath);
        context.startActivity(intent);
    }

    private int type;

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());

        type = getIntent().getIntExtra("type", 0);
        // Any other type, including the default 0 when the extra is absent, sets no title and
        // loads nothing, but the banners are still requested.
        switch (type) {
            case 1:
                DataModel model = (DataModel) getIntent().getSerializableExtra("model");
                topBar.setTitle(model.getTitle());
                getArticle(model.getContent());
                break;
            case 2:
                ArticleModel item = (ArticleModel) getIntent().getSerializableExtra("model");
                topBar.setTitle(item.title);
                String filePath = getIntent().getStringExtra("filePath");
                getArticle(ThisUtils.getStringFromAssets(filePath));
                break;
        }
        showSecondPageAd_TwoBanner(bannerView,findViewById(R.id.bannerView2));
    }

    /**
     * A parse or rewrite failure only prints the stack trace, so the post below never runs and the
     * loading indicator is never hidden.
     */
    private void getArticle(String contentStr) {
        showLoading("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Document doc = Jsoup.parse(contentStr);
                    Elements imgs = doc.getElementsByTag("img");
                    // Removing inline style and setting width to 100% scales every image to the
                    // web view's width.
                    for (Element e : imgs) {
                        e.removeAttr("style");
                        e.attr("width", "100%").attr("height", "auto");
                    }
                    Elements links = doc.getElementsByTag("a");
                    // Links keep their text but lose their targets, so nothing in the article
                    // navigates.
                    for (Element e : links) {
                        e.removeAttr("href");
                    }
                    String html = doc.toString();
                    // Posting through a view moves the finished HTML back to the UI thread, where
                    // hideLoading and the web view must be called.
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.web_ui;
    }
}
