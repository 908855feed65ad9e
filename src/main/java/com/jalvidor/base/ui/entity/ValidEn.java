package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * An entity whose validity the server reports (a withdrawn course, an expired exam).
 */
public class ValidEn extends BaseEntity {
}
