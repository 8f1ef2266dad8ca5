package item

/**
 * A section heading: an icon (drawable id or URL, or null for none) and a text, given as a string
 * or, when textResId is not 0, as a string resource. bgColorRes and height apply only when not 0.
 */
class IconItem(
    val image: Any?,
    val text: String?,
    val textResId: Int = 0,
    val bgColorRes: Int = 0,
    val height: Int = 0
)
