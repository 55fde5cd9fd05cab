package app.runner

import callback.ResultCallback

/**
 * Hands a finished request's [value] to [target] on the thread that runs it; [kind] 7 delivers it
 * as the request's success.
 */
class ResultRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val value: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            7 -> (target as ResultCallback<Any?>).onSuccess(value)
        }
    }
}
