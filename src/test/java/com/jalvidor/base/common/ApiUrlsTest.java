/*
 * Checks ApiUrls under Robolectric. It covers how splitUrl names the base a URL starts with and
 * returns the rest, the build's hybrid URL and environment name, and the storage folders built on
 * the external files folder.
 */
package com.jalvidor.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    private static void split(String url, String name, String rest) {
        Pair<String, String> p = ApiUrls.splitUrl(url);
        assertEquals(name, p.first);
        assertEquals(rest, p.second);
    }

    @Test
    public void splitUrlNamesEachBase() {
        split(ApiUrls.accountUrl + "v1/login", "account", "v1/login");
        split(ApiUrls.trainingUrl + "plans?x=1", "train", "plans?x=1");
        split(ApiUrls.colleagueUrl + "blogs", "colleage", "blogs");
        split(ApiUrls.userSyncUrl + "users/1", "userSync", "users/1");
        // An unknown URL gives "other" with only the scheme dropped, so its host stays in the
        // rest. A string without a scheme stays whole, and null gives null.
        split("http://other.example/a/b", "other", "other.example/a/b");
        split("no-scheme", "other", "no-scheme");
        assertNull(ApiUrls.splitUrl(null));
    }

    @Test
    public void flavorZeroHybridAndEnvironment() {
        // The relative path a/b is appended to the hybrid base of the build the tests run with.
        assertEquals("https://hybrid.vendor.example/a/b", ApiUrls.buildHybridUrl("a/b"));
        assertEquals("official", ApiUrls.getEnvironmentName());
        assertTrue(ApiUrls.htmlAssetUrl.startsWith("file:///android_asset/"));
    }

    @Test
    public void storagePathsEndInSeparatorsUnderExternalFiles() {
        // StoragePaths is fixed the first time it is read; later tests get another files folder.
        String ext = ApiUrls.StoragePaths.externalDir;
        // externalDir is absolute and ends in a separator, so every folder below is plain
        // concatenation, e.g. externalDir + "log/crash/".
        assertTrue(ext.endsWith(File.separator) && new File(ext).isAbsolute());
        assertEquals(ext + "log/", ApiUrls.StoragePaths.logDir);
        assertEquals(ext + "log/crash/", ApiUrls.StoragePaths.crashDir);
        assertEquals(ext + "data/", ApiUrls.StoragePaths.dataDir);
        assertEquals(ext + "log/uiMonitor/", ApiUrls.StoragePaths.uiMonitorDir);
    }
}
