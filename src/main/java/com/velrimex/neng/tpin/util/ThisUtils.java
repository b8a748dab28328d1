package com.velrimex.neng.tpin.util;

import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.entity.LanguageModel;
import com.velrimex.neng.tpin.entity.TranslateVoiceModel;

import java.util.ArrayList;
import java.util.List;

public class ThisUtils {

    /**
     * Sources of the text translation: automatic detection, then the languages of getModel2().
     */
    public static List<LanguageModel> getModel1() {
        List<LanguageModel> list = new ArrayList<>();
        list.add(new LanguageModel("auto", "自动检测"));
        list.addAll(getModel2());
        return list;
    }

    /**
     * Targets of the text translation (codes of the general translation API).
     */
    public static List<LanguageModel> getModel2() {
        List<LanguageModel> list = new ArrayList<>();
        list.add(new LanguageModel("zh", "中文"));
        list.add(new LanguageModel("en", "英语"));
        list.add(new LanguageModel("jp", "日语"));
        list.add(new LanguageModel("kor", "韩语"));
        list.add(new LanguageModel("th", "泰语"));
        list.add(new LanguageModel("de", "德语"));
        list.add(new LanguageModel("ru", "俄语"));
        list.add(new LanguageModel("fra", "法语"));
        list.add(new LanguageModel("spa", "西班牙语"));
        return list;
    }

    /**
     * Sources of the picture translation: automatic detection, then getModel4().
     */
    public static List<LanguageModel> getModel3() {
        List<LanguageModel> list = new ArrayList<>();
        list.add(new LanguageModel("auto", "自动检测"));
        list.addAll(getModel4());
        return list;
    }

    /**
     * Targets of the picture translation: the text languages without Thai, which it does not read.
     */
    public static List<LanguageModel> getModel4() {
        List<LanguageModel> list = getModel2();
        list.remove(4); // 泰语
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

    private static List<TranslateVoiceModel> getZt(String hello, String answer) {
        List<TranslateVoiceModel> list = new ArrayList<>();
        TranslateVoiceModel left = new TranslateVoiceModel(R.layout.item_translate_voice_left);
        left.setContent("你好，很高兴认识你。");
        left.setTranslation(hello);
        list.add(left);
        TranslateVoiceModel right = new TranslateVoiceModel(R.layout.item_translate_voice_right);
        right.setContent(answer);
        right.setTranslation("我也很高兴认识你。");
        list.add(right);
        return list;
    }

    /**
     * Watermark stickers of the image editor (WatermarkAdapter shows them in this order).
     */
    public static List<Integer> getWatermark2() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_watermark1);
        list.add(R.mipmap.ic_watermark2);
        list.add(R.mipmap.ic_watermark3);
        list.add(R.mipmap.ic_watermark4);
        return list;
    }

    /**
     * Text of an asset file, or "" when it cannot be read.
     */
    public static String getStringFromAssets(String path) {
        try (java.io.InputStream in = com.velrimex.neng.tpin.App.getContext().getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
