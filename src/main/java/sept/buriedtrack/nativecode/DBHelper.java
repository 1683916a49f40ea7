/*
 * Defines the SQLite schema for tracked events: one table with an autoincrement _id, a tag column
 * holding the download or undownload state, and an event column holding the event text.
 */
package sept.buriedtrack.nativecode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // 下面定义了 表字段 的名字，分别是 tag，event

    public static final String TAG = "tag";

    public static final String EVENT = "event";

    // 定义了 数据库表的名字
    public static final String TABLE_NAME = "eventdb";

    // 定义了 数据库的名字
    public static final String DB_NAME = "event_database.db";

    // 定义了 数据库的版本
    public static final int DB_VERSION = 1;

    // 定义了 下载状态
    public static final String DOWNLOAD = "download";

    // 定义了 未下载状态
    public static final String UNDOWNLOAD = "undownload";

    public DBHelper(Context context) {
        // 创建数据库的 上下文，数据库名字和数据库版本号
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建数据库表
     *
     * @param db 数据库操作辅助类
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist.
        db.execSQL("create table " + TABLE_NAME +
                "(_id integer primary key autoincrement, " +
                TAG + " varchar" +
                ", " + EVENT + " varchar)");
    }

    /**
     * Does nothing, so raising DB_VERSION would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
