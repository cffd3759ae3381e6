/*
 * Turns a row click into a no-argument callback that holds the filter child, auth session and row
 * index given at construction. Every call passes that same session and index to the filter, so
 * each row needs its own instance.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.drive.ChildStackA as FilterChild
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * Click callback that runs the filter match for this session and index before the child's own
 * click handler.
 */
internal class FirstRowPickAction(
    private val child: FilterChild,
    private val session: DefaultRootComponent.AuthSession,
    private val index: Int
) : () -> Unit {
    /**
     * Order matters: matches runs first, then onClick.
     */
    override fun invoke() {
        child.filter.matches(
            session,
            index
        )
        child.onClick()
    }
}
