/*
 * Drives the practice tests on tiles 12 to 14: the rate dialog that gates them and its network
 * check, a timed run with picks, moves, pausing and finishing, the score chart and per-question
 * list, review mode, and the arrays showScore passes on. Timers advance only as the main looper is
 * idled for a duration, so each wait is exact.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.color;
import static com.garlelio.logical.aptitude.AppTestSupport.tap;
import static com.garlelio.logical.aptitude.AppTestSupport.text;
import static com.garlelio.logical.aptitude.QuestionsActivityTest.swipe;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Practice tests behind the rate dialog, the score screen and review (the app's clock is Robolectric's). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garlelio.logical.aptitude")
public class PracticeTestTest {

    @Test
    public void rateDialogGatesPracticeTestsUntilRated() {
        MenuActivity menu = AppTestSupport.startMenu();
        // The current network is kept so it can be restored after the no-network case.
        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        AppTestSupport.tapTopic(menu, 12);
        // Declining to rate still starts the test.
        rate(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Practice Test I", AppTestSupport.follow(menu, TestActivity.class).getIntent().getStringExtra("Topic"));

        // Without a network, agreeing to rate only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppTestSupport.tapTopic(menu, 13);
        rate(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // With the network back, agreeing records rate_app in the download_app preferences and
        // opens the app's store page.
        shadowOf(cm).setActiveNetworkInfo(network);
        AppTestSupport.tapTopic(menu, 13);
        rate(AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.getSharedPreferences("download_app", 0).getBoolean("rate_app", false));
        assertEquals("market://details?id=com.garlelio.logical.aptitude",
                shadowOf(menu).getNextStartedActivity().getDataString());

        // rate_app persists across starts, so this menu skips the gate; the latest dialog is the
        // earlier dismissed one, hence checking isShowing rather than null.
        MenuActivity rated = AppTestSupport.startMenu();
        AppTestSupport.tapTopic(rated, 14);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Practice Test III", AppTestSupport.follow(rated, TestActivity.class).getIntent().getStringExtra("Topic"));
    }

    @Test
    public void testRunKeepsPicksMovesAndScores() {
        ActivityController<TestActivity> run = startTest(12);
        TestActivity test = run.get();
        // A test has 30 questions and a countdown that already reads 29:59 right after start.
        assertEquals("1/30", text(test, R.id.ques_no));
        assertEquals("29:59", text(test, R.id.time));
        tap(test, R.id.option_2);
        // The picked option turns yellow and the others stay turqoise; returning to question 1
        // shows its pick kept.
        assertEquals(test.getColor(R.color.yellow), color(test, R.id.option2));
        tap(test, R.id.Next);
        assertEquals("2/30", text(test, R.id.ques_no));
        assertEquals(test.getColor(R.color.turqoise), color(test, R.id.option2));
        tap(test, R.id.option_1);
        tap(test, R.id.Previous);
        assertEquals(test.getColor(R.color.yellow), color(test, R.id.option2));
        // The two swipes mirror each other: the first moves forward to 2/30, the second back to
        // 1/30.
        swipe(test, 300, 100, 0, 100);
        assertEquals("2/30", text(test, R.id.ques_no));
        swipe(test, 100, 300, 0, 100);
        assertEquals("1/30", text(test, R.id.ques_no));
        tap(test, R.id.go_to);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid);
        grid.performItemClick(grid.getAdapter().getView(29, null, grid), 29, 29);
        assertEquals("30/30", text(test, R.id.ques_no));
        tap(test, R.id.option_4);

        // Five minutes running, five paused, then resume: the paused time is not counted, so 29:59
        // less five minutes gives 24:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        run.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        run.resume();
        AppTestSupport.idle();
        assertEquals("24:59", text(test, R.id.time));

        test.onBackPressed();
        // Back asks to exit, and the negative button keeps the test; the dialog's message stays
        // readable after the click.
        assertEquals("Do you want to exit the test?", ask(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(test.isFinishing());
        tap(test, R.id.stop);
        assertEquals("Do you want to finish the test?", ask(AlertDialog.BUTTON_POSITIVE));
        assertEquals("2/30", text(AppTestSupport.follow(test, ScoreActivity.class), R.id.score));
    }

    @Test
    public void timeUpShowsScoreBarsAndReview() {
        TestActivity test = startTest(13).get();
        tap(test, R.id.option_2);
        // Question 1 is answered and left after 75 seconds and question 2 after 45; question 3 is
        // then open when the clock runs out, since 2 minutes plus 29 exceeds the 30 allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        tap(test, R.id.Next);
        tap(test, R.id.option_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        tap(test, R.id.go_to);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals("Time up!", text(test, R.id.time));

        // Time-up starts the score screen by itself; only the first pick is correct, giving 1/30.
        ScoreActivity score = AppTestSupport.follow(test, ScoreActivity.class);
        assertEquals("PRACTICE TEST II", text(score, R.id.header));
        assertEquals("1/30", text(score, R.id.score));
        RelativeLayout chart = score.findViewById(R.id.chart);
        // Sweeps are value/30 of 360 degrees: 28 unanswered and 1 each for the correct and wrong
        // picks give 336, 12 and 12.
        assertArrayEquals(new float[]{336, 12, 12}, ((ScoreActivity.PieChartView) chart.getChildAt(0)).sweeps, 0.01f);
        ListView list = score.findViewById(R.id.list);
        assertEquals(30, list.getAdapter().getCount());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) rows[i] = list.getAdapter().getView(i, null, list);
        // The first three rows each carry their own colour on both the time bar and the number
        // cell; times read as minutes and seconds, 75 s as 1 m 15 s, and seconds alone under a
        // minute.
        int[] colors = {0xff18bbbf, 0xff00569c, 0xfffec20f};
        String[] times = {"1 m 15 s", "45 s"};
        for (int i = 0; i < 3; i++) {
            TextView bar = rows[i].findViewById(R.id.time_taken);
            assertEquals(colors[i], ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());
            assertEquals(colors[i], ((ColorDrawable) rows[i].findViewById(R.id.q_no).getBackground()).getColor());
            if (i < 2) assertEquals(times[i], bar.getText().toString());
        }
        // Tapping row 1 reopens the test in review at question 2, with the answer green and the
        // wrong pick red.
        list.performItemClick(rows[1], 1, 1);
        TestActivity review = AppTestSupport.follow(score, TestActivity.class);
        assertEquals("2/30", text(review, R.id.ques_no));
        assertEquals(review.getColor(R.color.green), color(review, R.id.option1));
        assertEquals(review.getColor(R.color.red), color(review, R.id.option2));
        // Five idle seconds leave the time blank: review runs no countdown, hides stop, and its
        // go-to opens the solution for that question instead of the grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", text(review, R.id.time));
        assertEquals(View.INVISIBLE, review.findViewById(R.id.stop).getVisibility());
        tap(review, R.id.go_to);
        assertEquals("2", AppTestSupport.follow(review, Display_Solution.class).getIntent().getStringExtra("Question_id"));
    }

    @Test
    public void showScoreCountsOnceAndChartScalesToDegrees() {
        TestActivity test = startTest(14).get();
        tap(test, R.id.option_1);
        // The later tap replaces the earlier pick, so question 1 records D.
        tap(test, R.id.option_4);
        tap(test, R.id.Next);
        tap(test, R.id.option_1);
        tap(test, R.id.Next);
        // Called directly on question 3, showScore hands over values, flags, picks and answered
        // marks per question, then finishes; only the first three entries are compared.
        test.showScore();
        Intent out = shadowOf(test).getNextStartedActivity();
        assertArrayEquals(new float[]{28, 1, 1}, out.getFloatArrayExtra("values"), 0);
        assertArrayEquals(new int[]{2, 1, 0}, java.util.Arrays.copyOf(out.getIntArrayExtra("flags"), 3));
        assertArrayEquals(new String[]{"D", "A", null}, java.util.Arrays.copyOf(out.getStringArrayExtra("selected"), 3));
        assertArrayEquals(new boolean[]{true, true, false}, java.util.Arrays.copyOf(out.getBooleanArrayExtra("answered"), 3));
        assertTrue(test.isFinishing());

        // The score text is the second value: 10, 15 and 5 read 15/30, and the sweeps become 120,
        // 180 and 60 degrees.
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class,
                out.putExtra("values", new float[]{10, 15, 5})).setup().get();
        assertEquals("15/30", text(score, R.id.score));
        RelativeLayout chart = score.findViewById(R.id.chart);
        assertArrayEquals(new float[]{120, 180, 60}, ((ScoreActivity.PieChartView) chart.getChildAt(0)).sweeps, 0.01f);
    }

    /**
     * Returns the controller so a test can pause and resume the run; the rate dialog is declined
     * to pass the gate.
     */
    private ActivityController<TestActivity> startTest(int tile) {
        MenuActivity menu = AppTestSupport.startMenu();
        AppTestSupport.tapTopic(menu, tile);
        rate(AlertDialog.BUTTON_NEGATIVE);
        return Robolectric.buildActivity(TestActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static void rate(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title tells the rate dialog apart from the licence dialog, which carries a version.
        assertEquals("Logical Reasoning", shadowOf(dialog).getTitle().toString());
        AppTestSupport.click(dialog, button);
    }

    private static String ask(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.click(dialog, button);
        return shadowOf(dialog).getMessage().toString();
    }
}
