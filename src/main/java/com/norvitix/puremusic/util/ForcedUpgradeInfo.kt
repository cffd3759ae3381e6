/*
 * Serializable settings that carry a minimum version code and an optional list of forced-upgrade
 * version codes.
 */
package com.norvitix.puremusic.util

import kotlinx.serialization.Serializable

@Serializable
class ForcedUpgradeInfo(
    val minVersionCode: Int = 0,
    val forcedUpgradeVersionCodes: List<Int>? = null
)
