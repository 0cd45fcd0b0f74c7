/*
 * Subclasses supply onCreate and onUpgrade, and callers use getWritableDatabase or
 * getReadableDatabase, which return the same connection. Both methods are synchronized on the
 * helper, so two threads cannot open the file twice or run onCreate at the same time.
 */
package com.cyvetor.ego.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.File;

/**
 * Works like Android's SQLiteOpenHelper, but the database file lies in the app's SD-card folder
 * (GlobalStatic.baseSaveUrl, read at each open) instead of the app's private data folder. A new
 * file gets onCreate, a file of another version gets onUpgrade, in one transaction, and then
 * carries the new version. The open database is shared until someone closes it; the next get*
 * opens it again. The Context is not used here (callers may pass null).
 */
public abstract class SDCardSQLiteOpenHelper {
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase = null;

	public SDCardSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		// Reuses the cached connection while it is open; after a close, the file is opened and its
		// version checked again.
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File dir = new File(GlobalStatic.baseSaveUrl);
		// Creates the folder first, since SQLite cannot create a database file in a missing
		// directory.
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName).getPath(), mFactory);
		int version = db.getVersion();
		// A new file has version 0, so onCreate runs. A file at version 2 opened by a helper at
		// version 3 gets onUpgrade(db, 2, 3). A file with a higher version also goes to onUpgrade,
		// with oldVersion above newVersion; an equal version skips both.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				// The version is set inside the transaction, so if onCreate or onUpgrade throws,
				// the schema changes and the version roll back together, nothing is cached, and
				// the next call tries again.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		// Returns the same connection as the writable one; there is no read-only mode.
		return getWritableDatabase();
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
