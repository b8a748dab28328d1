/*
 * Sends signed translation requests over one shared OkHttpClient. Text requests post a form;
 * picture requests post a multipart body with the image bytes. Both go through post, which runs
 * the call asynchronously and hands the outcome back on the main thread, but only while the owning
 * fragment's view or activity still exists. For text, the JSON answer is reduced to its translated
 * lines; for pictures, the raw JSON is passed on.
 */
package com.velrimex.neng.tpin.util.baidu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrimex.neng.tpin.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Baidu translation APIs: general text translation and picture translation. */
public class TranslateUtils {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String KEY = "YOUR_SECRET_KEY";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The translated lines (trans_result[].dst) go to onSuccess; an error_code or a network failure to onFail. */
    public static void getTransResult(Fragment fragment, String q, String from, String to, Callback callback) {
        // The current time in milliseconds serves as the salt, so each request carries a different
        // signature.
        String salt = String.valueOf(System.currentTimeMillis());
        RequestBody body = new FormBody.Builder()
                .add("appid", APP_ID).add("q", q).add("from", from).add("to", to).add("salt", salt)
                .add("sign", md5((APP_ID + q + salt + KEY).getBytes(StandardCharsets.UTF_8)))
                .build();
        post(fragment, fragment.getString(R.string.trans_api), body, true, callback);
    }

    /** The whole JSON answer goes to onSuccess (see PictureTranslateModel); a network failure to onFail. */
    public static void getPicResult(Activity activity, String path, String from, String to, Callback callback) {
        File file = new File(path);
        // The whole image is read into memory, both for its MD5 and for the upload.
        byte[] image = FileIOUtils.readFile2BytesByStream(file);
        String salt = String.valueOf(System.currentTimeMillis());
        // The picture signature hashes the image bytes first, then mixes in the same cuid and mac
        // literals that are sent as form parts below. The two must stay identical.
        String sign = md5((APP_ID + md5(image) + salt + "APICUID" + "mac" + KEY).getBytes(StandardCharsets.UTF_8));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), RequestBody.create(image, MediaType.get("image/jpeg")))
                .addFormDataPart("appid", APP_ID).addFormDataPart("from", from).addFormDataPart("to", to)
                .addFormDataPart("salt", salt).addFormDataPart("cuid", "APICUID").addFormDataPart("mac", "mac")
                .addFormDataPart("version", "3").addFormDataPart("paste", "1").addFormDataPart("sign", sign)
                .build();
        post(activity, activity.getString(R.string.pic_trans_api), body, false, callback);
    }

    /** Answers reach the callback on the main thread while the fragment's view or the activity lives. */
    private static void post(Object owner, String url, RequestBody body, boolean text, Callback callback) {
        // enqueue calls back on OkHttp's worker threads, which is why every outcome goes through
        // deliver.
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and its body after reading.
                try (response) {
                    // For text requests, transResult may throw. The catch turns that into onFail,
                    // carrying the API's error_msg for an error answer.
                    String answer = response.body().string();
                    deliver(true, text ? transResult(answer) : answer);
                } catch (Exception e) {
                    // getMessage can be null; String.valueOf turns it into "null" rather than
                    // passing null on.
                    deliver(false, String.valueOf(e.getMessage()));
                }
            }

            private void deliver(boolean ok, String result) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The check runs on the main thread at delivery time. If the fragment's view
                    // is gone or the activity is destroyed, neither callback runs. An owner that
                    // is neither a Fragment nor an Activity makes the cast throw.
                    if (owner instanceof Fragment ? ((Fragment) owner).getView() == null : ((Activity) owner).isDestroyed()) return;
                    if (ok) callback.onSuccess(result);
                    else callback.onFail(result);
                });
            }
        });
    }

    private static String transResult(String answer) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // Throwing here routes the error answer through onResponse's catch to onFail.
        if (json.has("error_code")) throw new IllegalStateException(json.get("error_msg").getAsString());
        StringBuilder lines = new StringBuilder();
        // A missing trans_result makes getAsJsonArray return null, and the loop then throws, which
        // also ends in onFail.
        for (JsonElement item : json.getAsJsonArray("trans_result")) {
            lines.append('\n').append(item.getAsJsonObject().get("dst").getAsString());
        }
        // Each line was prefixed with '\n', so the first one is dropped here. For example, "a" and
        // "b" become "\na\nb" and then "a\nb". An empty array makes substring(1) throw, which
        // reaches onFail.
        return lines.substring(1);
    }

    private static String md5(byte[] data) {
        // The hex is lowercased so the signature does not depend on the case the library returns.
        return EncryptUtils.encryptMD5ToString(data).toLowerCase();
    }
}
