/*
 * One public module list, null until filled, and no methods.
 */
package com.jalvidor.base.ui.entity;

import java.util.List;

/**
 * The discover tab's configuration: its modules.
 */
public class FindConfigEn {
    public List<Module> modules;
}
