package app.model

/**
 * The back-title row of a page: a click on its icon closes the page. layoutType 1 puts the title at
 * the end edge; shouldFocus makes the icon take focus once.
 */
class BackTitleEvent(
    val title: String,
    val layoutType: Int = 0,
    var shouldFocus: Boolean = false
)
