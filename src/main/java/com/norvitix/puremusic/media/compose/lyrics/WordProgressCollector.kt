package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.a.aI
import androidx.compose.a.b.m
import androidx.compose.a.b.o
import androidx.compose.d.g.d

internal class WordProgressCollector(
    private val source: m,
) {

    /**
     * Emits a progress event, waits on scope.a(), then emits o.c for that same event, so each
     * start is paired with its end.
     */
    suspend operator fun invoke(scope: aI, time: d) {
        val progress = o.b_2(time)
        source.a(progress)
        scope.a()
        source.a(o.c(progress))
    }
}
