/*
 * Names the three sign-in forms that LoginActivity.switchMode opens.
 */
package com.jalvidor.base.ui.activity;

/**
 * The ways into the app: account and password, bound phone and password, bound phone and code.
 */
public enum LoginMode {
    LOGIN, LoginByPhonePwd, LoginByPhoneCode
}
