package app.event

/** The view tagged with target takes focus. */
data class ScrollRequestEvent(val target: String)
