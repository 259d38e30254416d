/*
 * Implements MitraSdkDatabase by giving Room an open delegate that creates, drops and validates
 * the five tables, an invalidation tracker over those tables, and DAO instances built on first
 * use. When the file is opened, Room uses the delegate's version and identity hash.
 * createAllTables sets up a new file and writes that same hash into room_master_table, and
 * onValidateSchema compares each expected table layout with the one read from the connection.
 * onOpen then turns on foreign keys and starts the invalidation tracker. Each DAO is constructed
 * with this database, so they share its connections and tracker.
 */
package tools.mitra.mobile.sdk.data.storage.room

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import tools.mitra.mobile.sdk.data.storage.room.device.DeviceDao
import tools.mitra.mobile.sdk.data.storage.room.device.DeviceDao_Impl
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao_Impl
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao_Impl

/**
 * The five table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means updating all
 * of them together.
 */
public class MitraSdkDatabase_Impl : MitraSdkDatabase() {
  /**
   * Built on the first measurementDao() call and reused afterwards; Kotlin's default synchronized
   * lazy gives concurrent first callers the same instance.
   */
  private val _measurementDao: Lazy<MeasurementDao> = lazy {
    MeasurementDao_Impl(this)
  }


  /**
   * Same lazy, single-instance rule as _measurementDao, for deviceDao().
   */
  private val _deviceDao: Lazy<DeviceDao> = lazy {
    DeviceDao_Impl(this)
  }


  /**
   * Same lazy, single-instance rule as _measurementDao, for monitoringDao().
   */
  private val _monitoringDao: Lazy<MonitoringDao> = lazy {
    MonitoringDao_Impl(this)
  }


