// Replacement for RxHttp's GsonUtil (rxhttp.wrapper.utils), which Maven Central does not serve.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
