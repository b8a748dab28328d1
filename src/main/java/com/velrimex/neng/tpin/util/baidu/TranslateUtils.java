package com.velrimex.neng.tpin.util.baidu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrimex.neng.tpin.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Baidu translation APIs: general text translation and picture translation.
 */
public class TranslateUtils {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String KEY = "YOUR_SECRET_KEY";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The translated lines (trans_result[].dst) go to onSuccess; error_code or a network failure to onFail.
     */
    public static void getTransResult(Fragment fragment, String q, String from, String to, Callback callback) {
        String salt = String.valueOf(System.currentTimeMillis());
        RequestBody body = new FormBody.Builder()
                .add("appid", APP_ID).add("q", q).add("from", from).add("to", to).add("salt", salt)
                .add("sign", md5(APP_ID + q + salt + KEY))
                .build();
        post(fragment.getString(R.string.trans_api), body, () -> fragment.getView() != null, callback, text -> {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("error_code")) {
                throw new IllegalStateException(json.get("error_msg").getAsString());
            }
            StringBuilder sb = new StringBuilder();
            for (JsonElement item : json.getAsJsonArray("trans_result")) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(item.getAsJsonObject().get("dst").getAsString());
            }
            return sb.toString();
        });
    }

    /**
     * The whole JSON answer goes to onSuccess (see PictureTranslateModel); a network failure to onFail.
     */
    public static void getPicResult(Activity activity, String path, String from, String to, Callback callback) {
        File file = new File(path);
        byte[] image = FileIOUtils.readFile2BytesByStream(file);
        String salt = String.valueOf(System.currentTimeMillis());
        String cuid = "APICUID";
        String mac = "mac";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), RequestBody.create(image, MediaType.get("image/jpeg")))
                .addFormDataPart("appid", APP_ID).addFormDataPart("from", from).addFormDataPart("to", to)
                .addFormDataPart("salt", salt).addFormDataPart("cuid", cuid).addFormDataPart("mac", mac)
                .addFormDataPart("version", "3").addFormDataPart("paste", "1")
                .addFormDataPart("sign", md5(APP_ID + md5(image) + salt + cuid + mac + KEY))
                .build();
        post(activity.getString(R.string.pic_trans_api), body, () -> !activity.isDestroyed(), callback, text -> text);
    }

    private static void post(String url, RequestBody body, BooleanSupplier alive, Callback callback, Function<String, String> parse) {
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                deliver(false, "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    deliver(true, parse.apply(response.body().string()));
                } catch (Exception e) {
                    deliver(false, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }

            private void deliver(boolean ok, String text) {
                MAIN.post(() -> {
                    if (!alive.getAsBoolean()) return;
                    if (ok) callback.onSuccess(text);
                    else callback.onFail(text);
                });
            }
        });
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
