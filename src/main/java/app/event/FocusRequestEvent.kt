package app.event

/**
 * Asks a list to bring the row at position into view. The list posts it again with isHandled set
 * once it has scrolled, and the row's item then takes focus.
 */
data class FocusRequestEvent(val position: Int, val isHandled: Boolean)
