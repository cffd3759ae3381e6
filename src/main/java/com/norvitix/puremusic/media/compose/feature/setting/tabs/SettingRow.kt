/*
 * Renders one selectable option row and the title text that goes with it. SettingRow folds its
 * arguments into a dirty bitmask and, when the gate passes, emits a row holding a box with a
 * showSlider preview, then the title from settingTitle. The preview gets fixed inputs and actions
 * that do nothing, so it never moves. isSelected only swaps the border color, and a lambda
 * registered at the end re-runs SettingRow with the same arguments.
 */
package com.norvitix.puremusic.media.compose.feature.setting.tabs

import androidx.compose.a.B
import androidx.compose.a.J
import androidx.compose.a.d.A
import androidx.compose.a.d.K
import androidx.compose.a.d.M
import androidx.compose.a.d.N
import androidx.compose.a.d.aG
import androidx.compose.a.d.aW
import androidx.compose.a.d.v
import androidx.compose.a.j.i
import androidx.compose.c.aZ
import androidx.compose.c.ce
import androidx.compose.c.d_2
import androidx.compose.c.p
import androidx.compose.d.f_2
import androidx.compose.d.h.o
import androidx.compose.d.n
import androidx.compose.d.o.`j$a`
import androidx.compose.d.u
import androidx.compose.material3.aI
import androidx.compose.material3.cN
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources5
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerActions
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayerComponent
import com.norvitix.puremusic.media.compose.feature.main.player.showSlider
import org.jetbrains.compose.resources.stringResource

