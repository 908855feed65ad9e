/*
 * Holds the raw course.json text of a finished download, unparsed.
 */
package com.jalvidor.base.service.download.entity;

/** A downloaded course's record: the course information as JSON. */
public class OfflineCourseEn {
    public String offlineJson;
}
