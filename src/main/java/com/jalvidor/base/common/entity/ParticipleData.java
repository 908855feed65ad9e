/*
 * Holds two word lists, question and answer, in a nested class reached through one public field.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class ParticipleData {
    /** The search word cut into words, for each kind of search. */
    public Participles participles;

    public static class Participles {
        public List<String> question;
        public List<String> answer;
    }
}
