/*
 * Names the database file and passes an optional cursor factory on; table creation comes from the
 * inherited onCreate of DaoMaster.OpenHelper.
 */
package com.weldemex.work.app.auroworkout.greedao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the action log database; the tables are created by DaoMaster.OpenHelper.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
