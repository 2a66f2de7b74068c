// Stand-in for Play Core's AppUpdateManager (stubs/): update state kept in memory (no Play Store);
// no update is available unless a test offers one, and started update flows are recorded.
package com.google.android.play.core.appupdate;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static final Object LOCK = new Object();
    private static int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    private static final List<int[]> STARTED_FLOWS = new ArrayList<>();

    AppUpdateManager() {
    }

    @NonNull
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        synchronized (LOCK) {
            return Task.forResult(new AppUpdateInfo(availability));
        }
    }

    /**
     * Starts the update flow: false if the info doesn't allow this type or was already used.
     * Otherwise records (updateType, requestCode) and marks the update in progress.
     */
    public boolean startUpdateFlowForResult(@NonNull AppUpdateInfo info, int updateType,
                                            @NonNull Activity activity, int requestCode) {
        if (!info.isUpdateTypeAllowed(updateType) || !info.markUsed()) {
            return false;
        }
        // No update screen opens and no result reaches the activity, unlike the real manager; the
        // state stays in progress until setUpdateAvailability or reset.
        synchronized (LOCK) {
            STARTED_FLOWS.add(new int[]{updateType, requestCode});
            availability = UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        }
        return true;
    }

    /** Test hook: what the next getAppUpdateInfo() reports (an UpdateAvailability constant). */
    public static void setUpdateAvailability(int updateAvailability) {
        synchronized (LOCK) {
            availability = updateAvailability;
        }
    }

    /** Test hook: each started update flow as {updateType, requestCode}, oldest first. */
    @NonNull
    public static List<int[]> getStartedUpdateFlows() {
        synchronized (LOCK) {
            List<int[]> copy = new ArrayList<>();
            for (int[] flow : STARTED_FLOWS) {
                copy.add(flow.clone());
            }
            return copy;
        }
    }

    /** Test hook: back to "no update available" with no recorded flows. */
    public static void reset() {
        synchronized (LOCK) {
            availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
            STARTED_FLOWS.clear();
        }
    }
}
