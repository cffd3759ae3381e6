/*
 * Creates coroutine scopes that are cancelled when an Essenty lifecycle is destroyed, and every
 * public helper here ends in createLifecycleScope with the owner's lifecycle.
 */
package com.norvitix.puremusic.media.util

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun LifecycleOwner.createScope(context: CoroutineContext): CoroutineScope =
    createLifecycleScope(context = context, lifecycle = lifecycle)

private fun createLifecycleScope(context: CoroutineContext, lifecycle: Lifecycle): CoroutineScope {
    // If context holds a Job, cancelling this scope cancels that Job; otherwise the scope gets its
    // own.
    val scope = CoroutineScope(context)

    // A destroyed lifecycle sends no further onDestroy, so the scope is cancelled at once and
    // returned already inactive.
    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        scope.cancel()
    } else {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onDestroy() {
                scope.cancel()
            }
        })
    }

    return scope
}

/**
 * The same scope under the other name callers use: cancelled when the owner is destroyed.
 */
fun LifecycleOwner.lifecycleScope(context: CoroutineContext): CoroutineScope = createScope(context)

/**
 * The lifecycle scope helpers as callers name them.
 */
object LifecycleScopes {
    fun createScope(owner: LifecycleOwner, context: CoroutineContext): CoroutineScope = owner.createScope(context)

    fun lifecycleScope(owner: LifecycleOwner, context: CoroutineContext): CoroutineScope = owner.createScope(context)
}
