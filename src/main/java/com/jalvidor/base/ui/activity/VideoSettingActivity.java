/*
 * Shows three video playback switches (background play, the no-Wi-Fi check and sensor rotation)
 * and saves each change to Preferences under its own key. Launch extras set the screen orientation
 * and say whether background play is allowed at all. The study config in UserSession decides
 * whether the background row is shown. When background play is not allowed, its box is held
 * unchecked and nothing is written for it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.lib.util.ToastUtil;

public class VideoSettingActivity extends TitlebarActivity {

    public static final String EXTRA_BACKGROUND_ENABLE = "extra_background_enable";
    private CheckBox backgroundPlayCheckBox;
    private CheckBox wifiCheckBox;
    private CheckBox rotateCheckBox;
    /**
     * Read from the intent (default true). It selects which listener the background box gets and
     * gates its restored state.
     */
    private boolean isBackgroundEnabled;
    RelativeLayout backgroundPlayLayout;

    /**
     * The orientation is passed on to setRequestedOrientation by readIntentExtras.
     */
    public static void launch(Context context, int orientation, boolean backgroundEnable) {
        Intent intent = new Intent(context, VideoSettingActivity.class);
        intent.putExtra("extra_orientation", orientation);
        intent.putExtra(EXTRA_BACKGROUND_ENABLE, backgroundEnable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_setting);
        setTitle(R.string.video_setting);

        // Must run before the listener setup below, which branches on isBackgroundEnabled.
        readIntentExtras();

        backgroundPlayCheckBox = (CheckBox) findViewById(R.id.cb_setting_video_background);
        wifiCheckBox = (CheckBox) findViewById(R.id.cb_setting_video_wifi);
        rotateCheckBox = (CheckBox) findViewById(R.id.cb_setting_video_rotate);
        backgroundPlayLayout = (RelativeLayout)findViewById(R.id.layout_bg_play_top_plane);

        // 根据学习配置判断是否显示后台播放功能
        UserSession userSession = UserSession.getInstance(context);
        // With no session or an empty config the row is shown. Otherwise the first backstage_play
        // item hides it when its value is true and shows it when false.
        if (userSession != null && (userSession.getStudy_config() != null && userSession.getStudy_config().size() != 0)){
            for (UserSession.SysConfigItem sysConfigItem : userSession.getStudy_config()){
                if ("backstage_play".equals(sysConfigItem.getSysKey())){
                    if (sysConfigItem.isSysValue()){
                        backgroundPlayLayout.setVisibility(View.GONE);
                    }else {
                        backgroundPlayLayout.setVisibility(View.VISIBLE);
                    }
                    // If no item has that key, the row keeps the visibility set in the layout.
                    break;
                }
            }
        }else {
            backgroundPlayLayout.setVisibility(View.VISIBLE);
        }

        // 不允许后台播放时强制关闭后台播放
        if (!isBackgroundEnabled) {
            // Unchecked before any listener is attached, so this does not show the toast.
            backgroundPlayCheckBox.setChecked(false);
            backgroundPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking here calls the listener again with false, which does nothing. No
                    // preference is written in this branch.
                    if (isChecked) {
                        backgroundPlayCheckBox.setChecked(false);
                        ToastUtil.showToast(VideoSettingActivity.this.context,R.string.course_face_verify_background_not_enable);
                    }
                }
            });
        } else {
            backgroundPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Preferences.getInstance().putBoolean("key_video_background_play", isChecked).commit();
                        }
                    }
            );
        }

        wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle is saved with commit, so the value is written right away.
                        Preferences.getInstance().putBoolean("key_video_no_wifi_check", isChecked).commit();
                    }
                }
        );

        rotateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Preferences.getInstance().putBoolean("key_video_sensor", isChecked).commit();
                    }
                }
        );

        // This runs after the listeners are attached, so restoring fires them. When background
        // play is disabled the box stays off whatever is stored, so no toast shows at once.
        // Otherwise each stored value is committed back unchanged.
        restoreCheckStates();
    }

    private void readIntentExtras() {
        int orientation = getIntent().getIntExtra("extra_orientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isBackgroundEnabled = getIntent().getBooleanExtra(EXTRA_BACKGROUND_ENABLE, true);
        setRequestedOrientation(orientation);
    }

    private void restoreCheckStates() {
        // Checked only when background play is allowed and the stored value is true. For example,
        // a stored true with isBackgroundEnabled false stays unchecked.
        backgroundPlayCheckBox.setChecked(isBackgroundEnabled && Preferences.getInstance().getBoolean("key_video_background_play"));
        // Unlike the other two keys, this one falls back to true when nothing is stored.
        wifiCheckBox.setChecked(Preferences.getInstance().getBoolean("key_video_no_wifi_check", true));
        rotateCheckBox.setChecked(Preferences.getInstance().getBoolean("key_video_sensor"));
    }
}
