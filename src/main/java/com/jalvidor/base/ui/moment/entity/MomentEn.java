/*
 * Declares MomentEn, a public class that has no fields or methods.
 */
package com.jalvidor.base.ui.moment.entity;

public class MomentEn {
}
