/*
 * Walks the app's entry screens: the splash with ads, the sign-in form, and the first-login label
 * screen. It checks which activity each one starts next, using Robolectric's record of started
 * intents. The two splash tests differ only in whether the server's ads list is empty, which
 * switches between a pager and a timed jump. The login tests check field validation before any
 * request, then the session and tenant saved after a good sign-in.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: splash, then sign-in, then home. */
public class StartTest extends AppTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next started activity, or null when none is left.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void splashShowsAdsThenGoesToLogin() {
        GuideAdActivity a = Robolectric.buildActivity(GuideAdActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_ad);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(200, pager.getCurrentItem());          // two ads, started far from 0
        assertEquals("/training/ads", server.received.get(0).path);
        a.findViewById(R.id.tv_go_in).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashWithoutAdsWaitsTwoSeconds() {
        // An empty ads array means no pager: nothing starts until the main looper clock passes two
        // seconds, here advanced 2100 ms.
        server.store.add("ads", new JsonArray());
        GuideAdActivity a = Robolectric.buildActivity(GuideAdActivity.class).setup().get();
        waitFor(() -> !server.received.isEmpty());
        assertNull(next(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    private static void type(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.account_edittext)).setText(account);
        ((EditText) a.findViewById(R.id.password_edittext)).setText(password);
        // Both fields are replaced on every call, so each attempt depends only on the pair given.
        a.findViewById(R.id.sign_btn).performClick();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account is checked before the password: an empty account gets the account toast even
        // though a password is given.
        type(a, "", "x");
        assertEquals("请输入账号", toast());
        type(a, "zhangsan", "");
        assertEquals("请输入密码", toast());
        type(a, "zhangsan", "wrong");
        // The sign button is disabled while the request runs, so its return to enabled marks the
        // refusal having arrived.
        waitFor(() -> a.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("账号或密码错误", toast());
        assertNull(next(a));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void firstLoginOpensInterestLabelsThenHomeAndKeepsSession() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The spaces around the account are dropped, since this still signs in as the server's
        // user 1001.
        type(a, " zhangsan ", "123456");
        waitFor(a::isFinishing);
        Intent labels = shadowOf(a).getNextStartedActivity();
        // The label screen is built from the exact intent login started, so it receives whatever
        // extras login put on it.
        RecommandClassActivity r = Robolectric.buildActivity(RecommandClassActivity.class, labels).setup().get();
        assertEquals("进入首页", ((TextView) r.findViewById(R.id.tv_go_in_main)).getText().toString());
        r.findViewById(R.id.tv_skip_rc_class).performClick();
        assertEquals(HomeActivity.class.getName(), next(r));
        UserSession s = UserSession.getInstance(a);
        assertEquals("1001", s.user_id);
        assertEquals("张三", s.person_name);
        // The session ticket must equal the one the server stores for user 1001.
        assertEquals(server.find("users", "user_id", "1001").get("ticket").getAsString(), s.ticket);
        assertEquals("acme", Preferences.getInstance().getString("SHARE_Tenant"));
    }
}
