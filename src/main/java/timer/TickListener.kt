/*
 * The elapsed time counts up from the start, unlike CountDownListener's remaining time.
 */
package timer

/**
 * Called by Chronograph on every tick with the milliseconds elapsed since it started.
 */
interface TickListener {
    fun onTick(elapsed: Long)
}
