/*
 * Maps one row of the ORMLite search_history table. The id is generated by the database on insert,
 * so new rows leave it unset.
 */
package com.jalvidor.base.ui.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One keyword a user searched for courses with, and when (milliseconds since the epoch).
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistory {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String keyWord;
    @DatabaseField
    public String userId;
    @DatabaseField
    public long time;
}
