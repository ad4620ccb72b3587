/*
 * Serializable holder for the star count, kept as the string received with no parsing here.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/** The user's Pro stars, as the profile sync sends them (a number in text). */
public class ProPoints implements Serializable {

    private String proPoints;

    public String getProPoints() {
        return proPoints;
    }
}
