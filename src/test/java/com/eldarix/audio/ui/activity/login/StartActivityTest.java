/*
 * Drives the launch screen and the main tabbed screen under Robolectric. The first test goes from
 * the agreement dialog to the main tabs, through the storage-permission gate on the tab tagged
 * "1", a state save and recreate, and the two-press exit. The second test answers permission
 * requests by hand through the answer helper, and the third cancels the agreement. Tab fragments
 * are looked up by the tags "0" and "1". The first-launch flag is read from SPUtils under
 * "first_enter" with a default of true, so an unset flag counts as a first launch.
 */
package com.eldarix.audio.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioGroup;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.MainActivity;
import com.eldarix.audio.R;
import com.eldarix.audio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: first run through the agreement to the three tabs, the Lib tab's permission (denied once, then retried), Back twice. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunAgreesAndEndsOnMainTabs() throws Exception {
        StartActivity start = AppStart.launch();
        // The latest dialog is taken right after launch, so launch must show the agreement before
        // any other dialog appears.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        // The flag is read with a default of true, so only a stored false passes the check two
        // lines down, and agreeing must also finish the start screen.
        Intent next = AppStart.agree(start);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse((Boolean) SPUtils.getParam("first_enter", true));
        assertTrue(start.isFinishing());

        // The main screen is built from the same Intent the agreement produced; setup takes it
        // through create, start and resume.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        // Idling runs the posted fragment transactions, so the tag lookups below see committed
        // fragments.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        // Lib asks for storage first; once granted it shows.
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // Without the permission the click only records a request: the tab tagged "1" is never
        // added, so the lookup gives null.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("1"));
        // Granting at the application shadow makes later permission checks pass, but it delivers
        // no request result, so Lib has to be clicked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(main.permissions);
        // Switching away first makes the second Lib click a change of selection, even if the first
        // click left Lib checked.
        main.findViewById(R.id.rb_main_wo).performClick();
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        android.os.Bundle state = new android.os.Bundle();
        // saveInstanceState fills the bundle as a configuration change would; "position" holds the
        // shown tab's index, 1 for Lib.
        screen.saveInstanceState(state);
        assertEquals(1, state.getInt("position")); // the tab shown is what a restart restores
        main = screen.recreate().get(); // turned on Lib: Lib alone stays shown
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3)); // a device's clock is long past 2 s
        // The first Back only toasts the double_back text; the second follows with the clock not
        // advanced, so it finishes the screen.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.double_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedLibRequestIsAskedOnceAndRetriedOnTap() {
        // Built without an Intent, so this test starts straight on the main screen and skips the
        // agreement.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = main.findViewById(R.id.rg_main_menu);
        main.findViewById(R.id.rb_main_lib).performClick();
        // The shadow records the request but sends no reply; the answer helper supplies the reply.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        answer(main, request, PackageManager.PERMISSION_DENIED);
        assertSame(request, shadowOf(main).getLastRequestedPermission()); // one denial, no second request
        // Exactly one toast is shown: the denial handler reports the missing permission once and
        // makes no new request.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("缺少存储权限", ShadowToast.getTextOfLatestToast());
        // On denial the group keeps rb_main_menu checked and the tab tagged "0" stays shown.
        assertEquals(R.id.rb_main_menu, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        main.findViewById(R.id.rb_main_lib).performClick(); // a second tap asks again
        request = shadowOf(main).getLastRequestedPermission();
        // Granting before answering keeps later permission checks in the app consistent with the
        // GRANTED result that is delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        answer(main, request, PackageManager.PERMISSION_GRANTED);
        assertEquals(R.id.rb_main_lib, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
    }

    /** Answers a permission request as the system's dialog does: as the result of the activity it started. */
    private static void answer(MainActivity main, ShadowActivity.PermissionsRequest request, int result) {
        // One result per requested permission, all set to the same value, in the shape the
        // platform returns.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The who prefix "@android:requestPermissions:" makes Activity.dispatchActivityResult
        // route this reply to the permission callback instead of onActivityResult.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        // Idling lets the fragment changes and toasts posted by the callback run before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cancellingTheAgreementCloses() {
        StartActivity start = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(start.isFinishing());
        // Cancelling leaves first_enter unset or true, so the agreement is shown again on the next
        // launch.
        assertTrue((Boolean) SPUtils.getParam("first_enter", true));
    }
}
