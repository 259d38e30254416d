package tools.mitra.mobile.sdk.data.storage.room.monitoring

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "REMOVAL_OF_CAST_WITH_CONTEXT_RECEIVER", "UNUSED_ANONYMOUS_PARAMETER")
@Generated(value = ["androidx.room.RoomProcessor"])
@SuppressWarnings(value = ["unchecked", "deprecation"])
internal class MonitoringDao_Impl(
  __db: RoomDatabase,
) : MonitoringDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfMonitoringEntity: EntityInsertAdapter<MonitoringEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMonitoringEntity = object : EntityInsertAdapter<MonitoringEntity>() {
      override fun createQuery(): String = "INSERT OR REPLACE INTO `mitra_monitoring` (`id`,`message`,`time`,`severity`,`stack_trace`) VALUES (nullif(?, 0),?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: MonitoringEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.message)
        statement.bindLong(3, entity.time)
        statement.bindText(4, entity.severity)
        statement.bindText(5, entity.stackTrace)
      }
    }
  }

  public override suspend fun insertRecord(entity: MonitoringEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMonitoringEntity.insert(_connection, entity)
  }

  public override suspend fun getRecords(): List<MonitoringEntity> {
    val _sql: String = "SELECT * FROM mitra_monitoring"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
        val _columnIndexOfSeverity: Int = getColumnIndexOrThrow(_stmt, "severity")
        val _columnIndexOfStackTrace: Int = getColumnIndexOrThrow(_stmt, "stack_trace")
        val _result: MutableList<MonitoringEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MonitoringEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTime: Long
          _tmpTime = _stmt.getLong(_columnIndexOfTime)
          val _tmpSeverity: String
          _tmpSeverity = _stmt.getText(_columnIndexOfSeverity)
          val _tmpStackTrace: String
          _tmpStackTrace = _stmt.getText(_columnIndexOfStackTrace)
          _item = MonitoringEntity(_tmpId,_tmpMessage,_tmpTime,_tmpSeverity,_tmpStackTrace)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun dropOldRecords(requiredTime: Long) {
    val _sql: String = "DELETE FROM mitra_monitoring WHERE time < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, requiredTime)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
