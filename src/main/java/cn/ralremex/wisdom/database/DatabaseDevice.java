/*
 * Stores Device records in a SQLite table with an autoincrement ID, looked up mostly by device
 * address, on top of SQLiteDALBase. CreatParms and FindModel translate between Device entities and
 * rows, and insert uses checkDataIfExits to choose between updating the rows that share an address
 * and adding a new row. getDevice and getAllDevice read rows by address or by ID, and update marks
 * rows with an address as enabled. The query and write methods open a handle through GetDataBase
 * on each call.
 */
package cn.ralremex.wisdom.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.ralremex.wisdom.database.sqlite.SQLiteDALBase;
import cn.ralremex.wisdom.entity.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备数据库
 */

public class DatabaseDevice extends SQLiteDALBase {
	/**
	 * Column names used by OnCreate, CreatParms and FindModel, so the schema and both mappings
	 * change together.
	 */
	public static final String DADDRESS = "dAddress";// 设备地址
	public static final String DPASSWORD = "dPssword";// 设备密码
	public static final String LASTSTATE = "lastState";// 上一个车辆状态
	public static final String LASTODO = "lastODO";// 上一次ODO表盘读数

	public static final String ENABLED = "enabled";
	public static final String TIME = "time";// 最后一次更新数据时间
	public static final String TABLE_NAME = "Device";
	public static final String VIN = "vin";
	private static final String TAG = "DatabaseDevice";

	// 对表创建
	@Override
	public void OnCreate(final SQLiteDatabase db) {
		// A row inserted without these fields gets lastState as 32 zero characters, lastODO as
		// eight zero characters and enabled as 1; the literal "time" column is the one TIME names.
		String sqlCreate = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
				+ "ID integer primary key autoincrement" + ", " + DADDRESS + " text," + DPASSWORD
				+ " text," + LASTSTATE
				+ " text default '00000000000000000000000000000000'," + LASTODO
				+ " text default '00000000'," + ENABLED
				+ " integer default 1, time text," + VIN + " text,"
				+ "appOnLine integer default 1);";
		db.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db) {
		// Rerunning OnCreate only creates the table when it is missing; an existing table keeps
		// its columns as they are.
		OnCreate(db);
	}

	public DatabaseDevice(Context context) {
		super(context);
	}

	@Override
	protected String[] GetTableNameAndPK() {
		return new String[] { TABLE_NAME, "ID" };
	}

