package event

/** The empty-state row of a list; tabIndex is the main tab a click on it leads to. */
data class NullBackgroundEvent(val tabIndex: Int)
