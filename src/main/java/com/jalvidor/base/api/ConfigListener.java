/*
 * Holds the single hook for the configuration reply; a screen subclasses this and overrides
 * respGetConfigInfo.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.ui.entity.ConfigInfoData;

/**
 * Receives the app's configuration on the main thread; does nothing until overridden.
 */
public class ConfigListener {

    public void respGetConfigInfo(boolean success, DataResult<ConfigInfoData> result) {
    }
}
