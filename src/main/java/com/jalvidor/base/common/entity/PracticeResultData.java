/*
 * Three public int fields that stay zero until something assigns them.
 */
package com.jalvidor.base.common.entity;

/**
 * A submitted course practice's reward: coins, experience and rank.
 */
public class PracticeResultData {
    public int coin;
    public int exp;
    public int rank;
}
