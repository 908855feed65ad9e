package com.jalvidor.base.common.entity;

public class HomeWorkList {

    /** One homework of the list. */
    public static class HomeWork {
    }
}
