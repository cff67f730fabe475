/*
 * Stores lockscreen on, sound off and vibrate on, then builds HomeActivity. It checks that the
 * settings page's three toggles match the stored values, that the passcode row is visible and that
 * a background image is present.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nokia.theme.windows.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void opensOnSettingsPageWithSavedStates() {
        Context context = RuntimeEnvironment.getApplication();
        // The values are written before the activity is built so that the settings page reads them
        // when it is created.
        Settings.setLockscreen(true, context);
        Settings.setSound(false, context);
        Settings.setVibrate(true, context);

        // setup() runs create, start and resume, so the pager's fragment and its views exist
        // before the assertions run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(((ToggleButton) home.findViewById(R.id.toggle_enable)).isChecked());
        assertFalse(((ToggleButton) home.findViewById(R.id.toggle_sound)).isChecked());
        assertTrue(((ToggleButton) home.findViewById(R.id.toggle_vibrate)).isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutPasscode).getVisibility());
        assertNotNull(((ImageView) home.findViewById(R.id.img_background)).getDrawable());
    }
}
