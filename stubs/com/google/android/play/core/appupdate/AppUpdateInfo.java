// Stand-in for Play Core's AppUpdateInfo (stubs/): the update state when it was asked for.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppUpdateInfo {
    private final int availability;
    private final AtomicBoolean used = new AtomicBoolean();

    AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }

    /** Both types while an update is available; only IMMEDIATE to resume one in progress. */
    public boolean isUpdateTypeAllowed(int updateType) {
        if (availability == UpdateAvailability.UPDATE_AVAILABLE) {
            return updateType == AppUpdateType.IMMEDIATE || updateType == AppUpdateType.FLEXIBLE;
        }
        return availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                && updateType == AppUpdateType.IMMEDIATE;
    }

    /** An info can start one update flow only. */
    boolean markUsed() {
        return used.compareAndSet(false, true);
    }
}
