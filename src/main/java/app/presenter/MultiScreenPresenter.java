/*
 * Builds the multi-screen page locally, without a network request: a back-title bar, one row
 * holding a single cell whose data is an empty ApiResult, and a closing title. It then hands the
 * list to the view if one is attached.
 */
package app.presenter;

import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import app.model.BackTitleEvent;
import item.TitleItem;
import api.ApiResult;

public final class MultiScreenPresenter extends BasePresenter {

    public final void loadMultiScreen() {
        ArrayList<Object> items = new ArrayList();

        AppUtils APP$ = AppUtils.INSTANCE;
        items.add(new BackTitleEvent(APP$.getString2(R.string.title_multi_screen), 0, false));

        CardRow row = new CardRow(-1, -2);
        ArrayList<CardCell> rowItems = new ArrayList();

        CardCell cell = new CardCell();
        cell.setWidth(-1);
        cell.setHeight(-2);
        cell.setData(new ApiResult());
        rowItems.add(cell);
        row.setCells(rowItems);
        items.add(row);

        // The back-title and this closing title use the same string resource.
        items.add(new TitleItem(APP$.getString2(R.string.title_multi_screen)));

        ListPageView view = this.getView();
        if (view != null) {
            view.setItems(items);
        }
    }
}
