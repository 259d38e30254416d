/*
 * Implements the measurement data-access contract on a RoomDatabase over two tables, `measurement`
 * and `unsent_measurement`, which share the same five columns. Writes go through reusable insert
 * and delete adapters or one-off prepared statements, each run through performSuspending with
 * write access. Reads prepare a SELECT, look up column indexes by name, step the rows into
 * entities and close the statement in a finally block. Both tables store the measure type as its
 * enum name text, converted both ways by the two private helpers. listenMeasurementList is the
 * only non-suspending read and returns a Flow that re-runs its query when `measurement` changes.
 */
package tools.mitra.mobile.sdk.data.storage.room.donation

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.MeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity
import tools.mitra.mobile.sdk.domain.model.measurement.MeasureType

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MeasurementDao_Impl(
  __db: RoomDatabase,
) : MeasurementDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfMeasurementEntity: EntityInsertAdapter<MeasurementEntity>

  private val __insertAdapterOfUnsentMeasurementEntity: EntityInsertAdapter<UnsentMeasurementEntity>

  private val __deleteAdapterOfUnsentMeasurementEntity: EntityDeleteOrUpdateAdapter<UnsentMeasurementEntity>
  /**
   * The adapters are built once per instance and reused for every call.
   */
  init {
    this.__db = __db
    // INSERT OR REPLACE means a row that breaks a uniqueness constraint is replaced instead of
    // making the insert fail, so saving a list again with the same keys overwrites the stored
    // values.
    this.__insertAdapterOfMeasurementEntity = object : EntityInsertAdapter<MeasurementEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `measurement` (`id`,`measurement_timestamp`,`device_id`,`value`,`measure_type`) VALUES (?,?,?,?,?)"

      // The bind positions 1 to 5 follow the column order in createQuery, so reordering or adding
      // a column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: MeasurementEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.deviceId)
        statement.bindText(4, entity.value)
        // The enum is stored as text, so the reads can load a row only if
        // __MeasureType_stringToEnum maps this text back.
        val _tmp: String = __MeasureType_enumToString(entity.measureType)
        statement.bindText(5, _tmp)
      }
    }
    this.__insertAdapterOfUnsentMeasurementEntity = object :
        EntityInsertAdapter<UnsentMeasurementEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `unsent_measurement` (`id`,`measurement_timestamp`,`device_id`,`value`,`measure_type`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UnsentMeasurementEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.deviceId)
        statement.bindText(4, entity.value)
        val _tmp: String = __MeasureType_enumToString(entity.measureType)
        statement.bindText(5, _tmp)
      }
    }
    // Only the id is bound, so a delete matches on id alone and ignores the entity's other fields.
    this.__deleteAdapterOfUnsentMeasurementEntity = object :
        EntityDeleteOrUpdateAdapter<UnsentMeasurementEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `unsent_measurement` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UnsentMeasurementEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  /**
   * The flags request write access inside a transaction, so the whole list is written as one unit.
   */
  public override suspend fun insertMeasurements(measurements: List<MeasurementEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMeasurementEntity.insert(_connection, measurements)
  }

  public override suspend fun insertUnsentMeasurements(measurements: List<UnsentMeasurementEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUnsentMeasurementEntity.insert(_connection, measurements)
  }

  // Runs the inherited implementation inside a single database transaction.
  public override suspend fun updateMeasurementList(measurements: List<MeasurementEntity>): Unit =
      performInTransactionSuspending(__db) {
    // The qualified super call runs the parent's body; an unqualified call would recurse into this
    // override.
    super@MeasurementDao_Impl.updateMeasurementList(measurements)
  }

  /**
   * The connection is read-only and the query has no ORDER BY, so rows come back in no guaranteed
   * order, and an empty table gives an empty list.
   */
  public override suspend fun getUnsentMeasurements(): List<UnsentMeasurementEntity> {
    val _sql: String = "SELECT * FROM unsent_measurement"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is looked up by column name, and the call throws if the result has no such
        // column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "measurement_timestamp")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfMeasureType: Int = getColumnIndexOrThrow(_stmt, "measure_type")
        val _result: MutableList<UnsentMeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UnsentMeasurementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpMeasureType: MeasureType
          // Stored text outside the six known names throws IllegalArgumentException, which aborts
          // the whole read instead of skipping that row.
          _tmpMeasureType = __MeasureType_stringToEnum(_stmt.getText(_columnIndexOfMeasureType))
          _item = UnsentMeasurementEntity(_tmpId,_tmpTimestamp,_tmpDeviceId,_tmpValue,_tmpMeasureType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the newest rows for one device; for example, deviceId "d1" and count 3 with five
   * stored "d1" rows gives the three with the largest timestamps, newest first.
   */
  public override suspend fun getMeasurements(deviceId: String, count: Int):
      List<MeasurementEntity> {
    val _sql: String =
        "SELECT * FROM measurement WHERE device_id = ? ORDER BY measurement_timestamp DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deviceId)
        _argIndex = 2
        // In SQLite a negative LIMIT means no limit, so a negative count returns every row for the
        // device, and zero returns an empty list.
        _stmt.bindLong(_argIndex, count.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "measurement_timestamp")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfMeasureType: Int = getColumnIndexOrThrow(_stmt, "measure_type")
        val _result: MutableList<MeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MeasurementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpMeasureType: MeasureType
          _tmpMeasureType = __MeasureType_stringToEnum(_stmt.getText(_columnIndexOfMeasureType))
          _item = MeasurementEntity(_tmpId,_tmpTimestamp,_tmpDeviceId,_tmpValue,_tmpMeasureType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each time the `measurement` table changes, the Flow emits the whole table again, newest first.
   */
  public override fun listenMeasurementList(): Flow<List<MeasurementEntity>> {
    val _sql: String = "SELECT * FROM measurement ORDER BY measurement_timestamp DESC"
    return createFlow(__db, false, arrayOf("measurement")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "measurement_timestamp")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _columnIndexOfMeasureType: Int = getColumnIndexOrThrow(_stmt, "measure_type")
        val _result: MutableList<MeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MeasurementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          val _tmpMeasureType: MeasureType
          _tmpMeasureType = __MeasureType_stringToEnum(_stmt.getText(_columnIndexOfMeasureType))
          _item = MeasurementEntity(_tmpId,_tmpTimestamp,_tmpDeviceId,_tmpValue,_tmpMeasureType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every unsent row for the device; a device with no rows deletes nothing and raises no
   * error.
   */
  public override suspend fun clearUnsentMeasurements(deviceId: String): Unit {
    val _sql: String = "DELETE FROM unsent_measurement WHERE device_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deviceId)
        // A single step runs the DELETE; it yields no rows, so the result is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * handleMultiple binds and runs the delete once for each entity inside one transaction; an empty
   * list deletes nothing.
   */
  public override suspend fun deleteUnsentMeasurements(measurements: List<UnsentMeasurementEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfUnsentMeasurementEntity.handleMultiple(_connection, measurements)
  }

  /**
   * Empties `measurement` only and leaves `unsent_measurement` untouched; active
   * listenMeasurementList collectors then receive an empty list.
   */
  public override suspend fun clearMeasurements(): Unit {
    val _sql: String = "DELETE FROM measurement"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when has no else branch, so adding a MeasureType constant will not compile until it is
   * mapped here and in __MeasureType_stringToEnum.
   */
  private fun __MeasureType_enumToString(_value: MeasureType): String = when (_value) {
    MeasureType.BODY_TEMPERATURE -> "BODY_TEMPERATURE"
    MeasureType.BLOOD_PRESSURE_DIASTOLIC -> "BLOOD_PRESSURE_DIASTOLIC"
    MeasureType.BLOOD_PRESSURE_SYSSTOLIC -> "BLOOD_PRESSURE_SYSSTOLIC"
    MeasureType.BLOOD_GLUCOSE -> "BLOOD_GLUCOSE"
    MeasureType.PULSE_RATE -> "PULSE_RATE"
    MeasureType.UNKNOWN -> "UNKNOWN"
  }

  /**
   * Must stay the exact inverse of __MeasureType_enumToString; matching is case-sensitive, so
   * "PULSE_RATE" maps to PULSE_RATE while "pulse_rate" throws.
   */
  private fun __MeasureType_stringToEnum(_value: String): MeasureType = when (_value) {
    "BODY_TEMPERATURE" -> MeasureType.BODY_TEMPERATURE
    "BLOOD_PRESSURE_DIASTOLIC" -> MeasureType.BLOOD_PRESSURE_DIASTOLIC
    "BLOOD_PRESSURE_SYSSTOLIC" -> MeasureType.BLOOD_PRESSURE_SYSSTOLIC
    "BLOOD_GLUCOSE" -> MeasureType.BLOOD_GLUCOSE
    "PULSE_RATE" -> MeasureType.PULSE_RATE
    "UNKNOWN" -> MeasureType.UNKNOWN
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * The empty list means this DAO relies on no registered type converters, since the enum
     * mapping is done by the private helpers above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
