/*
 * Declares HomeTaskEn, a public class with no fields or methods.
 */
package com.jalvidor.base.ui.home.entity;

public class HomeTaskEn {
}
