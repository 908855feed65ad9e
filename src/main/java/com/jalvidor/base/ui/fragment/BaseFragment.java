/*
 * Base fragment that ties every subclass to its host activity and logs each lifecycle callback
 * through FLog, tagged with the fragment's class and hash. onAttach stores the host as both
 * mActivity and the typed delegate mDelegate, and fetches appRuntime from the application, so
 * subclasses can use all three from attach onward. mActive tracks the span between onResume and
 * onPause. onBackPressed and the pop-back flag are hooks that subclasses override or set.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

/**
 * fragment基类(具体fragment类需要指定泛型)
 *
 * @param <T> 泛型参数变量(当mDelegate使用一个抽象类的引用时应该在泛型声明中指定)
 */
public class BaseFragment<T> extends Fragment {
    //提供一个引用父Activity的变量
    public BaseActivity mActivity;
    //提供一个引用父Activity的变量
    public T mDelegate;
    /**
     * Assigned in onAttach and used by subclasses to call getManager, so it is null before attach.
     */
    protected AppRuntime appRuntime;
    /**
     * True only between onResume and onPause; read through isActive.
     */
    private boolean mActive = false;

    /**
     * Prefixes each lifecycle entry with toString, so entries from several instances of the same
     * fragment class can be told apart.
     */
    private void logInfo(String value) {
        FLog.d("BaseFragment", "Fragment " + this + " " + value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo("onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo("onSaveInstanceState()");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo("onResume()");
        mActive = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        logInfo("onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        logInfo("onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo("onPause()");
        mActive = false;
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logInfo("onActivityResult()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logInfo("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        logInfo("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        logInfo("onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logInfo("onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logInfo("onAttach()");
        //获取托管父Activity上下文的引用
        if (activity instanceof BaseActivity) {
            // Reached only for BaseActivity hosts; any other host falls to the else branch and
            // throws, so every subclass needs a BaseActivity host.
            try {
                mActivity = (BaseActivity) activity;
                mDelegate = (T) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException("activity must implements delegate of " + getClass().toString());
            }
            // Requires the application to be a BaseApplication whose runtime is an AppRuntime,
            // otherwise the casts throw.
            appRuntime = (AppRuntime) ((BaseApplication) mActivity.getApplication()).getAppRuntime();
        } else {
            throw new ClassCastException("activity must extends BaseActivity of " + getClass().toString());
        }
    }

    @Override
    public void onDetach() {
        logInfo("onDetach()");
        super.onDetach();
    }

    /**
     * Returns false to report the press as not handled; subclasses return true when they consume
     * it, as AdFragment does.
     */
    public boolean onBackPressed() {
        logInfo("onBackPressed()");
        return false;
    }

    //回退时Fragment是否忽略
    private boolean mIgnoredWhilePopBack = false;

    /**
     * Only stores the flag; this class never reads it itself.
     */
    public boolean isIgnoredWhilePopBack() {
        return mIgnoredWhilePopBack;
    }

    public void setIgnoredWhilePopBack(boolean ignoredWhilePopBack) {
        mIgnoredWhilePopBack = ignoredWhilePopBack;
    }

    @Override
    public String toString() {
        // Produces names like AdFragment@1b2c3d, which logInfo puts in every message.
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    public boolean isActive() {
        return mActive;
    }
}
