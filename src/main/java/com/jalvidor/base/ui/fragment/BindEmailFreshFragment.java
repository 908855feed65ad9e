/*
 * Shows the currently bound email and a line of text whose characters at index 3 and 4 act as a
 * link that calls the delegate's onFreshClick. The info text is rebuilt from
 * mDelegate.getBoundEmail on each resume, so it reflects a change made while the fragment was
 * paused.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.x.R;

public class BindEmailFreshFragment extends BaseFragment<BindEmailFreshDelegate> {
    private TextView infoText = null;
    private TextView freshText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_email_fresh, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        infoText = (TextView) view.findViewById(R.id.tv_bind_email_info);
        freshText = (TextView) view.findViewById(R.id.tv_bind_email_fresh);

        //部分文字点击
        String freshStr = getResources().getString(R.string.bind_email_fresh);
        SpannableString freshSpan = new SpannableString(freshStr);
        ClickableSpan clickFresh = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.color_f));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                mDelegate.onFreshClick();
            }
        };
        // The end index 5 is exclusive, so only two characters are clickable; the string resource
        // must be at least five characters long or setSpan throws.
        freshSpan.setSpan(clickFresh, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background tint a ClickableSpan otherwise shows while
        // pressed.
        freshText.setHighlightColor(Color.TRANSPARENT);
        freshText.setText(freshSpan);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
        freshText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        infoText.setText(String.format(getResources().getString(R.string.bind_email_info), mDelegate.getBoundEmail()));
    }
}
