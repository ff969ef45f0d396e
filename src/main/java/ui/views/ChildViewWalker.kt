package ui.views

import android.view.View
import android.view.ViewGroup

// Yields every descendant of the group, each child before its own children.
class ChildViewWalker(private val parentGroup: ViewGroup) {
    /**
     * Depth-first and lazy, so children are read only as the sequence is consumed.
     */
    fun walk(): Sequence<View> = sequence {
        for (i in 0 until parentGroup.childCount) {
            val child = parentGroup.getChildAt(i)
            yield(child)
            if (child is ViewGroup) yieldAll(ChildViewWalker(child).walk())
        }
    }
}
