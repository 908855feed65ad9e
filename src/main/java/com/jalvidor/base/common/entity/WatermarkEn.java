/*
 * Holds the global switch and the per-place list; the list is null if never assigned.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * The server's watermark configuration: the global switch and one entry per place.
 */
public class WatermarkEn {
    public boolean waterMarkSwitch;
    public List<WaterMarkInfo> waterMarkVoList;
}
