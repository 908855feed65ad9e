/*
 * An empty class, with no fields or methods to fill or read.
 */
package com.jalvidor.base.ui.entity;

public class MomentInfo {
}