fun SettingRow(
    type: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: u?,
    composer: p?,
    changed: Int,
    defaults: Int
) {
    val current = composer!!.c(1639061640)
    var dirty = changed
    // Each argument owns a two-bit slot: type 0x6, isSelected 0x30, onClick 0x180 and modifier
    // 0xc00. A slot the caller left at zero gets its higher or lower bit from the composer check
    // on that argument, for example 4 or 2 for type.
    if ((changed and 6) == 0) {
        dirty = dirty or (if (current.d(type)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (current.b(isSelected)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (current.c(onClick)) 256 else 128)
    }
    // An omitted modifier, signalled by defaults bit 8, sets both of its bits (3072 = 1024 + 2048)
    // without checking the value.
    if ((defaults and 8) != 0) {
        dirty = dirty or 3072
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (current.b(modifier)) 2048 else 1024)
    }
    var actualModifier = modifier
    // 0x493 is 1171, which covers every slot's lower bit plus bit 0. If each slot holds only its
    // lower bit and bit 0 is clear (2 + 16 + 128 + 1024 = 1170), the first argument is false and
    // the else branch calls current.n() instead of drawing.
    if (current.a((dirty and 0x493) != 1170, dirty and 1)) {
        if ((defaults and 8) != 0) {
            actualModifier = u.b
        }
        val verticalAlignment = f_2.a_2.n()
        val spacing = androidx.compose.a.d.f.a(androidx.compose.d.x.h.c(8.0F))
        val clipped = androidx.compose.d.e.h.a(
            v.a(actualModifier, 1.0F, false, 2),
            i.a(androidx.compose.d.x.h.c(16.0F))
        )
        val borderWidth = androidx.compose.d.x.h.c(1.0F)
        // Both colors come from the same aI.a(current, aI.b) object: a() when selected and B()
        // otherwise, each inside its own keyed b/i pair. The slider tint below reuses the a()
        // color.
        val borderColor: Long
        if (isSelected) {
            current.b(-1114746673)
            borderColor = aI.a(current, aI.b).a()
            current.i()
        } else {
            current.b(-1114745418)
            borderColor = aI.a(current, aI.b).B()
            current.i()
        }
        val rowModifier = aG.a(
            J.a(
                B.a(clipped, borderWidth, borderColor, i.a(androidx.compose.d.x.h.c(16.0F))),
                false, null, null, null, onClick, 15
            ),
            androidx.compose.d.x.h.c(16.0F)
        )

        // Horizontal layout node: slider preview followed by the title
        val rowPolicy = K.a(spacing, verticalAlignment, current, 54)
        val rowHash = androidx.compose.c.j.d(current, 0).hashCode()
        val rowLocals = current.t()
        val rowMaterialized = n.a(current, rowModifier)
        val rowFactory = `j$a`.a()
        if (current.a() !is d_2) {
            androidx.compose.c.j.a()
        }
        current.o()
        if (current.b()) {
            current.a(rowFactory)
        } else {
            current.p()
        }
        // The policy, locals, hash and modifier computed just above are handed to ce together with
        // their matching `j$a` accessors. The box below repeats this exact sequence with its own
        // values.
        ce.a(current, rowPolicy, `j$a`.e())
        ce.a(current, rowLocals, `j$a`.d())
        ce.b(current, rowHash, `j$a`.f())
        ce.b(current, `j$a`.g())
        ce.a(current, rowMaterialized, `j$a`.c())

        // Box in the weighted space that hosts the slider preview
        val boxModifier = aW.a(M.a(N.a, u.b, 1.0F, false, 2, null), 0.0F, 1)
        val boxPolicy = A.a(f_2.a_2.e(), false)
        val boxHash = androidx.compose.c.j.d(current, 0).hashCode()
        val boxLocals = current.t()
        val boxMaterialized = n.a(current, boxModifier)
        val boxFactory = `j$a`.a()
        if (current.a() !is d_2) {
            androidx.compose.c.j.a()
        }
        current.o()
        if (current.b()) {
            current.a(boxFactory)
        } else {
            current.p()
        }
        ce.a(current, boxPolicy, `j$a`.e())
        ce.a(current, boxLocals, `j$a`.d())
        ce.b(current, boxHash, `j$a`.f())
        ce.b(current, `j$a`.g())
        ce.a(current, boxMaterialized, `j$a`.c())

        // These inputs are rebuilt on every pass: progress is Progress(5, 10), the state is true
        // and the actions are empty, so seeking on the preview does nothing and refresh calls are
        // ignored.
        val progress = MutableValue(MiniPlayerComponent.Progress(5, 10))
        val playerState = MutableValue(true)
        val actions = object : MiniPlayerActions {
            override fun seekTo(progress: Int) {}

            override fun stopProgressRefresh() {}

            override fun startProgressRefresh() {}
        }
        val sliderModifier = aW.a(u.b, 0.0F, 1)
        // The changed value passes type's bits through 0xe and adds 0x6000, so with type's slot at
        // 4 the call receives 0x6004.
        showSlider(
            type,
            progress,
            playerState,
            actions,
            sliderModifier,
            MutableValue(o.i(aI.a(current, aI.b).a())),
            current,
            0x6000 or (0xe and dirty)
        )
        // This q() pairs with the box's opening sequence, so the title emitted next follows the
        // box inside the row; the second q() below pairs with the row's opening sequence.
        current.q()

        val title = settingTitle(type, current, 0xe and dirty)
        cN.a(
            title, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            aI.b(current, aI.b).m(),
            current, 0, 0, 131070
        )
        current.q()
    } else {
        current.n()
    }
    // When current.m() yields a scope, the lambda given to it calls SettingRow again with the
    // original arguments, the resolved modifier, and changed with bit 0 set, passed through aZ.a.
    val scope = current.m()
    if (scope != null) {
        val finalModifier = actualModifier
        scope.a { restartComposer: p, _: Int ->
            SettingRow(type, isSelected, onClick, finalModifier, restartComposer, aZ.a(changed or 1), defaults)
        }
    }
}

/**
 * Types 1, 2 and 5 give the getScreenOrientationPortrait string, 3 and 4 give getParseData, and
 * any other value, such as 0 or 6, gives getSortOrderCustom. Each branch wraps its lookup in its
 * own keyed b/i pair, and the changed argument is never read.
 */
fun settingTitle(type: Int, composer: p?, changed: Int): String {
    val txtValue: String
    when (type) {
        1 -> {
            composer!!.b(1973107603)
            txtValue = stringResource(StringResources5.getScreenOrientationPortrait(Res.StringRes.instance), composer, 0)
            composer.i()
        }
        2 -> {
            composer!!.b(1973109427)
            txtValue = stringResource(StringResources5.getScreenOrientationPortrait(Res.StringRes.instance), composer, 0)
            composer.i()
        }
        3 -> {
            composer!!.b(1973111253)
            txtValue = stringResource(StringResources5.getParseData(Res.StringRes.instance), composer, 0)
            composer.i()
        }
        4 -> {
            composer!!.b(1973113141)
            txtValue = stringResource(StringResources5.getParseData(Res.StringRes.instance), composer, 0)
            composer.i()
        }
        5 -> {
            composer!!.b(1973115027)
            txtValue = stringResource(StringResources5.getScreenOrientationPortrait(Res.StringRes.instance), composer, 0)
            composer.i()
        }

        else -> {
            composer!!.b(1973117015)
            txtValue = stringResource(StringResources5.getSortOrderCustom(Res.StringRes.instance), composer, 0)
            composer.i()
        }
    }
    return txtValue
}
