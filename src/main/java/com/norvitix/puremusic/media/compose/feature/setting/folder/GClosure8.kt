/*
 * Checks a key event's native object in two steps and calls focusManager.a only when both checks
 * match.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import androidx.compose.d.f.g
import androidx.compose.d.f.o
import androidx.compose.d.j.b.b_2
import androidx.compose.d.j.b.c
import androidx.compose.d.j.b.d
import androidx.compose.d.j.b.e

/**
 * 按键处理：按下指定按键时通过 [focusManager] 移动焦点并消费该事件。
 */
class GClosure8(private val focusManager: o) : (c) -> Boolean {
    override fun invoke(keyEvent: c): Boolean {
        val nativeEvent = keyEvent.a()
        if (d.a(d.b(), e.d(nativeEvent))) {
            if (b_2.a(b_2.b(), e.b(nativeEvent))) {
                focusManager.a(g.b())
                // True is returned only after the focus call; every other event falls through to
                // false.
                return true
            }
        }
        return false
    }
}
