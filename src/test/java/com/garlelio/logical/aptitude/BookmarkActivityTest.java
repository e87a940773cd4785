/*
 * Walks bookmarks end to end: it adds two from the question and solution screens, browses them in
 * the bookmark screen, picks an answer and opens a solution. It then removes both and checks the
 * empty case. A second test calls the database helpers directly.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.*;
import static com.garlelio.logical.aptitude.QuestionsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    @Test
    public void bookmarksAreAddedWalkedCheckedAndRemoved() {
        MenuActivity menu = startMenu();
        tap(menu, R.id.bookmark);
        // With no bookmarks, the menu answers with a toast.
        assertEquals("No Bookmarks", ShadowToast.getTextOfLatestToast());

        QuestionsActivity q = open(menu, 0);
        String first = text(q, R.id.Question);
        tap(q, R.id.more);
        tap(q, R.id.bookmark);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        tap(q, R.id.Next);
        String second = text(q, R.id.Question);
        tap(q, R.id.solution);
        Display_Solution s = follow(q, Display_Solution.class);
        tap(s, R.id.bookmark);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        // A second tap on the same question reports it as existing rather than adding it again.
        tap(s, R.id.bookmark);
        assertEquals("Bookmark exists", ShadowToast.getTextOfLatestToast());

        tap(menu, R.id.bookmark);
        BookmarkActivity b = follow(menu, BookmarkActivity.class);
        // Bookmarks come back in the order added, counted as position/total; Previous is hidden on
        // the first and Next on the last.
        assertEquals("1/2", text(b, R.id.ques_no));
        assertEquals(first, text(b, R.id.Question));
        assertEquals(View.INVISIBLE, b.findViewById(R.id.Previous).getVisibility());
        tap(b, R.id.Next);
        assertEquals("2/2", text(b, R.id.ques_no));
        assertEquals(second, text(b, R.id.Question));
        assertEquals(View.INVISIBLE, b.findViewById(R.id.Next).getVisibility());
        // Picking option_3 colours the option3 container green, marking it as the answer, and
        // locks the other options.
        tap(b, R.id.option_3);
        assertEquals(b.getColor(R.color.green), color(b, R.id.option3));
        assertFalse(b.findViewById(R.id.option_1).isClickable());

        tap(b, R.id.solution);
        s = follow(b, Display_Solution.class);
        assertEquals(second, text(s, R.id.Question));
        assertTrue(text(s, R.id.Solution).startsWith("The terms are n x (n+1)"));
        // A solution opened from a bookmark hides its own Next and bookmark controls.
        assertEquals(View.GONE, s.findViewById(R.id.Next).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.bookmark).getVisibility());

        // The swipe steps back, from 2/2 to 1/2.
        swipe(b, 50, 300, 0, 100);
        assertEquals("1/2", text(b, R.id.ques_no));
        assertEquals(first, text(b, R.id.Question));
        // On this screen, more removes the shown bookmark; reopening leaves only the second, now
        // 1/1.
        tap(b, R.id.more);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        tap(menu, R.id.bookmark);
        b = follow(menu, BookmarkActivity.class);
        assertEquals("1/1", text(b, R.id.ques_no));
        assertEquals(second, text(b, R.id.Question));
        tap(b, R.id.more);
        // After the last one is removed, a fresh bookmark screen meets an empty list and shows the
        // toast.
        b = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals("No Bookmarks", ShadowToast.getTextOfLatestToast());
        // Taps and their delayed work on the empty screen must not fail, and more still only
        // reports that nothing is bookmarked.
        tap(b, R.id.option_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(b, R.id.more);
        assertEquals("No Bookmarks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseQueries() {
        Context app = RuntimeEnvironment.getApplication();
        QuestionDatabase db = new QuestionDatabase(app, "Logical_Reasoning.db");
        QuestionDatabase user = new QuestionDatabase(app, "User_Data.db");
        db.createDatabase().openDatabase();
        String t = "Coding & Decoding";
        db.saveQuestion(t, "2", "q", "a", "b", "c", "d", "A", "s");
        db.saveQuestion(t, "5", "new", "1", "2", "3", "4", "D", "sol");
        assertEquals(5, db.getQuestionCount(t));
        assertTrue(db.hasQuestionCount("5", t));
        // Ids are matched as text, so "05" is not the saved "5".
        assertFalse(db.hasQuestionCount("05", t));
        Cursor c = db.getQuestion("2", t);
        assertEquals("q b A", DisplayUtils.getCursorString(c, "Question") + " "
                + DisplayUtils.getCursorString(c, "Option_2") + " " + DisplayUtils.getCursorString(c, "Answer"));
        // A column the cursor lacks reads as an empty string rather than throwing.
        assertEquals("", DisplayUtils.getCursorString(c, "Missing"));
        c.close();
        c = db.getQuestion("5", t);
        assertEquals("sol", DisplayUtils.getCursorString(c, "Solution"));
        c.close();
        db.close();

        // The same variable now holds the user database; bookmarks are keyed by question id
        // together with topic, so id 3 under another topic is not bookmarked.
        db = user.createDatabase().openDatabase();
        db.addBookmark("3", t);
        assertTrue(db.isBookmarked("3", t));
        assertFalse(db.isBookmarked("3", "Clock"));
        c = db.getBookmarks();
        assertEquals(t + " 3", DisplayUtils.getCursorString(c, "Topic") + " " + DisplayUtils.getCursorString(c, "Ques_id"));
        c.close();
        db.removeBookmark("3", t);
        assertFalse(db.isBookmarked("3", t));
        db.close();
    }
}
