/*
 * Describes one request as final fields built through NetWorkParamBuilder. newBuilder starts
 * empty, each setter stores one value and returns the builder, and createNetWorkParam copies the
 * values into a new NetWorkParam. NetRequestTask reads these fields when it runs. Unset fields
 * stay null, and gzip stays false.
 */
package com.tencent.could.component.common.eventreport.entry;

import com.tencent.could.component.common.net.HttpMethod;

import java.util.Map;

/**
 * One HTTP request: url, method, body, whether the body is gzipped, extra headers.
 */
public class NetWorkParam {

    public final String url;
    public final HttpMethod httpMethod;
    public final String requestData;
    public final boolean gzip;
    /**
     * Held by reference: this is the same Map object given to setRequestHeaders, so changes made
     * to it before the task runs reach the request.
     */
    public final Map<String, String> requestHeaders;

    public NetWorkParam(NetWorkParamBuilder builder) {
        this.url = builder.url;
        this.httpMethod = builder.httpMethod;
        this.requestData = builder.requestData;
        this.gzip = builder.gzip;
        this.requestHeaders = builder.requestHeaders;
    }

    public static final class NetWorkParamBuilder {
        private String url;
        private HttpMethod httpMethod;
        private String requestData;
        private boolean gzip;
        private Map<String, String> requestHeaders;

        public static NetWorkParamBuilder newBuilder() {
            return new NetWorkParamBuilder();
        }

        public NetWorkParamBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetWorkParamBuilder setHttpMethod(HttpMethod httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public NetWorkParamBuilder setRequestData(String requestData) {
            this.requestData = requestData;
            return this;
        }

        public NetWorkParamBuilder setGzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        public NetWorkParamBuilder setRequestHeaders(Map<String, String> requestHeaders) {
            this.requestHeaders = requestHeaders;
            return this;
        }

        /**
         * Each call makes a new NetWorkParam, so one builder can produce several.
         */
        public NetWorkParam createNetWorkParam() {
            return new NetWorkParam(this);
        }
    }
}
