package com.jalvidor.base.common.entity;

import java.io.Serializable;

/** A channel (classification) a screen may be opened for. */
public class Classification implements Serializable {
}
