/*
 * Wraps the single score-scale code that startAudioFileTest takes as an int.
 */
package com.jalvidor.lib.aisdk.common;

/**
 * Score scale given to startAudioFileTest: RANK_4 scores out of 4; any other code out of 100.
 */
public enum MyRankType {
    RANK_4(4);

    private final int type;

    MyRankType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
