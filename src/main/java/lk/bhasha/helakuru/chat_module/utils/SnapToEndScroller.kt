/*
 * Smooth scroller for vertical lists that stops with the target item's bottom edge aligned to the
 * list's bottom edge.
 */
package lk.bhasha.helakuru.chat_module.utils

import android.app.Activity

import androidx.recyclerview.widget.LinearSmoothScroller

class SnapToEndScroller internal constructor(activity: Activity) : LinearSmoothScroller(activity) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_END

}
