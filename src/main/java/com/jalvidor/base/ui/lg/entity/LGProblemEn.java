package com.jalvidor.base.ui.lg.entity;

public class LGProblemEn {
}
