package com.jalvidor.base.ui.entity;

/**
 * The exam rank reply; the screens read it as RankData.
 */
public class ExamRankEn extends RankData {
}
