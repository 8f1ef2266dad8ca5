package app.event

/** Posted after the main screen switched to the plaza tab; its first column takes focus. */
class ColumnFocusEvent
