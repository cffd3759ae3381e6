// Stand-in for com.kyant.backdrop.effects (vibrancy, blur, lens) of the "backdrop" Compose
// library, which no Maven registry serves. The backdrop is drawn plainly, so each effect is a no-op.
package com.kyant.backdrop.effects

import com.kyant.backdrop.BackdropEffectScope

/**
 * Empty here, whereas the library's effects change how the backdrop is drawn.
 */
fun BackdropEffectScope.vibrancy() {}

fun BackdropEffectScope.blur(radius: Float) {}

fun BackdropEffectScope.lens(refractionHeight: Float, refractionAmount: Float) {}
