/*
 * Serves as the click handler of a release group result row. Invoking it pushes a ReleaseGroup
 * route carrying the row's id onto the shared NavBackStack.
 */
package com.calrivik.musicbrainz.ui

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.Route.ReleaseGroup
import com.calrivik.musicbrainz.platform.ReleaseGroupRow


// Opens the release group's screen.
class SearchReleaseGroupNavLambda(private val stack: NavBackStack, private val row: ReleaseGroupRow, private val classId: Byte) : Function0<Unit> {
    override fun invoke() {
        stack.add(ReleaseGroup(row.id))
    }
}