  override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "ebb5d6f965857018c89731c4ae710af1", "6c535706bb40a75e70b7beab8ea02adf") {
      // Every statement uses IF NOT EXISTS, so tables that are already present are left untouched
      // rather than raising an error.
      override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `measurement` (`id` TEXT NOT NULL, `measurement_timestamp` INTEGER NOT NULL, `device_id` TEXT NOT NULL, `value` TEXT NOT NULL, `measure_type` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `device_model` (`model_id` TEXT NOT NULL, `name` TEXT NOT NULL, `bluetooth_name` TEXT NOT NULL, `description` TEXT NOT NULL, `comment` TEXT NOT NULL, `manufacturer` TEXT NOT NULL, `type_code` TEXT NOT NULL, `type_name` TEXT NOT NULL, `type_description` TEXT NOT NULL, `is_sdk_compatible` INTEGER NOT NULL, `characteristic_details` TEXT NOT NULL, PRIMARY KEY(`model_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `device` (`device_id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `comment` TEXT NOT NULL, `mac_address` TEXT NOT NULL, `firmware` TEXT NOT NULL, `model_id` TEXT NOT NULL, PRIMARY KEY(`device_id`), FOREIGN KEY(`model_id`) REFERENCES `device_model`(`model_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the child column of the foreign key, so the cascade and lookups by model_id
        // avoid a full scan of device; onValidateSchema expects exactly this name and column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_device_model_id` ON `device` (`model_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `unsent_measurement` (`id` TEXT NOT NULL, `measurement_timestamp` INTEGER NOT NULL, `device_id` TEXT NOT NULL, `value` TEXT NOT NULL, `measure_type` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // With AUTOINCREMENT, SQLite assigns each new row an id larger than any used before, so
        // ids of deleted rows are not handed out again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mitra_monitoring` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, `severity` TEXT NOT NULL, `stack_trace` TEXT NOT NULL)")
        // Table in which Room keeps the schema identity hash that it reads back on later opens.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed row id together with INSERT OR REPLACE keeps a single row, so rerunning this
        // overwrites the hash instead of adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ebb5d6f965857018c89731c4ae710af1')")
      }

      // Drops only the five entity tables; room_master_table is left in place.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `measurement`")
        connection.execSQL("DROP TABLE IF EXISTS `device_model`")
        connection.execSQL("DROP TABLE IF EXISTS `device`")
        connection.execSQL("DROP TABLE IF EXISTS `unsent_measurement`")
        connection.execSQL("DROP TABLE IF EXISTS `mitra_monitoring`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations and removes Room's FTS content-sync triggers from the connection.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in a fixed order, building the expected TableInfo for each and comparing
      // it with what read() finds on the connection. The first mismatch returns a failed result
      // and later tables are not checked; success comes only after all five match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsMeasurement: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, SQL type, not-null flag, position in the primary key (1
        // for the only key column, 0 for a non-key column), default value and origin.
        _columnsMeasurement.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurement.put("measurement_timestamp", TableInfo.Column("measurement_timestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurement.put("device_id", TableInfo.Column("device_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurement.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMeasurement.put("measure_type", TableInfo.Column("measure_type", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMeasurement: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeasurement: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMeasurement: TableInfo = TableInfo("measurement", _columnsMeasurement,
            _foreignKeysMeasurement, _indicesMeasurement)
        val _existingMeasurement: TableInfo = read(connection, "measurement")
        // Equality covers columns, foreign keys and indices. For example, a file whose measurement
        // table lacks measure_type, or stores value as INTEGER, fails here.
        if (!_infoMeasurement.equals(_existingMeasurement)) {
          // The message names the table and its entity class, then prints the expected and the
          // found TableInfo so the two can be compared.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |measurement(tools.mitra.mobile.sdk.data.storage.room.donation.entities.MeasurementEntity).
              | Expected:
              |""".trimMargin() + _infoMeasurement + """

              | Found:
              |""".trimMargin() + _existingMeasurement)
        }
        // Expected layout of device_model, with model_id as the single key column and no foreign
        // keys or indices.
        val _columnsDeviceModel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeviceModel.put("model_id", TableInfo.Column("model_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("bluetooth_name", TableInfo.Column("bluetooth_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("manufacturer", TableInfo.Column("manufacturer", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("type_code", TableInfo.Column("type_code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("type_name", TableInfo.Column("type_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("type_description", TableInfo.Column("type_description", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("is_sdk_compatible", TableInfo.Column("is_sdk_compatible", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceModel.put("characteristic_details",
            TableInfo.Column("characteristic_details", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeviceModel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeviceModel: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeviceModel: TableInfo = TableInfo("device_model", _columnsDeviceModel,
            _foreignKeysDeviceModel, _indicesDeviceModel)
        val _existingDeviceModel: TableInfo = read(connection, "device_model")
        if (!_infoDeviceModel.equals(_existingDeviceModel)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |device_model(tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelEntity).
              | Expected:
              |""".trimMargin() + _infoDeviceModel + """

              | Found:
              |""".trimMargin() + _existingDeviceModel)
        }
        // Expected layout of device, the only table here with a foreign key and an index.
        val _columnsDevice: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDevice.put("device_id", TableInfo.Column("device_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("mac_address", TableInfo.Column("mac_address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("firmware", TableInfo.Column("firmware", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDevice.put("model_id", TableInfo.Column("model_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDevice: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the referenced table, ON DELETE CASCADE, ON UPDATE NO ACTION, the
        // local columns and the referenced columns, matching the constraint in createAllTables.
        _foreignKeysDevice.add(TableInfo.ForeignKey("device_model", "CASCADE", "NO ACTION",
            listOf("model_id"), listOf("model_id")))
        val _indicesDevice: MutableSet<TableInfo.Index> = mutableSetOf()
        // A non-unique index on model_id in ascending order; its name must match createAllTables
        // exactly, or validation fails.
        _indicesDevice.add(TableInfo.Index("index_device_model_id", false, listOf("model_id"),
            listOf("ASC")))
        val _infoDevice: TableInfo = TableInfo("device", _columnsDevice, _foreignKeysDevice,
            _indicesDevice)
        val _existingDevice: TableInfo = read(connection, "device")
        if (!_infoDevice.equals(_existingDevice)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |device(tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceEntity).
              | Expected:
              |""".trimMargin() + _infoDevice + """

              | Found:
              |""".trimMargin() + _existingDevice)
        }
        // unsent_measurement expects the same five columns and key as measurement but is checked
        // as its own table.
        val _columnsUnsentMeasurement: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUnsentMeasurement.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUnsentMeasurement.put("measurement_timestamp", TableInfo.Column("measurement_timestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUnsentMeasurement.put("device_id", TableInfo.Column("device_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUnsentMeasurement.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUnsentMeasurement.put("measure_type", TableInfo.Column("measure_type", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUnsentMeasurement: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUnsentMeasurement: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUnsentMeasurement: TableInfo = TableInfo("unsent_measurement",
            _columnsUnsentMeasurement, _foreignKeysUnsentMeasurement, _indicesUnsentMeasurement)
        val _existingUnsentMeasurement: TableInfo = read(connection, "unsent_measurement")
        if (!_infoUnsentMeasurement.equals(_existingUnsentMeasurement)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |unsent_measurement(tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity).
              | Expected:
              |""".trimMargin() + _infoUnsentMeasurement + """

              | Found:
              |""".trimMargin() + _existingUnsentMeasurement)
        }
        // Expected layout of mitra_monitoring, whose integer id is the single key column.
        val _columnsMitraMonitoring: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMitraMonitoring.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMitraMonitoring.put("message", TableInfo.Column("message", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMitraMonitoring.put("time", TableInfo.Column("time", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMitraMonitoring.put("severity", TableInfo.Column("severity", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMitraMonitoring.put("stack_trace", TableInfo.Column("stack_trace", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMitraMonitoring: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMitraMonitoring: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMitraMonitoring: TableInfo = TableInfo("mitra_monitoring", _columnsMitraMonitoring,
            _foreignKeysMitraMonitoring, _indicesMitraMonitoring)
        val _existingMitraMonitoring: TableInfo = read(connection, "mitra_monitoring")
        if (!_infoMitraMonitoring.equals(_existingMitraMonitoring)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |mitra_monitoring(tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity).
              | Expected:
              |""".trimMargin() + _infoMitraMonitoring + """

              | Found:
              |""".trimMargin() + _existingMitraMonitoring)
        }
        // Reached only when all five tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Watches the five tables so that observers of queries over them are notified on writes. The
   * shadow-table and view maps are empty because no FTS tables or views are declared.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "measurement", "device_model",
        "device", "unsent_measurement", "mitra_monitoring")
  }

  /**
   * Deletes the rows of all five tables while keeping their schemas. The true argument tells Room
   * that foreign keys exist (device referencing device_model), so their checks do not block the
   * deletes.
   */
  public override fun clearAllTables() {
    super.performClear(true, "measurement", "device_model", "device", "unsent_measurement",
        "mitra_monitoring")
  }

  /**
   * Maps each DAO to the converter classes its implementation reports, so Room can check at build
   * time that those converters were supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MeasurementDao::class, MeasurementDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DeviceDao::class, DeviceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MonitoringDao::class, MonitoringDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so Room receives an empty set.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto migrations are declared; Room gets an empty list and relies on any migrations supplied
   * when the database is built.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the instance cached by _measurementDao, constructing it on the first call.
   */
  public override fun measurementDao(): MeasurementDao = _measurementDao.value

  public override fun deviceDao(): DeviceDao = _deviceDao.value

  public override fun monitoringDao(): MonitoringDao = _monitoringDao.value
}
