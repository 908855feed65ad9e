package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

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
    /** This screen, for the helpers that take an Activity. */
    protected Activity thisActivity = this;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_titlebar);
        ViewGroup content = (ViewGroup) findViewById(R.id.titlebar_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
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
        setTitle(getString(titleId));
    }

    public void setTitle(String title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Hides the soft keyboard of the given screen. */
    public void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
