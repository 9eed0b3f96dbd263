package com.tencent.could.component.common.net;

/**
 * Result of one network request.
 */
public interface ResponseCallback<T> {
    void onSuccess(T data);

    /**
     * error is a readable message, not a status code or an exception.
     */
    void onFailure(String error);
}
