/*
 * Plain answer record of question id, author name and message, each read through a getter, two
 * under camel-case names.
 */
package com.jalvidor.base.ui.lg.entity;

public class LGAnswerEn {
    public long question_id;
    public String post_author_name;
    public String post_message;

    public long getQuestion_id() {
        return question_id;
    }

    public String getPostAuthorName() {
        return post_author_name;
    }

    public String getPostMessage() {
        return post_message;
    }
}
