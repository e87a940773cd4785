/*
 * Keeps aptitude questions in an SQLite database, with one table per topic keyed by Ques_id, a
 * Bookmarks table of topic and question pairs, a Topics table holding the last-read question for
 * each topic, and a Last_Modified table with a Date column. Callers construct the object, call
 * createDatabase so the helper prepares the file, and then call openDatabase, which sets the
 * handle that every query method uses. The cursors returned by getQuestion and getBookmarks stay
 * open, positioned on their first row, and the caller must close them.
 */
package com.garlelio.logical.aptitude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class QuestionDatabase {
	
	private final Context context;
	
	/**
	 * Stays null until openDatabase runs, so a query called before then fails.
	 */
	private SQLiteDatabase database;
	
	private AssetDatabaseHelper dbHelper;
	
	/**
	 * The helper is given schema version 1.
	 */
	public QuestionDatabase(Context context, String databaseName) {
		this.context = context;
		// Init dbHelper
		dbHelper = new AssetDatabaseHelper(this.context,databaseName,1);
	}
	
	/**
	 * Assumes the topic has a row in Topics, and returns the LastRead text from the first matching
	 * row.
	 */
	public String getLastRead(String topic){
		String query = "Select Lastread from Topics where Topic=?";
		Cursor cursor = database.rawQuery(query, new String[]{topic});
		cursor.moveToFirst();
		String str = cursor.getString(0);
		cursor.close();
		return str;
	}
	
	public void updateLastModified(){
		// Writes SQLite's current UTC timestamp text into every row of Last_Modified.
		database.execSQL("UPDATE Last_Modified SET Date=CURRENT_TIMESTAMP");
	}
	
	public void saveQuestion(String topic, String Ques_ID, String question,
			String Option_1, String Option_2, String Option_3, String Option_4,
			String answer, String solution) {
		// Updates the row if it exists and inserts it if not: it first looks for a row with this
		// id, then either updates that row's fields or inserts a new row that includes the id.
		String query = "SELECT Question FROM " + quoteTable(topic)
				+ " WHERE Ques_ID=?";
		Cursor cur = database.rawQuery(query, new String[]{Ques_ID});
		if (cur.moveToFirst() == true) {
			ContentValues Values = new ContentValues();
			Values.put("Question", question);
			Values.put("Option_1", Option_1);
			Values.put("Option_2", Option_2);
			Values.put("Option_3", Option_3);
			Values.put("Option_4", Option_4);
			Values.put("Answer", answer);
			Values.put("Solution", solution);
			database.update(quoteTable(topic), Values, "Ques_id=?", new String[]{Ques_ID});
		} else {
			ContentValues Values = new ContentValues();
			Values.put("Ques_id", Ques_ID);
			Values.put("Question", question);
			Values.put("Option_1", Option_1);
			Values.put("Option_2", Option_2);
			Values.put("Option_3", Option_3);
			Values.put("Option_4", Option_4);
			Values.put("Answer", answer);
			Values.put("Solution", solution);
			database.insert(quoteTable(topic), null, Values);
		}
		cur.close();
	}

	/**
	 * Table names cannot be bound as parameters, so the topic is wrapped in single quotes with any
	 * quote inside it doubled; e.g. Time's Up becomes 'Time''s Up'.
	 */
	private static String quoteTable(String topic) {
		return "'" + topic.replace("'", "''") + "'";
	}

	public boolean isBookmarked(String quesId,String Topic){
		String query="SELECT * FROM Bookmarks WHERE Ques_id=? AND Topic=?";
		Cursor cursor = database.rawQuery(query, new String[]{quesId, Topic});
		boolean markCheck;
		// True when at least one bookmark row matches both the id and the topic.
		if (cursor.moveToFirst() == true)
			markCheck = true;
		else
			markCheck = false;
		cursor.close();
		return markCheck;
	}
	
	public int getQuestionCount(String topic) {
		String query = "SELECT Ques_id FROM " + quoteTable(topic);
		Cursor cursor = database.rawQuery(query, null);
		// Counts the rows by selecting every id; an empty table gives 0.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	public void close() {
		dbHelper.close();
	}
	
	public boolean hasQuestionCount(String count, String topic) {
		String query = "SELECT Ques_id FROM " + quoteTable(topic);
		Cursor cursor = database.rawQuery(query, null);
		int Count = cursor.getCount();
		cursor.close();
		// Compares the count as decimal text, so with 12 rows the string "12" matches but "012"
		// does not.
		if(Integer.toString(Count).equals(count)){
			return true;
		} else{
			return false;
		}
	}

	public Cursor getQuestion(String quesId,String topic) {
		String query;
		try {
			query = "SELECT * FROM "  + quoteTable(topic) + " where Ques_id=?";
			Cursor cursor = database.rawQuery(query, new String[]{quesId});
			if (cursor != null) {
				// If no row matches, the cursor sits past the end, so callers should check its
				// position before reading.
				cursor.moveToFirst();
			}
			return cursor;
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}
	
	public QuestionDatabase createDatabase() {
		try {
			dbHelper.prepareDatabase();
		} catch (IOException mIOException) {
			// The checked IOException is turned into an Error, so callers need no throws clause.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}
	
	public Cursor getBookmarks() {
		String query;
		try {
			query = "SELECT * FROM Bookmarks";
			Cursor cursor = database.rawQuery(query, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			return cursor;
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}
	
	public void removeBookmark(String Quesid,String topic){
		String query;
		try {
			query = "DELETE FROM Bookmarks WHERE Ques_id=? AND Topic=?";
			database.execSQL(query, new Object[]{Quesid, topic});
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}
	
	public String getLastModified(){
		String query = "SELECT Date FROM Last_Modified";
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		String date = cursor.getString(0);
		cursor.close();
		return date;
	}
	
	public void addBookmark(String Quesid,String topic){
		String query;
		try {
			query = "INSERT INTO Bookmarks VALUES(?,?)";
			// The values fill the Bookmarks columns in their declared order: topic first, then
			// question id.
			database.execSQL(query, new Object[]{topic, Quesid});
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
	}
	
	public QuestionDatabase openDatabase() {
		try {
			// The helper opens and then closes before a readable handle is taken and kept in
			// database; this must happen before any query method runs.
			dbHelper.openDatabase();
			dbHelper.close();
			database = dbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		return this;
	}
	public void updateLastRead(String Topic, String ques_id){
		String query="UPDATE Topics SET LastRead=? WHERE Topic=?";
		// If the topic has no row, nothing changes.
		database.execSQL(query, new Object[]{ques_id, Topic});
	}
	
}
