/*
 * Pair of pause and resume hooks that a fragment implementation receives.
 */
package lk.bhasha.helakuru.news_module.listener;

public interface FragmentLifecycle {

    public void onPauseFragment();
    public void onResumeFragment();
}
