package lk.bhasha.helakuru.model;

/**
 * Reply of the profile status call; the payload decrypts to a SyncResponse.
 */
public class PreferenceData extends Data {

}
