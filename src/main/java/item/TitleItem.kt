package item

/** The page title row at the end of a page's items; a click on it takes the list back to the top. */
class TitleItem(val title: String)
