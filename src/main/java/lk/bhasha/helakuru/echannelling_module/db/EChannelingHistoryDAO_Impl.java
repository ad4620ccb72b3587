/*
 * Stores and reads EChannelingHistory rows in one SQLite table through Room, implementing the
 * EChannelingHistoryDAO interface. The constructor prepares one insertion adapter and three
 * reusable write statements, all bound to the RoomDatabase passed in. insert, the two delete
 * methods and the status update each run inside their own transaction. The query methods bind
 * their date or text arguments, run a pooled RoomSQLiteQuery and copy each cursor row into a new
 * EChannelingHistory through its setters. Dates cross the database boundary only as Long values
 * from RoomDateConverters, so bookedDate is compared numerically in SQL, and each statement or
 * cursor a method takes is handed back in a finally block even when the work throws.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;

/**
 * The fields are set once in the constructor and never reassigned, so one instance can serve every
 * caller of the DAO. The three SharedSQLiteStatement fields each reuse one compiled statement
 * across calls, which is why every method that acquires one must release it when done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingHistoryDAO_Impl implements EChannelingHistoryDAO {
  // Database that every statement and query here runs against; it also owns the transactions that
  // the write methods begin and end.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds one EChannelingHistory per execution; only
  // insert uses it.
  private final EntityInsertionAdapter<EChannelingHistory> __insertionAdapterOfEChannelingHistory;

  // DELETE with no WHERE clause; deleteAllHistory uses it to empty the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  // UPDATE keyed on refference, used by updateEchannelStatus; its two placeholders take
  // appo_status first and refference second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEchannelStatus;

  // DELETE keyed on refference, used by deleteHistory; it removes every row with that value, not
  // just one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  // Only builds the statement objects; no SQL is compiled or run here, because each createQuery is
  // asked for its text when its statement is first acquired.
  public EChannelingHistoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEChannelingHistory = new EntityInsertionAdapter<EChannelingHistory>(__db) {
      @Override
      public String createQuery() {
        // The 23 columns listed here fix the bind positions used in bind below, for example 1 is
        // id, 6 is bookedDate, 22 is totalAmout and 23 is appo_status, so adding or reordering a
        // column means changing both lists together. nullif(?, 0) stores NULL instead of an id of
        // 0, and OR REPLACE makes SQLite delete any existing row that clashes on a unique or
        // primary key before inserting, so a clash overwrites that row rather than raising a
        // constraint error.
        return "INSERT OR REPLACE INTO `EChannelingHistory` (`id`,`doctorId`,`docName`,`specialtyId`,`hospitalId`,`bookedDate`,`amount`,`docAmount`,`hosAmount`,`appointmentId`,`refference`,`ech_reference`,`patientName`,`nicNumber`,`phoneNumber`,`helapay_payment_no`,`transaction_date`,`appo_time`,`appo_date`,`hospitol_name`,`doctor_specialization`,`totalAmout`,`appo_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EChannelingHistory value) {
        // id is bound as a plain number; it is the nullif in the SQL, not this line, that keeps an
        // id of 0 from reaching the table as 0.
        stmt.bindLong(1, value.getId());
        // Each nullable String field is checked and bound as SQL NULL when absent, because
        // Android's bindString does not accept a null value; this pattern repeats for every String
        // column down to doctor_specialization.
        if (value.getDoctorId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDoctorId());
        }
        if (value.getDocName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocName());
        }
        if (value.getSpecialtyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSpecialtyId());
        }
        if (value.getHospitalId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHospitalId());
        }
        final Long _tmp;
        // bookedDate is the only column stored through a converter: the Date becomes a Long
        // timestamp and is written as INTEGER, or as NULL when the converter returns null. The
        // queries below compare against this same Long form, so any change to the converter must
        // stay consistent with timestamps already in the table.
        _tmp = RoomDateConverters.dateToTimestamp(value.getBookedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // The three amount fields go through bindDouble with no null check, so rows written here
        // always hold a REAL value in these columns.
        stmt.bindDouble(7, value.getAmount());
        stmt.bindDouble(8, value.getDocAmount());
        stmt.bindDouble(9, value.getHosAmount());
        // appointmentId is bound as a long without a null check, like the other numeric columns.
        stmt.bindLong(10, value.getAppointmentId());
        if (value.getRefference() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRefference());
        }
        if (value.getEch_reference() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEch_reference());
        }
        if (value.getPatientName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPatientName());
        }
        if (value.getNicNumber() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNicNumber());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPhoneNumber());
        }
        if (value.getHelapay_payment_no() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHelapay_payment_no());
        }
        if (value.getTransaction_date() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTransaction_date());
        }
        if (value.getAppo_time() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAppo_time());
        }
        if (value.getAppo_date() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAppo_date());
        }
        if (value.getHospitol_name() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHospitol_name());
        }
        if (value.getDoctor_specialization() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDoctor_specialization());
        }
        // totalAmout and appo_status are written unconditionally as well; appo_status is the
        // column that updateEchannelStatus later overwrites and that getAppointments and
        // getPendingAppointments filter on.
        stmt.bindDouble(22, value.getTotalAmout());
        stmt.bindLong(23, value.getAppo_status());
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EChannelingHistory";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEchannelStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE EChannelingHistory SET appo_status=? WHERE refference=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EChannelingHistory WHERE refference=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EChannelingHistory... history) {
    // Room's guard that stops this blocking call from running inside a suspending transaction; it
    // runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    // Every element of the varargs array goes into one transaction: either all are written or, if
    // any insert throws, endTransaction rolls the whole batch back because
    // setTransactionSuccessful was never reached. An empty array opens and commits a transaction
    // that changes nothing.
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element in array order; with OR
      // REPLACE, a later element that clashes on a key with an earlier one in the same call is the
      // one that remains.
      __insertionAdapterOfEChannelingHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful ran, otherwise it rolls
      // back; leaving it out would keep the transaction open on this connection.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHistory() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and given back in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  @Override
  public int updateEchannelStatus(final String reference, final int sts) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEchannelStatus.acquire();
    // Arguments are bound before the transaction opens, in the order the placeholders appear in
    // the SQL: appo_status at position 1, refference at position 2.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sts);
    _argIndex = 2;
    // A null reference is bound as NULL; since refference=NULL is never true in SQL, no row is
    // updated and 0 is returned.
    if (reference == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, reference);
    }
    __db.beginTransaction();
    try {
      // The count is captured inside the try so it can be returned after setTransactionSuccessful;
      // the finally block still commits and releases the statement before the value reaches the
      // caller.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEchannelStatus.release(_stmt);
    }
  }

  @Override
  public void deleteHistory(final String ref) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
    int _argIndex = 1;
    // A null ref binds NULL, which matches no row, so the call then deletes nothing.
    if (ref == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ref);
    }
    __db.beginTransaction();
    try {
      // Runs inside a transaction like the other writes, so a failure part way rolls the delete
      // back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistory.release(_stmt);
    }
  }

  @Override
  public List<EChannelingHistory> getAppointments(final Date fromDate, final Date toDte) {
    // appo_status != -1 is the exact complement of the filter in getPendingAppointments, so for
    // the same date range the two methods split every row written by insert between them. Rows
    // whose bookedDate is NULL never satisfy BETWEEN and appear in neither.
    final String _sql = "SELECT * FROM EChannelingHistory WHERE bookedDate BETWEEN ? AND ? AND appo_status != -1  ORDER BY bookedDate ASC";
    // The query object comes from Room's shared pool, sized for two arguments, and must be handed
    // back with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // Both Date bounds go through the same converter used on insert so they compare against stored
    // timestamps; if the converter yields null for a bound, that placeholder becomes NULL and
    // BETWEEN then matches no row, giving an empty list.
    _tmp = RoomDateConverters.dateToTimestamp(fromDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = RoomDateConverters.dateToTimestamp(toDte);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // Checked after binding but before the cursor opens, so misuse is reported before any read
    // happens.
    __db.assertNotSuspendingTransaction();
    // false turns off DBUtil's optional cursor copy and null passes no cancellation signal; the
    // cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so each row is read by
      // integer index; getColumnIndexOrThrow throws if the result lacks one of these columns,
      // surfacing a schema mismatch before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      // Presized with the cursor's row count so the list does not grow while filling; a fresh list
      // is built on each call and is empty, not null, when no row matches.
      final List<EChannelingHistory> _result = new ArrayList<EChannelingHistory>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once in ORDER BY order
      // and the list keeps that order.
      while(_cursor.moveToNext()) {
        final EChannelingHistory _item;
        _item = new EChannelingHistory();
        final int _tmpId;
        // Numeric columns such as id are read without an isNull check, unlike the String columns,
        // so what a NULL there yields depends on the cursor implementation.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDoctorId;
        // String columns are null-checked first, so a NULL in the table becomes a null field on
        // the object.
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _item.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _item.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _item.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _item.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp_2;
        // bookedDate is read as a Long only when present and passed through fromTimestamp, the
        // reverse of the conversion used when writing; a NULL column hands the converter null.
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp_2);
        _item.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _item.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _item.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _item.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _item.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _item.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _item.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _item.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _item.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _item.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _item.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _item.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _item.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _item.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _item.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        _item.setAppo_status(_tmpAppo_status);
        // The same row-to-object mapping is repeated in every query method below, so a new column
        // has to be added to each of them as well as to the insert SQL and to bind.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both normal return and
      // exception, so neither is left open when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EChannelingHistory> getFavourites() {
    final String _sql = "SELECT * FROM EChannelingHistory group by doctorId ORDER BY bookedDate DESC";
    // Acquired with zero arguments because the SQL has no placeholders, so nothing is bound before
    // the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      // The list can be shorter than getAllHistory's: with three rows for one doctorId and one row
      // for another, it has two entries.
      final List<EChannelingHistory> _result = new ArrayList<EChannelingHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EChannelingHistory _item;
        _item = new EChannelingHistory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id and refference copied here belong to whichever row SQLite chose for the group, so
        // they identify that one row, not all of the doctor's rows.
        _item.setId(_tmpId);
        final String _tmpDoctorId;
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _item.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _item.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _item.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _item.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp);
        _item.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _item.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _item.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _item.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _item.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _item.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _item.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _item.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _item.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _item.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _item.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _item.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _item.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _item.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _item.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        _item.setAppo_status(_tmpAppo_status);
        _result.add(_item);
      }
      // An empty table yields an empty list rather than null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EChannelingHistory getHistoryInfo(final String docId) {
    final String _sql = "SELECT * FROM EChannelingHistory where doctorId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null docId binds NULL, and doctorId=NULL is never true, so the method returns null even if
    // rows with a NULL doctorId exist.
    if (docId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, docId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      final EChannelingHistory _result;
      // Only the first cursor row is mapped; any further rows are skipped and the cursor is still
      // closed in finally.
      if(_cursor.moveToFirst()) {
        _result = new EChannelingHistory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDoctorId;
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _result.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _result.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _result.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _result.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp);
        _result.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _result.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _result.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _result.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _result.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _result.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _result.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _result.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _result.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _result.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _result.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _result.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _result.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _result.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _result.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        _result.setAppo_status(_tmpAppo_status);
      } else {
        // Null, not an empty object, signals that no row matched, so callers must check before
        // using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EChannelingHistory> getAllHistory() {
    final String _sql = "SELECT * FROM EChannelingHistory";
    // No placeholders, so the pooled query is taken with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      // Each entry is a new object filled from the cursor; changing one does not change the table
      // unless it is passed back through insert.
      final List<EChannelingHistory> _result = new ArrayList<EChannelingHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EChannelingHistory _item;
        _item = new EChannelingHistory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDoctorId;
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _item.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _item.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _item.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _item.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp);
        _item.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _item.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _item.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _item.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _item.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _item.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _item.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _item.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _item.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _item.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _item.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _item.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _item.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _item.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _item.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        _item.setAppo_status(_tmpAppo_status);
        _result.add(_item);
      }
      // An empty table yields an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EChannelingHistory> getOldAppointments(final Date date) {
    final String _sql = "SELECT * FROM EChannelingHistory WHERE bookedDate < ? ORDER BY bookedDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    // If the converter yields null, the placeholder is bound as NULL, and bookedDate < NULL is
    // never true, so the list comes back empty.
    _tmp = RoomDateConverters.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The guard runs after binding and before the read, in the same order as the other query
    // methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      // The mapping matches getAppointments; only the SQL, the single argument and the descending
      // order differ.
      final List<EChannelingHistory> _result = new ArrayList<EChannelingHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EChannelingHistory _item;
        _item = new EChannelingHistory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDoctorId;
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _item.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _item.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _item.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _item.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        // Rows with a NULL bookedDate fail the < comparison and cannot reach this point, so the
        // converter here always receives a timestamp.
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp_1);
        _item.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _item.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _item.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _item.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _item.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _item.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _item.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _item.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _item.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _item.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _item.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _item.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _item.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _item.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _item.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        _item.setAppo_status(_tmpAppo_status);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EChannelingHistory> getPendingAppointments(final Date fromDate, final Date toDte) {
    // The literal -1 here and in getAppointments must stay equal for the two methods to stay
    // complementary over a date range.
    final String _sql = "SELECT * FROM EChannelingHistory WHERE bookedDate BETWEEN ? AND ? AND appo_status = -1  ORDER BY bookedDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // fromDate is bound at position 1 and toDte at position 2; passing them in the other order
    // makes BETWEEN match nothing, giving an empty list.
    _tmp = RoomDateConverters.dateToTimestamp(fromDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = RoomDateConverters.dateToTimestamp(toDte);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The guard runs only after both bounds are bound, just before the cursor opens.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfDocName = CursorUtil.getColumnIndexOrThrow(_cursor, "docName");
      final int _cursorIndexOfSpecialtyId = CursorUtil.getColumnIndexOrThrow(_cursor, "specialtyId");
      final int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
      final int _cursorIndexOfBookedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bookedDate");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDocAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "docAmount");
      final int _cursorIndexOfHosAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "hosAmount");
      final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
      final int _cursorIndexOfRefference = CursorUtil.getColumnIndexOrThrow(_cursor, "refference");
      final int _cursorIndexOfEchReference = CursorUtil.getColumnIndexOrThrow(_cursor, "ech_reference");
      final int _cursorIndexOfPatientName = CursorUtil.getColumnIndexOrThrow(_cursor, "patientName");
      final int _cursorIndexOfNicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nicNumber");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfHelapayPaymentNo = CursorUtil.getColumnIndexOrThrow(_cursor, "helapay_payment_no");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_date");
      final int _cursorIndexOfAppoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_time");
      final int _cursorIndexOfAppoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_date");
      final int _cursorIndexOfHospitolName = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitol_name");
      final int _cursorIndexOfDoctorSpecialization = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_specialization");
      final int _cursorIndexOfTotalAmout = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmout");
      final int _cursorIndexOfAppoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appo_status");
      // Presized from the cursor count, as in the other list queries; with no matching rows the
      // list is empty.
      final List<EChannelingHistory> _result = new ArrayList<EChannelingHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EChannelingHistory _item;
        _item = new EChannelingHistory();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDoctorId;
        if (_cursor.isNull(_cursorIndexOfDoctorId)) {
          _tmpDoctorId = null;
        } else {
          _tmpDoctorId = _cursor.getString(_cursorIndexOfDoctorId);
        }
        _item.setDoctorId(_tmpDoctorId);
        final String _tmpDocName;
        if (_cursor.isNull(_cursorIndexOfDocName)) {
          _tmpDocName = null;
        } else {
          _tmpDocName = _cursor.getString(_cursorIndexOfDocName);
        }
        _item.setDocName(_tmpDocName);
        final String _tmpSpecialtyId;
        if (_cursor.isNull(_cursorIndexOfSpecialtyId)) {
          _tmpSpecialtyId = null;
        } else {
          _tmpSpecialtyId = _cursor.getString(_cursorIndexOfSpecialtyId);
        }
        _item.setSpecialtyId(_tmpSpecialtyId);
        final String _tmpHospitalId;
        if (_cursor.isNull(_cursorIndexOfHospitalId)) {
          _tmpHospitalId = null;
        } else {
          _tmpHospitalId = _cursor.getString(_cursorIndexOfHospitalId);
        }
        _item.setHospitalId(_tmpHospitalId);
        final Date _tmpBookedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBookedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfBookedDate);
        }
        // A NULL bookedDate fails BETWEEN, so rows reaching this point always carry a timestamp
        // for the converter.
        _tmpBookedDate = RoomDateConverters.fromTimestamp(_tmp_2);
        _item.setBookedDate(_tmpBookedDate);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _item.setAmount(_tmpAmount);
        final double _tmpDocAmount;
        _tmpDocAmount = _cursor.getDouble(_cursorIndexOfDocAmount);
        _item.setDocAmount(_tmpDocAmount);
        final double _tmpHosAmount;
        _tmpHosAmount = _cursor.getDouble(_cursorIndexOfHosAmount);
        _item.setHosAmount(_tmpHosAmount);
        final int _tmpAppointmentId;
        _tmpAppointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
        _item.setAppointmentId(_tmpAppointmentId);
        final String _tmpRefference;
        if (_cursor.isNull(_cursorIndexOfRefference)) {
          _tmpRefference = null;
        } else {
          _tmpRefference = _cursor.getString(_cursorIndexOfRefference);
        }
        _item.setRefference(_tmpRefference);
        final String _tmpEchReference;
        if (_cursor.isNull(_cursorIndexOfEchReference)) {
          _tmpEchReference = null;
        } else {
          _tmpEchReference = _cursor.getString(_cursorIndexOfEchReference);
        }
        _item.setEch_reference(_tmpEchReference);
        final String _tmpPatientName;
        if (_cursor.isNull(_cursorIndexOfPatientName)) {
          _tmpPatientName = null;
        } else {
          _tmpPatientName = _cursor.getString(_cursorIndexOfPatientName);
        }
        _item.setPatientName(_tmpPatientName);
        final String _tmpNicNumber;
        if (_cursor.isNull(_cursorIndexOfNicNumber)) {
          _tmpNicNumber = null;
        } else {
          _tmpNicNumber = _cursor.getString(_cursorIndexOfNicNumber);
        }
        _item.setNicNumber(_tmpNicNumber);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpHelapay_payment_no;
        if (_cursor.isNull(_cursorIndexOfHelapayPaymentNo)) {
          _tmpHelapay_payment_no = null;
        } else {
          _tmpHelapay_payment_no = _cursor.getString(_cursorIndexOfHelapayPaymentNo);
        }
        _item.setHelapay_payment_no(_tmpHelapay_payment_no);
        final String _tmpTransaction_date;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmpTransaction_date = null;
        } else {
          _tmpTransaction_date = _cursor.getString(_cursorIndexOfTransactionDate);
        }
        _item.setTransaction_date(_tmpTransaction_date);
        final String _tmpAppo_time;
        if (_cursor.isNull(_cursorIndexOfAppoTime)) {
          _tmpAppo_time = null;
        } else {
          _tmpAppo_time = _cursor.getString(_cursorIndexOfAppoTime);
        }
        _item.setAppo_time(_tmpAppo_time);
        final String _tmpAppo_date;
        if (_cursor.isNull(_cursorIndexOfAppoDate)) {
          _tmpAppo_date = null;
        } else {
          _tmpAppo_date = _cursor.getString(_cursorIndexOfAppoDate);
        }
        _item.setAppo_date(_tmpAppo_date);
        final String _tmpHospitol_name;
        if (_cursor.isNull(_cursorIndexOfHospitolName)) {
          _tmpHospitol_name = null;
        } else {
          _tmpHospitol_name = _cursor.getString(_cursorIndexOfHospitolName);
        }
        _item.setHospitol_name(_tmpHospitol_name);
        final String _tmpDoctor_specialization;
        if (_cursor.isNull(_cursorIndexOfDoctorSpecialization)) {
          _tmpDoctor_specialization = null;
        } else {
          _tmpDoctor_specialization = _cursor.getString(_cursorIndexOfDoctorSpecialization);
        }
        _item.setDoctor_specialization(_tmpDoctor_specialization);
        final double _tmpTotalAmout;
        _tmpTotalAmout = _cursor.getDouble(_cursorIndexOfTotalAmout);
        _item.setTotalAmout(_tmpTotalAmout);
        final int _tmpAppo_status;
        _tmpAppo_status = _cursor.getInt(_cursorIndexOfAppoStatus);
        // appo_status is copied back from the row, so every entry returned by this method holds -1
        // in that field.
        _item.setAppo_status(_tmpAppo_status);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit path, including a
      // throw during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: the only converter used here, RoomDateConverters, is called through
  // static methods, so no converter instance has to be supplied to this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
