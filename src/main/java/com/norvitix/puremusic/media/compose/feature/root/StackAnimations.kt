/*
 * Builds the stack animation for the root navigation stack. Each child gets a near-instant fade,
 * except NoAnimation children, which switch with no transition.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.animation.StackAnimation
import com.arkivanov.decompose.extensions.compose.stack.animation.fade
import com.arkivanov.decompose.extensions.compose.stack.animation.stackAnimation
import com.arkivanov.essenty.backhandler.BackHandler

@Composable
fun createStackAnimation(
    handler: BackHandler,
    function: Function0<*>
): StackAnimation<DefaultRootComponent.Configuration, DefaultRootComponent.RootChild> {
    // remember keeps one selector across recompositions, so stackAnimation receives the same
    // function each time.
    val animator = remember {
        createFadeAnimator@{ created: Child.Created<DefaultRootComponent.Configuration, DefaultRootComponent.RootChild> ->
            // This child appears without any transition
            if (created.instance is DefaultRootComponent.RootChild.NoAnimation) {
                return@createFadeAnimator null
            }

            // With a 1 ms tween and minAlpha 0.6, the switch takes about a millisecond, and a
            // fading child never drops below 60% opacity.
            fade(
                animationSpec = tween(durationMillis = 1),
                minAlpha = 0.6f
            )
        }
    }
    return stackAnimation(
        selector = animator
    )
}
