/*
 * Maps kinds of reference text to the int codes that startAudioFileTest takes; getType returns the
 * code.
 */
package com.jalvidor.lib.aisdk.common;

/**
 * Kind of reference text given to startAudioFileTest; any other code evaluates free English.
 */
public enum MyRefTextType {
    CN_WORd(1), CN_SENT(2), EN_WORD(3), EN_SENT(4);

    private final int type;

    MyRefTextType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
