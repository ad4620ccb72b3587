/*
 * Declares an empty final class with no fields or methods.
 */
package lk.bhasha.helakuru.db;

public final class NextWordDAO$$ExternalSyntheticBackport0 {
}
