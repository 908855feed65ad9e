/*
 * An empty class with no fields or methods; it only names a type.
 */
package com.jalvidor.base.common.entity;

public class AnswerResultData {
}
