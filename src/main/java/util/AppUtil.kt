package util

/**
 * Process-wide input state.
 */
object AppUtil {
    /**
     * Set once a view with the touch-click listener has been touched, so the app knows it is being
     * driven by touch rather than only by the remote. Never cleared.
     */
    var isTouchIntercepted = false
}
