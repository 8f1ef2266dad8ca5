package app.event

/** The new follow state (1 = followed) of the user with this id. */
data class FocusStateEvent(val id: String?, val focus: Int)
