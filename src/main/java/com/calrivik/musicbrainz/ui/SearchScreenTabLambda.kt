@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.SearchTab

import java.io.Serializable

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

// Id 0: label of a search tab. Other ids: folds an emission's context element against the collector's context.
class SearchScreenTabLambda(private val serializable: Serializable, private val classId: Byte) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (classId) {0.toByte() -> {tabLabel(first as Composer, second as Int)}
            else -> {checkElement(first as Int, second as CoroutineContext.Element)}}
    }
    /**
     * Draws the label of the captured SearchTab. When the low two bits of changed equal 2, the
     * group may be skipped; shouldExecute decides, using bit 0.
     */
    private fun tabLabel(composer: Composer, changed: Int): Any?  {
        val tab = serializable as SearchTab
        val skippable = (changed and 3) != 2
        if (composer.shouldExecute(skippable, changed and 1)) {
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
 else {
    composer.skipToGroupEnd()
}
return Unit
}
    /**
     * Adds one to count for each matching context element. Int.MIN_VALUE marks a non-Job element
     * that differs from the collector's element for the same key.
     */
    private fun checkElement(count: Int, element: CoroutineContext.Element): Int {
        val collector = serializable as SafeCollector<*>
        var result = count
        val key = element.key
        val collectElement = collector.collectContext[key]
        // The emitting job is walked up past scope coroutines. It must land on the collector's own
        // job, or the emission comes from another coroutine and throws.
        if (key === Job.Key) {
            val collectJob = collectElement as Job?
            // Walk up through scope coroutines to the job that actually emits.
            var emissionParent: Job? = null
            var job: Job? = element as Job
            while (job != null) {
                if (job === collectJob || job !is ScopeCoroutine<*>) {
                    emissionParent = job
                    break
                }
                job = job.parentHandle?.parent
            }
            if (emissionParent !== collectJob) {
                throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emissionParent + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString())
            }
            // The Job is counted only when the collecting context holds one.
            if (collectJob != null) {
                result++
            }
        } else if (element !== collectElement) {
            result = Int.MIN_VALUE
        } else {
            result++
        }
        return result
    }
}
