/*
 * Runs three suspending helpers built on Compose runtime types: exclusive execution under a
 * MutatorMutex, a repeating spring animation loop, and a stream of the system animator duration
 * scale. The mutex helper registers a mutator, takes the lock, runs the block, then clears its own
 * registration and unlocks. The animation loop never ends on its own, and the scale observer ends
 * only when its channel closes. Only the observer reads the constructor values.
 */
package androidx.compose.foundation

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.Settings

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.`Recomposer$recompositionRunner$2`
import androidx.compose.ui.platform.`WindowRecomposer_androidKt$getAnimationScaleFlowFor$1$1$contentObserver$1`
import androidx.room.util.performSuspending
import androidx.work.impl.model.`WorkSpecDao_Impl$$ExternalSyntheticLambda6`

import com.calrivik.musicbrainz.data.LocalTrack
import com.calrivik.musicbrainz.data.LocalTrackDao_Impl
import com.calrivik.musicbrainz.data.MusicBrainzRepository
import com.calrivik.musicbrainz.data.TrackFingerprint
import com.calrivik.musicbrainz.data.library.LibraryIndex
import com.calrivik.musicbrainz.data.library.TagReader
import com.calrivik.musicbrainz.domain.library.MatchKeys
import com.calrivik.musicbrainz.platform.DocEntry
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.SafTree

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * The properties default to null, but observeAnimationScale dereferences resolver and observer
 * with !!, so it throws unless both were supplied.
 */
internal class MutatorMutexMutate(
    private val resolver: ContentResolver? = null,
    private val uri: Uri? = null,
    private val observer: `WindowRecomposer_androidKt$getAnimationScaleFlowFor$1$1$contentObserver$1`? = null
) {
    // Runs block under the mutex as the current mutator and clears that mutator afterwards.
    private suspend fun mutate(scope: CoroutineScope, priority: MutatePriority, block: suspend () -> Any?, mutex: MutatorMutex): Any? {
        // The scope must carry a Job, otherwise the !! throws before anything is registered.
        val job = scope.coroutineContext.get(Job.Key)!!
        val mutator = MutatorMutex.Mutator(priority, job)
        // The mutator is registered before the lock is awaited, so a lower-priority holder can be
        // cancelled and release the lock.
        mutex.tryMutateOrCancel(mutator)
        val mutex2 = mutex.mutex
        mutex2.lock()
        return try {
            block()
        } finally {
            val ref1 = mutex.currentMutator
            // The loop ends once the compare-and-set clears this mutator or another mutator has
            // replaced it, so a newer holder is never wiped.
            while (!ref1.compareAndSet(mutator, null) && ref1.get() == mutator) {
            }
            mutex2.unlock(null)
        }
    }

    // Restarts the animation every 650 ms and waits for each run to finish; never returns.
    private suspend fun animate(scope: CoroutineScope, animatable: Animatable<*, *>, list: List<*>, state: ParcelableSnapshotMutableIntState, state1: ParcelableSnapshotMutableFloatState): Nothing {
        // The arguments are damping ratio 0.6, stiffness 200 and visibility threshold 0.1.
        val spec = SpringSpec(0.6f, 200.0f, 0.1f)
        var deferred: kotlinx.coroutines.Deferred<*>
        while (true) {
            @Suppress("UNCHECKED_CAST")
            deferred = scope.async(block = `Recomposer$recompositionRunner$2`(animatable, spec, list, state, state1, null, 7.toByte()) as suspend CoroutineScope.() -> Any?)
            val c = 650
            // Runs start at least 650 ms apart: a 400 ms run is followed by the next at 650 ms, a
            // 900 ms run by the next at 900 ms.
            delay(c.toLong())
            deferred.await()
        }
    }

    // Emits the current animator duration scale each time the channel signals a change.
    private suspend fun observeAnimationScale(context: Context, collector: FlowCollector<Float>, channel: kotlinx.coroutines.channels.Channel<*>): Any? {
        val resolver = this.resolver!!
        val observer = this.observer!!
        // The observer is registered before iterating so that changes made during collection still
        // reach the channel.
        resolver.registerContentObserver(this.uri, false, observer)
        try {
            val iterator = channel.iterator()
            while (iterator.hasNext()) {
                iterator.next()
                // Each channel element triggers a fresh read, and 1.0 is used when the setting is
                // absent.
                collector.emit(Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f))
            }
        } finally {
            // The observer is unregistered even when collection is cancelled or emit throws.
            resolver.unregisterContentObserver(observer)
        }
        return Unit
    }
}
