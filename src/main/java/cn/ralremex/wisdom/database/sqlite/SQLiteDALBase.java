package cn.ralremex.wisdom.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the table classes: opens the database through SQLiteHelper and holds the operations the
 * tables share. Each table names itself in GetTableNameAndPK and maps its rows in FindModel.
 */
public abstract class SQLiteDALBase implements SQLiteHelper.SQLiteDateTable {

	private Context m_Context;
	private SQLiteHelper m_SQLiteHelper;

	public SQLiteDALBase(Context context) {
		m_Context = context;
	}

	// 表名和主键
	protected abstract String[] GetTableNameAndPK();

	// 实体赋值
	protected abstract Object FindModel(Cursor p_Cursor);

	/**
	 * Opens the database, creating it (and every configured table) on first use. The config must be
	 * set before the helper is built, since its constructor reads the name and version from it.
	 */
	protected SQLiteDatabase GetDataBase() {
		if (m_SQLiteHelper == null) {
			// The config is static and shared by every helper, while each table object keeps its
			// own helper.
			SQLiteHelper.s_SQLiteDateBaseConfig = SQLiteDateBaseConfig.GetInstance(m_Context);
			m_SQLiteHelper = new SQLiteHelper(m_Context);
		}
		return m_SQLiteHelper.getWritableDatabase();
	}

	/**
	 * Deletes the rows of p_TableName that p_Condition names. p_Condition is an " and ..."
	 * fragment; true when at least one row was deleted.
	 */
	protected Boolean Delete(String p_TableName, String p_Condition) {
		SQLiteDatabase _Db = GetDataBase();
		try {
			// "1=1" lets p_Condition start with " and": " and id=3" gives "1=1 and id=3". An empty
			// p_Condition matches every row.
			int _Rows = _Db.delete(p_TableName, "1=1" + p_Condition, null);
			return _Rows > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Every call opens the database and closes it again.
			_Db.close();
		}
	}

	/**
	 * Runs p_SqlText and maps each row through FindModel.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> GetList(String p_SqlText) {
		List<T> _List = new ArrayList<T>();
		SQLiteDatabase _Db = GetDataBase();
		try {
			Cursor _Cursor = _Db.rawQuery(p_SqlText, null);
			// Rows are kept in query order. If an exception occurs, the rows mapped so far are
			// still returned.
			while (_Cursor.moveToNext()) {
				_List.add((T) FindModel(_Cursor));
			}
			_Cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_Db.close();
		}
		return _List;
	}
}
