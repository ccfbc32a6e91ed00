/*
 * Maps CustomVehicle entities to and from rows of a SQLite table named CustomVehicle, relying on
 * GetDataBase, GetList and Delete inherited from SQLiteDALBase. CreatParms turns an entity into
 * ContentValues for the insert and update methods, and FindModel turns a cursor row back into an
 * entity, so both must use the same column names that OnCreate creates. Each insert and update
 * method opens the database through GetDataBase and closes it again before returning normally, so
 * no handle is kept between calls.
 */
package cn.ralremex.wisdom.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ralremex.wisdom.database.sqlite.SQLiteDALBase;
import cn.ralremex.wisdom.entity.CustomVehicle;

import java.util.List;

public class DatabaseCustomVehicle extends SQLiteDALBase {

	public DatabaseCustomVehicle(Context context) {
		super(context);
	}

	private static final String TAG = "DatabaseCustomVehicle";
	/**
	 * Column names shared by OnCreate, CreatParms and FindModel; changing one string renames the
	 * column in the schema and in both mappings at once.
	 */
	public static final String DNUM = "dNum";
	public static final String DADDRESS = "dAddress";
	public static final String VIN = "vin";
	public static final String PLATENUM = "plateNum";
	public static final String BRAND = "brand";
	public static final String BRANDIMG = "brandImg";
	public static final String MODELS = "models";
	public static final String COLOR = "color";
	public static final String ENABLED = "enabled";

	/**
	 * ID is left out, so SQLite assigns it on insert and an update through these values never
	 * changes a row's ID; a null getter result is written as SQL NULL rather than skipped.
	 */
	public ContentValues CreatParms(CustomVehicle tmp) {
		ContentValues values = new ContentValues();

		values.put(VIN, tmp.getVin());
		values.put(DNUM, tmp.getdNum());
		values.put(DADDRESS, tmp.getdAddress());
		values.put(VIN, tmp.getVin());
		values.put(PLATENUM, tmp.getPlateNum());
		values.put(BRAND, tmp.getBrand());
		values.put(BRANDIMG, tmp.getBrandImg());
		values.put(MODELS, tmp.getModels());
		values.put(COLOR, tmp.getColor());
		values.put(ENABLED, tmp.getEnabled());

		return values;
	}

	/**
	 * p_Where goes unchanged to the inherited Delete together with the table name at index 0 of
	 * GetTableNameAndPK, so its format is whatever Delete expects.
	 */
	public Boolean DeleteCustomVehicle(String p_Where) {
		return Delete(GetTableNameAndPK()[0], p_Where);
	}

