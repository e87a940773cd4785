/*
 * Robolectric tests that drive QuestionsActivity from the menu. They check the question counter,
 * option colours, the go-to dialog, the saved position per topic, and the trip to Display_Solution
 * and back. swipe feeds the activity a synthetic fling, then idles the main looper so posted work
 * has run before views are read. Each test builds its own menu with startMenu.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest {

    static QuestionsActivity open(MenuActivity menu, int topic) {
        tapTopic(menu, topic);
        return follow(menu, QuestionsActivity.class);
    }

    /** A fling from (x0, 100) to (x1, 100 + dy) lasting ms. */
    static void swipe(Activity a, float x0, float x1, float dy, long ms) {
        // All three events share down time t and land at t, t + ms/2 and t + ms, so speed is
        // distance over ms: swipe(q, 300, 50, 0, 100) crosses 250 px in 100 ms.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 100 + dy / 2, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x1, 100 + dy, 0));
        // Runs the main looper's queued work so anything the gesture posted has happened before
        // the counter is read.
        idle();
    }

    @Test
    public void topicPracticeMovesByButtonsSwipesAndGoTo() {
        QuestionsActivity q = open(startMenu(), 0);
        assertEquals("1/4", text(q, R.id.ques_no));
        assertTrue(text(q, R.id.Question).startsWith("Find the next number in the series: 3, 7, 15"));
        assertEquals("125 127 129 131", text(q, R.id.option_1) + " " + text(q, R.id.option_2) + " "
                + text(q, R.id.option_3) + " " + text(q, R.id.option_4));
        assertFalse(q.findViewById(R.id.Previous).isEnabled());
        tap(q, R.id.Next);
        assertEquals("2/4", text(q, R.id.ques_no));
        assertTrue(text(q, R.id.Question).startsWith("Find the next number in the series: 2, 6"));
        // A right-to-left fling (300 to 50) moves forward, and the reverse fling moves back.
        swipe(q, 300, 50, 0, 100);
        assertEquals("3/4", text(q, R.id.ques_no));
        swipe(q, 50, 300, 0, 100);
        assertEquals("2/4", text(q, R.id.ques_no));
        tap(q, R.id.Previous);
        assertEquals("1/4", text(q, R.id.ques_no));
        tap(q, R.id.more);
        tap(q, R.id.go_to);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.goto_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // The grid holds one cell per question, and position 3 is zero-based, so this jumps to
        // 4/4, where Next is disabled and Previous enabled.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        idle();
        assertEquals("4/4", text(q, R.id.ques_no));
        assertTrue(q.findViewById(R.id.Previous).isEnabled());
        assertFalse(q.findViewById(R.id.Next).isEnabled());
    }

    @Test
    public void answerCheckColoursAndLocksOptions() {
        QuestionsActivity q = open(startMenu(), 0);
        int turq = q.getColor(R.color.turqoise), green = q.getColor(R.color.green);
        // Option 2 (127) is right for question 1: tapping option_2 turns the separate option2 view
        // green and makes the other options unclickable.
        tap(q, R.id.option_2);
        assertEquals(green, color(q, R.id.option2));
        assertFalse(q.findViewById(R.id.option_1).isClickable());
        tap(q, R.id.Next);
        assertEquals(turq, color(q, R.id.option2));
        assertTrue(q.findViewById(R.id.option_1).isClickable());
        // Option 1 is wrong on question 2, so it goes red at once while the right option3 stays
        // turquoise until 500 ms pass; idleFor advances the paused looper clock to run that
        // delayed reveal.
        tap(q, R.id.option_1);
        assertEquals(q.getColor(R.color.red), color(q, R.id.option1));
        assertEquals(turq, color(q, R.id.option3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(green, color(q, R.id.option3));
        for (int id : new int[] {R.id.option_2, R.id.option_3, R.id.option_4})
            assertFalse(q.findViewById(id).isClickable());
        // Question 3 is answered and left at once; 500 ms later option1 of question 4 is still
        // turquoise, so no colouring from question 3 carries over.
        tap(q, R.id.Next);
        tap(q, R.id.option_1);
        tap(q, R.id.Next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(turq, color(q, R.id.option1));
    }

    @Test
    public void backStoresTheQuestionAndTheTopicResumesThere() {
        MenuActivity menu = startMenu();
        QuestionsActivity q = open(menu, 4);
        tap(q, R.id.Next);
        tap(q, R.id.Next);
        // Back from 3/4 of topic 4 finishes the activity; reopening topic 4 resumes at 3/4 on the
        // same text, while topic 5 still starts at 1/4, so the position is kept per topic.
        q.onBackPressed();
        assertTrue(q.isFinishing());
        QuestionsActivity again = open(menu, 4);
        assertEquals("3/4", text(again, R.id.ques_no));
        assertEquals(text(q, R.id.Question), text(again, R.id.Question));
        assertEquals("1/4", text(open(menu, 5), R.id.ques_no));
    }

    @Test
    public void solutionShowsTextsPictureAndNext() {
        QuestionsActivity q = open(startMenu(), 3);
        tap(q, R.id.Next);
        tap(q, R.id.solution);
        Display_Solution s = follow(q, Display_Solution.class);
        assertEquals(text(q, R.id.Question), text(s, R.id.Question));
        assertTrue(text(s, R.id.Solution).startsWith("The two walks are at right angles"));
        assertEquals(R.drawable.directions,
                shadowOf(((ImageView) s.findViewById(R.id.soln_img)).getDrawable()).getCreatedFromResId());
        // Before the last question Next is visible; tapping it finishes the solution and opens
        // QuestionsActivity on the following question, 3/4.
        assertEquals(View.VISIBLE, s.findViewById(R.id.Next).getVisibility());
        tap(s, R.id.Next);
        assertTrue(s.isFinishing());
        QuestionsActivity next = follow(s, QuestionsActivity.class);
        assertEquals("3/4", text(next, R.id.ques_no));
        tap(next, R.id.Next);
        tap(next, R.id.solution);
        s = follow(next, Display_Solution.class);
        // On question 4 of 4 Next is INVISIBLE rather than gone, so it still takes its space.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.Next).getVisibility());
        assertEquals(R.drawable.answer4,
                shadowOf(((ImageView) s.findViewById(R.id.soln_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipeNeedsDistanceSpeedAndLittleDriftAndStopsAtTheEnds() {
        QuestionsActivity q = open(startMenu(), 0);
        swipe(q, 50, 300, 0, 100);
        assertEquals("1/4", text(q, R.id.ques_no));
        // None of these three advances: 140 px is too short, a 120 px vertical drift is too much,
        // and 250 px over 10 s is too slow; 155 px in 100 ms does advance, so the distance cut-off
        // lies between 140 and 155 px.
        swipe(q, 300, 160, 0, 100);
        swipe(q, 300, 50, 120, 100);
        swipe(q, 300, 50, 0, 10000);
        assertEquals("1/4", text(q, R.id.ques_no));
        swipe(q, 300, 145, 0, 100);
        assertEquals("2/4", text(q, R.id.ques_no));
    }
}
