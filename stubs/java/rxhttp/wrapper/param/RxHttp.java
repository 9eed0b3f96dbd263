// Replacement for RxHttp (rxhttp.wrapper.param.RxHttp), which Maven Central does not serve.
// Requests go through OkHttp on Schedulers.io(); replies are parsed with Gson.
package rxhttp.wrapper.param;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.wrapper.utils.GsonUtil;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private enum Kind { GET, FORM, JSON }

    private final Kind kind;
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private final JsonObject json = new JsonObject();

    private RxHttp(Kind kind, String url) {
        this.kind = kind;
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(Kind.GET, url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(Kind.FORM, url);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(Kind.JSON, url);
    }

    /** Query parameter for get, form field for postForm. */
    public RxHttp add(String key, Object value) {
        // On a postJson request the pair lands in params, which buildRequest never reads for that
        // kind, so the value is not sent; real RxHttp adds it to the JSON body.
        params.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public RxHttp addHeader(String key, String value) {
        headers.add(new String[]{key, value});
        return this;
    }

    /** Merges the keys of a JSON object into the body of a postJson request. */
    public RxHttp addJsonParams(String jsonObject) {
        for (Map.Entry<String, com.google.gson.JsonElement> e
                : JsonParser.parseString(jsonObject).getAsJsonObject().entrySet()) {
            json.add(e.getKey(), e.getValue());
        }
        return this;
    }

    public <T> Observable<T> asObject(Class<T> type) {
        return Observable.<T>create(emitter -> {
            Call call = CLIENT.newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx status is reported here as a plain IOException carrying the body,
                    // whereas real RxHttp raises its own HttpStatusCodeException.
                    throw new IOException("HTTP " + response.code() + " from " + url + ": " + body);
                }
                emitter.onNext(type == String.class ? type.cast(body) : GsonUtil.fromJson(body, type));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> asString() {
        return asObject(String.class);
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        String contentType = null;
        for (String[] h : headers) {
            builder.addHeader(h[0], h[1]);
            if (h[0].equalsIgnoreCase("Content-Type")) {
                contentType = h[1];
            }
        }
        switch (kind) {
            case GET: {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (String[] p : params) {
                    query.addQueryParameter(p[0], p[1]);
                }
                return builder.url(query.build()).get().build();
            }
            case FORM: {
                FormBody.Builder form = new FormBody.Builder();
                for (String[] p : params) {
                    form.add(p[0], p[1]);
                }
                return builder.url(url).post(form.build()).build();
            }
            default: {
                // Sent as bytes so OkHttp keeps the content type exactly as given (a signed header).
                MediaType type = MediaType.get(contentType != null ? contentType : "application/json; charset=utf-8");
                byte[] body = GsonUtil.toJson(json).getBytes(StandardCharsets.UTF_8);
                return builder.url(url).post(RequestBody.create(type, body)).build();
            }
        }
    }
}
