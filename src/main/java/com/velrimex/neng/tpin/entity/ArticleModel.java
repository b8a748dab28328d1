/*
 * Builds fixed lists of articles, numbered from 1, whose titles and asset paths share that number.
 */
package com.velrimex.neng.tpin.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article whose HTML is an asset file.
 */
public class ArticleModel implements Serializable {
    public String title;
    public String filePath;

    private static List<ArticleModel> list(int count) {
        List<ArticleModel> list = new ArrayList<>();
        // list(4) gives article/a1.html to article/a4.html, so getData1 repeats the first four and
        // adds a5 and a6.
        for (int i = 1; i <= count; i++) {
            ArticleModel model = new ArticleModel();
            model.title = "资讯 " + i;
            model.filePath = "article/a" + i + ".html";
            list.add(model);
        }
        return list;
    }

    // Home tab
    public static List<ArticleModel> getData() {
        return list(4);
    }

    // "More" list
    public static List<ArticleModel> getData1() {
        return list(6);
    }
}
