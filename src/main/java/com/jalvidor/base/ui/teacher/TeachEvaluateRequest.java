/*
 * Declares TeachEvaluateRequest, a public class containing no fields or methods.
 */
package com.jalvidor.base.ui.teacher;

public class TeachEvaluateRequest {
}
