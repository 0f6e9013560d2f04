/*
 * Holds one shared list of live activities in the order they were created, so the last entry is
 * always the newest. clearStack finishes all but that newest one. exitApp finishes all of them and
 * empties the list.
 */
package cn.quaderex.common2.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds and removes them) so that the app can close them.
 */
public class AppExitManager {

    private static final AppExitManager INSTANCE = new AppExitManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppExitManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity but the newest one, the caller.
     */
    public void clearStack() {
        // With [A, B, C] the sublist is [A, B] and C stays; with one or no activity, max(0, size -
        // 1) gives 0 and nothing is finished. The copy keeps the loop apart from later removals.
        for (Activity activity : new ArrayList<>(activities.subList(0, Math.max(0, activities.size() - 1)))) {
            activity.finish();
        }
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied right away, so later remove calls from onDestroy find nothing.
        activities.clear();
    }
}
