/*
 * Follows the licence dialog across three starts of the menu, relying on shared preferences
 * persisting within one test. It then checks the topic grid's first and last tiles.
 */
package com.garlelio.logical.aptitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void licenceOncePerVersionThenTopicGrid() {
        // A fresh preference store means the first start always shows the licence, titled with the
        // app version.
        MenuActivity declined = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        assertEquals("Logical Reasoning v1.0", shadowOf(eula).getTitle().toString());
        AppTestSupport.click(eula, AlertDialog.BUTTON_NEGATIVE);
        // Declining finishes the menu and stores nothing that stops the next start from asking
        // again.
        assertTrue(declined.isFinishing());

        MenuActivity accepted = Robolectric.buildActivity(MenuActivity.class).setup().get();
        eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        AppTestSupport.click(eula, AlertDialog.BUTTON_POSITIVE);
        assertFalse(eula.isShowing());
        assertFalse(accepted.isFinishing());
        // Acceptance is remembered under eula_1 in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(accepted).getBoolean("eula_1", false));

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A start after acceptance creates no dialog, so the latest one is still the dismissed
        // licence.
        assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
        GridView grid = menu.findViewById(R.id.grid);
        // Fifteen tiles, positions 0 to 14, run from Number Series to Practice Test III; icons are
        // checked by the resource they were created from.
        assertEquals(15, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Number Series", ((TextView) first.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.ic_grid_number,
                shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        View last = grid.getAdapter().getView(14, null, grid);
        assertEquals("Practice Test III", ((TextView) last.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.ic_grid_test,
                shadowOf(((ImageView) last.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }
}
