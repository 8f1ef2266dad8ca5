package event

/** A theme style code, or one of the app-wide codes (1001, 1002) the activities react to. */
data class ThemeChangeEvent(val code: Int)
