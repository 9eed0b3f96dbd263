package com.tencent.could.component.common.eventreport.entry;

/**
 * Reply of the event report server. Nothing reads its content.
 */
public class HttpEventResult {
}
