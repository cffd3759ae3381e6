package com.norvitix.puremusic.media.compose.feature.setting.preferences

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.drivescan.Dimens
import com.norvitix.puremusic.media.compose.drivescan.debouncedClickable
import com.norvitix.puremusic.media.compose.common.pageBackground as themedBackground
import com.norvitix.puremusic.media.compose.feature.main.applyInsets as applyBottomOtherBar
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.setting.SettingItem
import com.norvitix.puremusic.media.compose.feature.setting.SettingSwitchItem
import com.norvitix.puremusic.media.compose.widget.TitleBar as NavigationTopBar
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.RootMessenger
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.api_option_one
import com.norvitix.puremusic.resources.strings.api_option_one_summary
import com.norvitix.puremusic.resources.strings.api_option_two
import com.norvitix.puremusic.resources.strings.api_option_two_summary
import com.norvitix.puremusic.resources.strings.api_params
import com.norvitix.puremusic.resources.strings.api_params_hint
import com.norvitix.puremusic.resources.strings.default_cl
import com.norvitix.puremusic.resources.strings.primary_api
import com.norvitix.puremusic.resources.strings.secondary_api

import org.jetbrains.compose.resources.stringResource

@Composable
fun SettingsScreen(lyricsApiPicker: LyricsApiPicker) {
    Column(
        modifier = Modifier
            .themedBackground()
            .verticalScroll(rememberScrollState())
            .applyBottomOtherBar()
    ) {
        NavigationTopBar("Api", lyricsApiPicker.root)

        // The state is seeded once from AppSettings and is not re-read on recomposition. The
        // picker callback has to update it so the summary reflects a new choice.
        val apiHolder: MutableState<String> = remember {
            mutableStateOf(AppSettings.lyricsApiUrl)
        }
        // A blank value already covers the empty case. Either way the summary shows the default
        // label instead of an empty or whitespace line.
        val apiSummary: String = if (apiHolder.value.isEmpty() || apiHolder.value.isBlank()) {
            stringResource(Res.string.default_cl)
        } else {
            apiHolder.value
        }
        SettingItem(
            title = stringResource(Res.string.primary_api),
            summary = apiSummary,
            modifier = Modifier.debouncedClickable {
                // The picker reports the chosen value through this callback, and only the local
                // state is set here.
                lyricsApiPicker.selectPrimaryLyricsApi { api ->
                    apiHolder.value = api
                }
            }
        )

        val cacheHolder = remember {
            mutableStateOf(AppSettings.coverApiUrl)
        }
        val cacheSummary = if (cacheHolder.value.isEmpty() || cacheHolder.value.isBlank()) {
            stringResource(Res.string.default_cl)
        } else {
            cacheHolder.value
        }
        ApiSettingItem(
            title = stringResource(Res.string.secondary_api),
            summary = cacheSummary,
            modifier = Modifier.debouncedClickable {
                // As with the primary API, the picker reports the chosen value through this
                // callback, and only the local state is set here.
                lyricsApiPicker.selectSecondaryLyricsApi { api ->
                    cacheHolder.value = api
                }
            }
        ) {
            // The cover api's own switches (for albums, for artists) sit under its row.
            SwitchSettings.switchesContent(this)
        }

        val configImportHolder = remember {
            mutableStateOf(AppSettings.apiHeaders)
        }
        val configImportTitle = stringResource(Res.string.api_params)
        // Only an empty value falls back to the hint. Unlike the API summaries above, a
        // whitespace-only value is shown as it is.
        val configImportTip = if (configImportHolder.value.isEmpty()) {
            stringResource(Res.string.api_params_hint)
        } else configImportHolder.value
        SettingItem(
            title = configImportTitle,
            summary = configImportTip,
            modifier = Modifier.debouncedClickable {
                // The input dialog opens with an empty string, so the current parameters are not
                // prefilled.
                lyricsApiPicker.root.showInputDialog("", null,
                    object : InputSubmitListener {
                        override fun onSubmit(authSession: DefaultRootComponent.AuthSession, input: String) {
                            try {
                                // every "&"-separated part has to be a single key=value pair
                                val fields = input.split("&")
                                // Each "&"-separated field must split on "=" into exactly two
                                // parts. "a=1&b=2" passes, but "a=1&" fails on the empty trailing
                                // field, and "a=b=c" fails with three parts. An empty input also
                                // fails, because its single field has one token.
                                for (field in fields) {
                                    val token = field.split("=")
                                    if (token.size != 2) {
                                        // This exception carries no message, so the catch below
                                        // shows the literal "error". The dialog stays open and
                                        // nothing is saved.
                                        throw Exception()
                                    }
                                }
                                // The screen state and the stored setting change only after every
                                // field has passed the check, and the dialog closes only on
                                // success. A rejected input therefore leaves the previous value in
                                // place.
                                configImportHolder.value = input
                                AppSettings.apiHeaders = input
                                lyricsApiPicker.root.dismissDialog(authSession.id)
                            } catch (e: Exception) {
                                RootMessenger.show(e.message ?: "error")
                            }
                        }
                    })
            }
        )

        val firstHolder = remember {
            mutableStateOf(AppSettings.autoLoadLyrics)
        }
        SettingSwitchItem(
            title = stringResource(Res.string.api_option_one),
            summary = stringResource(Res.string.api_option_one_summary),
            checked = firstHolder.value,
            onCheckedChange = {
                firstHolder.value = it
                AppSettings.autoLoadLyrics = it
            }
        )

        val secondHolder = remember {
            mutableStateOf(AppSettings.autoArtistImage)
        }
        SettingSwitchItem(
            title = stringResource(Res.string.api_option_two),
            summary = stringResource(Res.string.api_option_two_summary),
            checked = secondHolder.value,
            onCheckedChange = {
                secondHolder.value = it
                AppSettings.autoArtistImage = it
            }
        )
    }
}

@Composable
private fun ApiSettingItem(
    title: String,
    summary: String = "",
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .padding(
                start = Dimens.itemHorizontalPadding,
                top = Dimens.itemVerticalPadding,
                end = Dimens.itemHorizontalPadding,
                bottom = Dimens.itemVerticalPadding
            )
            .fillMaxWidth()
    ) {
        Text(
            text = title,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium
        )
        // An empty summary collapses the second line entirely rather than leaving blank space.
        if (summary.isNotEmpty()) {
            Text(
                text = summary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The caller's content is placed after the title and summary lines. The secondary API item
        // passes an empty block, so nothing extra is drawn there.
        content()
    }
}
