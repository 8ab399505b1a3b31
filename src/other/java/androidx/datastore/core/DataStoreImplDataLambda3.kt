/*
 * Runs one of several two-argument suspend bodies held by a single class, picked by classId, each
 * working on a captured value and a start state fixed when the lambda was built. invoke makes a
 * fresh copy through create and runs it at once with a Unit result. Bodies 0, 1, 4, 6, 7 and 8
 * take their captured value from the first argument, while 2, 3, 5 and 9 keep the captured value
 * of the instance being copied. The bodies compare a data version with a start version, swap a
 * cursor animation job, apply a lifecycle cap, merge dialog scenes without duplicate keys, and
 * block a thread on a launched coroutine; no body keeps a resume point.
 */
package androidx.datastore.core

import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.ComposeLifecycleOwner
import androidx.navigation3.scene.DialogScene
import androidx.work.`CoroutineWorker$startWork$1`
import com.calrivik.library.network.HttpUrlEngine
import com.calrivik.library.network.NetworkClient
import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.platform.DownloadSource
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.TidalAccount
import com.calrivik.musicbrainz.platform.TidalLoginStatus
import com.calrivik.musicbrainz.platform.TidalLoginUiState
import java.net.HttpURLConnection
import java.net.URL
import kotlin.Unit
import kotlin.collections.firstOrNull
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.lastIndexOf
import kotlin.text.toLongOrNull
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Incomplete

