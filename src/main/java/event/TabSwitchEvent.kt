package event

/** Switches the main screen to the tab of the given type. */
data class TabSwitchEvent(val type: Int)
