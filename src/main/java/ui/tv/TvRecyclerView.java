/*
 * Adds no members; all behaviour comes from BaseRecyclerView.
 */
package ui.tv;

import widget.BaseRecyclerView;

public class TvRecyclerView extends BaseRecyclerView {
}
