/*
 * Stores and reads device models and devices in SQLite through Room, implementing the abstract
 * DeviceDao. Writes go through two insert adapters that replace any row with a clashing key. Reads
 * prepare a statement, step through its rows, map each column by a looked-up index into an entity
 * and close the statement in a finally block. Characteristic details are kept as text, turned to
 * and from a list of GattCharacteristicDto by one shared Converters instance, and the
 * compatibility flag is kept as 1 or 0. getDeviceWithModel reads models first and then fills their
 * device lists through fetchDevicesByModelId on the same connection.
 */
package tools.mitra.mobile.sdk.data.storage.room.device

import androidx.collection.ArrayMap
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import tools.mitra.mobile.sdk.data.network.model.device.GattCharacteristicDto
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelWithDevices

/**
 * Backs every DeviceDao query with its own statements against the device_model and device tables;
 * one instance holds the database, the converters and both insert adapters for its whole life.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class DeviceDao_Impl(
  __db: RoomDatabase,
) : DeviceDao() {
  /**
   * Database whose connections every method borrows through performSuspending,
   * performInTransactionSuspending or createFlow; set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the model insert adapter, updateDeviceModel and every model read, so the text
   * written to characteristic_details is decoded by the same converter that produced it.
   */
  private val converters: Converters = Converters()

  /**
   * Insert adapter for device_model rows, created in init; its bind reads converters each time it
   * runs.
   */
  private val __insertAdapterOfDeviceModelEntity: EntityInsertAdapter<DeviceModelEntity>

  private val __insertAdapterOfDeviceEntity: EntityInsertAdapter<DeviceEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE means a row clashing on a primary or unique key replaces the stored row
    // instead of aborting the insert, so inserting the same models twice leaves one copy of each.
    this.__insertAdapterOfDeviceModelEntity = object : EntityInsertAdapter<DeviceModelEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `device_model` (`model_id`,`name`,`bluetooth_name`,`description`,`comment`,`manufacturer`,`type_code`,`type_name`,`type_description`,`is_sdk_compatible`,`characteristic_details`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers are 1-based and must follow the column order in createQuery; adding a
      // column means extending the column list, the VALUES list and this binding together.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceModelEntity) {
        statement.bindText(1, entity.modelId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.bluetoothName)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.comment)
        statement.bindText(6, entity.manufacturer)
        statement.bindText(7, entity.typeCode)
        statement.bindText(8, entity.typeName)
        statement.bindText(9, entity.typeDescription)
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // reads turn any non-zero value back into true.
        val _tmp: Int = if (entity.isSdkCompatible) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // The whole characteristic list is flattened into the single text column 11; the reads
        // reverse it with toCharacteristicDetails.
        val _tmp_1: String = converters.fromCharacteristicDetails(entity.characteristicDetails)
        statement.bindText(11, _tmp_1)
      }
    }
    // Same replace-on-conflict rule for device rows; model_id ties each device to a model and is
    // the column fetchDevicesByModelId matches on.
    this.__insertAdapterOfDeviceEntity = object : EntityInsertAdapter<DeviceEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `device` (`device_id`,`name`,`description`,`comment`,`mac_address`,`firmware`,`model_id`) VALUES (?,?,?,?,?,?,?)"

      // Bind order follows the seven columns named in the device INSERT, 1 for device_id through 7
      // for model_id.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        statement.bindText(4, entity.comment)
        statement.bindText(5, entity.macAddress)
        statement.bindText(6, entity.firmware)
        statement.bindText(7, entity.modelId)
      }
    }
  }

  /**
   * Inserts the whole list on one write connection inside a transaction (third argument true), so
   * an exception part-way stores none of the list; an empty list writes nothing.
   */
  public override suspend fun insertDeviceModels(devices: List<DeviceModelEntity>): Unit = performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfDeviceModelEntity.insert(_connection, devices)
    }

  /**
   * Writes one device row in its own transaction, replacing any row it clashes with.
   */
  public override suspend fun insertDevice(device: DeviceEntity): Unit = performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfDeviceEntity.insert(_connection, device)
    }

  /**
   * The body defined in DeviceDao runs inside one transaction, so its steps commit together, and
   * an exception from any of them rolls all of them back.
   */
  public override suspend fun clearAndInsertDeviceModels(devices: List<DeviceModelEntity>): Unit = performInTransactionSuspending(__db) {
      // function body contains suspend functions
      super@DeviceDao_Impl.clearAndInsertDeviceModels(devices)
  }

  /**
   * Returns every device row, in whatever order SQLite yields them since there is no ORDER BY; an
   * empty table gives an empty list, not an error.
   */
  public override suspend fun getDevices(): List<DeviceEntity> {
    val _sql: String = "SELECT * FROM device"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name because SELECT * fixes no column order in code; a missing
        // column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfMacAddress: Int = getColumnIndexOrThrow(_stmt, "mac_address")
        val _columnIndexOfFirmware: Int = getColumnIndexOrThrow(_stmt, "firmware")
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _result: MutableList<DeviceEntity> = mutableListOf()
        // step() returns false once the last row has been read, which ends the loop.
        while (_stmt.step()) {
          val _item: DeviceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpMacAddress: String
          _tmpMacAddress = _stmt.getText(_columnIndexOfMacAddress)
          val _tmpFirmware: String
          _tmpFirmware = _stmt.getText(_columnIndexOfFirmware)
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          // Arguments follow DeviceEntity's parameter order: id, name, description, comment, MAC
          // address, firmware, model id.
          _item = DeviceEntity(_tmpId,_tmpName,_tmpDescription,_tmpComment,_tmpMacAddress,_tmpFirmware,_tmpModelId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a getter or the constructor
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one model by model_id on a read-only connection; with no match error() throws
   * IllegalStateException, and with several matches only the first row returned is used.
   */
  public override suspend fun getDeviceModelById(modelId: String): DeviceModelEntity {
    val _sql: String = "SELECT * FROM device_model WHERE model_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, modelId)
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBluetoothName: Int = getColumnIndexOrThrow(_stmt, "bluetooth_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfManufacturer: Int = getColumnIndexOrThrow(_stmt, "manufacturer")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "type_code")
        val _columnIndexOfTypeName: Int = getColumnIndexOrThrow(_stmt, "type_name")
        val _columnIndexOfTypeDescription: Int = getColumnIndexOrThrow(_stmt, "type_description")
        val _columnIndexOfIsSdkCompatible: Int = getColumnIndexOrThrow(_stmt, "is_sdk_compatible")
        val _columnIndexOfCharacteristicDetails: Int = getColumnIndexOrThrow(_stmt, "characteristic_details")
        val _result: DeviceModelEntity
        // True means at least one row exists; only this row is read and later rows are never
        // stepped.
        if (_stmt.step()) {
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBluetoothName: String
          _tmpBluetoothName = _stmt.getText(_columnIndexOfBluetoothName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpManufacturer: String
          _tmpManufacturer = _stmt.getText(_columnIndexOfManufacturer)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpTypeName: String
          _tmpTypeName = _stmt.getText(_columnIndexOfTypeName)
          val _tmpTypeDescription: String
          _tmpTypeDescription = _stmt.getText(_columnIndexOfTypeDescription)
          val _tmpIsSdkCompatible: Boolean
          val _tmp: Int
          // Read as an integer: 0 gives false and any other value, for example 1 or 2, gives true.
          _tmp = _stmt.getLong(_columnIndexOfIsSdkCompatible).toInt()
          _tmpIsSdkCompatible = _tmp != 0
          val _tmpCharacteristicDetails: List<GattCharacteristicDto>?
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfCharacteristicDetails)
          // The converter's result is declared nullable, and the entity takes it as it is.
          _tmpCharacteristicDetails = converters.toCharacteristicDetails(_tmp_1)
          _result = DeviceModelEntity(_tmpModelId,_tmpName,_tmpBluetoothName,_tmpDescription,_tmpComment,_tmpManufacturer,_tmpTypeCode,_tmpTypeName,_tmpTypeDescription,_tmpIsSdkCompatible,_tmpCharacteristicDetails)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <tools.mitra.mobile.sdk.`data`.storage.room.device.entity.DeviceModelEntity>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The argument is compared with mac_address, not device_id, so callers pass the value stored
   * there; an empty result throws IllegalStateException and matches after the first are ignored.
   */
  public override suspend fun getDeviceById(id: String): DeviceEntity {
    val _sql: String = "SELECT * FROM device WHERE mac_address = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "device_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfMacAddress: Int = getColumnIndexOrThrow(_stmt, "mac_address")
        val _columnIndexOfFirmware: Int = getColumnIndexOrThrow(_stmt, "firmware")
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _result: DeviceEntity
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpMacAddress: String
          _tmpMacAddress = _stmt.getText(_columnIndexOfMacAddress)
          val _tmpFirmware: String
          _tmpFirmware = _stmt.getText(_columnIndexOfFirmware)
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          _result = DeviceEntity(_tmpId,_tmpName,_tmpDescription,_tmpComment,_tmpMacAddress,_tmpFirmware,_tmpModelId)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <tools.mitra.mobile.sdk.`data`.storage.room.device.entity.DeviceEntity>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only inside a transaction (last argument true), so the model query and the device
   * query in fetchDevicesByModelId see the same data. Devices are fetched for every model, but
   * only the first model row read after the reset becomes the result; an empty device_model table
   * throws IllegalStateException.
   */
  public override suspend fun getDeviceWithModel(): DeviceModelWithDevices {
    val _sql: String = "SELECT * FROM device_model"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBluetoothName: Int = getColumnIndexOrThrow(_stmt, "bluetooth_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfManufacturer: Int = getColumnIndexOrThrow(_stmt, "manufacturer")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "type_code")
        val _columnIndexOfTypeName: Int = getColumnIndexOrThrow(_stmt, "type_name")
        val _columnIndexOfTypeDescription: Int = getColumnIndexOrThrow(_stmt, "type_description")
        val _columnIndexOfIsSdkCompatible: Int = getColumnIndexOrThrow(_stmt, "is_sdk_compatible")
        val _columnIndexOfCharacteristicDetails: Int = getColumnIndexOrThrow(_stmt, "characteristic_details")
        // Keyed by model_id; every list starts empty and is filled by fetchDevicesByModelId, so a
        // model with no devices ends up with an empty list.
        val _collectionDevices: ArrayMap<String, MutableList<DeviceEntity>> = ArrayMap()
        while (_stmt.step()) {
          val _key: String
          _key = _stmt.getText(_columnIndexOfModelId)
          // If a model_id appears twice, the check keeps the list created first, so a list is
          // never replaced once added.
          if (!_collectionDevices.containsKey(_key)) {
            _collectionDevices.put(_key, mutableListOf())
          }
        }
        // reset() rewinds the statement to before its first row, so the same query can be stepped
        // again to build the result after the first pass used it only for keys.
        _stmt.reset()
        // Must run before the result is built, because the lists handed to DeviceModelWithDevices
        // are the very lists this call fills in place.
        fetchDevicesByModelId(_connection, _collectionDevices)
        val _result: DeviceModelWithDevices
        if (_stmt.step()) {
          val _tmpDeviceModel: DeviceModelEntity
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBluetoothName: String
          _tmpBluetoothName = _stmt.getText(_columnIndexOfBluetoothName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpManufacturer: String
          _tmpManufacturer = _stmt.getText(_columnIndexOfManufacturer)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpTypeName: String
          _tmpTypeName = _stmt.getText(_columnIndexOfTypeName)
          val _tmpTypeDescription: String
          _tmpTypeDescription = _stmt.getText(_columnIndexOfTypeDescription)
          val _tmpIsSdkCompatible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSdkCompatible).toInt()
          _tmpIsSdkCompatible = _tmp != 0
          val _tmpCharacteristicDetails: List<GattCharacteristicDto>?
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfCharacteristicDetails)
          _tmpCharacteristicDetails = converters.toCharacteristicDetails(_tmp_1)
          _tmpDeviceModel = DeviceModelEntity(_tmpModelId,_tmpName,_tmpBluetoothName,_tmpDescription,_tmpComment,_tmpManufacturer,_tmpTypeCode,_tmpTypeName,_tmpTypeDescription,_tmpIsSdkCompatible,_tmpCharacteristicDetails)
          val _tmpDevicesCollection: MutableList<DeviceEntity>
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfModelId)
          // getValue throws when a key is absent; here it is present because the first pass added
          // every model_id from this same query within the transaction.
          _tmpDevicesCollection = _collectionDevices.getValue(_tmpKey)
          _result = DeviceModelWithDevices(_tmpDeviceModel,_tmpDevicesCollection)
        } else {
          error("The query result was empty, but expected a single row to return a NON-NULL object of type <tools.mitra.mobile.sdk.`data`.storage.room.device.entity.DeviceModelWithDevices>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full model list and runs the query again whenever Room reports that device_model
   * changed; changes to the device table alone trigger no new emission. The false argument means
   * the query is not wrapped in a transaction.
   */
  public override fun listenDeviceModels(): Flow<List<DeviceModelEntity>> {
    val _sql: String = "SELECT * FROM device_model"
    return createFlow(__db, false, arrayOf("device_model")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBluetoothName: Int = getColumnIndexOrThrow(_stmt, "bluetooth_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfManufacturer: Int = getColumnIndexOrThrow(_stmt, "manufacturer")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "type_code")
        val _columnIndexOfTypeName: Int = getColumnIndexOrThrow(_stmt, "type_name")
        val _columnIndexOfTypeDescription: Int = getColumnIndexOrThrow(_stmt, "type_description")
        val _columnIndexOfIsSdkCompatible: Int = getColumnIndexOrThrow(_stmt, "is_sdk_compatible")
        val _columnIndexOfCharacteristicDetails: Int = getColumnIndexOrThrow(_stmt, "characteristic_details")
        val _result: MutableList<DeviceModelEntity> = mutableListOf()
        // Each row becomes one DeviceModelEntity, decoded as in getDeviceModelById; an empty table
        // emits an empty list.
        while (_stmt.step()) {
          val _item: DeviceModelEntity
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBluetoothName: String
          _tmpBluetoothName = _stmt.getText(_columnIndexOfBluetoothName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpManufacturer: String
          _tmpManufacturer = _stmt.getText(_columnIndexOfManufacturer)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpTypeName: String
          _tmpTypeName = _stmt.getText(_columnIndexOfTypeName)
          val _tmpTypeDescription: String
          _tmpTypeDescription = _stmt.getText(_columnIndexOfTypeDescription)
          val _tmpIsSdkCompatible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSdkCompatible).toInt()
          _tmpIsSdkCompatible = _tmp != 0
          val _tmpCharacteristicDetails: List<GattCharacteristicDto>?
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfCharacteristicDetails)
          _tmpCharacteristicDetails = converters.toCharacteristicDetails(_tmp_1)
          _item = DeviceModelEntity(_tmpModelId,_tmpName,_tmpBluetoothName,_tmpDescription,_tmpComment,_tmpManufacturer,_tmpTypeCode,_tmpTypeName,_tmpTypeDescription,_tmpIsSdkCompatible,_tmpCharacteristicDetails)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as listenDeviceModels but run once on a read-only connection; an empty table
   * returns an empty list.
   */
  public override suspend fun getDeviceModels(): List<DeviceModelEntity> {
    val _sql: String = "SELECT * FROM device_model"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfModelId: Int = getColumnIndexOrThrow(_stmt, "model_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBluetoothName: Int = getColumnIndexOrThrow(_stmt, "bluetooth_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfManufacturer: Int = getColumnIndexOrThrow(_stmt, "manufacturer")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "type_code")
        val _columnIndexOfTypeName: Int = getColumnIndexOrThrow(_stmt, "type_name")
        val _columnIndexOfTypeDescription: Int = getColumnIndexOrThrow(_stmt, "type_description")
        val _columnIndexOfIsSdkCompatible: Int = getColumnIndexOrThrow(_stmt, "is_sdk_compatible")
        val _columnIndexOfCharacteristicDetails: Int = getColumnIndexOrThrow(_stmt, "characteristic_details")
        val _result: MutableList<DeviceModelEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DeviceModelEntity
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBluetoothName: String
          _tmpBluetoothName = _stmt.getText(_columnIndexOfBluetoothName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpManufacturer: String
          _tmpManufacturer = _stmt.getText(_columnIndexOfManufacturer)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpTypeName: String
          _tmpTypeName = _stmt.getText(_columnIndexOfTypeName)
          val _tmpTypeDescription: String
          _tmpTypeDescription = _stmt.getText(_columnIndexOfTypeDescription)
          val _tmpIsSdkCompatible: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSdkCompatible).toInt()
          _tmpIsSdkCompatible = _tmp != 0
          val _tmpCharacteristicDetails: List<GattCharacteristicDto>?
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfCharacteristicDetails)
          _tmpCharacteristicDetails = converters.toCharacteristicDetails(_tmp_1)
          _item = DeviceModelEntity(_tmpModelId,_tmpName,_tmpBluetoothName,_tmpDescription,_tmpComment,_tmpManufacturer,_tmpTypeCode,_tmpTypeName,_tmpTypeDescription,_tmpIsSdkCompatible,_tmpCharacteristicDetails)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rewrites only characteristic_details of the model with this model_id; if no row matches,
   * nothing changes and no error is raised.
   */
  public override suspend fun updateDeviceModel(modelId: String, characteristicDetails: List<GattCharacteristicDto>) {
    val _sql: String = "UPDATE device_model SET characteristic_details = ? WHERE model_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders bind in SQL order: the serialized list fills the SET value at 1 and the
        // model_id fills the WHERE clause at 2.
        val _tmp: String = converters.fromCharacteristicDetails(characteristicDetails)
        _stmt.bindText(_argIndex, _tmp)
        _argIndex = 2
        _stmt.bindText(_argIndex, modelId)
        // One step() runs the UPDATE; its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the model row with this model_id; an id that matches no row deletes nothing and raises
   * no error.
   */
  public override suspend fun deleteDeviceModel(id: String) {
    val _sql: String = "DELETE FROM device_model WHERE model_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fills each list in map with the device rows whose model_id equals that list's key. It queries
   * device with an IN list of all keys and appends each row to the list for its model_id. Lists
   * are changed in place, so callers read the results through the map they passed.
   */
  private fun fetchDevicesByModelId(connection: SQLiteConnection, map: ArrayMap<String, MutableList<DeviceEntity>>) {
    // No keys means there is nothing to fetch, so no query is prepared.
    if (map.isEmpty()) {
      return
    }
    // Above 999 keys the work is split so no single query binds more than 999 parameters.
    // recursiveFetchArrayMap calls back with chunks of at most 999 entries, for example 2,500 keys
    // as 999, 999 and 502. With true, the chunks hold the same list objects, so filling a chunk
    // fills map.
    if (map.size > 999) {
      recursiveFetchArrayMap(map, true) { tmpMap ->
        fetchDevicesByModelId(connection, tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `device_id`,`name`,`description`,`comment`,`mac_address`,`firmware`,`model_id` FROM `device` WHERE `model_id` IN (")
    val _inputSize: Int = map.size
    // Writes one ? per key, separated by commas; for example 3 keys give ?,?,?.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in map order from index 1, one per placeholder just appended.
    for (_item: String in map.keys) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // _foreignKeyIndex
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "model_id")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions hold because the SELECT names its seven columns in exactly this order;
      // changing that column list means changing these numbers as well.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfName: Int = 1
      val _columnIndexOfDescription: Int = 2
      val _columnIndexOfComment: Int = 3
      val _columnIndexOfMacAddress: Int = 4
      val _columnIndexOfFirmware: Int = 5
      val _columnIndexOfModelId: Int = 6
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // A row whose key has no list in map is skipped, leaving the map unchanged for that row.
        val _tmpRelation: MutableList<DeviceEntity>? = map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: DeviceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpMacAddress: String
          _tmpMacAddress = _stmt.getText(_columnIndexOfMacAddress)
          val _tmpFirmware: String
          _tmpFirmware = _stmt.getText(_columnIndexOfFirmware)
          val _tmpModelId: String
          _tmpModelId = _stmt.getText(_columnIndexOfModelId)
          _item_1 = DeviceEntity(_tmpId,_tmpName,_tmpDescription,_tmpComment,_tmpMacAddress,_tmpFirmware,_tmpModelId)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Lists no converters that Room must supply from outside, since Converters is created directly
     * in this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
