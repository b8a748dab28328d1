// Stand-in for Baidu's speech translation SDK (a cloud service): only the members this app calls.
package com.baidu.translate.asr.data;

public enum Language {
    Chinese("zh"), English("en"), Japanese("jp"), Korean("kor"), Thai("th"),
    German("de"), Russian("ru"), French("fra"), Spanish("spa");

    public final String abbreviation;

    Language(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
