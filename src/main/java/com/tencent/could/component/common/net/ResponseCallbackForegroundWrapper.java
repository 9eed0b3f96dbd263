package com.tencent.could.component.common.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

/**
 * Turns the raw reply into the asked class with Gson (String stays the raw body) and calls the
 * wrapped callback on the main thread.
 */
public class ResponseCallbackForegroundWrapper<M> implements ResponseCallback<String> {

    public final Class<M> dataClass;
    public final ResponseCallback<M> callback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResponseCallbackForegroundWrapper(Class<M> dataClass, ResponseCallback<M> callback) {
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String body) {
        final M data;
        try {
            // Gson returns null for an empty body, so onSuccess can receive null.
            data = dataClass == String.class ? (M) body : new Gson().fromJson(body, dataClass);
        } catch (RuntimeException e) {
            // A parse error becomes a failure, so the callback gets exactly one call either way.
            onFailure("parse reply failed: " + e.getMessage());
            return;
        }
        mainHandler.post(() -> callback.onSuccess(data));
    }

    @Override
    public void onFailure(final String error) {
        mainHandler.post(() -> callback.onFailure(error));
    }
}
