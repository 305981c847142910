// Stand-in for the Megvii liveness SDK's HTTP client (vendor code, not in the tree): okhttp calls run on
// the SDK's ThreadPool; a 2xx reply goes to onSuccess, any other reply or a transport error (code -1)
// to onFailure.
package framework.net;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {

    public interface Callback {
        void onSuccess(String response);

        void onFailure(int code, String response);
    }

    private static final HttpClient2 INSTANCE = new HttpClient2();
    private final OkHttpClient client = new OkHttpClient();
    private final ThreadPool pool = new ThreadPool();

    public static HttpClient2 getInstance() {
        return INSTANCE;
    }

    public void post(Context context, String url, Map<String, String> form, Map<String, String> headers, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        execute(request.build(), callback);
    }

    /** Sends a log; nobody waits for the reply. */
    public void post(Context context, String url, byte[] payload) {
        execute(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/octet-stream"), payload)).build(), null);
    }

    private void execute(final Request request, final Callback callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(response.code(), body);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(-1, e.getMessage());
                    }
                }
            }
        });
    }
}
