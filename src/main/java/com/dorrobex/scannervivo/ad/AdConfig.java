/*
 * Holds the ad configuration that AdSdk fetches and parses over HTTP. AdInfo's openAppId is what
 * SDK initialization requires, and its other strings are per-format slot ids.
 */
package com.dorrobex.scannervivo.ad;

public class AdConfig {
    public String msg;
    public String appId;
    public String ch;
    public String version;
    public int status = 0;
    public AdInfo adInfo;

    public static class AdInfo {
        public String openAppId;
        public String splash;    //代码位id
        public String feed;      //代码位id
        public String inter;     //代码位id
        public String banner;    //代码位id
        public String reward;    //代码位id
        public String draw;      //代码位id
        public String fullScreen;//代码位id
        public String switcher;
    }
}
