package com.jalvidor.base.api;

import com.jalvidor.base.ui.entity.MomentInfo;
import com.jalvidor.base.ui.moment.entity.MomentEn;

/**
 * Hears the moments results. Every callback does nothing until overridden.
 */
public class DepartmentCallback {

    public void onMomentResult(boolean result, MomentEn momentEn, MomentInfo info) {
    }
}
