/*
 * Loads pages of the user's play history and hands them to the list view, using
 * CourseCollectionPresenter.buildRows to build the rows; it also opens a programme when one is
 * picked. Paging works like InterestPresenter's: page is raised before a load-more and lowered
 * when that load fails. requestDefault lets callers leave out arguments. The optional callback
 * runs after a successful load, and only when invokeCallback is true.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.PlayListData;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import model.MoreItem;
import network.ApiService;
import app.util.Navigator;

/**
 * Presenter for the play-history page (课程 - 播放): the user's played programmes in rows of five,
 * loaded in pages of pageSize.
 */
public final class ItemPresenter extends BasePresenter {
    /**
     * 1-based number of the page last requested; lowered again when a load-more fails.
     */
    public int page = 1;
    /**
     * Also handed to buildRows together with moreItem.
     */
    public int pageSize = 30;
    public final MoreItem moreItem = new MoreItem();

    /**
     * Fills in the arguments whose bits are set in the mask with their defaults: 1 loadMore and 2
     * invokeCallback to false, 4 callback to null.
     */
    public static void requestDefault(ItemPresenter presenter, boolean loadMore, boolean invokeCallback, Function0<Unit> callback, int mask, Object marker) {
        // For example, mask 3 with loadMore true calls request(false, false, callback): a plain
        // first load that never runs the callback.
        presenter.request((mask & 1) != 0 ? false : loadMore, (mask & 2) != 0 ? false : invokeCallback, (mask & 4) != 0 ? null : callback);
    }

    /**
     * A load-more raises page first and lowers it again on error.
     */
    public final void request(final boolean loadMore, final boolean invokeCallback, final Function0<Unit> callback) {
        if (loadMore) {
            this.page++;
        }
        request$default(this, ApiService.instance.getPlayList(this.page, this.pageSize), new DataObserver<PlayListData>() {
            @Override
            public void onSuccess(PlayListData data) {
                Intrinsics.checkNotNullParameter(data, "t");
                ListPageView view = getView();
                if (view != null) {
                    view.setItems(CourseCollectionPresenter.buildRows(view, data.getPlay_list(), loadMore, moreItem, pageSize));
                }
                // The callback runs even when no view is attached, as long as the request
                // succeeded.
                if (invokeCallback && callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Restores page so the next load-more asks for the same page again.
                if (loadMore) {
                    page--;
                }
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * Opens the played programme from the column it was played in.
     */
    public final void playCourse(Play play) {
        Intrinsics.checkNotNullParameter(play, "play");
        ListPageView view = getView();
        // A detached view, or a view without a context, skips navigation entirely.
        if (view != null && view.getContext() != null) {
            // Mask 8 gives the fourth argument, passed here as null, its default value.
            Navigator.openProgramDefault(Navigator.instance, view.getContext(), play.getFrom_column_id(), play.getProgram_id(), null, 8, null);
        }
    }
}
