/*
 * Shows the plain layout under the title bar with the question-detail title string; launch starts
 * it from any Context with an Intent that carries no extras.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.x.R;

/**
 * A question's detail (this version's screen shows its title only).
 */
public class QaDetailActivity extends TitlebarActivity {

    public static void launch(Context context, LGProblemEn problem) {
        context.startActivity(new Intent(context, QaDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_plain goes into the title bar's content area.
        setContentView(R.layout.activity_plain);
        setTitle(R.string.qa_detail_title);
    }
}
