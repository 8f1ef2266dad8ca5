/*
 * Width and height are fixed at construction; the cell list starts empty and is replaced as a
 * whole through its setter.
 */
package card

/**
 * One row of a page: its cells are placed at their own x/y inside a row of the given width and
 * height in pixels (-1 and -2 are match and wrap).
 */
class CardRow(val width: Int, val height: Int) {
    var cells: List<CardCell> = ArrayList()
}
