package com.sy277.app.core.inner

/**
 * The reply of a view model's request, on the main thread.
 */
abstract class OnBaseCallback<T> {
    abstract fun onSuccess(data: T?)
}
