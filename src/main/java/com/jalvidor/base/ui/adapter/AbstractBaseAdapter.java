/*
 * Declares an abstract base that adds nothing of its own to Android's BaseAdapter.
 */
package com.jalvidor.base.ui.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractBaseAdapter extends BaseAdapter {
}
