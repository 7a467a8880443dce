/*
 * Maps ActionEntity objects to rows of the ACTION_ENTITY table through greenDAO's AbstractDao.
 * createTable fixes twelve columns, and the Properties ordinals, the bind positions (ordinal + 1)
 * and the cursor offsets all follow that one order, so a column that is added or moved must change
 * in all of them together. On insert greenDAO calls bindValues and then updateKeyAfterInsert with
 * the new row id; on query it calls readKey and one of the readEntity forms. The id, weightUnit,
 * pkgName and time are nullable, while the eight int fields map to NOT NULL columns.
 */
package com.weldemex.work.app.auroworkout.greedao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACTION_ENTITY", in the form greenDAO 3.3.0 generates.
 */
public class ActionEntityDao extends AbstractDao<ActionEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it literally.
     */
    public static final String TABLENAME = "ACTION_ENTITY";

    /**
     * Properties of entity ActionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id"; the true flag marks it as the primary key, which
         * readKey reads at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseIndex = new Property(1, int.class, "courseIndex", false, "COURSE_INDEX");
        public final static Property DayIndex = new Property(2, int.class, "dayIndex", false, "DAY_INDEX");
        public final static Property ActionIndex = new Property(3, int.class, "actionIndex", false, "ACTION_INDEX");
        public final static Property ValueId = new Property(4, int.class, "valueId", false, "VALUE_ID");
        public final static Property Calories = new Property(5, int.class, "calories", false, "CALORIES");
        public final static Property Weight = new Property(6, int.class, "weight", false, "WEIGHT");
        public final static Property DurationSec = new Property(7, int.class, "durationSec", false, "DURATION_SEC");
        public final static Property Times = new Property(8, int.class, "times", false, "TIMES");
        public final static Property WeightUnit = new Property(9, String.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property PkgName = new Property(10, String.class, "pkgName", false, "PKG_NAME");
        /**
         * A Date is stored as its epoch milliseconds in an INTEGER column and read back with new
         * Date(long), so it round-trips to the millisecond.
         */
        public final static Property Time = new Property(11, java.util.Date.class, "time", false, "TIME");
    }


    public ActionEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes itself so the DAO belongs to that session.
     */
    public ActionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this can run against a database that already holds the table
        // without failing; DaoMaster.OpenHelper.onCreate passes false because the file is new.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so inserting a NULL id makes SQLite assign the next row
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"ACTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COURSE_INDEX\" INTEGER NOT NULL ," + // 1: courseIndex
                "\"DAY_INDEX\" INTEGER NOT NULL ," + // 2: dayIndex
                "\"ACTION_INDEX\" INTEGER NOT NULL ," + // 3: actionIndex
                "\"VALUE_ID\" INTEGER NOT NULL ," + // 4: valueId
                "\"CALORIES\" INTEGER NOT NULL ," + // 5: calories
                "\"WEIGHT\" INTEGER NOT NULL ," + // 6: weight
                "\"DURATION_SEC\" INTEGER NOT NULL ," + // 7: durationSec
                "\"TIMES\" INTEGER NOT NULL ," + // 8: times
                "\"WEIGHT_UNIT\" TEXT," + // 9: weightUnit
                "\"PKG_NAME\" TEXT," + // 10: pkgName
                "\"TIME\" INTEGER);"); // 11: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActionEntity entity) {
        // The statement can be reused for several rows, so clearing first makes every nullable
        // field skipped below bind as NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite picks the key; updateKeyAfterInsert then
        // writes it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter n holds the column of Property ordinal n - 1: courseIndex is ordinal 1, bound
        // at 2; times is ordinal 8, bound at 9.
        stmt.bindLong(2, entity.getCourseIndex());
        stmt.bindLong(3, entity.getDayIndex());
        stmt.bindLong(4, entity.getActionIndex());
        stmt.bindLong(5, entity.getValueId());
        stmt.bindLong(6, entity.getCalories());
        stmt.bindLong(7, entity.getWeight());
        stmt.bindLong(8, entity.getDurationSec());
        stmt.bindLong(9, entity.getTimes());

        String weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindString(10, weightUnit);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(11, pkgName);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            // Stored as milliseconds since the epoch; both readEntity forms rebuild the Date from
            // the same long.
            stmt.bindLong(12, time.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActionEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCourseIndex());
        stmt.bindLong(3, entity.getDayIndex());
        stmt.bindLong(4, entity.getActionIndex());
        stmt.bindLong(5, entity.getValueId());
        stmt.bindLong(6, entity.getCalories());
        stmt.bindLong(7, entity.getWeight());
        stmt.bindLong(8, entity.getDurationSec());
        stmt.bindLong(9, entity.getTimes());

        String weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindString(10, weightUnit);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(11, pkgName);
        }

        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(12, time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; the key
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ActionEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the twelve columns starting at offset, in constructor argument
        // order; the int columns are NOT NULL, so only the nullable ones are tested with isNull
        // first.
        ActionEntity entity = new ActionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // courseIndex
            cursor.getInt(offset + 2), // dayIndex
            cursor.getInt(offset + 3), // actionIndex
            cursor.getInt(offset + 4), // valueId
            cursor.getInt(offset + 5), // calories
            cursor.getInt(offset + 6), // weight
            cursor.getInt(offset + 7), // durationSec
            cursor.getInt(offset + 8), // times
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // weightUnit
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pkgName
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ActionEntity entity, int offset) {
        // Fills an existing instance instead of creating one, reading the columns in the same
        // order as the constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseIndex(cursor.getInt(offset + 1));
        entity.setDayIndex(cursor.getInt(offset + 2));
        entity.setActionIndex(cursor.getInt(offset + 3));
        entity.setValueId(cursor.getInt(offset + 4));
        entity.setCalories(cursor.getInt(offset + 5));
        entity.setWeight(cursor.getInt(offset + 6));
        entity.setDurationSec(cursor.getInt(offset + 7));
        entity.setTimes(cursor.getInt(offset + 8));
        entity.setWeightUnit(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPkgName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }

    @Override
    protected final Long updateKeyAfterInsert(ActionEntity entity, long rowId) {
        // rowId is the key SQLite assigned; storing it lets later update and delete calls find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ActionEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ActionEntity entity) {
        // True once the entity has an id, whether the caller set it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this type.
        return true;
    }

}
