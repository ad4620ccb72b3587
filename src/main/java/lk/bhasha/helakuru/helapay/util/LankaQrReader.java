/*
 * Parses a Lanka QR payload. The payload is a sequence of entries, each made of a two-digit tag, a
 * two-digit length and a value of that length. The value of tag 62 at the top level is parsed
 * again as a nested sequence, and its entries are stored with 62 as their parent. After parsing,
 * the CRC is checked, and the method returns null if the payload is malformed or the check fails.
 */
package lk.bhasha.helakuru.helapay.util;

import android.util.Log;

import com.emv.qrcode.validators.Crc16Validate;

import java.util.Arrays;

import lk.bhasha.helakuru.helapay.model.LankaQRData;

public class LankaQrReader {
    public static final int LANKA_QR_CODE_STATIC = 11;
    public static final int LANKA_QR_CODE_DYNAMIC = 12;
    private static final String METHOD_NAME = "readLankaQRData";
    /**
     * Only top-level tags in this list are treated as nested; there is no deeper recursion.
     */
    private static final String[] TREE_TAGS = new String[]{"62"};
    private static final int INDEX_SIZE = 2;

    private LankaQrReader() {

    }

    public static LankaQRData readLankaQRData(String encodedData) {
        try {
            // The HTML-escaped ampersand is turned back into "&" before any lengths are counted.
            encodedData = encodedData.replace("&amp;","&");
            Log.i(METHOD_NAME, "LankaQR data passed = " + encodedData);

            LankaQRData qrData = new LankaQRData();
            qrData.setPayLoad(encodedData);
            qrData = getLankaQrObject(qrData, encodedData, "");
            if (qrData == null) {
                return null;
            }

            //Lanka QR validation check
            String toBeCheckedData = encodedData.substring(0, encodedData.length() - 4) + qrData.getCrc();
            boolean isCRCValid = Crc16Validate.validate(toBeCheckedData).isValid();
            Log.i(METHOD_NAME, "LankaQR validation " + (isCRCValid ? "Passed" : "Failed"));
            return isCRCValid ? qrData : null;
        } catch (Exception e) {
            Log.e(METHOD_NAME, "Invalid Lanka QR - " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private static LankaQRData getLankaQrObject(LankaQRData qrData, String encodedData, String parentTag) {
        int dataLength = encodedData.length();
        int currentIndex = 0;

        while (currentIndex < dataLength) {
            int tagSize = -1;
            String tag = "";
            try {
                // For "000201", the tag is "00", the length is 2 and the value is "01", so the
                // index moves on by 2 + 2 + 2 = 6. Length digits that are not numeric throw
                // NumberFormatException, which is not caught here and ends in null from
                // readLankaQRData.
                tagSize = Integer.parseInt(encodedData.substring(currentIndex + INDEX_SIZE, currentIndex + (INDEX_SIZE * 2)));
                tag = encodedData.substring(currentIndex, currentIndex + INDEX_SIZE);
                // If a value would run past the end of the data, the index is already beyond
                // dataLength, so continue ends the loop without storing that entry.
                if ((currentIndex += (tagSize + (INDEX_SIZE * 2))) > dataLength)
                    continue;
                String value = encodedData.substring(currentIndex - tagSize, (currentIndex));
                if (parentTag.equals("") && (Arrays.asList(TREE_TAGS).contains(tag))) {
                    qrData = getLankaQrObject(qrData, value, tag);
                } else {
                    qrData.setProperty(tag, value, parentTag);
                }
            } catch (IndexOutOfBoundsException | ClassCastException | NullPointerException exp) {
                Log.e("LankaQrReader", "Lanka QR data error in tag " + parentTag + exp.getMessage());
                // malformed data: stop instead of retrying the same position
                break;
            }
        }
        return qrData;
    }
}