	// 对表创建
	@Override
	public void OnCreate(final SQLiteDatabase db) {
		// ENABLED defaults to 1, so a row inserted without that value reads back in FindModel as
		// enabled (true).
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS CustomVehicle( ");
		sb.append("ID integer primary key autoincrement, ");
		sb.append(VIN + " text, ");
		sb.append(DNUM + " text, ");
		sb.append(DADDRESS + " text, ");
		sb.append(PLATENUM + " text, ");
		sb.append(BRAND + " text, ");
		sb.append(BRANDIMG + " text, ");
		sb.append(MODELS + " text, ");
		sb.append(COLOR + " text,");
		sb.append("appOnLine text, ");
		sb.append(ENABLED + " integer default 1");

		sb.append(")");

		// IF NOT EXISTS lets OnCreate run against a database that already has the table without
		// throwing.
		db.execSQL(sb.toString());

		// 初始化数据
		InitDefaultData(db);
	}

	private void InitDefaultData(final SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db) {
	}

	// 实体赋值
	@Override
	protected CustomVehicle FindModel(Cursor p_Cursor) {
		// Columns are found by name with getColumnIndex, so their order in the result does not
		// matter, but every mapped column must be present; GetCustomVehicle selects * and so
		// supplies them all.
		CustomVehicle tmp = new CustomVehicle();

		tmp.setId(p_Cursor.getInt(p_Cursor
				.getColumnIndex("ID")));
		tmp.setVin(p_Cursor.getString(p_Cursor.getColumnIndex(VIN)));
		tmp.setdNum(p_Cursor.getString(p_Cursor.getColumnIndex(DNUM)));
		tmp.setdAddress(p_Cursor.getString(p_Cursor.getColumnIndex(DADDRESS)));
		tmp.setPlateNum(p_Cursor.getString(p_Cursor.getColumnIndex(PLATENUM)));
		tmp.setBrand(p_Cursor.getString(p_Cursor.getColumnIndex(BRAND)));
		tmp.setBrandImg(p_Cursor.getString(p_Cursor.getColumnIndex(BRANDIMG)));
		tmp.setModels(p_Cursor.getString(p_Cursor.getColumnIndex(MODELS)));
		tmp.setColor(p_Cursor.getString(p_Cursor.getColumnIndex(COLOR)));
		int _Enabled = p_Cursor.getColumnIndex(ENABLED);
		// Enabled stays three-valued: NULL gives null, 0 gives false, and 1 (the column default)
		// or any other non-zero number gives true.
		tmp.setEnabled(p_Cursor.isNull(_Enabled) ? null : p_Cursor.getInt(_Enabled) != 0);

		return tmp;
	}

	// 按条件获取车辆
	public List<CustomVehicle> GetCustomVehicle(String p_Condition) {
		Log.d(TAG, "......................middle1.................");

		Log.d(TAG, "......................middle2.................");

		Log.d(TAG, "......................middle3.................");

		Log.d(TAG, "......................REPORT.................report");
		Log.d(TAG, "......................p_Condition................."
				+ p_Condition);
		// p_Condition is appended as is after "Where  1=1 ", so it must be empty or begin with a
		// connective: "and enabled=1" gives "Select * From CustomVehicle Where  1=1 and
		// enabled=1", and an empty string returns every row. Values inside it are not quoted here,
		// so the caller must quote them.
		StringBuffer buf = new StringBuffer();
		buf.append("Select * From CustomVehicle ");
		buf.append("Where  1=1 ");

		buf.append(p_Condition);

		String _SqlText = buf.toString();

		Log.d(TAG, "******************************************_SqlText:"
				+ _SqlText);
		return GetList(_SqlText);
	}

	@Override
	protected String[] GetTableNameAndPK() {

		// Index 0 is the table name used by every insert, update and delete here; index 1 names
		// the primary key column.
		return new String[] { "CustomVehicle", "ID" };
	}

	/*
	 * 插入一条记录，若插入成功，新记录的主键id将被填充
	 */
	public Boolean InsertCustomVehicle(CustomVehicle p_CustomVehicle) {
		Boolean _Success = false;
		ContentValues _Values = CreatParms(p_CustomVehicle);

		SQLiteDatabase _Db = this.GetDataBase();

		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the row is not inserted.
			// The id is copied into the entity only when the row was inserted.
			Long _NewId = _Db.insert(this.GetTableNameAndPK()[0], null, _Values);

			if (_NewId > 0) {
				p_CustomVehicle.setId(_NewId.intValue());
				_Success = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "1 Insert CustomVehicle 错误 sqlexception:" + e);
			// The finally block still runs after this return, so the database is closed on failure
			// as well.
			return false;
		} finally {
			// 关闭数据库
			_Db.close();
			_Db = null;
		}

		return _Success;
	}

	/*
	 * 插入一条记录
	 */
	public Boolean InsertCustomVehicle(ContentValues p_Values) {
		Boolean _Success = false;

		SQLiteDatabase _Db = this.GetDataBase();

		try {
			Long _NewId = _Db.insert(this.GetTableNameAndPK()[0], null, p_Values);
			if (_NewId > 0) {
				_Success = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "2 InsertReport 错误 sqlexception:" + e);
			return false;
		} finally {
			// 关闭数据库
			_Db.close();
			_Db = null;
		}

		return _Success;
	}

	/*
	 * 更新一条记录
	 */
	public Boolean UpdateCustomVehicle(String p_Where, ContentValues p_Values) {
		Boolean _Success = false;
		SQLiteDatabase _Db = GetDataBase();

		// p_Where is passed with no bind arguments, so any value in it must already be written as
		// a quoted literal; success means at least one row matched.
		int _Rows = _Db.update(this.GetTableNameAndPK()[0], p_Values, p_Where,
				null);
		if (_Rows > 0) {
			_Success = true;
		}

		_Db.close();
		_Db = null;

		return _Success;
	}

	/*
	 * 更新一条记录
	 */
	public Boolean UpdateCustomVehicle(String p_Where,
			CustomVehicle p_CustomVehicle) {
		Boolean _Success = false;

		SQLiteDatabase _Db = this.GetDataBase();

		// Because CreatParms writes every mapped field, all matching rows get every column
		// overwritten, including with NULL where the entity field is null.
		ContentValues _Values = CreatParms(p_CustomVehicle);
		int _Rows = _Db.update(this.GetTableNameAndPK()[0], _Values, p_Where,
				null);
		if (_Rows > 0) {
			_Success = true;
		}

		// 关闭数据库
		_Db.close();
		_Db = null;

		return _Success;
	}
}
