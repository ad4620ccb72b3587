/*
 * Callback to show a bottom sheet with texts and flags, or to log in.
 */
package lk.bhasha.helakuru.news_module.listener;

public interface ActivityLaunchServiceCallBack {

    public void showBottomSheet(String startState, String longDescription, boolean isDesc, boolean allowLaunchLogin);
    public void doLogin();
}
