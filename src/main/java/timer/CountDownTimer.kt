/*
 * Counts down from timeout seconds in steps of interval seconds on a background coroutine and
 * reports the remaining milliseconds to a CountDownListener. start resets the remaining time,
 * launches the loop in tick and calls onStart. Each step calls onTick while time remains, and the
 * step that reaches zero or below calls cancel, which stops the job and calls onFinish. A cancel
 * from outside also calls onFinish, even when the timer is not running.
 */
package timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 倒计时计时器
 * 需要注意的是 interval 指定时间间隔, 默认为 1 秒
 */
class CountDownTimer(timeout: Int, interval: Int = 1) {
    /**
     * Both values are seconds turned into milliseconds; for example, timeout 10 and interval 3
     * give onTick at 7000, 4000 and 1000, then finish when the count reaches -2000.
     */
    private val totalMillis = timeout * 1000L
    private var remainingMillis = totalMillis
    private val intervalMillis = interval * 1000L
    private var listener: CountDownListener? = null

    private var running: Boolean = false

    private var job: Job? = null
    val isRunning: Boolean get() = running

    fun setCountDownListener(listener: CountDownListener) {
        this.listener = listener
    }

    fun start() {
        if (running) return
        remainingMillis = totalMillis
        running = true
        job = CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            tick()
        }
        job?.start()
        // onStart receives the full totalMillis, because remainingMillis was just reset.
        listener?.onStart(remainingMillis)
    }

    fun cancel() {
        running = false
        job?.cancel()
        listener?.onFinish()
    }

    private suspend fun tick() {
        if (!running) return
        while (true) {
            delay(intervalMillis)
            remainingMillis -= intervalMillis
            when {
                remainingMillis > 0 -> {
                    listener?.onTick(remainingMillis)
                }
                else -> {
                    // running is cleared first so the loop exits after cancel, which also cancels
                    // the job that is running this code.
                    running = false
                    // cancel() notifies the listener's onFinish
                    cancel()
                }
            }
            if (!running) return
        }
    }

}
