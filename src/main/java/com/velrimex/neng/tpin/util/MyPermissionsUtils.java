/*
 * requestPermissionsTurn calls the listener at once when every permission is already held.
 * Otherwise it adds a headless RequestFragment to the activity, which asks for the missing
 * permissions and then checks the whole set again. If any permission is still missing, the
 * fragment shows a dialog that either opens a settings page or gives up. The listener and the
 * permission list live only in the fragment's fields, so the fragment carries the request through
 * both result callbacks and removes itself at the end of each path.
 */
package com.velrimex.neng.tpin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.velrimex.neng.tpin.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and calls back once all are held. A refusal for good offers the system
 * settings page; on return from it the fragment shown gets turnSystemPermissionBack().
 */
public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * The activity must be a FragmentActivity, or the cast below throws ClassCastException.
     * commitNow runs the add synchronously instead of queuing it.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        if (XXPermissions.isGranted(activity, permissions)) {
            listener.havePermission();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
    }

    /** Headless fragment that receives the permission and settings results. */
    public static class RequestFragment extends Fragment {
        /**
         * Set by requestPermissionsTurn before the fragment is added. This is the full requested
         * set, and it is checked again after each result.
         */
        String[] permissions;
        HavePermissionListener listener;

        /**
         * Both launchers are registered in field initializers because the Activity Result API only
         * accepts registration before the fragment moves past creation; a later call throws
         * IllegalStateException.
         */
        private final ActivityResultLauncher<String[]> ask =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), r -> afterAsk());
        private final ActivityResultLauncher<Intent> settings =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> afterSettings());

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system without its request: nothing to do.
            if (listener == null) {
                remove();
                return;
            }
            // All-files access cannot be asked for in a dialog, only on its settings page.
            List<String> runtime = new ArrayList<>();
            // Example: with {CAMERA, MANAGE_EXTERNAL_STORAGE} on API 29 and camera already held,
            // runtime becomes [WRITE_EXTERNAL_STORAGE]. On API 30 the same input leaves runtime
            // empty, and afterAsk runs at once.
            for (String p : permissions) {
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) continue;
                    p = Permission.WRITE_EXTERNAL_STORAGE;
                }
                if (!XXPermissions.isGranted(requireContext(), p)) runtime.add(p);
            }
            // With nothing left to ask in a dialog, the code goes straight to the final check.
            if (runtime.isEmpty()) {
                afterAsk();
            } else {
                ask.launch(runtime.toArray(new String[0]));
            }
        }

        /**
         * The per-permission result map is ignored. Success is re-checked on the original full
         * set, so a skipped or substituted permission is judged by XXPermissions itself.
         */
        private void afterAsk() {
            if (XXPermissions.isGranted(requireContext(), permissions)) {
                // The fragment is removed first; the listener is still held in the field, so it
                // can be called afterwards.
                remove();
                listener.havePermission();
                return;
            }
            // The dialog is not cancelable, so the only exits are its two buttons. Cancel removes
            // the fragment without calling the listener. The positive button keeps the fragment
            // alive until afterSettings runs.
            new AlertDialog.Builder(requireContext())
                    .setTitle("权限申请")
                    .setMessage("该功能需要相关权限，请前往系统设置页面开启")
                    .setPositiveButton("去设置", (d, w) -> settings.launch(settingsIntent()))
                    .setNegativeButton("取消", (d, w) -> remove())
                    .setCancelable(false)
                    .show();
        }

        /**
         * The all-files page is chosen only on API 30+ while that permission is still missing;
         * every other case gets the app's details page. Both pages receive a package: URI so they
         * open for this app.
         */
        private Intent settingsIntent() {
            Uri uri = Uri.parse("package:" + requireContext().getPackageName());
            for (String p : permissions) {
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && !XXPermissions.isGranted(requireContext(), p)) {
                    return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                }
            }
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }

        @SuppressWarnings("deprecation")
        private void afterSettings() {
            // The listener runs only if the full set is now held. The page notification below runs
            // either way.
            if (XXPermissions.isGranted(requireContext(), permissions)) {
                listener.havePermission();
            }
            // The fragment shown: not hidden, and the current page when in a pager.
            for (Fragment f : getParentFragmentManager().getFragments()) {
                // getParentFragmentManager is the activity's manager, so only top-level fragments
                // are scanned. A null view skips fragments whose view is not created yet or is
                // already destroyed.
                if (f instanceof BaseFragment && !f.isHidden() && f.getView() != null && f.getUserVisibleHint()) {
                    ((BaseFragment) f).turnSystemPermissionBack();
                }
            }
            remove();
        }

        private void remove() {
            // This can run from a result callback or a dialog click after the activity has saved
            // its state. There, a plain commit would throw IllegalStateException.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
