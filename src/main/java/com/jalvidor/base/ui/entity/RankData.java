/*
 * An exam rank reply as plain fields; best_score is private and is read only through getBestScore.
 */
package com.jalvidor.base.ui.entity;

import java.util.ArrayList;

/**
 * An exam's top list, the user's own rank (0 when unranked) and best score; pass_type 0 ranks by
 * score, any other by right rate.
 */
public class RankData {
    public int my_rank;
    public int pass_type;
    public ArrayList<RankItem> rank_data;
    private String best_score;

    public String getBestScore() {
        return best_score;
    }
}
