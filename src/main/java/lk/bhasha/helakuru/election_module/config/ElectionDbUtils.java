/*
 * Rebuilds the local election tables from fetched results, deriving district-level rows from
 * division rows. clearAndSaveAll empties the result and summary tables, inserts a summary and
 * per-party rows for each result, then aggregates each district from those freshly inserted rows.
 * checkMd5 hashes the stored polling-division codes and compares the hash with a server checksum.
 * One shared preference file holds the push hash, the last push time and a stable code.
 * checkLastUpdateTimeAndSaveDataToFile writes results to a file and keeps the cached first entry
 * when the server data is older than the last push.
 */
package lk.bhasha.helakuru.election_module.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.election_module.model.ElectionVoteResult;
import lk.bhasha.helakuru.election_module.model.ElectionVoteSummary;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.Utils;

public class ElectionDbUtils {

    public static void clearAndSaveAll(Context context, List<ElectionResult> results) {
        ElectionRoomDB db = ElectionRoomDB.getInstance(context);
        // Both tables are cleared first so rows from an earlier fetch do not mix with the new
        // ones.
        db.resultDAO().deleteAll();
        db.summaryDAO().deleteAll();
        insertElectionResults(db, results);

        //calculate District Level data
        List<String> districtCodes = db.divisionDAO().getAllDistrictCodes();
        for (String districtCode : districtCodes) {
            createDistrictResult(db, districtCode);
        }
    }

    private static void insertElectionResults(ElectionRoomDB db, List<ElectionResult> results) {
        for (ElectionResult result : results) {
            db.summaryDAO().insert(createElectionVoteSummaryObject(result));
            // Each division result produces one summary row and one vote row per party in
            // getBy_party.
            for (ElectionResult.IndividualPartyResult resultParty : result.getBy_party()) {
                db.resultDAO().insert(createElectionPartyVoteObject(result, resultParty));
            }
        }
    }

    private static void createDistrictResult(ElectionRoomDB db, String edCode) {
        // The summary is built first because the party percentages below are computed from its
        // valid-vote total.
        ElectionVoteSummary districtVoteSummary = getDistrictSummaryObject(db, edCode);
        List<ElectionVoteResult> districtPartyVoteResults = getDistrictPartyResults(db, districtVoteSummary, edCode);
        db.summaryDAO().insert(districtVoteSummary);
        db.resultDAO().insertAll(districtPartyVoteResults);
    }

    private static ElectionVoteSummary createElectionVoteSummaryObject(ElectionResult result) {
        ElectionVoteSummary summary = new ElectionVoteSummary();
        // A null or empty code is stored as "0". District rows also use "0" for pdCode, which is
        // what distinguishes them.
        summary.setEdCode(result.getEd_code() != null && !result.getEd_code().equals("") ? result.getEd_code() : "0");
        summary.setPdCode(result.getPd_code() != null && !result.getPd_code().equals("") ? result.getPd_code() : "0");

        // Without a summary block, only the codes are set and the counts keep the values from the
        // ElectionVoteSummary constructor.
        if (result.getSummary() != null) {
            summary.setElectors(result.getSummary().getElectors());
            summary.setPolled(result.getSummary().getPolled());
            summary.setValid(result.getSummary().getValid());
            summary.setRejected(result.getSummary().getRejected());

            summary.setPercentagePolled(result.getSummary().getPercent_polled());
            summary.setPercentageRejected(result.getSummary().getPercent_rejected());
            summary.setPercentageValid(result.getSummary().getPercent_valid());
        }
        return summary;
    }

    private static ElectionVoteResult createElectionPartyVoteObject(ElectionResult result, ElectionResult.IndividualPartyResult partyResult) {
        ElectionVoteResult partyVote = new ElectionVoteResult();
        partyVote.setEdCode(result.getEd_code() != null && !result.getEd_code().equals("") ? result.getEd_code() : "0");
        partyVote.setPdCode(result.getPd_code() != null && !result.getPd_code().equals("") ? result.getPd_code() : "0");
        partyVote.setPartyCode(partyResult.getParty_code());
        partyVote.setType(result.getType() != null ? result.getType() : "");
        partyVote.setVotes(partyResult.getVotes());
        partyVote.setPercentage(partyResult.getPercentage());
        // Seats arrive as a string. Null becomes 0, and non-numeric text throws
        // NumberFormatException.
        partyVote.setSeats(partyResult.getSeats() != null ? Integer.parseInt(partyResult.getSeats()) : 0);
        return partyVote;
    }

    private static ElectionVoteSummary getDistrictSummaryObject(ElectionRoomDB db, String edCode) {
        // The returned object is dereferenced directly, so the DAO must return a row for every
        // district code.
        ElectionVoteSummary electionVoteSummary = db.summaryDAO().getDistrictTotalVotes(edCode);
        electionVoteSummary.setCode(new ElectionVoteSummary().getCode());   // clearing code which is the primary key
        electionVoteSummary.setPdCode("0");
        // The 1.0f factor makes the division floating-point. For example, 750 polled of 1000
        // electors gives "75.00%". The default locale may use a comma as the decimal mark, and
        // zero electors formats as NaN or Infinity.
        electionVoteSummary.setPercentagePolled(String.format(Locale.getDefault(), "%.2f%%", (electionVoteSummary.getPolled() / (electionVoteSummary.getElectors() * 1.0f)) * 100));
        // Rejected and valid shares are taken against votes polled, not against electors.
        electionVoteSummary.setPercentageRejected(String.format(Locale.getDefault(), "%.2f%%", (electionVoteSummary.getRejected() / (electionVoteSummary.getPolled() * 1.0f)) * 100));
        electionVoteSummary.setPercentageValid(String.format(Locale.getDefault(), "%.2f%%", (electionVoteSummary.getValid() / (electionVoteSummary.getPolled() * 1.0f)) * 100));
        return electionVoteSummary;
    }

