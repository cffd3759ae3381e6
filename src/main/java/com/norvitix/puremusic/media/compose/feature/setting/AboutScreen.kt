/*
 * Builds the about section of the settings area as one centered column that scrolls vertically. A
 * labeled tab sits on top, then several contact rows whose click handlers pass a URI-style string
 * to RootComponent.navigateTo, and a last row that asks the shared Logger2 instance to export its
 * log file. Localized text is resolved through string resources during composition; the contact
 * titles and summaries are fixed strings.
 */
package com.norvitix.puremusic.media.compose.feature.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens
import com.norvitix.puremusic.media.compose.drivescan.conditionalClickable
import com.norvitix.puremusic.media.compose.feature.main.applyInsets
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.LabeledTab
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.StringResources
import com.norvitix.puremusic.resources.strings.StringResources2
import com.norvitix.puremusic.resources.strings.StringResources6
import com.norvitix.puremusic.util.Logger2
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun AboutScreen(rootComponent: RootComponent) {
  // The modifier chain starts with ThemeDimens padding, adds vertical scrolling and is then passed
  // to applyInsets; rememberScrollState keeps the scroll position across recompositions.
  Column(
      modifier = applyInsets(ThemeDimens.paddedByDimens(Modifier)
          .verticalScroll(rememberScrollState())),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
  ) {
     // The tab label is the localized settings action string, and rootComponent is passed on to
     // LabeledTab as well.
     LabeledTab(stringResource(StringResources.getActionSettings(Res.StringRes.instance)), rootComponent)

    // Each row gets only the Modifier built by conditionalClickable, so SettingItem itself never
    // touches rootComponent; the click behavior lives wholly in the lambda here.
    SettingItem(
        "Telegram",
        stringResource(StringResources6.getTelegramGroupSummary(Res.StringRes.instance)),
        Modifier.conditionalClickable { rootComponent.navigateTo("https://t.me/example_group") })
    SettingItem("Github", "example-org/ExampleApp",
        Modifier.conditionalClickable { rootComponent.navigateTo("https://github.com/example-org/ExampleApp") })
    SettingItem("QQ", "100000000",
        Modifier.conditionalClickable { rootComponent.navigateTo("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=100000000") })
    SettingItem("Email", "contact@mail.example", Modifier.conditionalClickable {
      rootComponent.navigateTo("mailto:contact@mail.example")
    })
    // the shared instance is fetched here; its result is not used
    Logger2.getInstance()
    // The click lambda calls Logger2.getInstance() itself, so the export uses whatever instance
    // exists at click time, not the one fetched during composition.
    SettingItem(
        stringResource(StringResources2.getExportLogFileTitle(Res.StringRes.instance)),
         stringResource(StringResources2.getExportLogFileSum(Res.StringRes.instance)),
        Modifier.conditionalClickable { Logger2.getInstance().exportLogFile() })
  }
}
