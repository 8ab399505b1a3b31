/*
 * Runs one of five small suspend bodies against a shared DataStoreImpl, picked by classId:
 * registering a collector, reading the coordinator's version directly or inside a traced block,
 * and, once the store's producer has completed, collecting the coordinator's update notifications.
 * Every call goes invoke, then create, then invokeSuspend: invoke builds a fresh copy with the
 * same impl and classId and starts it with a Unit result. The copy's label field records where a
 * suspended body resumes. On resume the callee's outcome comes back as result, and getOrThrow
 * rethrows it if it failed.
 */
package androidx.datastore.core

import androidx.room.Room
import androidx.tracing.PropagationToken
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CompletableDeferredImpl
import kotlinx.coroutines.flow.buffer

// Several coroutine bodies share this class; classId selects the body that runs.
class `DataStoreImpl$data$1$1`(
    @JvmField val impl: DataStoreImpl,
    completion: Continuation<Any?>?,
    @JvmField val classId: Byte
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the state machine: 0 before the first step, then set to the next step just
     * before each suspending call, so a resume enters the branch after that call; any other value
     * raises an error.
     */
    @JvmField
    var label = 0

    /**
     * Builds body 3; the tracing token is not stored anywhere.
     */
    constructor(
        impl: DataStoreImpl,
        token: PropagationToken?,
        completion: Continuation<Any?>?
    ) : this(impl, completion, 3)

    override fun create(
        `value`: Any?,
        completion: Continuation<*>
    ): `DataStoreImpl$data$1$1` {
        val continuation = completion as Continuation<Any?>
        // Each copy keeps this instance's impl and classId and ignores value; every classId above
        // 3 becomes 4.
        when (classId.toInt()) {
            0 -> return `DataStoreImpl$data$1$1`(impl, continuation, 0)
            1 -> return `DataStoreImpl$data$1$1`(
                impl, continuation, 1
            )

            2 -> return `DataStoreImpl$data$1$1`(
                impl, continuation, 2
            )

            3 -> return `DataStoreImpl$data$1$1`(
                impl, null as PropagationToken?, continuation
            )

            else -> return `DataStoreImpl$data$1$1`(
                impl, continuation, 4
            )
        }
    }

    /**
     * Bodies 1 and 4 require p0 to be a Boolean, while the others accept any value; the return
     * value is the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId.toInt()) {
            0 -> return create(p0, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
            1 -> return create(p0 as Boolean, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
            2 -> return create(p0, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
            3 -> return create(p0, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
            else -> return create(p0 as Boolean, p1 as Continuation<*>).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val unit = Unit
        val suspended = COROUTINE_SUSPENDED
        when (classId.toInt()) {
            0 -> when (label) {
                0 -> {
                    result.getOrThrow()
                    label = 1
                    // If incrementCollector suspends, the body returns now and later resumes with
                    // label 1; otherwise it falls through to return Unit.
                    if (impl.incrementCollector(this) == suspended) return suspended
                }

                1 -> {
                    result.getOrThrow()
                }

                else -> error("call to 'resume' before 'invoke' with coroutine")
            }

            1 -> when (label) {
                0 -> {
                    result.getOrThrow()
                    val coordinator = impl.coordinator
                    label = 1
                    // Returns getVersion's value as is; if that is COROUTINE_SUSPENDED, the
                    // resumed value later comes back through label 1.
                    return coordinator.getVersion()
                }

                1 -> return result.getOrThrow()

                else -> error("call to 'resume' before 'invoke' with coroutine")
            }

            2 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val readAndInit = impl.readAndInit
                        label = 1
                        // Wait for initialization before listening for updates
                        val storeProducer = readAndInit.storeProducer as CompletableDeferredImpl<*>
                        if (storeProducer.awaitInternal(this) == suspended) return suspended
                    }

                    1 -> {
                        result.getOrThrow()
                    }

                    // Label 2 means the collection suspended and has since finished, so the body
                    // is done.
                    2 -> {
                        result.getOrThrow()
                        return unit
                    }

                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                // Capacity -1 is Channel.CONFLATED, so a collector that falls behind sees only the
                // newest notification and not a queue of them.
                val flow = impl.coordinator.updateNotifications.buffer(-1)
                val collector = `DataStoreImpl$incrementCollector$2$1$1`(impl, 0)
                label = 2
                // Label 2 is set before collecting so that a resume after suspension ends the body
                // instead of collecting again.
                if (flow.collect(collector, this) == suspended) return suspended
                return unit
            }

            3 -> when (label) {
                0 -> {
                    result.getOrThrow()
                    val block = `DataStoreImpl$readDataFromFileOrDefault$2`(impl, null, 1)
                    label = 1
                    // The traced call wraps the version read under a fixed section name; its value
                    // or COROUTINE_SUSPENDED is returned directly, and label 1 passes a resumed
                    // value through.
                    return Room.trace("DataStore.getCoordinatorVersion", null, block, this)
                }

                1 -> return result.getOrThrow()

                else -> error("call to 'resume' before 'invoke' with coroutine")
            }

            else -> when (label) {
                0 -> {
                    result.getOrThrow()
                    val coordinator = impl.coordinator
                    label = 1
                    return coordinator.getVersion()
                }

                1 -> return result.getOrThrow()

                else -> error("call to 'resume' before 'invoke' with coroutine")
            }
        }
        // Only body 0 reaches here, after incrementCollector completes, whether or not it
        // suspended.
        return unit
    }
}
