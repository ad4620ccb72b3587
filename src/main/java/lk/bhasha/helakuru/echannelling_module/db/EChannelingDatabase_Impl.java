/*
 * Backs EChannelingDatabase with the SQLite open helper, change tracking, bulk clearing and lazily
 * built DAO implementations. When the file is opened, the helper's callback creates all five
 * tables for a new file or runs migrations for an older one, and compares each table's live layout
 * with the expected columns, failing the open on any mismatch. clearAllTables empties every table
 * in one transaction and then compacts the file. Each DAO getter builds its implementation once
 * per database object and returns that same instance afterwards.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EChannelingDatabase_Impl extends EChannelingDatabase {
    // Each DAO field starts null and is filled by its getter on first request; volatile lets the
    // unlocked first check in the getter see a fully built instance published by another thread.
    private volatile EChannelingDoctorDAO _eChannelingDoctorDAO;

    private volatile EChannelingSpecialtyDAO _eChannelingSpecialtyDAO;

    private volatile EChannelingHospitalDAO _eChannelingHospitalDAO;

    private volatile EChannelingPaymentModeDAO _eChannelingPaymentModeDAO;

    private volatile EChannelingHistoryDAO _eChannelingHistoryDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 13 matches @Database(version = 13). The hash string passed first after
        // the delegate is the same one createAllTables stores; on open, RoomOpenHelper compares
        // the stored hash with the expected ones and refuses a file whose schema it cannot
        // identify.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // docNo is the only NOT NULL column and the primary key, so there is one row per
                // doctor number.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EChannelingDoctor` (`docNo` TEXT NOT NULL, `docTitle` TEXT, `docFName` TEXT, `docLName` TEXT, `specName` TEXT, `specId` TEXT, PRIMARY KEY(`docNo`))");
                // An INTEGER primary key without AUTOINCREMENT keeps whatever id each inserted
                // entity carries.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EChannelingSpecialty` (`id` INTEGER NOT NULL, `specialty` TEXT, PRIMARY KEY(`id`))");
                // Hospital and payment-mode ids are TEXT keys, unlike the numeric specialty id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EChannelingHospital` (`id` TEXT NOT NULL, `hospital` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EChannelingPaymentMode` (`id` TEXT NOT NULL, `paramName` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
                // AUTOINCREMENT makes SQLite never reuse a history id, even after deletes;
                // appo_status is the column MIGRATION_12_13 adds to older files.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EChannelingHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `doctorId` TEXT, `docName` TEXT, `specialtyId` TEXT, `hospitalId` TEXT, `bookedDate` INTEGER, `amount` REAL NOT NULL, `docAmount` REAL NOT NULL, `hosAmount` REAL NOT NULL, `appointmentId` INTEGER NOT NULL, `refference` TEXT, `ech_reference` TEXT, `patientName` TEXT, `nicNumber` TEXT, `phoneNumber` TEXT, `helapay_payment_no` TEXT, `transaction_date` TEXT, `appo_time` TEXT, `appo_date` TEXT, `hospitol_name` TEXT, `doctor_specialization` TEXT, `totalAmout` REAL NOT NULL, `appo_status` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id holds the single identity hash; INSERT OR REPLACE keeps it to
                // one row if this runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd47487114262dbc8375bf9ba54a346f0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `EChannelingDoctor`");
                _db.execSQL("DROP TABLE IF EXISTS `EChannelingSpecialty`");
                _db.execSQL("DROP TABLE IF EXISTS `EChannelingHospital`");
                _db.execSQL("DROP TABLE IF EXISTS `EChannelingPaymentMode`");
                _db.execSQL("DROP TABLE IF EXISTS `EChannelingHistory`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Column arguments are name, declared type, NOT NULL flag, primary-key position (1
                // for the sole key column, 0 for none), default value (null for none) and origin;
                // docNo is TEXT, NOT NULL, key position 1.
                final HashMap<String, TableInfo.Column> _columnsEChannelingDoctor = new HashMap<String, TableInfo.Column>(6);
                _columnsEChannelingDoctor.put("docNo", new TableInfo.Column("docNo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingDoctor.put("docTitle", new TableInfo.Column("docTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingDoctor.put("docFName", new TableInfo.Column("docFName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingDoctor.put("docLName", new TableInfo.Column("docLName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingDoctor.put("specName", new TableInfo.Column("specName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingDoctor.put("specId", new TableInfo.Column("specId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets declare that no foreign keys or indices are expected.
                final HashSet<TableInfo.ForeignKey> _foreignKeysEChannelingDoctor = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEChannelingDoctor = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEChannelingDoctor = new TableInfo("EChannelingDoctor", _columnsEChannelingDoctor, _foreignKeysEChannelingDoctor, _indicesEChannelingDoctor);
                // Reads the live table's columns, keys and indices from SQLite; a missing table
                // reads back with no columns and so fails the comparison.
                final TableInfo _existingEChannelingDoctor = TableInfo.read(_db, "EChannelingDoctor");
                if (!_infoEChannelingDoctor.equals(_existingEChannelingDoctor)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found layouts side by side.
                    return new RoomOpenHelper.ValidationResult(false, "EChannelingDoctor(lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor).\n"
                            + " Expected:\n" + _infoEChannelingDoctor + "\n"
                            + " Found:\n" + _existingEChannelingDoctor);
                }
                // Same check for specialties: two columns with an INTEGER key.
                final HashMap<String, TableInfo.Column> _columnsEChannelingSpecialty = new HashMap<String, TableInfo.Column>(2);
                _columnsEChannelingSpecialty.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingSpecialty.put("specialty", new TableInfo.Column("specialty", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEChannelingSpecialty = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEChannelingSpecialty = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEChannelingSpecialty = new TableInfo("EChannelingSpecialty", _columnsEChannelingSpecialty, _foreignKeysEChannelingSpecialty, _indicesEChannelingSpecialty);
                final TableInfo _existingEChannelingSpecialty = TableInfo.read(_db, "EChannelingSpecialty");
                if (!_infoEChannelingSpecialty.equals(_existingEChannelingSpecialty)) {
                    return new RoomOpenHelper.ValidationResult(false, "EChannelingSpecialty(lk.bhasha.helakuru.echannelling_module.model.EChannelingSpecialty).\n"
                            + " Expected:\n" + _infoEChannelingSpecialty + "\n"
                            + " Found:\n" + _existingEChannelingSpecialty);
                }
                // The hospital id is expected as TEXT; an INTEGER id column would fail this check.
                final HashMap<String, TableInfo.Column> _columnsEChannelingHospital = new HashMap<String, TableInfo.Column>(2);
                _columnsEChannelingHospital.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHospital.put("hospital", new TableInfo.Column("hospital", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEChannelingHospital = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEChannelingHospital = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEChannelingHospital = new TableInfo("EChannelingHospital", _columnsEChannelingHospital, _foreignKeysEChannelingHospital, _indicesEChannelingHospital);
                final TableInfo _existingEChannelingHospital = TableInfo.read(_db, "EChannelingHospital");
                if (!_infoEChannelingHospital.equals(_existingEChannelingHospital)) {
                    return new RoomOpenHelper.ValidationResult(false, "EChannelingHospital(lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital).\n"
                            + " Expected:\n" + _infoEChannelingHospital + "\n"
                            + " Found:\n" + _existingEChannelingHospital);
                }
                // Payment modes: a TEXT key plus two nullable text columns.
                final HashMap<String, TableInfo.Column> _columnsEChannelingPaymentMode = new HashMap<String, TableInfo.Column>(3);
                _columnsEChannelingPaymentMode.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingPaymentMode.put("paramName", new TableInfo.Column("paramName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingPaymentMode.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEChannelingPaymentMode = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEChannelingPaymentMode = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEChannelingPaymentMode = new TableInfo("EChannelingPaymentMode", _columnsEChannelingPaymentMode, _foreignKeysEChannelingPaymentMode, _indicesEChannelingPaymentMode);
                final TableInfo _existingEChannelingPaymentMode = TableInfo.read(_db, "EChannelingPaymentMode");
                if (!_infoEChannelingPaymentMode.equals(_existingEChannelingPaymentMode)) {
                    return new RoomOpenHelper.ValidationResult(false, "EChannelingPaymentMode(lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode).\n"
                            + " Expected:\n" + _infoEChannelingPaymentMode + "\n"
                            + " Found:\n" + _existingEChannelingPaymentMode);
                }
                // History has 23 columns; besides the key id, six are NOT NULL (true as the third
                // argument): the three amounts, appointmentId, totalAmout and appo_status.
                final HashMap<String, TableInfo.Column> _columnsEChannelingHistory = new HashMap<String, TableInfo.Column>(23);
                _columnsEChannelingHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("doctorId", new TableInfo.Column("doctorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("docName", new TableInfo.Column("docName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("specialtyId", new TableInfo.Column("specialtyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("hospitalId", new TableInfo.Column("hospitalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("bookedDate", new TableInfo.Column("bookedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("docAmount", new TableInfo.Column("docAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("hosAmount", new TableInfo.Column("hosAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("appointmentId", new TableInfo.Column("appointmentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("refference", new TableInfo.Column("refference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("ech_reference", new TableInfo.Column("ech_reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("patientName", new TableInfo.Column("patientName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("nicNumber", new TableInfo.Column("nicNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("helapay_payment_no", new TableInfo.Column("helapay_payment_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("transaction_date", new TableInfo.Column("transaction_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("appo_time", new TableInfo.Column("appo_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("appo_date", new TableInfo.Column("appo_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("hospitol_name", new TableInfo.Column("hospitol_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("doctor_specialization", new TableInfo.Column("doctor_specialization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEChannelingHistory.put("totalAmout", new TableInfo.Column("totalAmout", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // An upgraded version-12 file passes here only after MIGRATION_12_13 has added
                // this column.
                _columnsEChannelingHistory.put("appo_status", new TableInfo.Column("appo_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEChannelingHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEChannelingHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEChannelingHistory = new TableInfo("EChannelingHistory", _columnsEChannelingHistory, _foreignKeysEChannelingHistory, _indicesEChannelingHistory);
                final TableInfo _existingEChannelingHistory = TableInfo.read(_db, "EChannelingHistory");
                if (!_infoEChannelingHistory.equals(_existingEChannelingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "EChannelingHistory(lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory).\n"
                            + " Expected:\n" + _infoEChannelingHistory + "\n"
                            + " Found:\n" + _existingEChannelingHistory);
                }
                // All five tables matched, so the open proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d47487114262dbc8375bf9ba54a346f0", "ce1bbda8f68026a2c05fd6233ebfde80");
        // Passes the database name from the builder and this callback to the configured SQLite
        // factory, which creates the actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EChannelingDoctor","EChannelingSpecialty","EChannelingHospital","EChannelingPaymentMode","EChannelingHistory");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure leaves every table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `EChannelingDoctor`");
            _db.execSQL("DELETE FROM `EChannelingSpecialty`");
            _db.execSQL("DELETE FROM `EChannelingHospital`");
            _db.execSQL("DELETE FROM `EChannelingPaymentMode`");
            // Removes rows but keeps the tables, and sqlite_sequence is untouched: if the highest
            // history id was 50, the next insert still gets 51.
            _db.execSQL("DELETE FROM `EChannelingHistory`");
            super.setTransactionSuccessful();
        } finally {
            // Commits if marked successful and rolls back otherwise, then checkpoints the
            // write-ahead log and vacuums to shrink the file; VACUUM cannot run inside a
            // transaction, so it is skipped while an outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EChannelingDoctorDAO.class, EChannelingDoctorDAO_Impl.getRequiredConverters());
        _typeConvertersMap.put(EChannelingSpecialtyDAO.class, EChannelingSpecialtyDAO_Impl.getRequiredConverters());
        _typeConvertersMap.put(EChannelingHospitalDAO.class, EChannelingHospitalDAO_Impl.getRequiredConverters());
        _typeConvertersMap.put(EChannelingPaymentModeDAO.class, EChannelingPaymentModeDAO_Impl.getRequiredConverters());
        _typeConvertersMap.put(EChannelingHistoryDAO.class, EChannelingHistoryDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public EChannelingDoctorDAO getDoctorDAO() {
        if (_eChannelingDoctorDAO != null) {
            return _eChannelingDoctorDAO;
        } else {
            synchronized(this) {
                if(_eChannelingDoctorDAO == null) {
                    _eChannelingDoctorDAO = new EChannelingDoctorDAO_Impl(this);
                }
                return _eChannelingDoctorDAO;
            }
        }
    }

    @Override
    public EChannelingSpecialtyDAO getSpecialtyDAO() {
        if (_eChannelingSpecialtyDAO != null) {
            return _eChannelingSpecialtyDAO;
        } else {
            synchronized(this) {
                if(_eChannelingSpecialtyDAO == null) {
                    _eChannelingSpecialtyDAO = new EChannelingSpecialtyDAO_Impl(this);
                }
                return _eChannelingSpecialtyDAO;
            }
        }
    }

    @Override
    public EChannelingHospitalDAO getHospitalDAO() {
        if (_eChannelingHospitalDAO != null) {
            return _eChannelingHospitalDAO;
        } else {
            synchronized(this) {
                if(_eChannelingHospitalDAO == null) {
                    _eChannelingHospitalDAO = new EChannelingHospitalDAO_Impl(this);
                }
                return _eChannelingHospitalDAO;
            }
        }
    }

    @Override
    public EChannelingPaymentModeDAO getPaymentModeDAO() {
        if (_eChannelingPaymentModeDAO != null) {
            return _eChannelingPaymentModeDAO;
        } else {
            synchronized(this) {
                if(_eChannelingPaymentModeDAO == null) {
                    _eChannelingPaymentModeDAO = new EChannelingPaymentModeDAO_Impl(this);
                }
                return _eChannelingPaymentModeDAO;
            }
        }
    }

    @Override
    public EChannelingHistoryDAO getHistoryDAO() {
        if (_eChannelingHistoryDAO != null) {
            return _eChannelingHistoryDAO;
        } else {
            synchronized(this) {
                if(_eChannelingHistoryDAO == null) {
                    _eChannelingHistoryDAO = new EChannelingHistoryDAO_Impl(this);
                }
                return _eChannelingHistoryDAO;
            }
        }
    }
}
