/*
 * Base for fragments whose view comes from one layout: onCreateView inflates the subclass's
 * getLayoutId without attaching it to the container, then passes the root to initViews before
 * returning it.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TrainingCourseBaseFragment<T> extends BaseFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(),container,false);
        initViews(view);
        return view;
    }

    protected abstract int getLayoutId();
    protected abstract void initViews(View view);
}
