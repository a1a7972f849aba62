package com.eldarix.audio.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.MainActivity;
import com.eldarix.audio.R;
import com.eldarix.audio.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: first run through the agreement to the three tabs, the Lib tab's permission, Back twice. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunAgreesAndEndsOnMainTabs() throws Exception {
        StartActivity start = AppStart.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        Intent next = AppStart.agree(start);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse((Boolean) SPUtils.getParam("first_enter", true));
        assertTrue(start.isFinishing());

        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = screen.get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        // Lib asks for storage first; once granted it shows.
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(main.permissions);
        main.findViewById(R.id.rb_main_wo).performClick();
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        android.os.Bundle state = new android.os.Bundle();
        screen.saveInstanceState(state);
        assertEquals(1, state.getInt("position")); // the tab shown is what a restart restores
        main = screen.recreate().get(); // turned on Lib: Lib alone stays shown
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());

        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3)); // a device's clock is long past 2 s
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.double_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingTheAgreementCloses() {
        StartActivity start = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(start.isFinishing());
        assertTrue((Boolean) SPUtils.getParam("first_enter", true));
    }
}
