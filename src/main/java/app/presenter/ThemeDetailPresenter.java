/*
 * Loads one theme's detail and turns it into a single full-screen row of positioned cells.
 * loadThemeDetail requests the data, and on success buildItems stores the theme detail in
 * themeDetail and builds the cells. The cells are: a background image, an optional small video
 * taken from the first detail object of type "8", and one cell per detail object whose position
 * string parses. The view is cleared and then given the new items, and the callback runs last.
 */
package app.presenter;

import app.util.AppUtils;

import com.selrito.androidtv.mvp.data.BackgroundData;
import com.selrito.androidtv.mvp.data.ThemeDetail;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.mvp.data.VideoThemeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import model.RecommendVideoItem;
import network.ApiService;
import player.PlayerSource;
import card.CardCell;
import card.CardRow;

public final class ThemeDetailPresenter extends BasePresenter {
    /**
     * On success the view is cleared before the new items are set. The callback runs only when
     * request is true and callback is non-null, and is never called on error.
     */
    public final void loadThemeDetail(String themeId, boolean request, Function0<Unit> callback) {
        BasePresenter.request$default(this, ApiService.instance.getThemeDetail(themeId), new DataObserver<VideoThemeData>() {
            @Override
            public void onNext(VideoThemeData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(VideoThemeData t) {
                ArrayList<Object> items = buildItems(t);

                ListPageView view = getView();
                if (view != null)
                    view.clear();
                view = getView();
                if (view != null)
                    view.setItems(items);
                if (request && callback != null)
                    callback.invoke();
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    public final ThemeDetail getThemeDetail() {
        return this.themeDetail;
    }

    public final void setThemeDetail(ThemeDetail detail) {
        this.themeDetail = detail;
    }

    /**
     * Replaced on every buildItems call, and null until the first one.
     */
    public ThemeDetail themeDetail;

    public final ArrayList<Object> buildItems(VideoThemeData data) {
        AppUtils utils = AppUtils.instance;
        ArrayList<Object> items = new ArrayList<>();
        // Must be stored first: every getThemeDetail call below reads this value.
        setThemeDetail(data.getTheme_detail());
        // A single row holds every cell, and each cell gets its own x and y.
        CardRow row = new CardRow(-1, -1);
        ArrayList<CardCell> cells = new ArrayList<CardCell>();
        BackgroundData background = new BackgroundData(getThemeDetail().getBg_image());
        CardCell cell = new CardCell();
        // The background fills a scaled 1920x1080 frame and is the first cell in the row.
        cell.setWidth(utils.scale(1920));
        cell.setHeight(utils.scale(1080));
        cell.setData(background);
        cells.add(cell);
        boolean hasSmallVideo = false;
        String positionStr = getThemeDetail().getVideo_position();
        // A null or blank video_position skips the small video entirely.
        if (!(positionStr == null || StringsKt.isBlank(positionStr))) {
            // The four ints map as x, y, width, height. For {100, 200, 640, 360}, x is set from
            // 100, y from 200, and the size from 640 by 360 through the scaling helpers.
            int[] position = utils.parseFourInts(getThemeDetail().getVideo_position());
            if (position != null) {
                cell = new CardCell();
                cell.setWidth(utils.getWidthWithBorder(position[2]));
                cell.setHeight(utils.getWidthWithBorder(position[3]));
                cell.setX(utils.getSafeWidth(position[0]));
                cell.setY(utils.getSafeWidth(position[1]));
                Collection<ThemeDetailObject> detailObjects = getThemeDetail().getDetail_arr();
                if (detailObjects != null && detailObjects.isEmpty() == false) {
                    Iterator<ThemeDetailObject> iter = detailObjects.iterator();
                    while (iter.hasNext()) {
                        ThemeDetailObject object = iter.next();
                        // Only the first object of item_type "8" becomes the video, and break
                        // stops the search. If none matches, the configured cell is never added.
                        if (Intrinsics.areEqual(object.getItem_type(), "8")) {
                            String url = object.getItem_content();
                            String name = object.getName();
                            // allow_time must be a decimal long, or Long.parseLong throws
                            // NumberFormatException and no items are built.
                            long time = Long.parseLong(object.getAllow_time());
                            PlayerSource source = new PlayerSource(url, name, time, 1, 0L, 0L, null, null, 160, null);
                            RecommendVideoItem recommendVideoItem = new RecommendVideoItem(getThemeDetail().getVideo_cover_image(), false, source, null, false, false, null, false);
                            cell.setData(recommendVideoItem);
                            cells.add(cell);
                            hasSmallVideo = true;
                            break;
                        }
                    }
                }
            }
        }
        // This second pass covers every detail object, including the one used for the video, which
        // gets its own cell too if its position parses.
        Collection<ThemeDetailObject> detailObjects = getThemeDetail().getDetail_arr();
        if (detailObjects != null && detailObjects.isEmpty() == false) {
            Iterator<ThemeDetailObject> iter = detailObjects.iterator();
            int n = 0;
            while (iter.hasNext()) {
                int index = n++;
                // This fires only once the counter passes Integer.MAX_VALUE and wraps negative.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ThemeDetailObject object = iter.next();
                // Every object is flagged with whether a video cell was added, even if its own
                // position fails to parse.
                object.setHasSmallVideo(hasSmallVideo);
                int[] position = utils.parseFourInts(object.getPosition());
                // An object whose position does not parse gets no cell.
                if (position != null) {
                    cell = new CardCell();
                    cell.setWidth(utils.getWidthWithBorder(position[2]));
                    cell.setHeight(utils.getWidthWithBorder(position[3]));
                    cell.setX(utils.getSafeWidth(position[0]));
                    cell.setY(utils.getSafeWidth(position[1]));
                    cell.setData(object);
                    cells.add(cell);
                }
            }
        }
        row.setCells(cells);
        items.add(row);
        return items;
    }
}
