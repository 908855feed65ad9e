/*
 * Wraps a list of LGProblemEn; with no setter, getItems returns null unless reflection filled it.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.List;

public class ProblemListData {
    private List<LGProblemEn> items;

    public List<LGProblemEn> getItems() {
        return items;
    }
}
