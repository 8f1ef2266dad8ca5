package event

/**
 * Asks the page whose target id equals targetId to take focus; immediate restores the view that
 * last had focus there.
 */
data class FocusEvent(val targetId: Int, val immediate: Boolean)
