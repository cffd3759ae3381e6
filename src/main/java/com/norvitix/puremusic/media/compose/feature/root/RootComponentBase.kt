/*
 * A base for root components that hands every ComponentContext member to the given context and, on
 * construction, subscribes resume and pause callbacks that do nothing.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle

abstract class RootComponentBase internal constructor(
    private val context: ComponentContext
) : ComponentContext by context {
    private val lifecycleCallbacks = object : Lifecycle.Callbacks {
        // Resume and pause need no handling here.
        override fun onResume() {
        }

        override fun onPause() {
        }
    }

    init {
        context.lifecycle.subscribe(lifecycleCallbacks)
    }
}
