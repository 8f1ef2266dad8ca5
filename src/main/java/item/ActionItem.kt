package item

/**
 * A tile that stands for an action: id says which (the click handlers switch on it). It shows
 * imageUrl, or the drawable image when there is no URL; title and backup are its texts.
 */
class ActionItem(
    val id: Int,
    val imageUrl: String? = null,
    val image: Int = 0,
    val title: String? = null,
    val backup: String? = null
)
