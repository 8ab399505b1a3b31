/*
 * Loads WorkSpec rows from the workspec table over a SQLiteConnection passed in as the argument,
 * and the classId fixed at construction chooses which query runs. Case 0 returns a bounded batch
 * of unscheduled rows in state 0, and case 1 returns every row in state 1. Both cases prepare a
 * statement, bind any argument, resolve column indexes by name, and step through the rows. Each
 * row's columns pass through the Room converters into a Constraints and then a WorkSpec, and the
 * statement is closed in finally. Case 2 throws, and any other classId yields Unit. Nothing is
 * kept between calls, so each invocation prepares and closes its own statement on the caller's
 * connection.
 */
package androidx.work.impl.model

import androidx.room.Room
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.Constraints
import androidx.work.Data

import com.calrivik.library.util.NavPop
import com.calrivik.library.util.NavPush
import com.calrivik.musicbrainz.data.LocalTrack
import com.calrivik.musicbrainz.data.TrackFingerprint
import com.calrivik.musicbrainz.domain.library.MatchKeys
import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.ReleaseGroupRow
import com.calrivik.musicbrainz.platform.ReleaseRow
import com.calrivik.musicbrainz.platform.TrackRow
import com.calrivik.musicbrainz.platform.download.DownloadItem

import java.net.URLEncoder

import kotlinx.serialization.json.JsonBuilder

/**
 * Each classId from 0 to 28 selects one body, and p1 must have the type that body casts it to; a
 * wrong type fails at the cast with ClassCastException. Any other classId returns Unit without
 * looking at p1.
 */
