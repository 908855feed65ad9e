/*
 * Holds the raw text of a node's practice file, read without parsing.
 */
package com.jalvidor.base.service.download.storage;

/** The break exercises of a downloaded video node: their pages as a JSON array. */
public class PracticeData {
    public String jsonString;
}
