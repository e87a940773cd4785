/*
 * Static helpers that drive activities the way taps would. Each interaction is followed by running
 * the main looper, so posted work such as a started activity or a toast is done before the caller
 * asserts.
 */
package com.garlelio.logical.aptitude;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Moves through the app as a user does: starts it, accepts the licence, taps and follows screens.
 */
final class AppTestSupport {

    private AppTestSupport() {}

    /** Starts MenuActivity and accepts the licence dialog if it shows. */
    static MenuActivity startMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be left over from an earlier start, so only one still showing is
        // accepted; when the licence was already accepted, nothing is clicked.
        if (dialog != null && dialog.isShowing()) click(dialog, AlertDialog.BUTTON_POSITIVE);
        return menu;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps a tile of the menu grid. */
    static void tapTopic(MenuActivity menu, int position) {
        GridView grid = menu.findViewById(R.id.grid);
        // The item view is built fresh from the adapter, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Starts the activity that `from` asked for last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent off the activity's queue, so repeated calls step through
        // starts in order; with none pending, the component lookup throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static int color(Activity a, int id) {
        // Only plain colour backgrounds work; any other drawable fails the cast.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
