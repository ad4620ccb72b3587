/*
 * Defines ad review states 0, 1 and 3; lint flags any other int, including 2, wherever State is
 * expected.
 */
package lk.bhasha.helakuru.classified_module.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Status {

    @IntDef({State.Pending, State.Approved, State.Rejected})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int Pending = 0; // Ad in progress
        int Approved = 1;
        int Rejected = 3;
    }

}
