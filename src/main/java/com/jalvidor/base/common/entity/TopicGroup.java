/*
 * An empty class with only the default constructor; it holds no data.
 */
package com.jalvidor.base.common.entity;

public class TopicGroup {
}
