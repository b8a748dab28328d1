package com.velrimex.neng.tpin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velrimex.neng.tpin.activity.LauncherActivity;
import com.velrimex.neng.tpin.dlna.DLNAManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the app's start, and waiting on the main looper while network threads work. */
public final class Launch {

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent an activity started next, once it has started one. */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts LauncherActivity and follows it to MainActivity. */
    public static MainActivity main() {
        // ButterKnife re-enables clicks by a posted task, which an earlier test may have left unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Intent intent = next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Picks the first renderer found at the DLNA search address, as DeviceListDialog would. */
    public static void connect() {
        DLNAManager dlna = DLNAManager.get();
        dlna.start(RuntimeEnvironment.getApplication().getString(R.string.dlna_search_address));
        until(() -> !dlna.getDevices().isEmpty());
        dlna.setDevice(dlna.getDevices().get(0));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
