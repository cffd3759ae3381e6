package com.norvitix.puremusic.media.compose.feature.setting.preferences

import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.settings2.AppSettings

internal class LyricsApiPicker(val root: RootComponent) {

    /**
     * Asks for an API url and stores it as the lyrics url plus the given type; a blank entry falls
     * back to default.
     */
    private fun applyCustomApiUrl(type: Int, default: String, success: (String) -> Unit) {
        root.showInputDialog(
            title = "Api url",
            default = default,
            submitAction = object : InputSubmitListener {
                override fun onSubmit(session: DefaultRootComponent.AuthSession, value: String) {
                    val url = value.ifEmpty { default }

                    // With an empty default and empty input nothing is saved and the dialog stays
                    // open.
                    if (url.isNotEmpty()) {
                        AppSettings.lyricsApiUrl = url
                        AppSettings.lyricsApiType = type
                        success(url)
                        root.dismissDialog(session.id)
                    }
                }
            })

    }

    /**
     * Same dialog flow, but saves into the cover url setting and always sets the alternate type to
     * 2, ignoring type.
     */
    private fun applyCustomApiUrlWithFlag(
        type: Int,
        default: String,
        success: (String) -> Unit,
    ) {
        root.showInputDialog(
            title = "Api url",
            default = default,
            submitAction = object : InputSubmitListener {
                override fun onSubmit(session: DefaultRootComponent.AuthSession, value: String) {
                    val url = value.ifEmpty { default }

                    if (url.isNotEmpty()) {
                        AppSettings.coverApiUrl = url
                        AppSettings.setLyricsApiTypeAlt(2)
                        success(url)
                        root.dismissDialog(session.id)
                    }
                }
            })

    }

    /**
     * Position maps to items order: 0 prefills the lrclib get endpoint with type 1, 1 requires a
     * typed url with type 2, 2 clears the url.
     */
    fun selectPrimaryLyricsApi(success: (String) -> Unit) {
        val items = listOf(
            "tranxuanthang/lrclib",
            "HisAtri/LrcApi",
            "None"
        )
        val actions = items.toMutableList()
        root.showSheetBottomItemDialog(actions, object : OnIndexChangedListener {
            override fun onIndexChanged(position: Int) {
                when (position) {
                    0 -> {
                        applyCustomApiUrl(1, "https://lrclib.net/api/get", success)
                    }

                    1 -> {
                        applyCustomApiUrl(2, "", success)
                    }

                    2 -> {
                        // Clearing leaves the stored type unchanged; only the url is reset.
                        AppSettings.lyricsApiUrl = ""
                        success("")
                    }
                }
            }
        })
    }

    /**
     * Position 0 asks for a url saved as the cover url, position 1 clears it; reordering items
     * shifts these meanings.
     */
    fun selectSecondaryLyricsApi(success: (String) -> Unit) {
        val items = listOf(
            "HisAtri/LrcApi",
            "None"
        )
        val actions = items.toMutableList()
        root.showSheetBottomItemDialog(actions, object : OnIndexChangedListener {
            override fun onIndexChanged(position: Int) {
                when (position) {
                    0 -> {
                        applyCustomApiUrlWithFlag(2, "", success)
                    }

                    1 -> {
                        AppSettings.coverApiUrl = ""
                        success("")
                    }
                }
            }
        })
    }
}
