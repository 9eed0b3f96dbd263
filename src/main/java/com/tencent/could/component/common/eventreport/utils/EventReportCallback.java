/*
 * Result callback for event report requests; it takes no action on either success or failure, so
 * report outcomes are dropped.
 */
package com.tencent.could.component.common.eventreport.utils;

import com.tencent.could.component.common.eventreport.entry.HttpEventResult;
import com.tencent.could.component.common.net.ResponseCallback;

/**
 * 事件上报结果回调
 */
public final class EventReportCallback implements ResponseCallback<HttpEventResult> {
    @Override
    public void onSuccess(HttpEventResult httpEventResult) {

    }

    @Override
    public void onFailure(String error) {

    }
}
