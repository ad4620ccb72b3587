/*
 * Days of the week in order from Sunday, so ordinal() runs from 0 for Sunday to 6 for Saturday.
 */
package lk.bhasha.helakuru.model;

public enum Days {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
}
