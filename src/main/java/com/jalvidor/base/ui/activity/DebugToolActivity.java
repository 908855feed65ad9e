/*
 * Shows the debug tool layout with a literal title and a row that opens LogExportActivity; callers
 * use isEnabled to decide whether to offer the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.x.R;

/**
 * The debug tools' screen, offered in debuggable builds only: its title and the log export's row.
 */
public class DebugToolActivity extends TitlebarActivity {

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's info, so it returns true only in builds
     * marked debuggable.
     */
    public static boolean isEnabled() {
        return (ElnApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_tool);
        setTitle("调试工具");
        findViewById(R.id.tv_log_export).setOnClickListener(v -> LogExportActivity.launch(this));
    }
}
