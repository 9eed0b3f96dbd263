/*
 * The method set on the connection through name(); POST is the only one.
 */
package com.tencent.could.component.common.net;

public enum HttpMethod {
    POST
}
