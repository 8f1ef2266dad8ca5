/*
 * onFinish covers both finishing and cancelling, so this call alone does not tell a listener which
 * of the two happened.
 */
package timer

/**
 * Told by CountDownTimer when it starts (with the full time left), on every tick (with the
 * milliseconds still left) and when it finishes or is cancelled.
 */
interface CountDownListener {
    fun onStart(millis: Long)
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}
