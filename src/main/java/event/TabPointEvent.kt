package event

/** Shows or hides the red point of the main tab of the given type. */
data class TabPointEvent(val type: Int, val show: Boolean)
