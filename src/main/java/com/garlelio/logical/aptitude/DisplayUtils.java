/*
 * Works out the physical screen diagonal in inches and the screen width in density-independent
 * pixels from an activity's display metrics, and reads a cursor column as text. Both screen
 * methods refill one shared static metrics object before they read it.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.database.Cursor;
import android.util.DisplayMetrics;

public class DisplayUtils {
	
	static DisplayMetrics displayMetrics = new DisplayMetrics();
	
	public static double getScreenSizeInches(Activity context) {
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Pixels divided by dots per inch gives inches on each axis, and the squares are summed;
		// e.g. 1080/400 = 2.7 and 1920/400 = 4.8, so the sum is 7.29 + 23.04 = 30.33.
		double diagonal = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi,2)+Math.pow(displayMetrics.heightPixels/displayMetrics.ydpi,2);
		diagonal = Math.sqrt(diagonal);
		// Rounds to one decimal place: √30.33 ≈ 5.507, times 10 is 55.07, which rounds to 55 and
		// is returned as 5.5.
		diagonal = Math.round(diagonal*10);
		return diagonal/10;
	}
	public static String getCursorString(Cursor cursor, String columnName) {
		String valueString = "";
		try {
			// Any exception from the lookup or the read, such as one caused by an unknown column
			// name, makes the method return an empty string.
			valueString = cursor.getString(cursor.getColumnIndex(columnName));
		} catch (Exception exe) {
			valueString = "";
		}
		return valueString;
	}
	public static float getScreenWidthDp(Activity context){
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Density is pixels per dp, so 1080 px at a density of 2.625 gives about 411 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return displayMetrics.widthPixels/scale;
	}
}
