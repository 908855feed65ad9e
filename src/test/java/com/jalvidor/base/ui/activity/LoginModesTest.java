/*
 * Drives LoginActivity and ForgetPwdActivity under Robolectric and checks each sign-in mode by the
 * toasts, the next started activity and the stored preferences it leaves. The helpers type into
 * fields, click and then drain the main looper, pop the next started intent, and advance the
 * looper clock so countdowns and delayed work run. Codes the server issued are read back from its
 * "codes" records, so a test can type either the right code or a wrong one of six digits. Gesture
 * tests first sign in with the account form so that gesture settings are stored, then open a fresh
 * LoginActivity, which shows the gesture pad.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalvidor.base.common.entity.GestureSettings;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.fragment.GestureLoginFragment;
import com.jalvidor.base.ui.fragment.LoginByAccountFragment;
import com.jalvidor.base.view.gesture.GestureLockViewGroup;
import com.jalvidor.test.AppTest;
import com.jalvidor.x.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The sign-in modes of LoginActivity and the password reset. */
public class LoginModesTest extends AppTest {

    /**
     * The phone the server has an account for: sending a code to it works and "123456" signs in
     * with it, unlike the number the code test tries first.
     */
    private static final String PHONE = "13800000001";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Draining the main looper after the click runs whatever the click posted, such as a fragment
     * swap, a toast or a dialog, so the next assertion sees it; replies that arrive later still
     * need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent off the shadow's queue, so each started activity is seen once;
     * returns its class name, or null when nothing was started.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Moves the looper clock forward and runs every message due by then, which is how the send
     * button's per-second countdown is stepped.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the account form's "dynamic code" sheet and picks one of its modes. */
    private static LoginActivity openMode(int index) {
        // The index picks a sheet button in display order: 0 gives phone and password (stored
        // login_mode 1), and 1 gives phone and dynamic code.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.dynamic_code_text);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("actionSheet");
        ViewGroup buttons = (ViewGroup) ((ViewGroup) sheet.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Type "2" holds the sign-in code and type "3" the password-reset code in these tests; null
     * means none has been issued yet, which is why callers wait on it.
     */
    private static String code(String type) {
        JsonObject c = server.find("codes", "type", type);
        return c == null ? null : c.get("code").getAsString();
    }

    private static String other(String code) {
        // Always six digits and always different from the code, so it passes the app's length
        // check and is refused by the server: "123456" gives "123457", and "999999" wraps to
        // "000000".
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    @Test
    public void phoneAndPasswordSignIn() {
        LoginActivity a = openMode(0);
        // The checks run in order and each one stops the request: empty phone, a badly formed
        // phone (seven digits here), empty password, and only then the server call.
        click(a, R.id.sign_btn);
        assertEquals("请输入手机号码", toast());
        type(a, R.id.phone_num_edittext, "1380000");
        click(a, R.id.sign_btn);
        assertEquals("手机号码格式不正确，请重新输入", toast());
        type(a, R.id.phone_num_edittext, PHONE);
        click(a, R.id.sign_btn);
        assertEquals("请输入密码", toast());
        type(a, R.id.password_edittext, "654321");
        click(a, R.id.sign_btn);
        // The sign button stays disabled while the request runs, so its coming back enabled marks
        // the failed reply as handled.
        waitFor(() -> a.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("手机号或密码错误", toast());
        type(a, R.id.password_edittext, "123456");
        click(a, R.id.sign_btn);
        waitFor(a::isFinishing);
        assertEquals(RecommandClassActivity.class.getName(), next(a));     // the first sign-in
        assertEquals(1, Preferences.getInstance().getInt("login_mode"));
    }

    @Test
    public void phoneAndCodeSignIn() {
        LoginActivity a = openMode(1);
        Button send = a.findViewById(R.id.send_dynamic_code_btn);
        type(a, R.id.phone_num_edittext, "13900000009");
        click(a, R.id.send_dynamic_code_btn);
        waitFor(send::isEnabled);                          // no account has that phone
        assertEquals("该手机号未绑定账号", toast());
        type(a, R.id.phone_num_edittext, PHONE);
        click(a, R.id.send_dynamic_code_btn);
        // The button is disabled at once on the click, before any reply arrives, and its label
        // then counts down: one second later it reads 59s.
        assertFalse(send.isEnabled());
        idle(1);
        assertEquals("59s", send.getText().toString());
        waitFor(() -> code("2") != null);
        String first = code("2");
        type(a, R.id.dynamic_code_edittext, "123");
        click(a, R.id.sign_btn);
        assertEquals("动态码为6位数字，请重新输入", toast());
        // A wrong but well-formed code reaches the server and is refused with the
        // invalid-or-expired toast.
        type(a, R.id.dynamic_code_edittext, other(first));
        click(a, R.id.sign_btn);
        waitFor(() -> a.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("验证码错误或已失效", toast());

        // The whole countdown has now passed, so the button is enabled again and shows its first
        // label.
        idle(59);
        assertTrue(send.isEnabled());
        assertEquals("获取动态码", send.getText().toString());
        click(a, R.id.send_dynamic_code_btn);              // a new code: the first is old now
        waitFor(() -> !first.equals(code("2")));
        type(a, R.id.dynamic_code_edittext, first);
        click(a, R.id.sign_btn);
        waitFor(() -> a.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("验证码错误或已失效", toast());
        type(a, R.id.dynamic_code_edittext, code("2"));
        click(a, R.id.sign_btn);
        waitFor(a::isFinishing);
        assertEquals(RecommandClassActivity.class.getName(), next(a));
    }

    /**
     * Signs in with the account form (which keeps the account's gesture settings), passes the
     * interest labels that the first sign-in opens, then reopens sign-in.
     */
    private LoginActivity reopenAfterAccountSignIn() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.account_edittext, "zhangsan");
        type(a, R.id.password_edittext, "123456");
        click(a, R.id.sign_btn);
        // Both conditions are awaited: the account's gesture settings must be stored before the
        // reopened screen reads them, and the first sign-in must have finished and started the
        // labels screen.
        waitFor(() -> GestureSettings.getInstance(a).gesture_switch && a.isFinishing());
        Robolectric.buildActivity(RecommandClassActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static Fragment shown(LoginActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Nodes are 1-based pad positions (child node-1). The loop sends nodes.length+1 events at
     * child centres: DOWN on the first node, MOVE on each later one, and UP on the last node again
     * because Math.min clamps the final index. For example, draw(a, 1, 2, 3) sends DOWN on child
     * 0, MOVE on children 1 and 2, and UP on child 2.
     */
    private static void draw(LoginActivity a, int... nodes) {
        GestureLockViewGroup pad = a.findViewById(R.id.gesturelock);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            View node = pad.getChildAt(nodes[Math.min(i, nodes.length - 1)] - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f, 0));
        }
    }

    @Test
    public void gestureSignIn() {
        LoginActivity a = reopenAfterAccountSignIn();
        assertTrue(shown(a) instanceof GestureLoginFragment);
        assertEquals("zhangsan", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        TextView tip = a.findViewById(R.id.tv_tip);
        draw(a, 1, 2, 3, 6);
        // A wrong pattern puts the tries left into the tip, colours it red_expire and clears the
        // pad's selection.
        waitFor(() -> tip.getText().toString().equals("手势密码错误，还可以再试4次"));
        assertEquals(a.getColor(R.color.red_expire), tip.getCurrentTextColor());
        assertFalse(((GestureLockViewGroup) a.findViewById(R.id.gesturelock)).getChildAt(0).isSelected());

        draw(a, 1, 4, 7, 8, 9);
        // A ProgressDialog is also an AlertDialog, so the wait skips it and holds until the
        // confirmation dialog is the latest one shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));   // the force-login dialog
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a));
        assertEquals(4, Preferences.getInstance().getInt("login_mode"));
    }

    @Test
    public void tooManyWrongGesturesLockGestureSignIn() {
        LoginActivity a = reopenAfterAccountSignIn();
        TextView tip = a.findViewById(R.id.tv_tip);
        // The fifth wrong pattern: the server's 10008, and the pad's own limit shows its tip.
        for (String left : new String[]{"4次", "3次", "2次", "1次", "请使用密码登录"}) {
            draw(a, 1, 2, 3);
            waitFor(() -> tip.getText().toString().endsWith(left));
        }
        assertTrue(shown(a) instanceof GestureLoginFragment);
        a.onBackPressed();                                 // back before the lock lands
        // Three seconds of looper time let the pending switch to the account form and the lock
        // take effect.
        idle(3);
        assertTrue(shown(a) instanceof LoginByAccountFragment);
        // The stored login_lock makes a new LoginActivity skip the gesture pad and open the
        // account form.
        assertTrue(GestureSettings.getInstance(a).login_lock);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(again) instanceof LoginByAccountFragment);
    }

    @Test
    public void passwordResetThenSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd_text);
        Intent intent = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        type(a, R.id.mobilenum_edittext, PHONE);
        click(a, R.id.send_verificationcode_btn);
        assertFalse(a.findViewById(R.id.send_verificationcode_btn).isEnabled());
        waitFor(() -> code("3") != null);
        type(a, R.id.verificationcode_edittext, other(code("3")));
        click(a, R.id.find_pwd_btn);
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(a.isFinishing());
        type(a, R.id.verificationcode_edittext, code("3"));
        click(a, R.id.find_pwd_btn);
        waitFor(a::isFinishing);
        assertEquals("新密码已发送到您的手机", toast());

        // The new password comes from user 1001's server record and is typed into the first login
        // screen, which is still open.
        String password = server.find("users", "user_id", "1001").get("password").getAsString();
        type(login, R.id.account_edittext, "zhangsan");
        type(login, R.id.password_edittext, password);
        click(login, R.id.sign_btn);
        waitFor(login::isFinishing);
        assertEquals(RecommandClassActivity.class.getName(), next(login));
    }
}