    private static List<ElectionVoteResult> getDistrictPartyResults(ElectionRoomDB db, ElectionVoteSummary districtSummary, String edCode) {
        List<ElectionVoteResult> partyResults = db.resultDAO().getPartyDistrictResult(edCode);
        for (ElectionVoteResult result : partyResults) {
            // Clears the key read back from the query, as is done for the summary above.
            result.setCode(0);
            // Stored as a plain number, unlike the summary's formatted strings. For example, 300
            // votes of 1200 valid gives 25.0.
            result.setPercentage((result.getVotes() / (districtSummary.getValid() * 1.0f)) * 100);
        }
        return partyResults;
    }

    public static boolean checkMd5(Context context, ElectionRoomDB db, String checkSomeFromServer) {
        StringBuilder forCheck = new StringBuilder();
        List<String> pdCodes = db.resultDAO().getAllPDCodes();
        // Codes are joined in the order the DAO returns them, with no separator, so the same codes
        // in another order give a different hash.
        for (String pdCode : pdCodes) {
            forCheck.append(pdCode);
        }

        String localMd5 = getMd5(forCheck.toString());
        if (localMd5.equals(checkSomeFromServer)) {
            return true;
        } else {
            // On a mismatch, the local hash is saved as the push hash before returning false.
            savePushHash(context, localMd5);
            return false;
        }
    }

    public static String getMd5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(in.getBytes());
            byte[] digestBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). A single
                // digit is left-padded, so 0x0A becomes "0a", giving 32 lowercase hex characters
                // in all.
                StringBuilder h = new StringBuilder(Integer.toHexString(b & 0xFF));
                while (h.length() < 2)
                    h.insert(0, "0");
                sb.append(h);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned only if MD5 is unavailable.
        return "";
    }

    public static void savePushHash(Context context, String pushChecksum) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .edit();
        editor.putString(ElectionConstant.SHARED_PREFERENCE_PUSH_HASH, pushChecksum);
        // apply() writes to disk asynchronously, though in-process reads see the new value at
        // once.
        editor.apply();
        Log.d("ElectionDbUtils", "checkSpme pushChecksome from: " + pushChecksum);
    }

    public static String getSavedPushHash(Context context) {
        SharedPreferences global = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Null until a hash has been saved.
        return global.getString(ElectionConstant.SHARED_PREFERENCE_PUSH_HASH, null);
    }

    public static void saveLastUpdatePushTime(Context context, String time) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .edit();
        editor.putString(ElectionConstant.SHARED_PREFERENCE_PUSH_LAST_UPDATE_TIME, time);
        editor.apply();
    }

    public static String getLastUpdatePush(Context context) {
        SharedPreferences global = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return global.getString(ElectionConstant.SHARED_PREFERENCE_PUSH_LAST_UPDATE_TIME, null);
    }

    public static int getStableCode(Context context) {
        SharedPreferences global = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Returns CODE_NOT_STARTED until a code has been saved.
        return global.getInt(ElectionConstant.SHARED_PREFERENCE_STABLE_CODE, ElectionConstant.CODE_NOT_STARTED);
    }

    public static void saveStableCode(Context context, int code) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .edit();
        editor.putInt(ElectionConstant.SHARED_PREFERENCE_STABLE_CODE, code);
        editor.apply();
    }

    public static void checkLastUpdateTimeAndSaveDataToFile(Context mContext, String file, List<ElectionResult> results, String time) {
        Date timeFromServer = getDateFromString(time);
        Date timeFromPush = getDateFromString(ElectionDbUtils.getLastUpdatePush(mContext));
        // If either time is missing or unparseable, no merge happens and results are written as
        // given.
        if (timeFromServer != null && timeFromPush != null && timeFromServer.before(timeFromPush)) {
            // When the server data is older than the last push, the first cached entry from the
            // file replaces the first entry of results. This mutates the caller's list.
            List<ElectionResult> electionResultOnSdcard = (List<ElectionResult>) Utils.readFromFile(mContext, file);
            if (electionResultOnSdcard != null && !electionResultOnSdcard.isEmpty()) {
                // An empty results list has no first entry to drop, so the entry is only added.
                if (!results.isEmpty()) {
                    results.remove(0);
                }
                results.add(0, electionResultOnSdcard.get(0));
            }
        }
        // Runs in every case, and the server time then becomes the stored last push time.
        Utils.writeOnFile(mContext, file, results);
        ElectionDbUtils.saveLastUpdatePushTime(mContext, time);
    }

    private static Date getDateFromString(String inputDate) {
        // "HH" is the 24-hour field, so "12:00:00" is read as noon.
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        Date date = null;
        try {
            // Any failure, including null or malformed input, yields null.
            date = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(inputDate);
        } catch (Exception ex) {
            return null;
        }
        return date;
    }
}
