/*
 * Wraps each screen's layout in activity_titlebar and binds the title text, the back and right
 * buttons and the focus holder. It also shares title setting, a lazily built progress dialog,
 * saved-state hooks and a tap debouncer. onCreate prepares the fragment manager, the screenshot
 * flag and intent reading before the subclass calls setContentView, and onDestroy closes the
 * dialog.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalvidor.x.R;

/**
 * A screen under the app's title bar: back on the left, the title, an optional right button.
 */
public class TitlebarActivity extends BaseActivity {

    protected TextView titleView;
    protected ImageView leftButton;
    protected ImageView rightButton;
    /** Takes the focus so that no input field opens the keyboard on entry. */
    protected View focusHolder;
    private ProgressDialog progressDialog;
    protected final TitlebarActivity thisActivity = this;
    /** The same, under the name other screens use. */
    protected final TitlebarActivity activity = this;
    /** The whole screen (a RelativeLayout: the title bar title_rl, the content below it). */
    protected ViewGroup rootLayout;
    /** Holds the screen's own layout, below the title bar. */
    protected ViewGroup contentLayout;

    /** The screen's fragment manager. */
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        if (isBanScreenshot()) {
            // FLAG_SECURE has the system block screenshots and show the window blank in
            // recordings.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        onResolveIntent(getIntent());
    }

    /** Reads what the screen was opened with, before the screen's own onCreate goes on. */
    protected void onResolveIntent(Intent intent) {
    }

    /** True for screens that may not be captured (screenshots and recording). */
    protected boolean isBanScreenshot() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Goes through the View overload with null first, so both forms build the same bar and
        // bind the same fields; the layout is then inflated into contentLayout.
        setContentView((View) null);
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    /** The view (none for null) under the title bar. */
    @Override
    public void setContentView(View view) {
        // Every call inflates a fresh activity_titlebar as the whole window content, so a second
        // call replaces the earlier bar and content and rebinds each field.
        super.setContentView(R.layout.activity_titlebar);
        contentLayout = (ViewGroup) findViewById(R.id.titlebar_content);
        rootLayout = (ViewGroup) contentLayout.getParent();
        if (view != null) {
            contentLayout.addView(view);
        }
        titleView = (TextView) findViewById(R.id.title);
        leftButton = (ImageView) findViewById(R.id.left_btn);
        rightButton = (ImageView) findViewById(R.id.right_btn);
        focusHolder = findViewById(R.id.title_rl);
        leftButton.setOnClickListener(v -> onBackPressed());
    }

    /** The layout alone, for screens that draw their own title bar. */
    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and delegates, so both forms update the window title and the bar.
        setTitle(getString(titleId));
    }

    public void setTitle(String title) {
        super.setTitle(title);
        // Before setContentView titleView is null and only the window title changes, which is why
        // screens set the title after the layout.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showProgress(String message) {
        // Made once and reused; it is not cancelable, so back does not close it and
        // dismissProgress has to.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // Not shown on a finishing screen; the new message is kept for a later show.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Keeps the screen's own state across a re-creation; restored by onRestoreData. */
    protected void onSaveData(Bundle savedInstanceState) {
    }

    protected void onRestoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The framework saves first, then the subclass adds its own values to the same Bundle.
        onSaveData(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        onRestoreData(savedInstanceState);
    }

    private long lastClickTime;

    /** True for a tap less than 300 ms after the last one that passed (a double tap to ignore). */
    public boolean isFastDoubleClick_300() {
        long now = android.os.SystemClock.elapsedRealtime();
        // Zero means no tap has passed yet. With taps at 1000 and 1200 ms, the second is rejected
        // and lastClickTime stays 1000, so a tap at 1350 passes.
        if (lastClickTime != 0 && now - lastClickTime < 300) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Hides the soft keyboard of the given screen. */
    public void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Nothing focused means there is no window token to close the keyboard with.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window.
        dismissProgress();
        super.onDestroy();
    }
}
