/*
 * Puts a composable tab label and a coroutine-context check behind one class that holds a
 * Serializable field. For id 0, composing casts the field to SearchTab and draws its label.
 * checkElement casts the same field to a kotlinx SafeCollector and compares one element of an
 * emitting context with the collector's context under the same key. It returns the count plus one
 * for a matching element, Int.MIN_VALUE for a differing non-Job element, and throws
 * IllegalStateException when a Job element leads to a different job than the collector's.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.SearchTab

import java.io.Serializable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

// Id 0: label of a search tab. Other ids: folds an emission's context element against the collector's context.
class SearchScreenTabLambda(private val serializable: Serializable, private val classId: Byte) : @Composable () -> Unit {
    // The label is the composable body; checkElement, the other body, is called with its arguments.
    @Composable override fun invoke() {
        // Any other id draws nothing when composed.
        if (classId == 0.toByte()) tabLabel()
    }
    /**
     * Draws the label of the captured SearchTab.
     */
    @Composable private fun tabLabel() {
        val tab = serializable as SearchTab
    // The when is an argument expression and has no else, so it must cover every SearchTab; adding
    // a tab without a string here fails to compile.
    Text(
        text = stringResource(
            when (tab) {
                SearchTab.ARTISTS -> R.string.tab_artists
                SearchTab.RELEASE_GROUPS -> R.string.tab_releases
                SearchTab.RECORDINGS -> R.string.tab_recordings
            }
        )
    )
}
    fun checkElement(count: Int, element: CoroutineContext.Element): Int {
        val collector = serializable as SafeCollector<*>
        var result = count
        val key = element.key
        // Looks up the collector's own element for this key, which is null when the collector
        // context has none.
        val collectElement = collector.collectContext[key]
        if (key === Job.Key) {
            val collectJob = collectElement as Job?
            // Walk up through scope coroutines to the job that actually emits.
            var emissionParent: Job? = null
            var job: Job? = element as Job
            // The walk stops at the collector's job or at the first job that is not a
            // ScopeCoroutine, and it moves up through the parent handle. Reaching a job with no
            // parent leaves emissionParent null.
            while (job != null) {
                if (job === collectJob || job !is ScopeCoroutine<*>) {
                    emissionParent = job
                    break
                }
                job = job.parentHandle?.parent
            }
            // For example, an emission from a child coroutine that is not a scope coroutine stops
            // at that child, which differs from the collector's job, so this throws.
            if (emissionParent !== collectJob) {
                throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emissionParent + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString())
            }
            // A Job element adds to the count only when the collector has a job. When neither side
            // has one, both are null and the count is returned unchanged.
            if (collectJob != null) {
                result++
            }
        } else if (element !== collectElement) {
            // A single differing element replaces the count with Int.MIN_VALUE rather than adding
            // to it.
            result = Int.MIN_VALUE
        } else {
            result++
        }
        return result
    }
}
