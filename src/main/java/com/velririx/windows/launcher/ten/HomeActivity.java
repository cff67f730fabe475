/*
 * Hosts a ViewPager with a single page, a SettingsFragment, and lets callers cycle the pager's
 * page transition between the two styles named in STYLES. setViewPaggerStyle advances the shared
 * style index, installs a transformer that fades and shrinks pages by their distance from the
 * centre, and shows a toast naming the new style. It uses pager, which onCreate sets, so it may
 * only be called after onCreate.
 */
package com.velririx.windows.launcher.ten;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.LockScreen.SettingsFragment;

public class HomeActivity extends FragmentActivity {

    private static final String[] STYLES = {"Zoom out", "Depth"};

    private ViewPager pager;
    /**
     * Starts at -1 so that the first call to setViewPaggerStyle lands on index 0, "Zoom out".
     */
    private int style = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pager = (ViewPager) findViewById(R.id.pager);
        // There is only one page, so the pager never swipes between pages.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new SettingsFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    /** Switches the pager's page transition to the next style and names it. */
    public void setViewPaggerStyle() {
        // Steps around the styles. With two entries the index goes -1 → 0 → 1 → 0.
        style = (style + 1) % STYLES.length;
        final boolean zoom = style == 0;
        // The true argument makes pages draw in reverse order. The style is captured in the final
        // local zoom, so each transformer keeps the style it was created with.
        pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The distance is clamped to 1. At position 0 the scale is 1 and alpha is 1; at
                // ±0.5 they are 0.875 and 0.75; at ±1 or beyond they are 0.75 and 0.5.
                float scale = 1 - Math.min(1, Math.abs(position)) * 0.25f;
                page.setAlpha(1 - Math.min(1, Math.abs(position)) * 0.5f);
                page.setScaleX(scale);
                page.setScaleY(scale);
                // In Depth style, pages to the right are shifted back by their offset. For
                // example, at position 0.5 a page moves left by half its width, so it sits under
                // the current page instead of beside it.
                if (!zoom && position > 0) {
                    page.setTranslationX(page.getWidth() * -position);
                }
            }
        });
        Toast.makeText(this, "Pager style: " + STYLES[style], Toast.LENGTH_SHORT).show();
    }
}
