package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.a.d.bs
import androidx.compose.d.x.d
import androidx.compose.d.x.u

// Reports zero for every side.
class ZeroIntrinsicSizePolicy : bs {
    /**
     * Every intrinsic measurement reports zero, so this policy never adds space on any side.
     */
    override fun b(density: d): Int = 0

    override fun a(density: d, direction: u): Int = 0

    override fun b(density: d, direction: u): Int = 0

    override fun a(density: d): Int = 0
}
