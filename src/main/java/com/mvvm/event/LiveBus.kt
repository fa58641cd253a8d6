package com.mvvm.event

import androidx.lifecycle.MutableLiveData

/**
 * Events between view models and pages, one LiveData per key; a page that subscribes late gets
 * the last event of its key.
 */
class LiveBus private constructor() {

    /** An event key; T is what its events carry. */
    class Key<T>(val name: String)

    private val bus = HashMap<Key<*>, MutableLiveData<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> subscribe(key: Key<T>): MutableLiveData<T> =
        bus.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>

    /** Posts from any thread; observers get it on the main thread. */
    fun <T> postEvent(key: Key<T>, value: T) = subscribe(key).postValue(value)

    companion object {
        private val instance = LiveBus()

        @JvmStatic
        fun getDefault() = instance
    }
}
