// Stand-in for RxHttp on OkHttp + Gson + RxJava3: only the members this app calls.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static String baseUrl = "";

    private final String url;
    private final FormBody.Builder form;

    private RxHttp(String url, FormBody.Builder form) {
        this.url = url;
        this.form = form;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, new FormBody.Builder());
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, null);
    }

    public RxHttp add(String key, Object value) {
        // On a get() request form is null, so this throws NullPointerException, whereas RxHttp
        // adds the pair as a query parameter.
        form.add(key, String.valueOf(value));
        return this;
    }

    /** Parses the response body as JSON into type. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                return gson.fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Writes the response body to path and emits path; a failed download leaves no file. */
    public Observable<String> asDownload(String path) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (Response response = execute(); InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return path;
        }).subscribeOn(Schedulers.io());
    }

    private Response execute() throws IOException {
        HttpUrl full = url.startsWith("http") ? HttpUrl.get(url) : HttpUrl.get(baseUrl).resolve(url);
        Request.Builder request = new Request.Builder().url(full);
        if (form != null) request.post(form.build());
        Response response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            // A failed status comes out as a plain IOException here, where RxHttp raises
            // HttpStatusCodeException.
            throw new IOException("HTTP " + response.code() + " " + full);
        }
        return response;
    }
}
