/*
 * A Robolectric provider that stands in for the gallery: picture() registers it under the
 * authority "album" and builds a URI from a file's path, and query() hands that path back, so code
 * resolving a picked picture reaches the file png() wrote.
 */
package com.caltevik.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/** The gallery: a picture's content URI gives its file path in the DATA column. */
public class Album extends ContentProvider {

	/** Registers the album; the content URI under which it shows file. */
	public static Uri picture(File file) {
		Robolectric.buildContentProvider(Album.class).create("album");
		return Uri.parse("content://album" + file.getAbsolutePath());
	}

	/** A new 8x8 PNG file. */
	public static File png() throws IOException {
		File png = File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Projection, selection and order are ignored; every query gets this one row.
		cursor.addRow(new Object[] { uri.getPath() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as PNG, matching png().
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
