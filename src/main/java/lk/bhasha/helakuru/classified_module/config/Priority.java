/*
 * Defines ad priority ints, 0 regular and 1 top; IntDef lets lint reject other values where AdType
 * is required.
 */
package lk.bhasha.helakuru.classified_module.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Priority {

    @IntDef({AdType.NormalAd, AdType.TopAd})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType {
        int NormalAd = 0; // Regular Ad
        int TopAd = 1; // Top Ad
    }

}
