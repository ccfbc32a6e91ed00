package cn.ralremex.wisdom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.database.sqlite.SQLiteDateBaseConfig;
import cn.ralremex.wisdom.database.sqlite.SQLiteHelper;
import cn.ralremex.wisdom.entity.CustomVehicle;
import cn.ralremex.wisdom.entity.Device;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Device device(String address, String vin) {
		Device d = new Device();
		d.setdAddress(address);
		d.setdPssword("123456");
		d.setLastState("00");
		d.setLastODO("00000001");
		d.setEnabled(false);
		d.setVin(vin);
		return d;
	}

	private SQLiteDatabase openFile(int flags) {
		return SQLiteDatabase.openDatabase(
				app.getDatabasePath(app.getString(R.string.DatabaseName)).getPath(), null, flags);
	}

	/** Opens the database with the real tables plus one class that doesn't exist, at version. */
	private void openWithMissingTableClass(final int version) {
		final SQLiteDateBaseConfig real = SQLiteDateBaseConfig.GetInstance(app);
		SQLiteHelper.s_SQLiteDateBaseConfig = new SQLiteDateBaseConfig() {
			@Override
			public int GetVersion() {
				return version;
			}

			@Override
			public ArrayList<String> GetTables() {
				ArrayList<String> arr = real.GetTables();
				arr.add(0, "cn.ralremex.wisdom.database.DatabaseMissing");
				return arr;
			}
		};
		try {
			new SQLiteHelper(app).getWritableDatabase();
			fail("a table class that can't be built must fail the open");
		} catch (RuntimeException expected) {
		} finally {
			SQLiteHelper.s_SQLiteDateBaseConfig = real;
		}
	}

	private static CustomVehicle vehicle(String vin, String plate) {
		CustomVehicle v = new CustomVehicle();
		v.setVin(vin);
		v.setdNum("D1");
		v.setdAddress("AA:BB:CC:DD:EE:01");
		v.setPlateNum(plate);
		v.setBrand("brand");
		v.setColor("红");
		v.setEnabled(true);
		return v;
	}

	@Test
	public void firstUseCreatesBothConfiguredTables() {
		assertTrue(new DatabaseDevice(app).getAllDevice("1").isEmpty());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				app.getDatabasePath(app.getString(R.string.DatabaseName)).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		db.close();
		assertTrue(tables.toString(), tables.contains("Device"));
		assertTrue(tables.toString(), tables.contains("CustomVehicle"));
	}

	@Test
	public void deviceInsertFindListEnableDelete() {
		DatabaseDevice dao = new DatabaseDevice(app);
		assertEquals(0, dao.insert(device("AA:BB", "VIN1")));
		dao.insert(device("CC:DD", "VIN2"));

		Device found = dao.getDevice("AA:BB");
		assertEquals("VIN1", found.getVin());
		assertEquals("123456", found.getdPssword());
		String id = String.valueOf(found.getId());
		assertEquals("AA:BB", dao.getAllDevice(id).get(0).getdAddress());
		assertEquals(1, dao.getAllDevice(id, "1").size());

		assertEquals(1, dao.update("AA:BB"));
		assertTrue(dao.delete("AA:BB"));
		assertNull(dao.getDevice("AA:BB"));
		assertEquals("VIN2", dao.getDevice("CC:DD").getVin());
	}

	@Test
	public void deviceInsertedAgainUpdatesStoredRowWithoutDuplicate() {
		DatabaseDevice dao = new DatabaseDevice(app);
		assertFalse(dao.checkDataIfExits("AA:BB"));
		dao.insert(device("AA:BB", "OLD"));
		int firstId = dao.getDevice("AA:BB").getId();
		assertEquals(1, dao.insert(device("AA:BB", "NEW")));
		Device found = dao.getDevice("AA:BB");
		assertEquals("NEW", found.getVin());
		assertEquals(firstId, (int) found.getId());
		assertFalse(found.getEnabled());
	}

	@Test
	public void vehicleInsertFindUpdateDelete() {
		DatabaseCustomVehicle dao = new DatabaseCustomVehicle(app);
		CustomVehicle v = vehicle("V1", "京A1");
		assertTrue(dao.InsertCustomVehicle(v));
		assertTrue(v.getId() > 0);
		dao.InsertCustomVehicle(vehicle("V2", "京A2"));

		List<CustomVehicle> found = dao.GetCustomVehicle(" and vin='V1'");
		assertEquals(1, found.size());
		assertEquals(v.getId(), found.get(0).getId());
		assertEquals("京A1", found.get(0).getPlateNum());

		v.setPlateNum("沪B9");
		assertTrue(dao.UpdateCustomVehicle("ID=" + v.getId(), v));
		assertEquals("沪B9", dao.GetCustomVehicle(" and vin='V1'").get(0).getPlateNum());

		assertTrue(dao.DeleteCustomVehicle(" and vin='V1'"));
		found = dao.GetCustomVehicle("");
		assertEquals(1, found.size());
		assertEquals("V2", found.get(0).getVin());
	}

	@Test
	public void vehicleInsertRejectedByDatabaseReportsFailure() {
		DatabaseCustomVehicle dao = new DatabaseCustomVehicle(app);
		dao.GetCustomVehicle("");
		SQLiteDatabase db = openFile(SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("drop table CustomVehicle");
		db.close();

		CustomVehicle v = vehicle("V1", "京A1");
		assertFalse(dao.InsertCustomVehicle(v));
		assertNull(v.getId());
		assertFalse(dao.InsertCustomVehicle(dao.CreatParms(v)));
	}

	@Test
	public void vehicleLoadedAndSavedKeepsEnabled() {
		DatabaseCustomVehicle dao = new DatabaseCustomVehicle(app);
		CustomVehicle v = vehicle("V1", "京A1");
		v.setEnabled(false);
		dao.InsertCustomVehicle(v);

		CustomVehicle loaded = dao.GetCustomVehicle(" and vin='V1'").get(0);
		loaded.setPlateNum("沪B9");
		assertTrue(dao.UpdateCustomVehicle("ID=" + loaded.getId(), loaded));
		assertEquals(Boolean.FALSE, dao.GetCustomVehicle(" and vin='V1'").get(0).getEnabled());
	}

	@Test
	public void failedTableCreationIsRetriedOnNextOpen() {
		openWithMissingTableClass(1);
		DatabaseDevice dao = new DatabaseDevice(app);
		assertEquals(0, dao.insert(device("AA:BB", "VIN1")));
		assertEquals("VIN1", dao.getDevice("AA:BB").getVin());
	}

	@Test
	public void failedUpgradeKeepsOldVersionForRetry() {
		new DatabaseDevice(app).insert(device("AA:BB", "VIN1"));
		openWithMissingTableClass(2);
		SQLiteDatabase db = openFile(SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, db.getVersion());
		db.close();
	}

	@Test
	public void conditionsMatchingNoRowChangeNothing() {
		DatabaseDevice devices = new DatabaseDevice(app);
		devices.insert(device("AA:BB", "VIN1"));
		DatabaseCustomVehicle vehicles = new DatabaseCustomVehicle(app);
		CustomVehicle v = vehicle("V1", "京A1");
		vehicles.InsertCustomVehicle(v);

		assertEquals(0, devices.update("EE:FF"));
		assertFalse(devices.delete("EE:FF"));
		assertFalse(vehicles.UpdateCustomVehicle("vin='X'", v));
		assertFalse(vehicles.DeleteCustomVehicle(" and vin='X'"));
		assertEquals("VIN1", devices.getDevice("AA:BB").getVin());
		assertEquals("京A1", vehicles.GetCustomVehicle("").get(0).getPlateNum());
	}
}
