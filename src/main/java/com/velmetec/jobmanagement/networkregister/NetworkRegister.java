/*
 * Process-wide connectivity flag kept in static state. The receiver, created once, overwrites the
 * flag on every CONNECTIVITY_ACTION broadcast. checkNetWorkInThread is the single check used by
 * the receiver, by registration and by any caller that wants the current state.
 */
package com.velmetec.jobmanagement.networkregister;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velmetec.jobmanagement.EagleEyeApplication;

/**
 * Keeps the network state for the whole application. registerReceiver listens to connectivity
 * changes on the application context (once per process), and isNetworkAvailable reads the state
 * kept by it. checkNetWorkInThread asks the ConnectivityManager at the moment of the call.
 */
public class NetworkRegister {

    /**
     * Starts false and changes only inside registerReceiver or its receiver. Being static, it is
     * shared by every caller in the process.
     */
    private static boolean isNetworkAvailable = false;
    /**
     * Null until the first registerReceiver. Its non-null value is what stops later calls from
     * registering a second receiver.
     */
    private static BroadcastReceiver networkReceiver;

    private NetworkRegister() {
    }

    public static void registerReceiver() {
        // Callers register on every start, so the receiver is only made and registered the first
        // time.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    isNetworkAvailable = checkNetWorkInThread(context);
                }
            };
            // Read once at registration so the flag is correct before the first broadcast arrives.
            isNetworkAvailable = checkNetWorkInThread(EagleEyeApplication.context);
            EagleEyeApplication.context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * The state kept by the receiver; false until registerReceiver has run.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public static boolean checkNetWorkInThread(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline. An active network that is not yet
        // connected also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
