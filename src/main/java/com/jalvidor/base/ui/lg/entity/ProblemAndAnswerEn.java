/*
 * Pairs an LGAnswerEn with its LGProblemEn in two public fields.
 */
package com.jalvidor.base.ui.lg.entity;

/**
 * An answer found by a search, with its question.
 */
public class ProblemAndAnswerEn {
    public LGAnswerEn answerEn;
    public LGProblemEn problemEn;
}
