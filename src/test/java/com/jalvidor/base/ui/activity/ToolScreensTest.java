/*
 * Checks three tool screens: the learning map web page, the hourly log export, and the video
 * settings, plus the two menu entries that open them. The map test calls the WebView client by
 * hand to fire page-finished, then reads the JavaScript URL it loads. The export test writes log
 * files into the app's log directory and follows the share chooser's stream URI back to the zip.
 * The settings tests rebuild the screen to see values kept in Preferences, and check that an
 * intent extra can forbid background play.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The learning map, the log export and the video settings. */
public class ToolScreensTest extends AppTest {

    @Test
    public void learnMapPassesPostAndPosition() {
        UserSession s = UserSession.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        s.post = "销售";
        // The position holds a single quote so the test can see how it is escaped inside the
        // JavaScript string.
        s.position = "店长'A";
        LearnMapActivity a = Robolectric.buildActivity(LearnMapActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/html/module/train/map/index.html", shadowOf(web).getLastLoadedUrl());
        // Page loads never finish on their own here, so onPageFinished is called directly; only
        // then does the activity push the user's post and position into the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "x");
        // The JSON travels inside a single-quoted initPage argument, so the quote in the position
        // is sent as \' while the double quotes stay as they are.
        assertEquals("javascript:initPage('{\"post\":\"销售\",\"position\":\"店长\\'A\"}')",
                shadowOf(web).getLastLoadedUrl());
    }

    private static void export(LogExportActivity a, String start, String end) {
        ((EditText) a.findViewById(R.id.editStartHour)).setText(start);
        ((EditText) a.findViewById(R.id.editEndHour)).setText(end);
        a.findViewById(R.id.start_export).performClick();
    }

    private static void log(String hour, String text) throws IOException {
        // Log files are named from a prefix, the hour, and .log inside the app's log directory; an
        // empty text leaves a zero-length file.
        File f = new File(ApiUrls.StoragePaths.logDir + "acme." + hour + ".log");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void logExportChecksHoursAndZipsTheLogs() throws Exception {
        rootFileProvider();
        // External storage is marked mounted so the export has somewhere to write its zip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogExportActivity a = Robolectric.buildActivity(LogExportActivity.class).setup().get();
        // An hour without zero padding is refused with a toast showing the expected pattern.
        export(a, "2016-1-1", "2016-01-01_02");
        assertEquals("请按 2016-01-01_01 的格式输入正确的时间。", toast());
        export(a, "2016-01-01_01", "2016-1-1");                            // the wrong end hour is the one marked
        // The valid start field keeps its text; only the malformed end hour is flagged.
        assertEquals("2016-01-01_01", ((EditText) a.findViewById(R.id.editStartHour)).getText().toString());
        // Two valid hours with the start after the end get their own refusal.
        export(a, "2016-01-01_03", "2016-01-01_02");
        assertEquals("起始时间不能比终止时间大。", toast());
        export(a, "2016-01-01_01", "2016-01-01_02");
        assertEquals("找不到日志文件。", toast());

        // Of the four files, only the first and third should be zipped: the second is empty and
        // the fourth is past the end hour, so both ends of the range are inclusive.
        log("2016-01-01_01", "a");
        log("2016-01-01_02", "");          // empty: skipped
        log("2016-01-01_03", "c");
        log("2016-01-01_04", "d");         // after the end: left out
        export(a, "2016-01-01_01", "2016-01-01_03");
        // The zip is made asynchronously, so the test waits until the share chooser has been
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the send intent, whose stream URI uses the app's provider authority;
        // its last path segment is the zip's file name in the log directory.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalvidor.x.provider", uri.getAuthority());
        File zip = new File(ApiUrls.StoragePaths.logDir, uri.getLastPathSegment());
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        // Entries carry the bare log file names, in hour order.
        assertEquals(List.of("acme.2016-01-01_01.log", "acme.2016-01-01_03.log"), names);
    }

    @Test
    public void settingsAndDebugToolsOpenVideoSettingsAndLogExport() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.tv_video_setting).performClick();
        assertEquals(VideoSettingActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        DebugToolActivity d = Robolectric.buildActivity(DebugToolActivity.class).setup().get();
        d.findViewById(R.id.tv_log_export).performClick();
        assertEquals(LogExportActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoSettingsAreSavedAndRestored() {
        VideoSettingActivity a = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        CheckBox wifi = a.findViewById(R.id.cb_setting_video_wifi);
        assertTrue(wifi.isChecked());                       // on when nothing is stored
        // Each change is saved at once: a second screen, built while the first is still open,
        // reads all three new values.
        wifi.setChecked(false);
        ((CheckBox) a.findViewById(R.id.cb_setting_video_rotate)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_setting_video_background)).setChecked(true);
        VideoSettingActivity b = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        assertFalse(((CheckBox) b.findViewById(R.id.cb_setting_video_wifi)).isChecked());
        assertTrue(((CheckBox) b.findViewById(R.id.cb_setting_video_rotate)).isChecked());
        assertTrue(((CheckBox) b.findViewById(R.id.cb_setting_video_background)).isChecked());
    }

    @Test
    public void backgroundPlayRefusedWhenForbidden() {
        // A stored true for background play loses to EXTRA_BACKGROUND_ENABLE set to false: the box
        // starts unchecked, and checking it is undone with a face-verification toast.
        Preferences.getInstance().putBoolean("key_video_background_play", true);
        Intent i = new Intent().putExtra(VideoSettingActivity.EXTRA_BACKGROUND_ENABLE, false);
        VideoSettingActivity a = Robolectric.buildActivity(VideoSettingActivity.class, i).setup().get();
        CheckBox bg = a.findViewById(R.id.cb_setting_video_background);
        assertFalse(bg.isChecked());
        bg.setChecked(true);
        assertFalse(bg.isChecked());
        assertEquals("本课程需要人脸验证，不支持后台播放", toast());
    }
}
