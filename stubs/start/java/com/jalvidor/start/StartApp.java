/*
 * The start: runs the app from its launcher under Robolectric against the stand-in server and
 * prints what each screen shows. With -Daccount=... -Dpassword=... it signs in, skips the interest
 * labels that the first sign-in shows, and shows home.
 * Run through the README's start command.
 */
package com.jalvidor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.RecommandClassActivity;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartApp extends AppTest {

    @Test
    public void run() {
        Activity splash = Robolectric.buildActivity(GuideAdActivity.class).setup().get();
        waitFor(() -> !server.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            // ads are showing: the user taps "enter"
            show(splash).findViewById(R.id.tv_go_in).performClick();
        }
        Activity login = show(open(splash));
        String account = System.getProperty("account");
        if (account == null || account.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.account_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.sign_btn).isEnabled());
        if (!login.isFinishing()) {
            System.out.println("登录失败: " + toast());
            return;
        }
        Activity home = open(login);
        if (home instanceof RecommandClassActivity) {
            // the first sign-in: the interest labels; the user taps "skip"
            settle(10);
            show(home).findViewById(R.id.tv_skip_rc_class).performClick();
            home = open(home);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(10);
        show(home);
        for (int tab : new int[]{R.id.tab_discover, R.id.tab_my}) {
            home.findViewById(tab).performClick();
            settle(10);
            show(home);
        }
    }

    private static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        collect(a.getWindow().getDecorView(), out);
        System.out.println("== " + a.getClass().getSimpleName() + " ==" + out);
        return a;
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                out.append("\n  ").append(text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
