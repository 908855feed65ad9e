/*
 * Three public flags, each false until set, with no methods or logic.
 */
package com.jalvidor.base.ui.entity;

/**
 * What the home's red dots show: unread push messages or announcements, and daily-task rewards
 * not yet taken.
 */
public class MessageStatus {
    public boolean unread_push_msg;
    public boolean announcement_msg;
    public boolean untake_welfare;
}
