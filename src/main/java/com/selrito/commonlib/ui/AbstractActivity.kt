/*
 * Activities built on this class get two result paths. The older onActivityResult is fanned out to
 * one replaceable listener and any number of keyed ones, and the launcher has one replaceable
 * callback. Listeners see every result, whatever its requestCode, so each must filter for its own.
 */
package com.selrito.commonlib.ui

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity 基类，负责把页面结果分发给发起方。
 *
 *  - [startActivityForResult] 的结果交给 [setResultListener] 设置的监听器，以及 [addResultListener] 按 key 注册的所有监听器；
 *  - [activityResultLauncher] 启动的页面，其结果交给 [activityResultCallback]。
 */
abstract class AbstractActivity : AppCompatActivity() {

    /** 单个结果监听器，后设置的替换先设置的 */
    private var resultListener: ((Int, Int, Intent?) -> Unit)? = null

    /** 按 key 注册的结果监听器 */
    private val resultListeners = LinkedHashMap<String, (Int, Int, Intent?) -> Unit>()

    /** [activityResultLauncher] 的结果回调，后设置的替换先设置的 */
    var activityResultCallback: ((ActivityResult) -> Unit)? = null

    /** Registered while the activity is constructed, as the Activity Result API requires. */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            activityResultCallback?.invoke(result)
        }

    /**
     * Passing null clears the single listener.
     */
    fun setResultListener(listener: ((Int, Int, Intent?) -> Unit)?) {
        resultListener = listener
    }

    /** A listener added under a key that is already present replaces the earlier one. */
    fun addResultListener(key: String, listener: (Int, Int, Intent?) -> Unit) {
        resultListeners[key] = listener
    }

    /**
     * Keyed listeners stay until removed; removing an unknown key does nothing.
     */
    fun removeResultListener(key: String) {
        resultListeners.remove(key)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, then the single listener, then the keyed ones in the order their keys
        // were first added. Replacing a listener under an existing key keeps that key's place.
        super.onActivityResult(requestCode, resultCode, data)
        resultListener?.invoke(requestCode, resultCode, data)
        // A copy is walked so a listener may remove itself while being called.
        resultListeners.values.toList().forEach { it(requestCode, resultCode, data) }
    }
}
