/*
 * Declares five desktop string resources as extensions on Res.string, each backed by a private
 * lazy holder. Each holder calls its factory on first read and returns the same instance
 * afterwards. Each factory pairs a zh-CN entry with an unqualified fallback, both pointing into
 * the jvmMain .cvr files, and the resource library picks between them at lookup by the current
 * locale.
 */
@file:OptIn(InternalResourceApi::class)

package com.norvitix.puremusic.resources.strings

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Kotlin's default lazy is synchronized, so concurrent first reads still build only one
 * StringResource.
 */
@ResourceContentHash(hash = -513998565)
private val authCodeInputHintLazy: Lazy<StringResource> =
    lazy { createAuthCodeInputHint() }

/**
 * This is a getter, not a stored property, since extension properties cannot hold a backing field;
 * it just forwards to the lazy holder.
 */
public val Res.string.authCodeInputHint: StringResource
    get() = authCodeInputHintLazy.value

private fun createAuthCodeInputHint(): StringResource =
    StringResource("string:auth_code_input_hint", "auth_code_input_hint",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.jvmMain.cvr", 10, 76), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.jvmMain.cvr", 10, 100),
            )
        )

@ResourceContentHash(hash = 1932290242)
private val authDesktopNotSupportLazy: Lazy<StringResource> =
    lazy { createAuthDesktopNotSupport() }

public val Res.string.authDesktopNotSupport: StringResource
    get() = authDesktopNotSupportLazy.value

private fun createAuthDesktopNotSupport(): StringResource =
    StringResource("string:auth_desktop_not_support", "auth_desktop_not_support",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.jvmMain.cvr", 87, 136), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.jvmMain.cvr", 111, 148),
            )
        )

@ResourceContentHash(hash = -1495031733)
private val exitAppLazy: Lazy<StringResource> =
    lazy { createExitApp() }

public val Res.string.exitApp: StringResource
    get() = exitAppLazy.value

private fun createExitApp(): StringResource =
    StringResource("string:exit_app", "exit_app",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.jvmMain.cvr", 224, 32), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.jvmMain.cvr", 260, 28),
            )
        )

@ResourceContentHash(hash = 1037217856)
private val vlcInstallHintLazy: Lazy<StringResource> =
    lazy { createVlcInstallHint() }

public val Res.string.vlcInstallHint: StringResource
    get() = vlcInstallHintLazy.value

private val showAppLazy: Lazy<StringResource> =
    lazy { createShowApp() }

public val Res.string.showApp: StringResource
    get() = showAppLazy.value

private fun createShowApp(): StringResource =
    StringResource("string:show_app", "show_app",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.jvmMain.cvr", 257, 32), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.jvmMain.cvr", 289, 28),
            )
        )
/**
 * vlcInstallHintLazy calls this factory, which is declared after showApp's code. That order is
 * legal because top-level functions resolve regardless of their position, and the lazy runs only
 * on first read.
 */
private fun createVlcInstallHint(): StringResource =
    StringResource("string:vlc_install_hint", "vlc_install_hint",
            setOf(
                    ResourceItem(setOf(LanguageQualifier("zh"), RegionQualifier("CN")),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values-zh-rCN/strings_pure.jvmMain.cvr", 290, 168), 
                    ResourceItem(setOf(),
                        "composeResources/com.norvitix.puremusic.shared.generated.resources/values/strings_pure.jvmMain.cvr", 318, 220),
            )
        )
