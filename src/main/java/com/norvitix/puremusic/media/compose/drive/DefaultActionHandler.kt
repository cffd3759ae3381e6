/*
 * Adapts ItemFilter so that every match check runs performAction on the session and id as a side
 * effect and then reports true, so subclasses can change the action but never filter anything out.
 */
package com.norvitix.puremusic.media.compose.drive

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

abstract class DefaultActionHandler: ItemFilter {

    final override fun matches(
        component: DefaultRootComponent.AuthSession,
        id: Int
    ): Boolean {
        performAction(component, id)
        return true
    }

    abstract fun performAction(component: DefaultRootComponent.AuthSession, id: Int)
}
