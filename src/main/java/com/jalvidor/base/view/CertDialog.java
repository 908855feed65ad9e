package com.jalvidor.base.view;

/**
 * The study certificate dialog of a course.
 */
public class CertDialog {
}
