/*
 * A module name and an enable flag, both plain public fields.
 */
package com.jalvidor.base.ui.entity;

/**
 * One module of the discover tab and whether the tenant has it on.
 */
public class Module {
    public String module;
    public boolean enable;
}
