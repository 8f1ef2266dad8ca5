package item

/** A blank spacer row (or cell) of the given width and height in pixels; -1 and -2 are match and wrap. */
class HeaderItem(val width: Int, val height: Int)
