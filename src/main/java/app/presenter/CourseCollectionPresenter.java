/*
 * loadPage asks ApiService for one page of favourites, turns the reply into spacer and poster rows
 * with buildRows and hands them to the attached view. page tracks which page was requested, and
 * moreItem is the trailing entry standing for the next page. On a load-more, buildRows takes
 * moreItem out of the view before the next rows are handed over. onFavoriteSelected opens a chosen
 * entry through Navigator.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.FavoriteListData;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastHelper;
import app.util.AppUtils;
import app.util.Navigator;
import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;
import item.HeaderItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import model.MoreItem;
import network.ApiService;

/**
 * Presenter for the favourites page (课程 - 收藏): the user's favourite programmes in rows of five,
 * loaded in pages of pageSize.
 */
public final class CourseCollectionPresenter extends BasePresenter {
    /**
     * One-based page of the last request; a failed load-more is undone in onError, so it stays at
     * the last page that loaded.
     */
    public int page = 1;
    public int pageSize = 30;
    /**
     * The same object is removed before each load-more and appended after each full page, so the
     * view never needs a new instance.
     */
    public final MoreItem moreItem = new MoreItem();

    /**
     * Fills in the arguments whose bits are set in the mask with their defaults: 1 loadMore and 2
     * invokeCallback to false, 4 callback to null.
     */
    public static void loadPage$default(CourseCollectionPresenter presenter, boolean loadMore, boolean invokeCallback, Function0<Unit> callback, int mask, Object marker) {
        // mask 3 with callback c calls loadPage(false, false, c); mask 7 calls loadPage(false,
        // false, null).
        presenter.loadPage((mask & 1) != 0 ? false : loadMore, (mask & 2) != 0 ? false : invokeCallback, (mask & 4) != 0 ? null : callback);
    }

    /**
     * A load-more raises page first and lowers it again on error.
     */
    public final void loadPage(final boolean loadMore, final boolean invokeCallback, final Function0<Unit> callback) {
        if (loadMore) {
            this.page++;
        }
        // The request uses the page just set: a load-more from page 1 asks for page 2 with
        // pageSize 30.
        request$default(this, ApiService.instance.getFavoriteList(this.page, this.pageSize), new DataObserver<FavoriteListData>() {
            @Override
            public void onSuccess(FavoriteListData data) {
                // A null reply throws here, before the view is touched.
                Intrinsics.checkNotNullParameter(data, "t");
                ListPageView view = getView();
                if (view != null) {
                    // Rows are built from this reply only.
                    view.setItems(buildRows(view, data.getFavorite_list(), loadMore, moreItem, pageSize));
                }
                // Runs after the rows are handed over, and also when the view is gone, but only
                // when invokeCallback is true.
                if (invokeCallback && callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadMore) {
                    // Undoes the increment so the next load-more asks for the same page again; a
                    // failed first page changes nothing.
                    page--;
                }
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * Opens the favourite programme from the column it was saved from.
     */
    public final void onFavoriteSelected(Favorite favorite) {
        Intrinsics.checkNotNullParameter(favorite, "favorite");
        ListPageView view = getView();
        // Nothing opens when the view or its context is gone.
        if (view != null && view.getContext() != null) {
            Navigator.openProgramDefault(Navigator.instance, view.getContext(), favorite.getFrom_column_id(), favorite.getId(), null, 8, null);
        }
    }

    /**
     * Poster rows of five (cells at 90, 447, 804, 1161, 1518), each followed by a 45 spacer. A
     * load-more first removes the trailing "more" entry; a full page ends with it again, an empty
     * one shows the "last data" toast.
     */
    public static ArrayList<Object> buildRows(ListPageView view, List<?> entries, boolean loadMore, MoreItem moreItem, int pageSize) {
        ArrayList<Object> items = new ArrayList<>();
        AppUtils appUtils = AppUtils.INSTANCE;
        if (loadMore) {
            view.remove(moreItem);
        } else {
            // Only a first page opens with a spacer; a load-more continues after the spacer that
            // ended the previous page.
            items.add(new HeaderItem(-1, appUtils.scale(45)));
        }
        for (List<?> rowEntries : ExtensionUtilKt.chunked(entries, 5)) {
            CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(499));
            ArrayList<CardCell> cells = new ArrayList<>();
            // x restarts at 90 for every row and steps 357 per cell before getSafeWidth scales it.
            int x = 90;
            for (Object entry : rowEntries) {
                CardCell cell = new CardCell();
                cell.setWidth(appUtils.getWidthWithBorder(312));
                cell.setHeight(-1);
                cell.setX(appUtils.getSafeWidth(x));
                cell.setData(entry);
                cells.add(cell);
                x += 357;
            }
            row.setCells(cells);
            items.add(row);
            items.add(new HeaderItem(-1, appUtils.scale(45)));
        }
        // With pageSize 30, a page of 30 ends with the more entry, a page of 12 ends without it
        // and no toast, and an empty page shows the toast.
        if (entries.size() >= pageSize) {
            items.add(moreItem);
        } else if (entries.isEmpty()) {
            ToastHelper.instance.show(view.getContext(), R.string.last_data);
        }
        return items;
    }
}
