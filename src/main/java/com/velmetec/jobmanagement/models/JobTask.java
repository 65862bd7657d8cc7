/*
 * Describes one task on a job: its text, job and task ids, completion state, next status, assigned
 * users and crew name. Accessors only read or replace single fields.
 */
package com.velmetec.jobmanagement.models;

import com.velmetec.jobmanagement.database_gen.UserLogin;

import java.util.ArrayList;

public class JobTask {
    private String id;
    private String task;
    private String job_id;
    private String job_task_id;
    private String completion_date;
    private String next_status;
    /**
     * As in JobStatus, is_complete and completed_job are independent flags that both start false.
     */
    private boolean is_complete;
    private boolean completed_job;
    /**
     * listUser is a concrete ArrayList, stored and returned by reference, so edits a caller makes
     * to the returned list change this task's list; it is null until setListUser is called.
     */
    private ArrayList<UserLogin> listUser;
    /**
     * crewName is not derived from listUser; replacing the users leaves it as it was.
     */
    private String crewName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getCompletionDate() {
        return completion_date;
    }

    public void setCompletionDate(String completionDate) {
        this.completion_date = completionDate;
    }

    public ArrayList<UserLogin> getListUser() {
        return listUser;
    }

    public void setListUser(ArrayList<UserLogin> listUser) {
        this.listUser = listUser;
    }

    public String getCrewName() {
        return crewName;
    }

    public void setCrewName(String crewName) {
        this.crewName = crewName;
    }

    public String getJobId() {
        return job_id;
    }

    public void setJobId(String jobId) {
        this.job_id = jobId;
    }

    public String getJobTaskId() {
        return job_task_id;
    }

    public void setJobTaskId(String jobTaskId) {
        this.job_task_id = jobTaskId;
    }

    public boolean isComplete() {
        return is_complete;
    }

    public void setComplete(boolean complete) {
        is_complete = complete;
    }

    public boolean isCompletedJob() {
        return completed_job;
    }

    public void setCompletedJob(boolean completedJob) {
        this.completed_job = completedJob;
    }

    public String getNextStatus() {
        return next_status;
    }

    public void setNextStatus(String nextStatus) {
        this.next_status = nextStatus;
    }
}
