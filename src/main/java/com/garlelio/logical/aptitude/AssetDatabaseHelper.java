package com.garlelio.logical.aptitude;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uses a prebuilt database shipped in the assets and copies it into the app's databases folder.
 * onCreate and onUpgrade are empty because the schema comes from the asset file.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper
{
    private SQLiteDatabase database;
    private String dbPath = "";
    private String dbName = "";
    private final Context context;

    public AssetDatabaseHelper(Context context, String dbName, int dbVersion)
    {
        super(context, dbName, null, dbVersion);
        this.dbPath = context.getDatabasePath(dbName).getParent() + "/";
        this.dbName = dbName;
        this.context = context;
    }


    public void onCreate(SQLiteDatabase db) {}


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}


    // Check if the database exists in the application directory
    private boolean databaseExists()
    {
        return new File(dbPath + dbName).exists();
    }


    // Copy the database from the assets into application directory
    private void copyDatabaseFromAssets() throws IOException
    {
        //Open the local db as the input stream
        InputStream input = context.getAssets().open(dbName);

        //Open the empty db as the output stream
        OutputStream output = new FileOutputStream(dbPath + dbName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. The copy proceeds in chunks of up to 1024 bytes.
        while ((length = input.read(buffer)) > 0)
        {
            output.write(buffer, 0, length);
        }

        //Close the streams
        output.flush();
        output.close();
        input.close();
    }


    // Prepare the database
    // Creates an empty database on the system and rewrites it with your own database
    public void prepareDatabase() throws IOException
    {
        if(databaseExists())
            this.getWritableDatabase();

        if (!databaseExists())
        {
            // Opening creates the databases folder and an empty file, which the copy then
            // overwrites. The helper is closed first so it holds no open handle on that file.
            this.getReadableDatabase();
            this.close();
            try
            {
               copyDatabaseFromAssets();
            }
            catch (IOException e)
            {
               // A failed copy is raised as an Error rather than an IOException.
               throw new Error("ErrorCopyingDataBase");
            }
        }
    }


    // Opens the database
    public boolean openDatabase()
    {
        // With CREATE_IF_NECESSARY, a missing file gives a new empty database instead of a
        // failure.
        database = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return (database != null);
    }


    @Override
    public synchronized void close()
    {
        if(database != null)
            database.close();

        super.close();
    }
}
