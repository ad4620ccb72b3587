/*
 * Helpers for the reload screens: one filters the offered products by a minimum rupee amount, the
 * others read and write the user's saved numbers as a single JSON array string in a private
 * preferences file. Reading and writing go together, so a caller changes the list it read and
 * writes it back whole.
 */
package lk.bhasha.helakuru.reload_module.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.reload_module.db.SavedNumber;
import lk.bhasha.helakuru.reload_module.model.ReloadProductList;

public class ReloadUtils {
    private static final String KEY_SAVED_NUMBERS = "reload_saved_numbers";

    /**
     * The products worth at least minAmount rupees, in the given order; the "Other" product (0
     * points) is never among them.
     */
    public static List<ReloadProductList.ReloadProduct> getFilteredProductList(List<ReloadProductList.ReloadProduct> products, int minAmount) {
        List<ReloadProductList.ReloadProduct> filtered = new ArrayList<>();
        for (ReloadProductList.ReloadProduct product : products) {
            // Integer division: 9950 points counts as 99 rupees and fails a minimum of 100, while
            // the > 0 test keeps out the typed-amount product.
            if (product.getAmountInPoints() > 0 && product.getAmountInPoints() / 100 >= minAmount) {
                filtered.add(product);
            }
        }
        return filtered;
    }

    /** The numbers the user saved, oldest first. */
    public static List<SavedNumber> getSavedNumbers(Context context) {
        // The "[]" default makes a never-written key read back as an empty list.
        List<SavedNumber> numbers = new Gson().fromJson(preferences(context).getString(KEY_SAVED_NUMBERS, "[]"),
                new TypeToken<List<SavedNumber>>() {
                }.getType());
        return numbers;
    }

    public static void setSavedNumbers(Context context, List<SavedNumber> numbers) {
        preferences(context).edit().putString(KEY_SAVED_NUMBERS, new Gson().toJson(numbers)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("reload_module", Context.MODE_PRIVATE);
    }
}