// Several coroutine bodies share this class; classId selects the body that runs.
public class `DataStoreImpl$data$1$3`(
    capturedParam: Any?,
    startState: Any?,
    completion: Continuation<Any?>?,
    @JvmField public val classId: Byte
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Fixed for the life of the instance and passed unchanged to every copy that create makes.
     */
    @JvmField
    public val startState: Any?

    @JvmField
    public var captured: Any? = capturedParam

    init {
        this.startState = startState
    }

    /**
     * Leaves captured null; create fills it in afterwards for the bodies that take their first
     * argument.
     */
    public constructor(
        startState: Any?,
        completion: Continuation<Any?>?,
        classId: Byte
    ) : this(null, startState, completion, classId)

    public override fun create(
        `value`: Any?,
        completion: Continuation<*>
    ): `DataStoreImpl$data$1$3` {
        val continuation = completion as Continuation<Any?>
        // Example: invoking body 0 with a state S gives a copy whose captured is S, while invoking
        // body 2 ignores its argument and reuses this instance's captured lifecycle owner.
        when (classId.toInt()) {
            0 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 0)
                lambda.captured = `value`
                return lambda
            }

            1 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 1)
                lambda.captured = `value`
                return lambda
            }

            2 -> return `DataStoreImpl$data$1$3`(
                captured,
                startState,
                continuation,
                2
            )

            3 -> return `DataStoreImpl$data$1$3`(
                captured,
                startState,
                continuation,
                3
            )

            4 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 4)
                lambda.captured = `value`
                return lambda
            }

            5 -> return `DataStoreImpl$data$1$3`(
                captured,
                startState,
                continuation,
                5
            )

            6 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 6)
                lambda.captured = `value`
                return lambda
            }

            7 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 7)
                lambda.captured = `value`
                return lambda
            }

            8 -> {
                val lambda = `DataStoreImpl$data$1$3`(startState, continuation, 8)
                lambda.captured = `value`
                return lambda
            }

            else -> return `DataStoreImpl$data$1$3`(
                captured,
                startState,
                continuation,
                9
            )
        }
    }

    /**
     * Bodies 2, 3, 6, 7, 8 and 9 drop whatever invokeSuspend returns and yield Unit; bodies 0, 1,
     * 4 and 5 return it, which for bodies 0 and 1 is a Boolean.
     */
    public override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> return create(p0, p1 as Continuation<*>).invokeSuspend(
                Result.success(Unit)
            )

            1 -> return create(
                p0,
                p1 as Continuation<*>
            ).invokeSuspend(Result.success(Unit))

            2 -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
                return Unit
            }

            3 -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(
                    Result.success(Unit)
                )
                return Unit
            }

            4 -> return create(
                p0,
                p1 as Continuation<*>
            ).invokeSuspend(Result.success(Unit))

            5 -> return create(
                p0,
                p1 as Continuation<*>
            ).invokeSuspend(Result.success(Unit))

            6 -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
                return Unit
            }

            7 -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(
                    Result.success(Unit)
                )
                return Unit
            }

            8 -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(
                    Result.success(Unit)
                )
                return Unit
            }

            else -> {
                create(p0, p1 as Continuation<*>).invokeSuspend(
                    Result.success(Unit)
                )
                return Unit
            }
        }
    }

    /**
     * Bodies 5 to 9 fall to the last branch and only return Unit; the other bodies call
     * result.getOrThrow, which rethrows a failure handed in as result.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId.toInt()) {
            0 -> {
                // Because && short-circuits, startState is cast to Data only when the captured
                // state is Data; with start version 3, a Data at version 3 gives true, one at
                // version 4 gives false, and any non-Data state gives false.
                val state = captured as State<*>
                result.getOrThrow()
                // True for data whose version is not newer than the start state
                return state is Data<*> && state.version <= (startState as Data<*>).version
            }

            // The scope arrives as captured and the cursor animation state as startState; the body
            // returns true only once its new job sits in the slot.
            1 -> {
                result.getOrThrow()
                val scope = captured as CoroutineScope
                val state = startState as CursorAnimationState
                // The previous job is taken out and handed to the new job's block, so the slot is
                // empty before the new job is launched.
                val previousJob = state.animationJob.getAndSet(null)
                val animationJob = state.animationJob
                val newJob = DelayKt.`launch$default`(
                    scope,
                    null,
                    null,
                    `DataStoreImpl$handleUpdate$2$1$1`(previousJob, state, null, 14),
                    3
                )
                // Install the new job only while no other job is set
                while (!animationJob.compareAndSet(null, newJob)) {
                    // A failed swap with a non-null slot means another job got in first, so the
                    // body returns false without installing its own job; a failed swap that then
                    // reads null retries.
                    if (animationJob.get() != null) {
                        return false
                    }
                }
                return true
            }

            2 -> {
                result.getOrThrow()
                val owner = captured as ComposeLifecycleOwner
                // The cap is written first, so the following updateLifecycleState call runs with
                // the new maximum state.
                owner.maxLifecycleState = startState as Lifecycle.State
                owner.updateLifecycleState()
                return Unit
            }

            3 -> {
                result.getOrThrow()
                // Items are cast one by one, so every item in newScenes must be a DialogScene.
                val newScenes = captured as ArrayList<*>
                val scenes = startState as SnapshotStateList<DialogScene<*>>
                val size = newScenes.size
                for (i in 0 until size) {
                    val scene = newScenes[i] as DialogScene<*>
                    // Add a scene only if no scene with the same key is present
                    val keys = ArrayList<Any?>(scenes.size)
                    // The key list is rebuilt for each new scene, so scenes added earlier in this
                    // pass count too: existing keys [A] with new scenes [A, B, B] leave [A, B].
                    val sceneCount = scenes.size
                    for (j in 0 until sceneCount) {
                        keys.add(scenes[j].key)
                    }
                    if (!keys.contains(scene.key)) {
                        scenes.add(scene)
                    }
                }
                return Unit
            }

            4 -> {
                result.getOrThrow()
                // The scope must carry a CoroutineDispatcher as its interceptor, or the cast
                // throws; that dispatcher runs the launched block and is also handed to the
                // blocking wait.
                val dispatcher =
                    (captured as CoroutineScope).coroutineContext[ContinuationInterceptor] as CoroutineDispatcher
                val deferred = DelayKt.`CompletableDeferred$default`()
                // UNDISPATCHED starts the block at once on this thread up to its first suspension,
                // so the deferred may already be complete before the loop is reached.
                DelayKt.launch(
                    GlobalScope,
                    dispatcher,
                    CoroutineStart.UNDISPATCHED,
                    `DataStoreImpl$data$1`(deferred, startState as Function2<*, *, *>, null, 26)
                )
                // Block the current thread until the launched job has completed
                while (!deferred.isCompleted) {
                    try {
                        // A normal return from runBlockingK ends the body with its value; only an
                        // interrupt loops back and checks the deferred again.
                        return DelayKt.runBlockingK(
                            dispatcher,
                            `CoroutineWorker$startWork$1`(deferred, null, 15)
                        )
                    } catch (e: InterruptedException) {
                        // interrupted: wait again
                    }
                }
                // Reached only when the deferred was complete before the wait began or became
                // complete during an interrupted wait; the state is read from the deferred itself.
                val state = deferred.`getState$kotlinx_coroutines_core`()
                if (state is Incomplete) {
                    error("This job has not completed yet")
                }
                // A failed job rethrows its cause here, and a successful one has its stored result
                // unwrapped by unboxState.
                if (state is CompletedExceptionally) {
                    throw state.cause
                }
                return DelayKt.unboxState(state)
            }

            else -> return Unit
        }
    }
}
