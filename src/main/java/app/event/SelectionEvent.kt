package app.event

import com.selrito.androidtv.mvp.data.ChildLabel

/** The child label selection moved from firstLabel to secondLabel. */
data class SelectionEvent(val firstLabel: ChildLabel, val secondLabel: ChildLabel)
