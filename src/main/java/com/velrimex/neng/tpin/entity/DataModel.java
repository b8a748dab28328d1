/*
 * Immutable holder of a title, an image reference and HTML content, all set once in the
 * constructor. It is Serializable so it can be put into an Intent or Bundle.
 */
package com.velrimex.neng.tpin.entity;

import java.io.Serializable;

/**
 * One drama row of the shipped database; content is HTML.
 */
public class DataModel implements Serializable {
    private final String title;
    private final String img;
    private final String content;

    public DataModel(String title, String img, String content) {
        this.title = title;
        this.img = img;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
