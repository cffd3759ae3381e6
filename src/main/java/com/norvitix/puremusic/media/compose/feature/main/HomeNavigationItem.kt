/*
 * Describes one navigation entry: label and content-description strings, a drawable, an optional
 * selected drawable and an optional route config. The id defaults to 10086.
 */
package com.norvitix.puremusic.media.compose.feature.main

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

data class HomeNavigationItem(
    val id: Int = 10086,
    val labelResource: StringResource,
    val contentDescriptionResource: StringResource,
    val resource: DrawableResource,
    val selectedImageVector: DrawableResource? = null,
    val routeConfig: MainComponent.RouteConfig? = null,
)
