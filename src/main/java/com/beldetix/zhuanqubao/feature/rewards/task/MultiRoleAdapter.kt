package com.beldetix.zhuanqubao.feature.rewards.task

import result.ResultCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared implementation whose role depends on the wrapped object: daily task response callback,
 * or holder of a map or set. R8 had also merged library code into it (a material sheet
 * behaviour's window-insets listener, Glide's StreamEncoder, and a kind 5 holder of a library
 * object); the libraries run their own copies and no app code builds those roles.
 */
class MultiRoleAdapter : Callback<Any> {

    @JvmField
    val wrapped: Any

    constructor(wrapped: Any) {
        this.wrapped = wrapped
    }

    /**
     * Kind 3 gives the HashMap that copyMap and putValue cast to, and any other kind gives a
     * HashSet. A role whose cast does not fit the wrapped object throws
     * ClassCastException.
     */
    constructor(kind: Int) {
        wrapped = when (kind) {
            3 -> HashMap<Any, Any>()
            else -> HashSet<Any>()
        }
    }

    fun copyMap(): HashMap<Any?, Any?> {
        // This is a shallow copy, so later putValue calls do not change maps returned earlier.
        return HashMap<Any?, Any?>(wrapped as Map<*, *>)
    }

    /** Puts the value unless it is null or an empty string. */
    fun putValue(key: String, value: Any?) {
        // Only null and "" are skipped, so values such as 0, false and blank strings are stored.
        if (value == null || (value is String && value.isEmpty())) return
        @Suppress("UNCHECKED_CAST")
        (wrapped as HashMap<String, Any>)[key] = value
    }

    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        (wrapped as ResultCallback<*>).onError(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        @Suppress("UNCHECKED_CAST")
        val callback = wrapped as ResultCallback<Any>
        val body = response.body()
        // Retrofit gives a null body for non-2xx responses too, so HTTP errors arrive here as this
        // exception rather than as a status code.
        if (body == null) {
            callback.onError(IllegalStateException("daily task response is empty"))
            return
        }
        callback.onSuccess(body)
    }
}