@Suppress("unused", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "USELESS_CAST")
class WorkSpecDaoImplLambda6(val classId: Byte): Function1<Any?, Any?> {
  // Dispatches to one of several merged lambdas selected by classId.
  override fun invoke(p1: Any?): Any? = when (classId.toInt()) {
    // Case 0 yields a MutableList<WorkSpec> of rows that may be handed out for scheduling now. The
    // list holds at most as many rows as the bound cap leaves free after counting rows already
    // scheduled.
    0 -> {
      // The cast comes before any SQL work, so a non-connection argument fails with
      // ClassCastException without touching the database.
      val _cp: SQLiteConnection = p1 as SQLiteConnection
      // Only rows with state 0 that have not been scheduled are picked, oldest last_enqueue_time
      // first. The LIMIT caps them so that rows already scheduled plus this batch stay within the
      // bound parameter. Rows counted as already scheduled have schedule_requested_at other than
      // -1, an empty content_uri_triggers blob, and a state outside 2, 3 and 5. With the bound 20
      // and 15 such rows, the limit is MAX(20-15, 0) = 5. With 25 such rows it is MAX(-5, 0) = 0,
      // and the list comes back empty.
      val _sql: String = "SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 ORDER BY last_enqueue_time LIMIT (SELECT MAX(?-COUNT(*), 0) FROM workspec WHERE schedule_requested_at<>-1 AND LENGTH(content_uri_triggers)=0 AND state NOT IN (2, 3, 5))"
      // The statement is prepared outside the try. If prepare itself throws, there is no statement
      // yet, so the finally block has nothing to close.
      val _stmt: SQLiteStatement = _cp.prepare(_sql)
      // From here on, every path out of this block, whether a returned list or a thrown exception,
      // reaches the close in finally.
      try {
        // SQLite bind positions start at 1, not 0, so the single placeholder in the SQL is
        // position 1.
        var _argIndex: Int = 1
        // This is the only placeholder, and it is the cap in the LIMIT subquery; changing 20
        // changes how many rows may be scheduled at once.
        _stmt.bindLong(_argIndex, 20L)
        // Indexes are looked up by name once, before stepping, because SELECT * gives no fixed
        // order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = _stmt.getColumnIndexOrThrow("id")
        // The state column is still read, even though the WHERE clause fixes it, because WorkSpec
        // needs a State value for every row.
        val _columnIndexOfState: Int = _stmt.getColumnIndexOrThrow("state")
        val _columnIndexOfWorkerClassName: Int = _stmt.getColumnIndexOrThrow("worker_class_name")
        val _columnIndexOfInputMergerClassName: Int =
            _stmt.getColumnIndexOrThrow("input_merger_class_name")
        val _columnIndexOfInput: Int = _stmt.getColumnIndexOrThrow("input")
        val _columnIndexOfOutput: Int = _stmt.getColumnIndexOrThrow("output")
        val _columnIndexOfInitialDelay: Int = _stmt.getColumnIndexOrThrow("initial_delay")
        val _columnIndexOfIntervalDuration: Int = _stmt.getColumnIndexOrThrow("interval_duration")
        val _columnIndexOfFlexDuration: Int = _stmt.getColumnIndexOrThrow("flex_duration")
        val _columnIndexOfRunAttemptCount: Int = _stmt.getColumnIndexOrThrow("run_attempt_count")
        val _columnIndexOfBackoffPolicy: Int = _stmt.getColumnIndexOrThrow("backoff_policy")
        val _columnIndexOfBackoffDelayDuration: Int =
            _stmt.getColumnIndexOrThrow("backoff_delay_duration")
        val _columnIndexOfLastEnqueueTime: Int = _stmt.getColumnIndexOrThrow("last_enqueue_time")
        val _columnIndexOfMinimumRetentionDuration: Int =
            _stmt.getColumnIndexOrThrow("minimum_retention_duration")
        val _columnIndexOfScheduleRequestedAt: Int =
            _stmt.getColumnIndexOrThrow("schedule_requested_at")
        val _columnIndexOfRunInForeground: Int = _stmt.getColumnIndexOrThrow("run_in_foreground")
        val _columnIndexOfOutOfQuotaPolicy: Int = _stmt.getColumnIndexOrThrow("out_of_quota_policy")
        val _columnIndexOfPeriodCount: Int = _stmt.getColumnIndexOrThrow("period_count")
        val _columnIndexOfGeneration: Int = _stmt.getColumnIndexOrThrow("generation")
        val _columnIndexOfNextScheduleTimeOverride: Int =
            _stmt.getColumnIndexOrThrow("next_schedule_time_override")
        val _columnIndexOfNextScheduleTimeOverrideGeneration: Int =
            _stmt.getColumnIndexOrThrow("next_schedule_time_override_generation")
        val _columnIndexOfStopReason: Int = _stmt.getColumnIndexOrThrow("stop_reason")
        val _columnIndexOfTraceTag: Int = _stmt.getColumnIndexOrThrow("trace_tag")
        val _columnIndexOfBackoffOnSystemInterruptions: Int =
            _stmt.getColumnIndexOrThrow("backoff_on_system_interruptions")
        val _columnIndexOfRequiredNetworkType: Int =
            _stmt.getColumnIndexOrThrow("required_network_type")
        val _columnIndexOfRequiredNetworkRequest: Int =
            _stmt.getColumnIndexOrThrow("required_network_request")
        val _columnIndexOfRequiresCharging: Int = _stmt.getColumnIndexOrThrow("requires_charging")
        val _columnIndexOfRequiresDeviceIdle: Int =
            _stmt.getColumnIndexOrThrow("requires_device_idle")
        val _columnIndexOfRequiresBatteryNotLow: Int =
            _stmt.getColumnIndexOrThrow("requires_battery_not_low")
        val _columnIndexOfRequiresStorageNotLow: Int =
            _stmt.getColumnIndexOrThrow("requires_storage_not_low")
        val _columnIndexOfTriggerContentUpdateDelay: Int =
            _stmt.getColumnIndexOrThrow("trigger_content_update_delay")
        val _columnIndexOfTriggerMaxContentDelay: Int =
            _stmt.getColumnIndexOrThrow("trigger_max_content_delay")
        val _columnIndexOfContentUriTriggers: Int =
            _stmt.getColumnIndexOrThrow("content_uri_triggers")
        // A fresh list is built on each call, so callers never share a list between invocations.
        val _result: MutableList<WorkSpec> = mutableListOf()
        // step moves to the next result row and returns false once none remain. Every read inside
        // the loop refers to the current row only.
        while (_stmt.step()) {
          val _item: WorkSpec
          val _tmpId: String
          // The id is read as non-null text, and it becomes the first WorkSpec argument.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpState: androidx.work.WorkInfo.State
          // The integer is narrowed to Int and then mapped by Room.intToState. Because the query
          // filters on state=0, every row in this case converts the stored value 0.
          _tmpState = Room.intToState(_stmt.getLong(_columnIndexOfState).toInt())
          val _tmpWorkerClassName: String
          _tmpWorkerClassName = _stmt.getText(_columnIndexOfWorkerClassName)
          val _tmpInputMergerClassName: String
          _tmpInputMergerClassName = _stmt.getText(_columnIndexOfInputMergerClassName)
          val _tmpInput: androidx.work.Data
          val _tmpInput_1: ByteArray
          _tmpInput_1 = _stmt.getBlob(_columnIndexOfInput)
          // The input column holds serialized Data, and Data.fromByteArray turns those bytes back
          // into a Data object. The output column below goes through the same decoding.
          _tmpInput = Data.fromByteArray(_tmpInput_1)
          val _tmpOutput: androidx.work.Data
          val _tmpOutput_1: ByteArray
          _tmpOutput_1 = _stmt.getBlob(_columnIndexOfOutput)
          _tmpOutput = Data.fromByteArray(_tmpOutput_1)
          val _tmpInitialDelay: Long
          _tmpInitialDelay = _stmt.getLong(_columnIndexOfInitialDelay)
          val _tmpIntervalDuration: Long
          _tmpIntervalDuration = _stmt.getLong(_columnIndexOfIntervalDuration)
          val _tmpFlexDuration: Long
          _tmpFlexDuration = _stmt.getLong(_columnIndexOfFlexDuration)
          val _tmpRunAttemptCount: Int
          // Long.toInt keeps only the low 32 bits, so a stored value outside the Int range wraps;
          // for example, 4294967297 becomes 1.
          _tmpRunAttemptCount = _stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
          val _tmpBackoffPolicy: androidx.work.BackoffPolicy
          // backoff_policy is stored as an integer code and is mapped to a BackoffPolicy through
          // Room.intToBackoffPolicy after narrowing to Int.
          _tmpBackoffPolicy = Room.intToBackoffPolicy(_stmt.getLong(_columnIndexOfBackoffPolicy).toInt())
          val _tmpBackoffDelayDuration: Long
          _tmpBackoffDelayDuration = _stmt.getLong(_columnIndexOfBackoffDelayDuration)
          val _tmpLastEnqueueTime: Long
          _tmpLastEnqueueTime = _stmt.getLong(_columnIndexOfLastEnqueueTime)
          val _tmpMinimumRetentionDuration: Long
          _tmpMinimumRetentionDuration = _stmt.getLong(_columnIndexOfMinimumRetentionDuration)
          val _tmpScheduleRequestedAt: Long
          // The WHERE clause selects only schedule_requested_at=-1, so every WorkSpec built in
          // this case carries -1 here.
          _tmpScheduleRequestedAt = _stmt.getLong(_columnIndexOfScheduleRequestedAt)
          val _tmpRunInForeground: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRunInForeground).toInt()
          // Booleans are stored as integers, and any nonzero value counts as true.
          _tmpRunInForeground = _tmp != 0
          val _tmpOutOfQuotaPolicy: androidx.work.OutOfQuotaPolicy
          // out_of_quota_policy is likewise an integer code, and Room.intToOutOfQuotaPolicy turns
          // it into the enum.
          _tmpOutOfQuotaPolicy = Room.intToOutOfQuotaPolicy(_stmt.getLong(_columnIndexOfOutOfQuotaPolicy).toInt())
          val _tmpPeriodCount: Int
          _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
          val _tmpGeneration: Int
          // generation, period_count and the override generation are narrowed with toInt. They
          // keep only their low 32 bits, the same way run_attempt_count does above.
          _tmpGeneration = _stmt.getLong(_columnIndexOfGeneration).toInt()
          val _tmpNextScheduleTimeOverride: Long
          _tmpNextScheduleTimeOverride = _stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
          val _tmpNextScheduleTimeOverrideGeneration: Int
          _tmpNextScheduleTimeOverrideGeneration = _stmt.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration).toInt()
          val _tmpStopReason: Int
          _tmpStopReason = _stmt.getLong(_columnIndexOfStopReason).toInt()
          val _tmpTraceTag: String?
          if (_stmt.isNull(_columnIndexOfTraceTag)) {
            // A NULL trace_tag becomes a Kotlin null. The WorkSpec field is nullable, so no
            // default text is substituted.
            _tmpTraceTag = null
          } else {
            // Non-NULL trace_tag text is taken as stored.
            _tmpTraceTag = _stmt.getText(_columnIndexOfTraceTag)
          }
          val _tmpBackoffOnSystemInterruptions: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
            // A NULL column stays null through the let below, so this Boolean has three outcomes
            // rather than two.
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfBackoffOnSystemInterruptions).toInt()
          }
          // The stored value maps to a Boolean only when present. For example, NULL gives null, 0
          // gives false, and 2 gives true.
          _tmpBackoffOnSystemInterruptions = _tmp_1?.let { it != 0 }
          val _tmpRequiredNetworkType: androidx.work.NetworkType
          // required_network_type is an integer code that Room.intToNetworkType maps to a
          // NetworkType. The result then feeds the Constraints built below.
          _tmpRequiredNetworkType = Room.intToNetworkType(_stmt.getLong(_columnIndexOfRequiredNetworkType).toInt())
          val _tmpRequiredNetworkRequest: androidx.work.impl.utils.NetworkRequestCompat?
          val _tmp_2: ByteArray
          // This blob is read without a NULL check, unlike trace_tag.
          _tmp_2 = _stmt.getBlob(_columnIndexOfRequiredNetworkRequest)
          // Room.toNetworkRequest turns the stored bytes into the nullable NetworkRequestCompat,
          // which is the first Constraints argument.
          _tmpRequiredNetworkRequest = Room.toNetworkRequest(_tmp_2)
          val _tmpRequiresCharging: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfRequiresCharging).toInt()
          _tmpRequiresCharging = _tmp_3 != 0
          val _tmpRequiresDeviceIdle: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfRequiresDeviceIdle).toInt()
          _tmpRequiresDeviceIdle = _tmp_4 != 0
          val _tmpRequiresBatteryNotLow: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfRequiresBatteryNotLow).toInt()
          _tmpRequiresBatteryNotLow = _tmp_5 != 0
          val _tmpRequiresStorageNotLow: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfRequiresStorageNotLow).toInt()
          _tmpRequiresStorageNotLow = _tmp_6 != 0
          val _tmpTriggerContentUpdateDelay: Long
          _tmpTriggerContentUpdateDelay = _stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
          val _tmpTriggerMaxContentDelay: Long
          _tmpTriggerMaxContentDelay = _stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
          val _tmpContentUriTriggers: Set<androidx.work.Constraints.ContentUriTrigger>
          val _tmp_7: ByteArray
          _tmp_7 = _stmt.getBlob(_columnIndexOfContentUriTriggers)
          // content_uri_triggers is stored as one blob and expanded into a set of
          // ContentUriTrigger by Room.byteArrayToSetOfTriggers. The subquery's LENGTH check
          // inspects this same blob.
          _tmpContentUriTriggers = Room.byteArrayToSetOfTriggers(_tmp_7)
          // The same positional risk applies here: four Booleans and two Longs sit next to each
          // other.
          val _tmpConstraints: androidx.work.Constraints = Constraints(_tmpRequiredNetworkRequest,
              _tmpRequiredNetworkType,
              _tmpRequiresCharging,
              _tmpRequiresDeviceIdle,
              _tmpRequiresBatteryNotLow,
              _tmpRequiresStorageNotLow,
              _tmpTriggerContentUpdateDelay,
              _tmpTriggerMaxContentDelay,
              _tmpContentUriTriggers)
          // WorkSpec takes these values by position, and many neighbours share a type (Long
          // durations and times, Int counts). A swap still compiles and silently puts values in
          // the wrong fields, so keep this order in step with the constructor.
          _item =
              WorkSpec(_tmpId,_tmpState,_tmpWorkerClassName,_tmpInputMergerClassName,_tmpInput,_tmpOutput,_tmpInitialDelay,_tmpIntervalDuration,_tmpFlexDuration,_tmpConstraints,_tmpRunAttemptCount,_tmpBackoffPolicy,_tmpBackoffDelayDuration,_tmpLastEnqueueTime,_tmpMinimumRetentionDuration,_tmpScheduleRequestedAt,_tmpRunInForeground,_tmpOutOfQuotaPolicy,_tmpPeriodCount,_tmpGeneration,_tmpNextScheduleTimeOverride,_tmpNextScheduleTimeOverrideGeneration,_tmpStopReason,_tmpTraceTag,_tmpBackoffOnSystemInterruptions)
          // Rows are appended in step order, so in this case the list follows ascending
          // last_enqueue_time.
          _result.add(_item)
        }
        // No matching rows gives an empty list, never null.
        _result
      }
      finally {
        // Closing in finally releases the statement even when a lookup or a converter throws
        // partway through the rows.
        _stmt.close()
      }
    }
    // Case 1 yields a MutableList<WorkSpec> holding every row whose state is 1, with no cap on how
    // many rows come back.
    1 -> {
      // As in case 0, a wrong argument type fails here with ClassCastException before a statement
      // is prepared.
      val _cp_1: SQLiteConnection = p1 as SQLiteConnection
      // This case uses the same row mapping as case 0, but takes every row with state 1. It has no
      // parameter, no LIMIT and no ORDER BY, so the row order is whatever SQLite returns.
      val _sql_1: String = "SELECT * FROM workspec WHERE state=1"
      // The statement is compiled again on every call, since nothing is cached between
      // invocations.
      val _stmt_1: SQLiteStatement = _cp_1.prepare(_sql_1)
      // The try and finally pairing matches case 0, so the statement is released whether the
      // mapping completes or throws.
      try {
        // The whole column lookup and row mapping repeat case 0 in full. A change to the WorkSpec
        // or Constraints mapping must be made in both cases, or the two lists will disagree.
        val _columnIndexOfId_1: Int = _stmt_1.getColumnIndexOrThrow("id")
        val _columnIndexOfState_1: Int = _stmt_1.getColumnIndexOrThrow("state")
        val _columnIndexOfWorkerClassName_1: Int =
            _stmt_1.getColumnIndexOrThrow("worker_class_name")
        val _columnIndexOfInputMergerClassName_1: Int =
            _stmt_1.getColumnIndexOrThrow("input_merger_class_name")
        val _columnIndexOfInput_1: Int = _stmt_1.getColumnIndexOrThrow("input")
        val _columnIndexOfOutput_1: Int = _stmt_1.getColumnIndexOrThrow("output")
        val _columnIndexOfInitialDelay_1: Int = _stmt_1.getColumnIndexOrThrow("initial_delay")
        val _columnIndexOfIntervalDuration_1: Int =
            _stmt_1.getColumnIndexOrThrow("interval_duration")
        val _columnIndexOfFlexDuration_1: Int = _stmt_1.getColumnIndexOrThrow("flex_duration")
        val _columnIndexOfRunAttemptCount_1: Int =
            _stmt_1.getColumnIndexOrThrow("run_attempt_count")
        val _columnIndexOfBackoffPolicy_1: Int = _stmt_1.getColumnIndexOrThrow("backoff_policy")
        val _columnIndexOfBackoffDelayDuration_1: Int =
            _stmt_1.getColumnIndexOrThrow("backoff_delay_duration")
        val _columnIndexOfLastEnqueueTime_1: Int =
            _stmt_1.getColumnIndexOrThrow("last_enqueue_time")
        val _columnIndexOfMinimumRetentionDuration_1: Int =
            _stmt_1.getColumnIndexOrThrow("minimum_retention_duration")
        val _columnIndexOfScheduleRequestedAt_1: Int =
            _stmt_1.getColumnIndexOrThrow("schedule_requested_at")
        val _columnIndexOfRunInForeground_1: Int =
            _stmt_1.getColumnIndexOrThrow("run_in_foreground")
        val _columnIndexOfOutOfQuotaPolicy_1: Int =
            _stmt_1.getColumnIndexOrThrow("out_of_quota_policy")
        val _columnIndexOfPeriodCount_1: Int = _stmt_1.getColumnIndexOrThrow("period_count")
        val _columnIndexOfGeneration_1: Int = _stmt_1.getColumnIndexOrThrow("generation")
        val _columnIndexOfNextScheduleTimeOverride_1: Int =
            _stmt_1.getColumnIndexOrThrow("next_schedule_time_override")
        val _columnIndexOfNextScheduleTimeOverrideGeneration_1: Int =
            _stmt_1.getColumnIndexOrThrow("next_schedule_time_override_generation")
        val _columnIndexOfStopReason_1: Int = _stmt_1.getColumnIndexOrThrow("stop_reason")
        val _columnIndexOfTraceTag_1: Int = _stmt_1.getColumnIndexOrThrow("trace_tag")
        val _columnIndexOfBackoffOnSystemInterruptions_1: Int =
            _stmt_1.getColumnIndexOrThrow("backoff_on_system_interruptions")
        val _columnIndexOfRequiredNetworkType_1: Int =
            _stmt_1.getColumnIndexOrThrow("required_network_type")
        val _columnIndexOfRequiredNetworkRequest_1: Int =
            _stmt_1.getColumnIndexOrThrow("required_network_request")
        val _columnIndexOfRequiresCharging_1: Int =
            _stmt_1.getColumnIndexOrThrow("requires_charging")
        val _columnIndexOfRequiresDeviceIdle_1: Int =
            _stmt_1.getColumnIndexOrThrow("requires_device_idle")
        val _columnIndexOfRequiresBatteryNotLow_1: Int =
            _stmt_1.getColumnIndexOrThrow("requires_battery_not_low")
        val _columnIndexOfRequiresStorageNotLow_1: Int =
            _stmt_1.getColumnIndexOrThrow("requires_storage_not_low")
        val _columnIndexOfTriggerContentUpdateDelay_1: Int =
            _stmt_1.getColumnIndexOrThrow("trigger_content_update_delay")
        val _columnIndexOfTriggerMaxContentDelay_1: Int =
            _stmt_1.getColumnIndexOrThrow("trigger_max_content_delay")
        val _columnIndexOfContentUriTriggers_1: Int =
            _stmt_1.getColumnIndexOrThrow("content_uri_triggers")
        // The list is empty when no row has state 1. It is never null.
        val _result_1: MutableList<WorkSpec> = mutableListOf()
        // Without an ORDER BY, the order in which rows arrive here is not fixed by the query.
        while (_stmt_1.step()) {
          val _item_1: WorkSpec
          val _tmpId_1: String
          _tmpId_1 = _stmt_1.getText(_columnIndexOfId_1)
          val _tmpState_1: androidx.work.WorkInfo.State
          // The filter state=1 means every stored state value converted here is 1.
          _tmpState_1 = Room.intToState(_stmt_1.getLong(_columnIndexOfState_1).toInt())
          val _tmpWorkerClassName_1: String
          _tmpWorkerClassName_1 = _stmt_1.getText(_columnIndexOfWorkerClassName_1)
          val _tmpInputMergerClassName_1: String
          _tmpInputMergerClassName_1 = _stmt_1.getText(_columnIndexOfInputMergerClassName_1)
          val _tmpInput_2: androidx.work.Data
          val _tmpInput_3: ByteArray
          _tmpInput_3 = _stmt_1.getBlob(_columnIndexOfInput_1)
          _tmpInput_2 = Data.fromByteArray(_tmpInput_3)
          val _tmpOutput_2: androidx.work.Data
          val _tmpOutput_3: ByteArray
          _tmpOutput_3 = _stmt_1.getBlob(_columnIndexOfOutput_1)
          _tmpOutput_2 = Data.fromByteArray(_tmpOutput_3)
          val _tmpInitialDelay_1: Long
          _tmpInitialDelay_1 = _stmt_1.getLong(_columnIndexOfInitialDelay_1)
          val _tmpIntervalDuration_1: Long
          _tmpIntervalDuration_1 = _stmt_1.getLong(_columnIndexOfIntervalDuration_1)
          val _tmpFlexDuration_1: Long
          _tmpFlexDuration_1 = _stmt_1.getLong(_columnIndexOfFlexDuration_1)
          val _tmpRunAttemptCount_1: Int
          _tmpRunAttemptCount_1 = _stmt_1.getLong(_columnIndexOfRunAttemptCount_1).toInt()
          val _tmpBackoffPolicy_1: androidx.work.BackoffPolicy
          _tmpBackoffPolicy_1 = Room.intToBackoffPolicy(_stmt_1.getLong(_columnIndexOfBackoffPolicy_1).toInt())
          val _tmpBackoffDelayDuration_1: Long
          _tmpBackoffDelayDuration_1 = _stmt_1.getLong(_columnIndexOfBackoffDelayDuration_1)
          val _tmpLastEnqueueTime_1: Long
          _tmpLastEnqueueTime_1 = _stmt_1.getLong(_columnIndexOfLastEnqueueTime_1)
          val _tmpMinimumRetentionDuration_1: Long
          _tmpMinimumRetentionDuration_1 = _stmt_1.getLong(_columnIndexOfMinimumRetentionDuration_1)
          val _tmpScheduleRequestedAt_1: Long
          // Unlike case 0, this query does not filter schedule_requested_at, so any stored value,
          // including -1, can appear.
          _tmpScheduleRequestedAt_1 = _stmt_1.getLong(_columnIndexOfScheduleRequestedAt_1)
          val _tmpRunInForeground_1: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt_1.getLong(_columnIndexOfRunInForeground_1).toInt()
          _tmpRunInForeground_1 = _tmp_8 != 0
          val _tmpOutOfQuotaPolicy_1: androidx.work.OutOfQuotaPolicy
          _tmpOutOfQuotaPolicy_1 = Room.intToOutOfQuotaPolicy(_stmt_1.getLong(_columnIndexOfOutOfQuotaPolicy_1).toInt())
          val _tmpPeriodCount_1: Int
          _tmpPeriodCount_1 = _stmt_1.getLong(_columnIndexOfPeriodCount_1).toInt()
          val _tmpGeneration_1: Int
          _tmpGeneration_1 = _stmt_1.getLong(_columnIndexOfGeneration_1).toInt()
          val _tmpNextScheduleTimeOverride_1: Long
          _tmpNextScheduleTimeOverride_1 = _stmt_1.getLong(_columnIndexOfNextScheduleTimeOverride_1)
          val _tmpNextScheduleTimeOverrideGeneration_1: Int
          _tmpNextScheduleTimeOverrideGeneration_1 = _stmt_1.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration_1).toInt()
          val _tmpStopReason_1: Int
          _tmpStopReason_1 = _stmt_1.getLong(_columnIndexOfStopReason_1).toInt()
          val _tmpTraceTag_1: String?
          if (_stmt_1.isNull(_columnIndexOfTraceTag_1)) {
            _tmpTraceTag_1 = null
          } else {
            _tmpTraceTag_1 = _stmt_1.getText(_columnIndexOfTraceTag_1)
          }
          val _tmpBackoffOnSystemInterruptions_1: Boolean?
          val _tmp_9: Int?
          if (_stmt_1.isNull(_columnIndexOfBackoffOnSystemInterruptions_1)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt_1.getLong(_columnIndexOfBackoffOnSystemInterruptions_1).toInt()
          }
          // The same three-way result applies here: NULL gives null, zero gives false, and any
          // nonzero value gives true.
          _tmpBackoffOnSystemInterruptions_1 = _tmp_9?.let { it != 0 }
          val _tmpRequiredNetworkType_1: androidx.work.NetworkType
          _tmpRequiredNetworkType_1 = Room.intToNetworkType(_stmt_1.getLong(_columnIndexOfRequiredNetworkType_1).toInt())
          val _tmpRequiredNetworkRequest_1: androidx.work.impl.utils.NetworkRequestCompat?
          val _tmp_10: ByteArray
          // As in case 0, this blob is read directly and passed to Room.toNetworkRequest.
          _tmp_10 = _stmt_1.getBlob(_columnIndexOfRequiredNetworkRequest_1)
          _tmpRequiredNetworkRequest_1 = Room.toNetworkRequest(_tmp_10)
          val _tmpRequiresCharging_1: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt_1.getLong(_columnIndexOfRequiresCharging_1).toInt()
          _tmpRequiresCharging_1 = _tmp_11 != 0
          val _tmpRequiresDeviceIdle_1: Boolean
          val _tmp_12: Int
          _tmp_12 = _stmt_1.getLong(_columnIndexOfRequiresDeviceIdle_1).toInt()
          _tmpRequiresDeviceIdle_1 = _tmp_12 != 0
          val _tmpRequiresBatteryNotLow_1: Boolean
          val _tmp_13: Int
          _tmp_13 = _stmt_1.getLong(_columnIndexOfRequiresBatteryNotLow_1).toInt()
          _tmpRequiresBatteryNotLow_1 = _tmp_13 != 0
          val _tmpRequiresStorageNotLow_1: Boolean
          val _tmp_14: Int
          _tmp_14 = _stmt_1.getLong(_columnIndexOfRequiresStorageNotLow_1).toInt()
          _tmpRequiresStorageNotLow_1 = _tmp_14 != 0
          val _tmpTriggerContentUpdateDelay_1: Long
          _tmpTriggerContentUpdateDelay_1 = _stmt_1.getLong(_columnIndexOfTriggerContentUpdateDelay_1)
          val _tmpTriggerMaxContentDelay_1: Long
          _tmpTriggerMaxContentDelay_1 = _stmt_1.getLong(_columnIndexOfTriggerMaxContentDelay_1)
          val _tmpContentUriTriggers_1: Set<androidx.work.Constraints.ContentUriTrigger>
          val _tmp_15: ByteArray
          _tmp_15 = _stmt_1.getBlob(_columnIndexOfContentUriTriggers_1)
          // The trigger set is rebuilt from its blob for each row, so rows never share one set.
          _tmpContentUriTriggers_1 = Room.byteArrayToSetOfTriggers(_tmp_15)
          val _tmpConstraints_1: androidx.work.Constraints = Constraints(_tmpRequiredNetworkRequest_1,
              _tmpRequiredNetworkType_1,
              _tmpRequiresCharging_1,
              _tmpRequiresDeviceIdle_1,
              _tmpRequiresBatteryNotLow_1,
              _tmpRequiresStorageNotLow_1,
              _tmpTriggerContentUpdateDelay_1,
              _tmpTriggerMaxContentDelay_1,
              _tmpContentUriTriggers_1)
          // The positional order must match case 0 and the WorkSpec constructor exactly, because
          // many neighbouring arguments share a type.
          _item_1 =
              WorkSpec(_tmpId_1,_tmpState_1,_tmpWorkerClassName_1,_tmpInputMergerClassName_1,_tmpInput_2,_tmpOutput_2,_tmpInitialDelay_1,_tmpIntervalDuration_1,_tmpFlexDuration_1,_tmpConstraints_1,_tmpRunAttemptCount_1,_tmpBackoffPolicy_1,_tmpBackoffDelayDuration_1,_tmpLastEnqueueTime_1,_tmpMinimumRetentionDuration_1,_tmpScheduleRequestedAt_1,_tmpRunInForeground_1,_tmpOutOfQuotaPolicy_1,_tmpPeriodCount_1,_tmpGeneration_1,_tmpNextScheduleTimeOverride_1,_tmpNextScheduleTimeOverrideGeneration_1,_tmpStopReason_1,_tmpTraceTag_1,_tmpBackoffOnSystemInterruptions_1)
          // Each mapped row is appended to the list in the order step delivers it.
          _result_1.add(_item_1)
        }
        // The list is returned from inside the try, and the finally block still closes the
        // statement before the value reaches the caller.
        _result_1
      }
      finally {
        // Closing here also covers a failure in getColumnIndexOrThrow or in any converter partway
        // through the rows.
        _stmt_1.close()
      }
    }
    // This case always throws, whatever p1 is.
    2 -> throw ClassCastException()
    else -> Unit
  }
}
