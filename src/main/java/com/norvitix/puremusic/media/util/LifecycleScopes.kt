package com.norvitix.puremusic.media.util

import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun LifecycleOwner.createScope(context: CoroutineContext): CoroutineScope =
    createLifecycleScope(context = context, lifecycle = lifecycle)

private fun createLifecycleScope(context: CoroutineContext, lifecycle: Lifecycle): CoroutineScope {
    val scope = CoroutineScope(context)

    // A lifecycle that is already destroyed sends no further callbacks, so the scope is cancelled
    // immediately instead of waiting for onDestroy.
    if (lifecycle.state == Lifecycle.State.DESTROYED) {
        scope.cancel()
    } else {
        // The scope is cancelled when the lifecycle is destroyed, which also cancels any
        // coroutines still running in it.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onDestroy() {
                scope.cancel()
            }
        })
    }

    return scope
}