	/**
	 * 根据指定地址查找是否有数据
	 * 
	 * @param address
	 * @return
	 */
	public boolean checkDataIfExits(String address) {
		SQLiteDatabase db = this.GetDataBase();
		Cursor cursor = null;
		try {
			// The address is bound to the placeholder, so any text can be passed; a query
			// exception is printed and the method then answers false.
			cursor = db.query(TABLE_NAME, null, DADDRESS + "=?",
					new String[] { address }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count > 0;
		} else {
			db.close();
			return false;
		}
	}

	/**
	 * 根据指定设备查找是否有数据
	 * 
	 * @param device
	 * @return
	 */
	public boolean checkDataIfExits(Device device) {
		return checkDataIfExits(device.getdAddress());
	}

	/**
	 * 移除
	 * 
	 * @param address
	 * @return
	 */
	public boolean delete(String address) {
		// sqlEscapeString wraps the address in single quotes and doubles any quote inside, so a'b
		// becomes 'a''b'; the leading " and " makes this a continuation of a condition rather than
		// a complete WHERE clause.
		String where = " and " + DADDRESS + "="
				+ DatabaseUtils.sqlEscapeString(address);
		return Delete(TABLE_NAME, where);
	}

	public List<Device> getAllDevice(String readFlag) {
		SQLiteDatabase db = GetDataBase();
		List<Device> list = new ArrayList<Device>();
		try {
			// readFlag is bound as the ID value, so at most one Device is returned: "5" yields the
			// row with ID 5 and a value matching no ID yields an empty list. An exception is
			// printed and the list gathered so far is returned.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where " + "ID"
					+ "=? order by ID desc", new String[] { readFlag });
			while (cursor.moveToNext()) {
				list.add((Device) FindModel(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 根据ID查询（设备表没有读取状态列，versionCode 不参与查询）
	 * 
	 * @param id
	 * @return 设备列表
	 */
	public List<Device> getAllDevice(String id, String versionCode) {
		SQLiteDatabase db = GetDataBase();
		List<Device> list = new ArrayList<Device>();
		try {
			// Only id is bound, to ID: the table has no read-state column for versionCode.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where " + "ID"
					+ "=? order by ID desc", new String[] {
					id });
			while (cursor.moveToNext()) {
				list.add((Device) FindModel(cursor));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 根据地址获取设备
	 * 
	 * @param address
	 * @return
	 */
	public Device getDevice(String address) {
		SQLiteDatabase db = GetDataBase();

		String sql = "select * from " + TABLE_NAME + " where " + DADDRESS
				+ "=? order by ID desc";
		try {
			Cursor cursor = db.rawQuery(sql, new String[] { address });
			// Only the first row of the ID-descending (newest first) result is mapped.
			if (cursor.moveToFirst()) {
				Device device = (Device) FindModel(cursor);
				cursor.close();
				return device;
			}
			cursor.close();
		} catch (Exception e) {
			// On an exception the result is null, the same value as when no row has this address.
			e.printStackTrace();
			db.close();
			return null;
		} finally {
			db.close();
		}
		return null;
	}

	/**
	 * Reads back the address, password, state, ODO reading, enabled and vin. TIME is not copied
	 * into the entity.
	 */
	@Override
	protected Object FindModel(Cursor cursor) {
		Device model = new Device();
		int column = 0;
		column = cursor.getColumnIndex("ID");
		model.setId(cursor.getInt(column));
		column = cursor.getColumnIndex(DADDRESS);
		model.setdAddress(cursor.getString(column));
		column = cursor.getColumnIndex(DPASSWORD);
		model.setdPssword(cursor.getString(column));
		column = cursor.getColumnIndex(LASTSTATE);
		model.setLastState((cursor.getString(column)));
		column = cursor.getColumnIndex(LASTODO);
		model.setLastODO((cursor.getString(column)));
		column = cursor.getColumnIndex(ENABLED);
		// The column is read as text: "0" gives false, NULL gives null, and any other text, such
		// as "1" or the "true" written by update, gives true.
		model.setEnabled(cursor.isNull(column) ? null : !"0".equals(cursor.getString(column)));
		column = cursor.getColumnIndex(VIN);
		model.setVin((cursor.getString(column)));
		return model;
	}

	/**
	 * ID is left out so SQLite assigns it; TIME is set to the current epoch milliseconds on each
	 * call, so every insert or update through insert refreshes it.
	 */
	public ContentValues CreatParms(Device entity) {
		ContentValues values = new ContentValues();
		values.put(DPASSWORD, entity.getdPssword());
		values.put(LASTSTATE, entity.getLastState());
		values.put(LASTSTATE, entity.getLastState());
		values.put(LASTODO, entity.getLastODO());
		values.put(ENABLED, entity.getEnabled());
		values.put(VIN, entity.getVin());
		values.put(DADDRESS, entity.getdAddress());
		values.put(TIME, System.currentTimeMillis());
		return values;
	}

	/**
	 * 插入设备记录。
	 * 如果设备已存在则更新，否则插入，返回更新的行数（插入时为 0）。
	 */
	public long insert(Device entity) {
		SQLiteDatabase db = GetDataBase();
		try {
			ContentValues cv = CreatParms(entity);
			long row = 0;
			// 存在此设备时更新，否则插入
			if (checkDataIfExits(entity)) {
				row = db.update(TABLE_NAME, cv, DADDRESS + " =?",
						new String[] { entity.getdAddress() });
			} else {
				db.insert(TABLE_NAME, null, cv);
			}
			return row;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return -1;
	}

	/**
	 * Sets ENABLED to the text "true" on every row with this address and returns how many rows
	 * changed, 0 when none match, or -1 after a printed exception.
	 */
	public long update(String address) {
		SQLiteDatabase db = GetDataBase();
		try {
			ContentValues cv = new ContentValues();
			cv.put(ENABLED, "true");
			long row = db.update(TABLE_NAME, cv, DADDRESS + "=?",
					new String[] { address });
			return row;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return -1;
	}

}
