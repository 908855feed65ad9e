/*
 * Public fields hold a check-in's flag and its gold and experience counts.
 */
package com.jalvidor.base.ui.entity;

/**
 * The day's check-in: whether the user has checked in, and the gold and experience it gave.
 */
public class SignResult {
    public boolean signed;
    public int gold;
    public int exp;
}
