/*
 * Shows a job's tasks and statuses as one list and keeps it current from real-time push events.
 * onCreateView reads the job detail from the hosting FragmentDetail activity and flattens tasks,
 * then statuses, into objectList through setData. It also takes over the shared pusher listener
 * and remembers the previous one so onDestroyView can hand it back. processPusher finds the status
 * or task named in a completion event by id, edits that model in place, rebuilds objectList and
 * refreshes the adapter. setData also writes EagleEyeApplication.projectStatusNum, the count of
 * rows that come before the statuses.
 */
package com.velmetec.jobmanagement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velmetec.jobmanagement.adapters.ProjectStatusArrayAdapter;
import com.velmetec.jobmanagement.interfaces.PusherInterface;
import com.velmetec.jobmanagement.models.JobDetail;
import com.velmetec.jobmanagement.models.JobEntry;
import com.velmetec.jobmanagement.models.JobStatus;
import com.velmetec.jobmanagement.models.JobTask;
import com.velmetec.jobmanagement.models.TransferToFragmentItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDetailStatus extends Fragment implements PusherInterface {
    /**
     * Single list handed to the adapter, so setData clears and refills this same instance rather
     * than replacing it; notifyDataSetChanged then sees the new rows.
     */
    private List<Object> objectList = new ArrayList<Object>();
    private ProjectStatusArrayAdapter adapter = null;
    private List<JobTask> listJobTask = new ArrayList<>();
    private List<JobStatus> listJobStatus = new ArrayList<>();
    private PusherInterface previousPusherInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_jobjournal_detail_projectstatus,
                container, false);
        ListView lvProjectStatus = (ListView) view.findViewById(R.id.lv_projectstatus);

        // The host activity must be a FragmentDetail, or these casts throw ClassCastException.
        JobDetail jobDetail = ((FragmentDetail) getActivity()).getJobDetail();
        TransferToFragmentItem userLogin = ((FragmentDetail) getActivity()).getUserLogin();

        listJobTask = jobDetail.getListJobTask();
        listJobStatus = jobDetail.getListJobStatus();

        // Must run before the adapter is built so the first draw already has the rows.
        setData(listJobStatus, listJobTask);

        // With no pusher object this tab is never registered and gets no live updates.
        if (EagleEyeApplication.mPusher != null) {
            previousPusherInterface = EagleEyeApplication.mPusher.getPusherInterface();
            EagleEyeApplication.mPusher.updatePusherInterface(this);
        }

        adapter = new ProjectStatusArrayAdapter(objectList, getActivity(), userLogin);
        lvProjectStatus.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the real-time listener back to the screen that held it before this tab.
        if (EagleEyeApplication.mPusher != null) {
            EagleEyeApplication.mPusher.updatePusherInterface(previousPusherInterface);
        }
    }

    @Override
    public void processPusher(int jobId, final String event, JobEntry jobEntry, int notificationCount,
                              final JobStatus jobStatus, final JobTask jobTask) {
        // Called on the push thread, so the list is changed on the UI thread, and only while this
        // tab still has its screen.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // objectList is empty only before setData has run, so events arriving that early
                // are dropped.
                if (getActivity() != null && objectList != null && !objectList.isEmpty()) {
                    if ("mark_complete_status".equalsIgnoreCase(event) &&
                            !listJobStatus.isEmpty()) {
                        checkUpdateJobStatus(jobStatus);
                    }
                    if ("mark_complete_task".equalsIgnoreCase(event) &&
                            !listJobTask.isEmpty()) {
                        checkUpdateJobTask(jobTask);
                    }
                }
            }
        });
    }

    void checkUpdateJobStatus(JobStatus jobStatus) {
        for (int i = 0; i < listJobStatus.size(); i++) {
            JobStatus job = listJobStatus.get(i);
            // Matches the list entry's getId against the event's getJobStatusId; a null next
            // status is stored as an empty string, while tasks copy theirs unchanged.
            if (job.getId().equals(jobStatus.getJobStatusId())) {
                job.setCompletionDate(
                        jobStatus.getCompletionDate() == null ? null : jobStatus.getCompletionDate());
                job.setNextStatus(jobStatus.getNextStatus() == null ? "" : jobStatus.getNextStatus());
                job.setComplete(jobStatus.isComplete());
                setData(listJobStatus, listJobTask);
                updateUI();
            }
        }
    }

    void checkUpdateJobTask(JobTask jobTask) {
        for (int i = 0; i < listJobTask.size(); i++) {
            JobTask job = listJobTask.get(i);
            if (job.getId().equals(jobTask.getJobTaskId())) {
                job.setCompletionDate(
                        jobTask.getCompletionDate() == null ? null : jobTask.getCompletionDate());
                job.setNextStatus(jobTask.getNextStatus());
                job.setComplete(jobTask.isComplete());
                setData(listJobStatus, listJobTask);
                updateUI();
            }
        }
    }

    void updateUI() {
        // Posts again to the UI thread so it is also right when called off it; only a refresh is
        // needed because setData already refilled the adapter's list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows are tasks first, then statuses, with placeholder rows when either part is empty.
     */
    void setData(List<JobStatus> listJobStatus, List<JobTask> listJobTask) {
        int iCount = 0;

        if (!objectList.isEmpty()) {
            objectList.clear();
        }

        for (JobTask jobTask : listJobTask) {
            objectList.add(jobTask);
            iCount++;
        }

        EagleEyeApplication.projectStatusNum = iCount;

        // No tasks: a placeholder task with id statusEmptyListTask is added and counted, so
        // projectStatusNum becomes 1.
        if (EagleEyeApplication.projectStatusNum == 0) {
            JobTask jobTask = new JobTask();
            jobTask.setId("statusEmptyListTask");
            objectList.add(jobTask);
            iCount++;
        }

        // Each status's sequence number is reset to its list index, 0 to n-1, on every rebuild.
        for (int i = 0; i < listJobStatus.size(); i++) {
            listJobStatus.get(i).setSequenceNumber(i);
        }

        for (JobStatus jobStatus : listJobStatus) {
            objectList.add(jobStatus);
        }

        EagleEyeApplication.projectStatusNum = iCount;

        // A status placeholder is added when no status rows follow the task rows. Example: 2 tasks
        // and 0 statuses give size 2 and count 2, so one is added; 0 tasks and 3 statuses give
        // size 4 and count 1, so none is.
        if (objectList.size() == 1 || EagleEyeApplication.projectStatusNum == objectList.size()) {
            JobStatus jobStatus = new JobStatus();
            jobStatus.setId("statusEmptyListStatus");
            objectList.add(jobStatus);
        }
    }
}
