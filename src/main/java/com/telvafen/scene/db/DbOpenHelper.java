/*
 * Defines the schema of each user's database: friend and user tables with one shared layout, a
 * group table, an invite-message table and a one-row preference table. getInstance builds the
 * helper on its first call and returns that same helper until closeDB clears it. Only then does a
 * new call read the user id again.
 */
package com.telvafen.scene.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvafen.scene.base.datahelper.UserInfo;

/**
 * Opens one database file per signed-in user; closeDB drops the instance so the next user gets
 * their own file.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper records this number in the file, and onCreate runs only while the file has
     * no schema yet.
     */
    private static final int DATABASE_VERSION = 1;
    private static DbOpenHelper instance;

    /**
     * Friend and user rows share this layout, and only the table name differs. INTEGER PRIMARY KEY
     * makes the id SQLite's rowid, so each id appears at most once per table.
     */
    private static String userTable(String name) {
        return "CREATE TABLE " + name + " ("
                + UserDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY, "
                + UserDao.COLUMN_NAME_USERNAME + " TEXT, "
                + UserDao.COLUMN_NAME_NICKNAME + " TEXT, "
                + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
                + UserDao.COLUMN_USER_TYPE + " INTEGER);";
    }

    /**
     * The description column name is written in double quotes, which SQLite reads as an identifier
     * even where the bare word would be a keyword.
     */
    private static final String GROUP_TABLE_CREATE = "CREATE TABLE " + GroupDao.TABLE_NAME + " ("
            + GroupDao.COLUMN_NAME_GROUP_ID + " TEXT PRIMARY KEY, "
            + GroupDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_AVATAR + " TEXT, "
            + "\"" + GroupDao.COLUMN_NAME_GROUP_DESC + "\" TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_NOTICE + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_TYPE + " INTEGER, "
            + GroupDao.COLUMN_NAME_GROUP_OWNER_ID + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_SITE_ID + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_SITE_NAME + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_TYPE_NAME + " TEXT, "
            + GroupDao.COLUMN_NAME_GROUP_SITE_TYPE + " INTEGER, "
            + GroupDao.COLUMN_NAME_GROUP_JOINED + " INTEGER);";

    /**
     * AUTOINCREMENT ids are never reused within the file. A row inserted without unreadMsgCount
     * starts at 0.
     */
    private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE " + InviteMessageDao.TABLE_NAME + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, "
            + "time INTEGER, status INTEGER, groupinviter TEXT, unreadMsgCount INTEGER DEFAULT 0);";

    private static final String PREF_TABLE_CREATE = "CREATE TABLE " + UserDao.PREF_TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
            + UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT);";

    private DbOpenHelper(Context context) {
        // The user id is read only here, when the helper is built. For user id 42 the file is
        // 42_scene.db.
        super(context, UserInfo.INSTANCE.getUserId() + "_scene.db", null, DATABASE_VERSION);
    }

    public synchronized static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance holds no Activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(userTable(FriendDao.TABLE_NAME));
        db.execSQL(userTable(UserDao.TABLE_NAME));
        db.execSQL(GROUP_TABLE_CREATE);
        db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
        db.execSQL(PREF_TABLE_CREATE);
        // setList only updates, so pref needs its one row from the start.
        db.execSQL("INSERT INTO " + UserDao.PREF_TABLE_NAME + " DEFAULT VALUES;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void closeDB() {
        close();
        instance = null;
    }
}
