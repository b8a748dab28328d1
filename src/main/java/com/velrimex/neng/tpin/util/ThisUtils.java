/*
 * Supplies the fixed data the translation screens show. This includes language lists for text and
 * picture translation (sources with an added auto-detect entry), the two intro bubbles of the
 * voice screen for each foreign language, the watermark sticker ids, and asset text. Every
 * language list is built from getModel2, so changes there carry through to all four lists.
 */
package com.velrimex.neng.tpin.util;

import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.entity.LanguageModel;
import com.velrimex.neng.tpin.entity.TranslateVoiceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThisUtils {

    /** Sources of the text translation. */
    public static List<LanguageModel> getModel1() {
        return withAuto(getModel2());
    }

    /** Targets of the text translation. */
    public static List<LanguageModel> getModel2() {
        // A fresh mutable ArrayList is built on each call, so withAuto and getModel4 can edit it
        // without affecting other callers.
        return new ArrayList<>(Arrays.asList(
                new LanguageModel("zh", "中文"),
                new LanguageModel("en", "英语"),
                new LanguageModel("jp", "日语"),
                new LanguageModel("kor", "韩语"),
                new LanguageModel("th", "泰语"),
                new LanguageModel("de", "德语"),
                new LanguageModel("ru", "俄语"),
                new LanguageModel("fra", "法语"),
                new LanguageModel("spa", "西班牙语")));
    }

    /** Sources of the picture translation. */
    public static List<LanguageModel> getModel3() {
        return withAuto(getModel4());
    }

    /** Targets of the picture translation: the text languages but Thai. */
    public static List<LanguageModel> getModel4() {
        List<LanguageModel> list = getModel2();
        // Index 4 is the "th" entry in getModel2's order. Reordering that list changes which
        // language is removed here.
        list.remove(4);
        return list;
    }

    private static List<LanguageModel> withAuto(List<LanguageModel> list) {
        // Because the auto entry is inserted at index 0, source indexes are shifted by one against
        // the targets. For example, getModel1 index 1 is "zh", while getModel2 index 0 is "zh".
        list.add(0, new LanguageModel("auto", "自动检测"));
        return list;
    }

    // Intro bubbles of the voice translation: a greeting in Chinese (left) and the other side's answer (right).
    public static List<TranslateVoiceModel> getZtE() {
        return getZt("Hello, nice to meet you.", "Nice to meet you too.");
    }

    public static List<TranslateVoiceModel> getZtJ() {
        return getZt("こんにちは、はじめまして。", "こちらこそ、はじめまして。");
    }

    public static List<TranslateVoiceModel> getZtK() {
        return getZt("안녕하세요, 만나서 반갑습니다.", "저도 만나서 반갑습니다.");
    }

    public static List<TranslateVoiceModel> getZtT() {
        return getZt("สวัสดีครับ ยินดีที่ได้รู้จัก", "ยินดีที่ได้รู้จักเช่นกันครับ");
    }

    public static List<TranslateVoiceModel> getZtG() {
        return getZt("Hallo, freut mich, Sie kennenzulernen.", "Freut mich auch.");
    }

    public static List<TranslateVoiceModel> getZtR() {
        return getZt("Здравствуйте, приятно познакомиться.", "Мне тоже приятно познакомиться.");
    }

    public static List<TranslateVoiceModel> getZtF() {
        return getZt("Bonjour, ravi de vous rencontrer.", "Moi aussi, ravi de vous rencontrer.");
    }

    public static List<TranslateVoiceModel> getZtS() {
        return getZt("Hola, encantado de conocerte.", "Yo también, encantado de conocerte.");
    }

    /**
     * The text pair's order flips between bubbles. The left bubble holds the Chinese greeting
     * followed by its translation; the right bubble holds the foreign answer followed by its
     * Chinese translation.
     */
    private static List<TranslateVoiceModel> getZt(String hello, String answer) {
        return new ArrayList<>(Arrays.asList(
                new TranslateVoiceModel(R.layout.item_translate_voice_left, "你好，很高兴认识你。", hello),
                new TranslateVoiceModel(R.layout.item_translate_voice_right, answer, "我也很高兴认识你。")));
    }

    /**
     * Watermark stickers of the image editor (WatermarkAdapter shows them in this order).
     */
    public static List<Integer> getWatermark2() {
        // Arrays.asList gives a fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(R.mipmap.ic_watermark1, R.mipmap.ic_watermark2, R.mipmap.ic_watermark3, R.mipmap.ic_watermark4);
    }

    /**
     * Text of an asset file, or "" when it cannot be read.
     */
    public static String getStringFromAssets(String path) {
        return com.blankj.utilcode.util.ResourceUtils.readAssets2String(path);
    }
}
