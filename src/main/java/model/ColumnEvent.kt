package model

/** Posted for a column the user may now watch; cards of programs in that column count as bought. */
data class ColumnEvent(val columnId: String?)
