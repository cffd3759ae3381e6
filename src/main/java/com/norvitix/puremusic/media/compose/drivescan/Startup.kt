/*
 * launchInit quits the player, shows the exit message, waits one second and then asks the root
 * component to exit the app.
 */
package com.norvitix.puremusic.media.compose.drivescan

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.resolve
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_app_exit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Startup {

  fun launchInit(rootComponent: RootComponent) {
    // This runs on the main dispatcher in GlobalScope, so it is tied to no screen's lifetime; if
    // PlayManager.instance is null, quit is skipped and the exit still goes ahead.
    GlobalScope.launch(Dispatchers.Main) {
      PlayManager.instance?.quit()
      rootComponent.showMessage(Res.string.action_app_exit.resolve())
      delay(1000)
      rootComponent.exitApp()
    }
  }
}
