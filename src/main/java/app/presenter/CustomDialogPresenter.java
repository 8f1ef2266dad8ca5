/*
 * initDialog empties the page; loadDialog fetches the window by id and, once the reply arrives,
 * hands the row built by buildItems to the view if it is still attached. All placement happens in
 * buildItems: each item's x, y, width and height come from its own coordinate string, with width
 * and height scaled by getWidthWithBorder and x and y by getSafeWidth.
 */
package app.presenter;

import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.mvp.data.CustomDialogData;
import com.selrito.androidtv.mvp.data.DetailArr;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import network.ApiService;

/**
 * Fills the custom pop-up window page: the window's items (detail_arr), each at its own position.
 */
public final class CustomDialogPresenter extends BasePresenter {

    /**
     * Starts a window afresh: empties the page, so items of a window shown before do not stay in
     * the list.
     */
    public final void initDialog(String dialogId) {
        ListPageView view = getView();
        if (view != null) {
            view.clear();
        }
    }

    /**
     * One row holding every item, each placed by its coordinate_position (x#y#w#h) as FindPresenter
     * places its cells; an item whose position does not give four ints gets no cell.
     */
    public final ArrayList<Object> buildItems(List<DetailArr> details) {
        AppUtils app = AppUtils.INSTANCE;
        ArrayList<CardCell> cells = new ArrayList<>();
        // bottom tracks the lowest edge, y + h, of the placed items so the row is exactly as tall
        // as its content: items at 0#0#400#200 and 500#100#300#300 give 400 before scaling.
        int bottom = 0;
        for (DetailArr item : details) {
            int[] position = app.parseFourInts(item.getCoordinate_position());
            if (position != null) {
                CardCell cell = new CardCell();
                cell.setWidth(app.getWidthWithBorder(position[2]));
                cell.setHeight(app.getWidthWithBorder(position[3]));
                cell.setX(app.getSafeWidth(position[0]));
                cell.setY(app.getSafeWidth(position[1]));
                cell.setData(item);
                cells.add(cell);
                bottom = Math.max(bottom, position[1] + position[3]);
            }
        }
        // With no items, or none whose position parses, bottom stays 0 and the row has no cells.
        CardRow row = new CardRow(-1, app.getWidthWithBorder(bottom));
        row.setCells(cells);
        ArrayList<Object> items = new ArrayList<>();
        // The result is always a one-element list: the row.
        items.add(row);
        return items;
    }

    public final void loadDialog(String dialogId) {
        CustomDialogPresenter self = this;
        requestNetworkData(ApiService.INSTANCE.getCustomDialog(dialogId), new DataObserver<CustomDialogData>() {
            @Override
            public void onSuccess(CustomDialogData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The view may already be detached when the response arrives, so the result is
                // dropped in that case.
                ListPageView view = self.getView();
                if (view != null) {
                    // Only the new row is handed over; emptying the page is left to initDialog.
                    view.setItems(self.buildItems(t.getPop_up_window_obj().getDetail_arr()));
                }
            }
        }, "CustomDialogData", CustomDialogData.class, true, true);
    }
}
