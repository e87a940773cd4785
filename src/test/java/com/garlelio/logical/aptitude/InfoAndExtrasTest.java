/*
 * Checks the info page and the menu's extra actions by reading the intents they start: store
 * links, a share chooser, the policy page, and the exit dialog on back.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoAndExtrasTest {

    @Test
    public void infoPageShowsTextSharesAndLinksPolicy() {
        MenuActivity menu = startMenu();
        tap(menu, R.id.info);
        Infopage info = follow(menu, Infopage.class);
        // The WebView shadow keeps the last loadData call, so the HTML wrapper around the info
        // string can be read without rendering.
        String html = shadowOf((WebView) info.findViewById(R.id.info_text)).getLastLoadData().data;
        assertTrue(html.startsWith("<html><body>"));
        assertTrue(html.contains(info.getString(R.string.info_text)));
        assertTrue(html.endsWith("</body></html>"));
        tap(info, R.id.share);
        assertTrue(shared(info).contains("details?id=com.garlelio.logical.aptitude"));
        tap(info, R.id.policy);
        // The policy button opens a fixed page through a plain view intent.
        Intent policy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.app-publisher.example/privacypolicy.html", policy.getDataString());
        tap(info, R.id.home);
        // Home just finishes the info page.
        assertTrue(info.isFinishing());
    }

    @Test
    public void menuExtras() {
        MenuActivity menu = startMenu();
        tap(menu, R.id.more);
        // The dialog that more opens sends its positive button to the publisher's store search.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertStore(menu, "market://search?q=pub:");
        tap(menu, R.id.rate);
        assertStore(menu, "market://details?id=com.garlelio.logical.aptitude");
        tap(menu, R.id.share);
        assertTrue(shared(menu).contains("details?id=com.garlelio.logical.aptitude"));
        menu.onBackPressed();
        idle();
        // Declining the exit dialog keeps the menu; only the positive button on a second back
        // finishes it.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        click(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    private static void assertStore(Activity a, String uri) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The data string doubles as the failure message, so a wrong link is shown in full.
        assertTrue(i.getDataString(), i.getDataString().startsWith(uri));
    }

    private static String shared(Activity a) {
        // Consumes the next started intent and unwraps the plain-text send intent carried inside
        // the chooser.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
