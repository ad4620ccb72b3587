/*
 * Static helpers for the bill-payment screens: tint an icon resource, turn provider display names
 * into bill names and account-field labels, look up a saved nickname, pick a fee from configured
 * slabs, and label a payment-history entry. The history labeller ties the others together. It
 * resolves the entry's bill id against the provider lists to a provider name and passes that name
 * to the string-based getBillName. For the two postpaid ids it instead hands the account number's
 * first three characters to getPostpaidProviserName. No state is shared between calls, and each
 * lookup map is rebuilt on every call.
 */
package lk.bhasha.helakuru.bill_payment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lk.bhasha.helakuru.bill_payment.db.PayHistoryEntity;
import lk.bhasha.helakuru.bill_payment.model.BillProviderResponse;
import lk.bhasha.helakuru.bill_payment.model.ConfigFeeModel;
import lk.bhasha.helakuru.bill_payment.model.Mybillers;
import lk.bhasha.helakuru.util.Utils;

/**
 * Holds only static methods and no fields.
 */
public class PayBillUtils {

    /**
     * Tints the given icon resource with a solid color, using the icon as a mask, at reduced alpha.
     */
    public static Drawable generateIcon(Context context, int resID, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resID);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);

        // The fill bitmap and the result are both sized from the drawable's intrinsic size, so
        // they line up with the mask drawn at origin 0,0.
        Bitmap color_bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        color_bitmap.eraseColor(color);

        Bitmap result_bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas();
        mCanvas.setBitmap(result_bitmap);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint mPaintColor = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintColor.setColor(color);
        // DST_IN keeps the color already drawn only where the icon bitmap is opaque, so the result
        // is the icon's shape filled with the solid color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mCanvas.drawBitmap(color_bitmap, 0, 0, mPaintColor);
        mCanvas.drawBitmap(bitmap, 0, 0, mPaint);

        Drawable color_icon = new BitmapDrawable(context.getResources(), result_bitmap);
        // An alpha of 100 out of 255 makes the icon roughly 39 percent opaque.
        color_icon.setAlpha(100);
        return color_icon;
    }

    /**
     * Returns the postpaid provider (Mobitel, Hutch, Dialog, Airtel) for a three-digit mobile prefix.
     */

    public static String getPostpaidProviserName(String operatorKey) {

        // Any key that is not exactly three characters, or is not in the cases below, falls
        // through to "PostPaid"; for example, both "0771" and "079" give "PostPaid".
        if (operatorKey.length() == 3) {
            switch (operatorKey) {
                case "070":
                case "071":
                    return "Mobitel";

                case "072":
                case "078":
                    return "Hutch";

                case "077":
                case "076":
                case "074":
                    return "Dialog";

                case "075":
                    return "Airtel";

            }
        }

        return "PostPaid";
    }

    /**
     * Both branches fill the same keys, which are provider display names; only the values differ.
     * They are Sinhala labels when the selected language is "si" and labels ending in "Account"
     * otherwise, used as the label for an account-number field.
     */
    public static HashMap<String, String> getProviderMapper(Context context) {
        HashMap<String, String> providerMapper = new HashMap<>();

        if (Utils.getSelectedLanguage(context).equals("si")) {
            providerMapper.put("LECO විදුලි බිල්පත", "LECO ගිණුම් අංකය");
            providerMapper.put("CEB විදුලි බිල්පත", "CEB ගිණුම් අංකය");
            providerMapper.put("ජල බිල්ප\u200bත", "ජල ගිණුම් අංකය");
            providerMapper.put("SLT දුරකතන බිල්පත", "SLT ගිණුම් අංකය");
            providerMapper.put("SLT CDMA දුරකතන බිල්පත", "SLT CDMA ගිණුම් අංකය");
            providerMapper.put("Lanka Bell බිල්පත", "Lanka Bell දුරකථන අංකය");
            providerMapper.put("Dialog CDMA බිල්පත", "Dialog CDMA ගිණුම් අංකය");

            providerMapper.put("SLT බිල්පත", "SLT ගිණුම් අංකය");
            providerMapper.put("Dialog Broadband බිල්පත", "Dialog ගිණුම් අංකය");

            providerMapper.put("Dialog TV බිල්පත", "Dialog TV ගිණුම් අංකය");
            providerMapper.put("PEO TV බිල්පත", "PEO TV ගිණුම් අංකය");
            providerMapper.put("Dish TV බිල්පත", "Dish TV ගිණුම් අංකය");

            providerMapper.put("SLT දුරකථන බිල්පත", "SLT ගිණුම් අංකය");
            providerMapper.put("SLT CDMA දුරකථන බිල්පත", "SLT CDMA ගිණුම් අංකය");
            providerMapper.put("SLT CDMA බිල්පත", "SLT CDMA ගිණුම් අංකය");

        } else {
            providerMapper.put("LECO විදුලි බිල්පත", "LECO Account");
            providerMapper.put("CEB විදුලි බිල්පත", "CEB Account");
            providerMapper.put("ජල බිල්ප\u200bත", "ජල Account");
            providerMapper.put("SLT දුරකතන බිල්පත", "SLT Account");
            providerMapper.put("SLT CDMA දුරකතන බිල්පත", "SLT CDMA Account");
            providerMapper.put("Lanka Bell බිල්පත", "Lanka Bell Bill");
            providerMapper.put("Dialog CDMA බිල්පත", "Dialog CDMA Account");

            providerMapper.put("SLT බිල්පත", "SLT Account");
            providerMapper.put("Dialog Broadband බිල්පත", "Dialog Account");

            providerMapper.put("Dialog TV බිල්පත", "Dialog TV Account");
            providerMapper.put("PEO TV බිල්පත", "PEO TV Account");
            providerMapper.put("Dish TV බිල්පත", "Dish TV Account");

            providerMapper.put("SLT දුරකථන බිල්පත", "SLT Account");
            providerMapper.put("SLT CDMA දුරකථන බිල්පත", "SLT CDMA Account");
            providerMapper.put("SLT CDMA බිල්පත", "SLT CDMA Account");

        }
        return providerMapper;
    }


    /**
     * A known name maps to a fixed bill name. Otherwise, a name of three or more space-separated
     * words becomes its first word plus " Bill": "Foo Bar Baz" gives "Foo Bill", while "Foo Bar"
     * gives "Foo Bar Bill".
     */
    public static String getBillName(String nic) {
        HashMap<String, String> providerBillMapper = new HashMap<>();
        providerBillMapper.put("LECO විදුලි බිල්පත", "LECO Bill");
        providerBillMapper.put("CEB විදුලි බිල්පත", "CEB Bill");
        providerBillMapper.put("ජල බිල්ප\u200bත", "Water Bill");
        providerBillMapper.put("SLT දුරකතන බිල්පත", "SLT Bill");
        providerBillMapper.put("SLT CDMA දුරකතන බිල්පත", "SLT CDMA Bill");
        providerBillMapper.put("Lanka Bell බිල්පත", "Lanka Bell Bill");
        providerBillMapper.put("Dialog CDMA බිල්පත", "Dialog CDMA Bill");

        providerBillMapper.put("SLT බිල්පත", "SLT Bill");
        providerBillMapper.put("Dialog Broadband බිල්පත", "Dialog Bill");

        providerBillMapper.put("Dialog TV බිල්පත", "Dialog TV Bill");
        providerBillMapper.put("PEO TV බිල්පත", "PEO TV Bill");
        providerBillMapper.put("Dish TV බිල්පත", "Dish TV Bill");

        providerBillMapper.put("SLT දුරකථන බිල්පත", "SLT Bill");
        providerBillMapper.put("SLT CDMA දුරකථන බිල්පත", "SLT CDMA Bill");
        providerBillMapper.put("SLT CDMA බිල්පත", "SLT CDMA Bill");

        if (providerBillMapper.containsKey(nic)) {
            return providerBillMapper.get(nic);
        }

        String[] spl = nic.split(" ");
        if (spl.length > 2) {
            return spl[0] + " Bill";
        }

        return nic + " Bill";
    }


    /**
     * Returns the nickname of the first biller whose account number equals acc, or null when the
     * list is null, empty or has no match.
     */
    public static String getNickNameFromAccNo(List<Mybillers.Biller> billers, String acc) {
        if (billers == null || billers.size() == 0) return null;

        for (Mybillers.Biller bill : billers) {
            if (acc.equals(bill.getAccountNumber()))
                return bill.getNicName();
        }
        return null;
    }

    /**
     * Parses the amount, then walks the slabs in order and returns the fee of the first slab whose
     * range holds it, with both bounds inclusive. For example, a slab from 0 to 1000 with fee 25
     * gives 25 for "500". An unparsable amount, any exception during the scan, or no matching slab
     * gives 0.
     */
    public static int calculatePayFeeforBillAmount(ConfigFeeModel configs, String amount) {

        try {
            double mAmount = Double.parseDouble(amount);
            for (ConfigFeeModel.ConfigFee config : configs.getFee_slabs()
            ) {
                ConfigFeeModel.ConfigFee.Range range = config.getRange();
                if (range.getMax() >= mAmount && mAmount >= range.getMin()) {
                    return config.getFee();
                }
            }

        } catch (Exception ignored) {
        }

        return 0;
    }


    /**
     * Bill ids "2000" and "18" are postpaid mobile bills, named from the account number's prefix.
     */
    public static String getBillName(PayHistoryEntity data, List<BillProviderResponse.ProviderListData> providerDataList) {
        String billID = data.getBill_id();

        // When the provider list is empty, a non-postpaid entry goes straight to the
        // account-number fallback.
        if (providerDataList.size() > 0 && !billID.equals("2000") && !billID.equals("18")) {
            Iterator<BillProviderResponse.ProviderListData> iterator = providerDataList.iterator();
            String name = null;
            while (iterator.hasNext()) {
                for (BillProviderResponse.ProviderData val : iterator.next().getProviders()) {
                    // Each provider id is converted to a string before it is compared with the
                    // stored bill id.
                    if (billID.equals(String.valueOf(val.getId()))) {
                        name = val.getProvider();
                        break;
                    }
                }
                // Stops the outer scan at the first match, so an id present in several lists takes
                // the earliest one.
                if (name != null) break;
            }

            if (name != null) {
                return getBillName(name);
            }

        } else if (billID.equals("2000") || billID.equals("18")) {
            // For example, account "0711234567" gives the prefix "071", which
            // getPostpaidProviserName maps through its case table.
            return getPostpaidProviserName(data.getAccountNUmber().substring(0, 3));
        }

        // Reached when no provider id matches, so the raw account number becomes the label.
        return data.getAccountNUmber();
    }

}
