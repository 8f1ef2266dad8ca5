package model

/**
 * Asks the students list to bring the row at position into view. The list posts it again with
 * isReselect set once it has scrolled, and the row's follow button then takes focus.
 */
data class PersonSelectEvent(val position: Int, val isReselect: Boolean)
