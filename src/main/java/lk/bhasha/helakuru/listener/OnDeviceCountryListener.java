package lk.bhasha.helakuru.listener;

/** Kept by HelakuruApplication for whoever waits on the device's country. */
public interface OnDeviceCountryListener {
}
