/*
 * Picks the server endpoints and related names for one build environment, chosen by the
 * compile-time FLAVOR index, and exposes them as static fields and helpers. A static initializer
 * fills the eight endpoint fields once, when the class loads. buildHybridUrl and
 * getEnvironmentName switch on the same index separately, so a new flavor needs a case in all
 * three switches. splitUrl uses the base URLs set at load time to tag a request URL with a short
 * service label and strip that prefix. StoragePaths derives local log, crash and data folders from
 * the app's external files directory.
 */
package com.jalvidor.base.common;

import android.util.Pair;

import com.jalvidor.lib.util.FileUtil;

import java.io.File;

public class ApiUrls {

    // Build flavor index, fixed at compile time
    private static final int FLAVOR = 0;

    /**
     * These eight fields are assigned only in the static block below, and every branch sets all of
     * them, so none is null after class load. They are public and non-final, so any reassignment
     * changes what splitUrl matches and what getElearningHost returns.
     */
    public static String accountUrl;
    public static String trainingUrl;
    public static String colleagueUrl;
    public static String userSyncUrl;
    public static String webUrl;
    public static String scormUrl;
    public static String elearningHost;
    public static String dataPointUrl;

    static {
        // Each branch ends in break, so exactly one set of values is kept. Flavor 0 has no case
        // here and uses default.
        switch (FLAVOR) {
            case 1:
                accountUrl      = "https://pre1-api.vendor.example/account/";
                trainingUrl     = "https://pre1-api.vendor.example/training/";
                colleagueUrl    = "https://pre1-api.vendor.example/colleaguecircle/";
                userSyncUrl     = "https://pre1-api.vendor.example/user-sync/";
                webUrl          = "https://mobile.vendor.example/pre1/#/";
                scormUrl        = "https://pre1-scorm.vendor.example/pre/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "http://" + "pre1-" + "e.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 2:
                accountUrl      = "http://local-api.lab.example/account/";
                trainingUrl     = "http://local-api.lab.example/training/";
                colleagueUrl    = "http://local-api.lab.example/colleaguecircle/";
                userSyncUrl     = "http://local-api.lab.example/user-sync/";
                webUrl          = "http://mobile.vendor.example/local/#/";
                scormUrl        = "http://local-scorm.lab.example/local/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "http://" + "local-" + "e.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 3:
                accountUrl      = "http://dev-api.devbox.example:1180/account/";
                trainingUrl     = "http://dev-api.devbox.example:1180/training/";
                colleagueUrl    = "http://dev-api.devbox.example:1180/colleaguecircle/";
                userSyncUrl     = "http://dev-api.devbox.example:1180/user-sync/";
                webUrl          = "http://mobile.vendor.example/dev/#/";
                scormUrl        = "http://dev-scorm.lab.example/dev/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "http://" + "e.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 4:
                accountUrl      = "https://pre-sgapi.vendor.example/account/";
                trainingUrl     = "https://pre-sgapi.vendor.example/training/";
                colleagueUrl    = "https://pre-sgapi.vendor.example/colleaguecircle/";
                userSyncUrl     = "https://pre-sgapi.vendor.example/user-sync/";
                webUrl          = "https://sg.vendor.example/pre/#/";
                scormUrl        = "https://pre-sgscorm.vendor.example/pre/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "https://pre-sge.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 5:
                accountUrl      = "https://sgapi.vendor.example/account/";
                trainingUrl     = "https://sgapi.vendor.example/training/";
                colleagueUrl    = "https://sgapi.vendor.example/colleaguecircle/";
                userSyncUrl     = "https://sgapi.vendor.example/user-sync/";
                webUrl          = "https://sg.vendor.example/#/";
                scormUrl        = "https://sgcdnscorm.vendor.example/prod/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "https://sge.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 6:
                accountUrl      = "https://api.customer-one.example/account/";
                trainingUrl     = "https://api.customer-one.example/training/";
                colleagueUrl    = "https://api.customer-one.example/colleaguecircle/";
                userSyncUrl     = "https://api.customer-one.example/user-sync/";
                webUrl          = "https://pxyd.customer-one.example/#/";
                scormUrl        = "https://cdnscorm.customer-one.example/pc-customer-one/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "https://e.customer-one.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 7:
                accountUrl      = "https://api.customer-two.example/account/";
                trainingUrl     = "https://api.customer-two.example/training/";
                colleagueUrl    = "https://api.customer-two.example/colleaguecircle/";
                userSyncUrl     = "https://api.customer-two.example/user-sync/";
                webUrl          = "https://pxyd.customer-two.example/#/";
                scormUrl        = "https://cdnscorm.customer-two.example/pc-customer-two/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "https://e.customer-two.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            case 8:
                accountUrl      = "http://local-e.devlocal.example:18555/account/";
                trainingUrl     = "http://local-e.devlocal.example:18555/training/";
                colleagueUrl    = "http://local-e.devlocal.example:18555/colleaguecircle/";
                userSyncUrl     = "http://local-e.devlocal.example:18555/user-sync/";
                webUrl          = "http://local-mob.devlocal.example:18080/#/";
                scormUrl        = "http://local-scorm.lab.example/local/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "https://e.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
            default:
                accountUrl      = "https://api.vendor.example/account/";
                trainingUrl     = "https://api.vendor.example/training/";
                colleagueUrl    = "https://api.vendor.example/colleaguecircle/";
                userSyncUrl     = "https://api.vendor.example/user-sync/";
                webUrl          = "https://mobile.vendor.example/#/";
                scormUrl        = "https://cdnscorm.vendor.example/prod/wrapper/scorms/scrom_wrapper.html";
                elearningHost   = "http://" + "e.vendor.example";
                dataPointUrl    = "http://datapoint.vendor.example/api/";
                break;
        }
    }


