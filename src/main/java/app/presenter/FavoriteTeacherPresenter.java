/*
 * Loads a paged list of favorite teachers and turns each page into view items: rows of five
 * teacher cards with spacers between them, then a closing marker. loadPage moves the shared page
 * counter, sends the request, and on success passes the result of buildItems to view.setItems. The
 * moreItem field is the one marker added after a full page. A later load-more removes that same
 * instance from the view before adding its new rows, so the marker never appears twice.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.FavoriteTeacherData;
import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import card.CardCell;
import card.CardRow;
import app.common.ToastHelper;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import item.HeaderItem;
import model.MoreItem;
import item.TitleItem;
import network.ApiService;
import app.util.AppUtils;

public final class FavoriteTeacherPresenter extends BasePresenter {
    /**
     * Starts at 1 and is the page the next request asks for.
     */
    public int page = 1;
    /**
     * Sent with each request. A response with at least this many teachers is taken to mean that
     * more may follow, so buildItems appends moreItem.
     */
    public int pageSize = 30;
    public final MoreItem moreItem = new MoreItem();

    public final void loadPage(final boolean loadMore, final boolean invokeCallback, final Function0<Unit> callback) {
        if (loadMore) {
            // page is raised before the request and lowered again on error, so a failed load-more
            // asks for the same page on the next try.
            this.page++;
        }
        request$default(this, ApiService.instance.getFavoriteTeachers(this.page, this.pageSize), new DataObserver<FavoriteTeacherData>() {
            @Override
            public void onNext(FavoriteTeacherData favoriteTeacherData) {
                DataObserver.DefaultImpls.onNext(this, favoriteTeacherData);
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
                if (loadMore) {
                    FavoriteTeacherPresenter.this.page--;
                }
            }

            @Override
            public void onSuccess(FavoriteTeacherData favoriteTeacherData) {
                Intrinsics.checkNotNullParameter(favoriteTeacherData, "t");
                ListPageView view = FavoriteTeacherPresenter.this.getView();
                if (view != null) {
                    view.setItems(FavoriteTeacherPresenter.this.buildItems(favoriteTeacherData, loadMore));
                }
                // Runs only after a successful load and only when the caller asked for it. A null
                // callback is allowed here.
                if (invokeCallback && callback != null) {
                    callback.invoke();
                }
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * A first load (loadMore false) starts the list with a 45-unit spacer. A load-more adds no
     * spacer and instead removes the previous moreItem from the view.
     */
    public final ArrayList<Object> buildItems(FavoriteTeacherData favoriteTeacherData, boolean loadMore) {
        ArrayList<Object> items = new ArrayList<>();
        if (loadMore) {
            ListPageView view = getView();
            if (view != null) {
                view.remove(this.moreItem);
            }
        } else {
            items.add(new HeaderItem(-1, AppUtils.instance.scale(45)));
        }
        if (!favoriteTeacherData.getTeacher_list().isEmpty()) {
            Iterator it = ExtensionUtilKt.chunked(favoriteTeacherData.getTeacher_list(), 5).iterator();
            int row = 0;
            while (it.hasNext()) {
                Object next = it.next();
                // row can only turn negative by wrapping past Integer.MAX_VALUE, which
                // throwIndexOverflow reports.
                if (row < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                List teachers = (List) next;
                // Raw left offset of the first card. Each card adds 357 before getSafeWidth scales
                // it, so a full row of five has raw offsets 90, 447, 804, 1161 and 1518.
                int x = 90;
                CardRow cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(427));
                ArrayList<CardCell> cells = new ArrayList<>();
                int column = 0;
                for (Object obj : teachers) {
                    if (column < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    Teacher teacher = (Teacher) obj;
                    CardCell cardCell = new CardCell();
                    AppUtils appUtils2 = AppUtils.instance;
                    cardCell.setWidth(appUtils2.getWidthWithBorder(312));
                    cardCell.setHeight(-1);
                    cardCell.setX(appUtils2.getSafeWidth(x));
                    // only the first teacher of the loaded batch is the default one
                    teacher.setDefaultTeacher(row == 0 && column == 0);
                    cardCell.setData(teacher);
                    cells.add(cardCell);
                    x += 357;
                    column++;
                }
                cardRow.setCells(cells);
                items.add(cardRow);
                items.add(new HeaderItem(-1, AppUtils.instance.scale(45)));
                row++;
            }
            // Example: 30 teachers fill six rows and end with moreItem. 12 teachers give rows of
            // 5, 5 and 2 and end with the focused_teacher title instead.
            if (favoriteTeacherData.getTeacher_list().size() >= this.pageSize) {
                items.add(this.moreItem);
            } else {
                items.add(new TitleItem(AppUtils.instance.getString2(R.string.focused_teacher)));
            }
        } else {
            // An empty page always shows the last_data toast. On a load-more it also gets the
            // title, while an empty first page yields only the top spacer.
            if (loadMore) {
                items.add(new TitleItem(AppUtils.instance.getString2(R.string.focused_teacher)));
            }
            ListPageView view = getView();
            ToastHelper.instance.show(view != null ? view.getContext() : null, R.string.last_data);
        }
        return items;
    }
}
