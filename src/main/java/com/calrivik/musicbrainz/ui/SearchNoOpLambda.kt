/*
 * Provides two preallocated do-nothing callbacks, used as the unused action of track trailing
 * controls.
 */
package com.calrivik.musicbrainz.ui


// Shared callbacks that do nothing.
class SearchNoOpLambda(private val classId: Byte) : Function0<Unit> {
    override fun invoke() {
    }
    companion object {
        val first = SearchNoOpLambda(0)
        val second = SearchNoOpLambda(1)
    }
}