    public static String getElearningHost(){
        return elearningHost;
    }

    /**
     * resources文件夹
     */
    public static final String htmlAssetUrl = FileUtil.URL_ASSET + "html/";

    /**
     * Each path is a static final computed once, when this nested class is first used, from
     * FileUtil.getExternalFilesDir() plus a separator. Later changes to that directory are not
     * reflected. Every folder path ends in "/", so callers can append a file name directly.
     */
    public static class StoragePaths {
        //默认绝对路径
        public static final String externalDir = FileUtil.getExternalFilesDir() + File.separatorChar;
        //日志相关文件夹绝对路径
        public static final String logDir = externalDir + "log/";
        //崩溃日志文件夹绝对路径
        public static final String crashDir = logDir + "crash/";
        //缓存 等文件夹绝对路径
        public static final String dataDir = externalDir + "data/";
        //页面卡顿监控日志
        public static final String uiMonitorDir = logDir + "uiMonitor/";
    }

    public static Pair<String, String> splitUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = "other";
        // Only one prefix can match because the four base URLs differ in their path segment. A URL
        // equal to a base URL yields an empty remainder.
        if (url.startsWith(accountUrl)) {
            name = "account";
            url = url.substring(accountUrl.length());
        } else if (url.startsWith(colleagueUrl)) {
            name = "colleage";
            url = url.substring(colleagueUrl.length());
        } else if (url.startsWith(trainingUrl)) {
            name = "train";
            url = url.substring(trainingUrl.length());
        } else if (url.startsWith(userSyncUrl)) {
            name = "userSync";
            url = url.substring(userSyncUrl.length());
        } else {
            int index = url.indexOf("://");
            if (index >= 0) {
                url = url.substring(index + "://".length());
            }
        }
        return new Pair<>(name, url);
    }

    public static String buildHybridUrl(String path) {
        String scheme = "https://";
        String host;
        switch (FLAVOR) {
            case 0:
                host = "hybrid.vendor.example";
                break;
            case 1:
                host = "pre1-hybrid.vendor.example";
                break;
            case 2:
                // Only this case and default switch the scheme from https to http.
                scheme = "http://";
                host = "local-hybrid.lab.example";
                break;
            case 4:
                host = "pre-sghybrid.vendor.example";
                break;
            case 5:
                host = "sghybrid.vendor.example";
                break;
            case 6:
                host = "hybrid.customer-one.example";
                break;
            case 7:
                host = "hybrid.customer-two.example";
                break;
            case 8:
                // The port is carried inside the host string, so it lands before the "/"
                // separator.
                host = "hybrid.devlocal.example:18555";
                break;
            default:
                scheme = "http://";
                host = "dev-hybrid.lab.example";
                break;
        }
        return scheme + host + "/" + path;
    }

    /**
     * Returns the HTTP header name as a constant, not a header value.
     */
    public static String getRefererHeader() {
        return "Referer";
    }

    public static String getUserAgentHeader() {
        return "User-Agent";
    }

    public static String getCommonAppName() {
        return "Common_Elearning";
    }

    /**
     * Maps the flavor index to a short label. Flavors 3, 6 and 7 have no case and all return
     * "dev". The labels differ from the switch in the static initializer, where flavor 0 is the
     * default branch.
     */
    public static String getEnvironmentName() {
        String name;
        switch (FLAVOR) {
            case 0:
                name = "official";
                break;
            case 1:
                name = "pre";
                break;
            case 2:
                name = "qa";
                break;
            case 4:
                name = "sgpre";
                break;
            case 5:
                name = "sgofficial";
                break;
            case 8:
                name = "cdlocal";
                break;
            default:
                name = "dev";
                break;
        }
        return name;
    }


}
