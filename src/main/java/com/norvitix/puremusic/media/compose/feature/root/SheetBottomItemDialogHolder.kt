/*
 * Wraps a slot navigation of sheet item configs, and only code in this module can construct it.
 */
package com.norvitix.puremusic.media.compose.feature.root

import com.arkivanov.decompose.router.slot.SlotNavigation

class SheetBottomItemDialogHolder internal constructor(
    private val sheetBottomItemDialogNavigation: SlotNavigation<DefaultRootComponent.SheetBottomItemConfig>
)
