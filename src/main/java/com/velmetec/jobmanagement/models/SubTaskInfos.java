package com.velmetec.jobmanagement.models;

/**
 * Element of JobInfos.task_crews; no field of it is read.
 */
public class SubTaskInfos {
}
