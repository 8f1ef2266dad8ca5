package model

/**
 * A tile that opens a page by itself when clicked: itemType says which (the same ids the person
 * page's actions use), itemContent and itemExt go with it to the route. It shows imageUrl, or the
 * drawable image when there is no URL.
 */
class PersonEntry(
    val itemType: Int,
    val imageUrl: String? = null,
    val image: Int = 0,
    val itemContent: String? = null,
    val itemExt: String? = null
)
