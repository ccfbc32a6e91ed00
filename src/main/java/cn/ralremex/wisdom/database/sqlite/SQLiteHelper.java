/*
 * Opens the app database and hands table creation and upgrades to the table classes that
 * SQLiteDateBaseConfig lists. For each class name, it builds an instance through Reflection,
 * passing the Context, casts it to SQLiteDateTable and calls the matching hook. The static
 * s_SQLiteDateBaseConfig must be assigned before any SQLiteHelper is constructed, because the
 * superclass call reads the name and version from it.
 */
package cn.ralremex.wisdom.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralremex.wisdom.reflection.Reflection;

import java.util.ArrayList;

public class SQLiteHelper extends SQLiteOpenHelper{


    private static final String TAG = "SQLiteHelper";
    private Context m_Context;
    private Reflection m_Reflection = new Reflection();
    public interface SQLiteDateTable {

        public void OnCreate(SQLiteDatabase db);
        public void onUpgrade(SQLiteDatabase db);
    }
    public static SQLiteDateBaseConfig s_SQLiteDateBaseConfig;

    public SQLiteHelper(Context context)
    {
        super(context, s_SQLiteDateBaseConfig.GetDataBaseName(), null, s_SQLiteDateBaseConfig.GetVersion());
        m_Context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        ArrayList<String> arr = s_SQLiteDateBaseConfig.GetTables();

        // 通过反射创建每个表类并建表
        for (int i = 0; i < arr.size(); i++) {


            try {
                // Each listed class must implement SQLiteDateTable and take a single Context
                // constructor argument. Otherwise construction or the cast fails, and the wrapped
                // RuntimeException stops the loop, so later tables are not created.
                SQLiteDateTable sqLiteDateTable = (SQLiteDateTable) m_Reflection.newInstance(
                        arr.get(i),
                        new Object[]{m_Context},
                        new Class<?>[]{Context.class}
                );

                sqLiteDateTable.OnCreate(db);

            } catch(Exception e){
                throw new RuntimeException(e);
            }
        }

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // The same table list and order as onCreate is used, so tables upgrade in resource-array
        // order.
        ArrayList<String> arr = s_SQLiteDateBaseConfig.GetTables();

        for (int i = 0; i < arr.size(); i++) {


            try {
                SQLiteDateTable sqLiteDateTable = (SQLiteDateTable) m_Reflection.newInstance(
                        arr.get(i),
                        new Object[]{m_Context},
                        new Class<?>[]{Context.class}
                );

                // oldVersion and newVersion are not forwarded, so each table's onUpgrade runs with
                // no knowledge of the version span.
                sqLiteDateTable.onUpgrade(db);

            } catch(Exception e){
                throw new RuntimeException(e);
            }
        }

    }

}
