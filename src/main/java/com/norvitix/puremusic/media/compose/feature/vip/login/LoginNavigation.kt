/*
 * Ends sign-in by passing setOnResult a predicate that is true only for LoginAccount
 * configurations.
 */
package com.norvitix.puremusic.media.compose.feature.vip.login

import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/** After a login or a registration: closes the account sign-in screens on top of the stack. */
internal fun RootComponent.onLoggedIn() {
    setOnResult { it is DefaultRootComponent.Configuration.LoginAccount }
}
