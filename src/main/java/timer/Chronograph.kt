/*
 * Counts up elapsed milliseconds on a background coroutine and calls the listener with the running
 * total after every intervalMillis. start launches a new job that loops in tick, and stop sets
 * state to STATE_STOP and cancels that job. Calling start while stopped resets elapsedMillis, and
 * calling it while running does nothing. The tick coroutine reads state, elapsedMillis and the
 * listener while the caller's thread writes them.
 */
package timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 计时器
 */
class Chronograph {
    /**
     * 毫秒间隔
     */
    var intervalMillis = 1000L

    /**
     * 流逝的毫秒数
     */
    var elapsedMillis = 0L

    /**
     * 当前运行状态
     */
    var state = STATE_STOP

    private var tickListener: TickListener? = null

    /**
     * 计数器的主体
     */
    private var tickJob: Job? = null

    fun setListener(listener: TickListener) {
        tickListener = listener
    }

    /**
     * 开始运行计数器
     */
    fun start() {
        if (state == STATE_RUNNING) return
        if (state == STATE_STOP) {
            elapsedMillis = 0
        }
        state = STATE_RUNNING
        // The job is created lazily and started only after it is stored, so tickJob is already set
        // when tick begins.
        tickJob = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            tick()
        }
        tickJob?.start()


    }

    /**
     * 停止计数器
     */
    fun stop() {
        state = STATE_STOP
        tickJob?.cancel()
    }

    /**
     * 此方法被 CoroutineScope 调用
     * 其中 while 循环负责流逝时间和回调计时器监听器
     */
    private suspend fun tick() {
        // State is checked after each callback, so a stop made inside onTick ends the loop even
        // without the cancel, and the first tick comes one interval after start.
        if (state != STATE_RUNNING) return
        while (true) {
            delay(intervalMillis)
            // Each step adds the interval in force at that moment; for example, three ticks at
            // 1000 give 3000.
            elapsedMillis += intervalMillis
            tickListener?.onTick(elapsedMillis)
            if (state != STATE_RUNNING) return
        }
    }

    companion object {
        /**
         * 计时器运行状态
         */
        const val STATE_RUNNING = 0
        /**
         * 计数器停止状态,也是初始状态
         */
        const val STATE_STOP = 2
    }
}
