/*
 * Plain public fields from which a watermark is drawn; each of the two enums pairs its constant
 * with a lower-case text value.
 */
package com.jalvidor.base.common.entity;

/**
 * One place's watermark: what it shows, how large, how often and where.
 */
public class WaterMarkInfo {

    /**
     * Compare with getValue, not name(): the value of FULL is "full", while its name is "FULL".
     */
    public enum StyleMode {
        /** Tiled over the whole page. */
        FULL("full");

        private final String value;

        StyleMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * As with StyleMode, the text is getValue ("live"), not the constant's name.
     */
    public enum WaterMarkType {
        LIVE("live");

        private final String value;

        WaterMarkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A plain String, not the enum, so matching it against WaterMarkType goes through getValue.
     */
    public String waterMarkType;
    public String styleModeType;
    /** name, account or name_account. */
    public String contentType;
    /** In sp. */
    public int fontSize;
    /** 1..9 as on a phone keypad: 1 top left, 5 centre, 9 bottom right. */
    public int position;
    public int row;
    public int column;
    /** 0..1. */
    public float opacity;
    /** Degrees. */
    public float slop;
    public boolean firstSwitchStatus;
}
