/*
 * Keeps one SQLite connection to the event table and offers insert, read-and-mark and delete on
 * it. getInstance must run before the static methods, because it is what opens the writable
 * database they use.
 */
package sept.buriedtrack.nativecode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBOperation {
    static DBHelper mHelper;
    static SQLiteDatabase mDatabase;
    private static DBOperation dbOperation;

    private DBOperation(Context context) {
        mHelper = new DBHelper(context);
        mDatabase = mHelper.getWritableDatabase();
    }

    public static synchronized void init(Context context) {
        if (dbOperation == null) {
            dbOperation = new DBOperation(context);
        }
    }

    /**
     * Both methods lock on the class, so the nested init call re-enters the same lock without
     * blocking.
     */
    public static synchronized DBOperation getInstance(Context context) {
        if (dbOperation == null) {
            init(context); //注意null判断的内部再次调用了init这个方法
        }
        return dbOperation;
    }

    public static void setEvent(String event) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.EVENT, event);
        values.put(DBHelper.TAG, DBHelper.UNDOWNLOAD);
        mDatabase.insert(DBHelper.TABLE_NAME, null, values);
        Log.e("DB", "插入成功");
    }

    /**
     * Returns every event regardless of tag as a list string: two rows {"a":1} and {"b":2} give
     * [{"a":1}, {"b":2}], and an empty table gives []. Each returned event is then tagged download
     * so that deleteEvent can remove it.
     */
    public static String queryEvent() {
        List<String> list = new ArrayList<>();
        Cursor cursor = mDatabase.query(DBHelper.TABLE_NAME, null,
                null, null, null,
                null, null);
        int index = cursor.getColumnIndex(DBHelper.EVENT);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(index));
        }
        cursor.close();
        for (int i = 0; i < list.size(); i++) {
            update(list.get(i));
        }
        Log.e("DB", "查询成功" + list.size() + " 结果:" + list.toString());
        return list.toString();
    }

    /**
     * Matches rows by exact event text, so duplicate events are tagged together.
     */
    private static void update(String event) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.TAG, DBHelper.DOWNLOAD);
        mDatabase.update(DBHelper.TABLE_NAME, values,
                DBHelper.EVENT + " = ?",
                new String[]{event});
    }

    public static void deleteEvent() {
        // Removes only rows tagged download, so events inserted after the last queryEvent remain.
        mDatabase.delete(DBHelper.TABLE_NAME,
                DBHelper.TAG + " = ?",
                new String[]{"download"});
        Log.e("DB", "删除成功");
    }

}
