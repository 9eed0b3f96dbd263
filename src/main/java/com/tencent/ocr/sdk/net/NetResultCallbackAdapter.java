/*
 * Adapts the network library's ResponseCallback<String> to the SDK's NetResultCallback, forwarding
 * the body unchanged.
 */
package com.tencent.ocr.sdk.net;

import com.tencent.could.component.common.net.ResponseCallback;

/**
 * Passes a raw-body network result on to a NetResultCallback.
 */
public class NetResultCallbackAdapter implements ResponseCallback<String> {

    public final NetResultCallback netResultCallback;

    public NetResultCallbackAdapter(NetResultCallback netResultCallback) {
        this.netResultCallback = netResultCallback;
    }

    @Override
    public void onSuccess(String response) {
        netResultCallback.onSuccess(response);
    }

    @Override
    public void onFailure(String error) {
        // The library's onFailure maps to onFailed; no thread switch happens here, so the callback
        // runs on whichever thread calls this.
        netResultCallback.onFailed(error);
    }
}
