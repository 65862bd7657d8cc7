/*
 * Static fields shared by the whole process. IMAGES starts null, postList starts empty, and both
 * keep their contents until the process ends.
 */
package com.velmetec.jobmanagement.utils;

import com.velmetec.jobmanagement.database_gen.PendingPost;

import java.util.ArrayList;

/**
 * Shared state: the image urls handed to the image viewer and the posts waiting for upload.
 */
public class Constants {

    public static String[] IMAGES;

    public static ArrayList<PendingPost> postList = new ArrayList<>();
}
