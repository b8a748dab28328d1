/*
 * Holds an ad configuration reply: a status code, a string-to-string map in obj, and two int
 * values, closeAd and vacation, read through getters. msg is stored but has no getter.
 */
package com.velrimex.neng.tpin.entity;

import java.util.Map;

public class AdConfigModel {
    private int code;
    private String msg;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
