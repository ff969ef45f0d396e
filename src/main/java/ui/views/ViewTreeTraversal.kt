package ui.views

import android.view.View
import android.view.ViewGroup

// Yields the view itself, followed by all of its descendants.
class ViewTreeTraversal(private val view: View) {
    /**
     * The root comes first, even when it is not a ViewGroup.
     */
    fun walk(): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) yieldAll(ChildViewWalker(view).walk())
    }
}
