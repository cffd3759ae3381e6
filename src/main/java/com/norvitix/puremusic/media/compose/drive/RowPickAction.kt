/*
 * Wraps one row's filter match and its click into a no-argument callback. The child, session and
 * index are fixed at construction, so each row builds its own instance, and every call repeats
 * both steps in the same order.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.drive.ChildStackA as FilterChild
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * Same behaviour as FirstRowPickAction: filter match for the session and index, then the child's click.
 */
internal class RowPickAction(
    private val child: FilterChild,
    private val session: DefaultRootComponent.AuthSession,
    private val index: Int
) : () -> Unit {
    /**
     * matches is called before onClick, so the click handler runs after the filter has been
     * applied.
     */
    override fun invoke() {
        child.filter.matches(
            session,
            index
        )
        child.onClick()
    }
}
