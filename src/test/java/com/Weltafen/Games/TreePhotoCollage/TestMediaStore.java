/*
 * Stands in for the device's media provider in Robolectric tests, keeping image rows in an
 * in-memory SQLite table. install registers it for the media authority, so app code that goes
 * through a ContentResolver on media URIs reaches these methods. Tests seed rows directly with
 * addImage, which needs onCreate to have built the table first. query and update apply the
 * caller's arguments to the one table whatever the URI says, while delete looks only at the id
 * that ends the URI.
 */
package com.Weltafen.Games.TreePhotoCollage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media provider, which Robolectric lacks: images rows in an in-memory table, answering
 * queries with their projection, selection and sort order, and deletes by id.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh provider for authority "media". */
    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path makes a database that lives in memory only, so each installed provider
        // starts with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    /** Adds a row for the file, in the bucket named after its folder, and returns its id. */
    public long addImage(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        // The bucket id is the decimal string of the hash of the folder's absolute path, so every
        // file in one folder shares a bucket. The file must have a parent folder, since
        // getParentFile gives null otherwise.
        values.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        // The modification time is in milliseconds, and it is 0 for a file that does not exist.
        values.put("datetaken", file.lastModified());
        // The INTEGER PRIMARY KEY hands out the id, starting at 1 in a fresh table, and a failed
        // insert gives -1.
        return db.insert("images", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored, so every query reads the images table, and a null projection returns
        // all columns.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The caller's selection is ignored, and only the row whose id ends the URI is removed, so
        // the result is 0 or 1.
        return db.delete("images", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new id is appended to the caller's URI, so row 3 turns a URI into the same URI
        // ending in /3.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection is honoured and the URI is ignored.
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same wildcard image type.
        return "image/*";
    }
}
