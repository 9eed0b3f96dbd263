/*
 * Report settings held as final fields copied from a Builder. Each setter stores one value and
 * returns the builder for chaining, and the EventConfig constructor copies all four values. A
 * setter that is never called leaves its field null.
 */
package com.tencent.could.component.common.eventreport.api;

/**
 * Where and as what error events are reported. With no url nothing is sent.
 */
public class EventConfig {

    public final String url;
    public final String business;
    public final String version;
    public final String origin;

    /**
     * The values are copied at construction, so later setter calls on the same builder don't
     * change this config.
     */
    public EventConfig(Builder builder) {
        this.url = builder.url;
        this.business = builder.business;
        this.version = builder.version;
        this.origin = builder.origin;
    }

    public static final class Builder {
        private String url;
        private String business;
        private String version;
        private String origin;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }
    }
}
