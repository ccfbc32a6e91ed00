/*
 * Supplies the SQLite settings, read from Android resources. It holds a fixed schema version, a
 * database name cached after the first lookup, and the table classes. Table classes are given as
 * fully qualified names built from the app package, a configured sub-package and a string array.
 * GetInstance must run before the other methods, since they read resources through the stored
 * static Context.
 */
package cn.ralremex.wisdom.database.sqlite;

import android.content.Context;

import cn.ralremex.wisdom.R;

import java.util.ArrayList;

public class SQLiteDateBaseConfig {

    private static SQLiteDateBaseConfig s_Instance;

    //当前数据库的版本号
    public  int GetVersion(){
        return s_Version;
    }
    private static final int s_Version = 1;

    //数据库的名字
    private static String s_DataBaseName;
    public String GetDataBaseName(){
        // A null or empty cached name triggers a resource lookup; the static cache is shared by
        // every caller after that.
        if (s_DataBaseName == null || s_DataBaseName.equals("")){
            s_DataBaseName = mContext.getResources().getString(R.string.DatabaseName);
        }
        return s_DataBaseName;
    }

    private static Context mContext ;


    // 获取 SQLiteDateBaseConfig 单例
    public static SQLiteDateBaseConfig GetInstance(Context context){
        if(s_Instance == null){
            s_Instance = new SQLiteDateBaseConfig();
            // Only the first caller's Context is kept; later calls return the existing instance
            // unchanged.
            mContext = context;
        }
        return s_Instance;
    }

    public ArrayList<String> GetTables(){
        ArrayList<String> arr = new ArrayList<String>();
        String[] tableNames  = mContext.getResources().getStringArray(R.array.DatabaseClassName);

        // Builds fully qualified class names, e.g. package "cn.ralremex.wisdom" with sub-package "db"
        // and table "User" gives "cn.ralremex.wisdom.db.User".
        String path = mContext.getPackageName()
                + "."
                + mContext.getResources().getString(R.string.DatabasePackageName)+ ".";

        for (int i = 0; i < tableNames.length; i++) {
            arr.add(path +tableNames[i]);
        }

        return arr;
    }


}
