/*
 * An abstract type in the cloud messaging package that declares no members.
 */
package lk.bhasha.helakuru.fcm;

public abstract class CloudMessageAbstract {
}
