/*
 * Robolectric tests of the scratchpad, opened from a question, a solution and a test. Each time it
 * must show the source's question text above the drawing area, draw with the pencil, erase, clear
 * and go home. A second test draws straight onto a SketchView to check the movement threshold and
 * that earlier strokes keep their look after a tool switch. shot renders the view into a bitmap so
 * its pixels can be read.
 */
package com.garlelio.logical.aptitude;

import static com.garlelio.logical.aptitude.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * NATIVE graphics make Canvas draw real pixels, which getPixel then reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchpadTest {

    @Test
    public void padFromQuestionTestAndSolution() {
        MenuActivity menu = startMenu();
        tapTopic(menu, 0);
        QuestionsActivity q = follow(menu, QuestionsActivity.class);
        usePad(q);
        tap(q, R.id.solution);
        usePad(follow(q, Display_Solution.class));
        // Topic 12 raises an alert dialog, and its negative button is what leads to TestActivity
        // here.
        tapTopic(menu, 12);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        usePad(follow(menu, TestActivity.class));
    }

    @Test
    public void smallMovesAddNothingAndStrokesKeepTheirPaint() {
        SketchView v = new SketchView(RuntimeEnvironment.getApplication());
        // A 3 px drag (moves of 1.5 px) leaves the pixel white, while a 4 px drag (moves of 2 px)
        // marks it.
        drag(v, 20, 50, 23, 50);
        assertEquals(Color.WHITE, shot(v).getPixel(23, 50));
        drag(v, 20, 60, 24, 60);
        assertTrue(dark(shot(v).getPixel(23, 60)));
        drag(v, 20, 80, 100, 80);
        // Turning on the eraser afterwards leaves the existing stroke dark, and a point 3 px off
        // it is still white.
        v.useEraser();
        Bitmap b = shot(v);
        assertTrue(dark(b.getPixel(50, 80)));
        assertEquals(Color.WHITE, b.getPixel(50, 83));
    }

    private void usePad(Activity from) {
        tap(from, R.id.scratch);
        ScratchActivity s = follow(from, ScratchActivity.class);
        String text = ((TextView) from.findViewById(R.id.Question)).getText().toString();
        TextView shown = s.findViewById(R.id.Question);
        assertTrue(text.length() > 10);
        assertEquals(text, shown.getText().toString());
        ViewGroup drawview = s.findViewById(R.id.drawview);
        assertTrue(shown.getBottom() <= drawview.getTop());
        SketchView v = (SketchView) drawview.getChildAt(0);
        assertTrue(v.getWidth() > 100 && v.getHeight() > 100);
        drag(v, 20, 50, 100, 50);
        Bitmap b = shot(v);
        assertEquals(Color.BLACK, b.getPixel(50, 50));
        assertEquals(Color.WHITE, b.getPixel(50, 53));
        tap(s, R.id.eraser);
        // The eraser crossing at x = 60 whitens (54, 50), 6 px from its centre, so it is wider
        // than the pencil line; (40, 50) stays dark.
        drag(v, 60, 20, 60, 100);
        tap(s, R.id.pencil);
        b = shot(v);
        assertEquals(Color.WHITE, b.getPixel(54, 50));
        assertTrue(dark(b.getPixel(40, 50)));
        tap(s, R.id.eraser);
        // Clear wipes every stroke and also switches the eraser off.
        tap(s, R.id.clear);
        assertFalse(v.eraserOn);
        b = shot(v);
        assertEquals(Color.WHITE, b.getPixel(40, 50));
        tap(s, R.id.home);
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void drag(SketchView v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A new bitmap is transparent, so the Color.WHITE reads come from the view's own drawing;
     * points outside 200 by 200 cannot be read.
     */
    private static Bitmap shot(SketchView v) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Only the red channel is tested, so antialiased grey counts as dark.
     */
    private static boolean dark(int c) {
        return Color.red(c) < 128;
    }
}
