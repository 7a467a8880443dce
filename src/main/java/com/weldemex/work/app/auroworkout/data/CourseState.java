package com.weldemex.work.app.auroworkout.data;

/**
 * The plan the training button opened last.
 */
public class CourseState {
    public static int currentCourse;
}
