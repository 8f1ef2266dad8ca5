/*
 * Fixed-size row with a replaceable cell list, empty at first.
 */
package app.card

/** A row whose cells follow one another from the start, in a row of the given width and height in pixels. */
class LabelRow(val width: Int, val height: Int) {
    var cells: List<LabelCell> = ArrayList()
}
