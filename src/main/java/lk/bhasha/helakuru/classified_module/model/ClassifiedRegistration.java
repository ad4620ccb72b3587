/*
 * Holds the registration reply's status, which has no setters or constructor and so is filled by
 * reflection; callers read getStatus().getCode() and compare it with 200.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

/**
 * Reply to the classified platform registration (regUser); status code 200 means registered.
 */
public class ClassifiedRegistration implements Serializable {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public class Status implements Serializable {

        private int code;

        public int getCode() {
            return code;
        }
    }
}
