/*
 * Opens the playlist dialog, titled with the action-details string and prefilled with the query,
 * with an IndexCallback that shows the chosen tab.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_details as actionDetails
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.resources.resolveString
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class SearchLambda(
    private val root: RootComponent,
    private val query: Ref.ObjectRef<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val title = resolveString(Res.string.actionDetails)
        // query.element is read only when the lambda is invoked, so the dialog sees whatever was
        // written to the shared holder after construction.
        root.openPlaylistDialog(
            title,
            query.element,
            IndexCallback(root)
        )
    }
}
