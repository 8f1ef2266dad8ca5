/*
 * Loads the plaza page and turns its response into a flat list of layout items for the page view.
 * loadPlaza requests the data, and on success buildItems builds the list in order: a spacer, an
 * optional recommend row of absolutely positioned cards, a heading, one card row per column group
 * with spacers between them, and a closing title item. The logoEnabled flag must be set before
 * loading. It decides both whether the recommend row appears and which heading variant is used.
 */
package app.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import card.CardCell;
import card.CardRow;
import app.model.BackTitleEvent;
import item.HeaderItem;
import item.IconItem;
import item.TitleItem;
import app.util.AppUtils;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.PlazaData;
import com.selrito.androidtv.mvp.data.Recommend;
import com.syvivel.leisureTime.R;
import kotlin.jvm.internal.Intrinsics;
import network.ApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广场页数据加载 Presenter
 */
public final class PlazaPresenter extends BasePresenter {
    /**
     * Read only inside buildItems, so a change takes effect on the next build. When false, the
     * recommend row is left out and the heading becomes a back-title item instead of the logo
     * icon.
     */
    public boolean logoEnabled = true;

    public final void setLogoEnabled(boolean logoEnabled) {
        this.logoEnabled = logoEnabled;
    }

    public final void loadPlaza() {
        // 掩码 48：最后两个布尔参数取默认值
        BasePresenter.request$default(this, ApiService.instance.getPlazaData(), new DataObserver<PlazaData>() {
            @Override
            public void onNext(PlazaData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(@NonNull PlazaData t) {
                // If the view is gone when the response arrives, the built items are dropped and
                // nothing else happens.
                ListPageView pageView = getView();
                if (pageView != null) {
                    pageView.setItems(buildItems(t));
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, "PlazaData", PlazaData.class, false, false, 48, null);
    }

    public final ArrayList<Object> buildItems(PlazaData data) {
        ArrayList<Object> arrayList = new ArrayList<>();
        CardRow cardRow;
        HeaderItem headerItem;
        arrayList.add(new HeaderItem(-1, AppUtils.instance.scale(AppUtils.instance.getMargin())));
        // The recommend row is added only when there are recommends and logoEnabled is true.
        if (!data.getRecommend_list().isEmpty() && this.logoEnabled) {
            cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(488));
            ArrayList cardCellList = new ArrayList();
            Iterator<Recommend> iterator = data.getRecommend_list().iterator();
            while (iterator.hasNext()) {
                Recommend recommend = iterator.next();
                recommend.setUmeng_event("plaza_rec");
                // The coordinate string is read as x, y, width and height in that index order. A
                // recommend whose coordinates come back null is skipped, so the row may end up
                // with fewer cells or none.
                int[] coordinates = AppUtils.instance.parseFourInts(recommend.getCoordinate_position());
                if (coordinates != null) {
                    CardCell cell = new CardCell();
                    cell.setHeight(AppUtils.instance.getWidthWithBorder(coordinates[3]));
                    cell.setWidth(AppUtils.instance.getWidthWithBorder(coordinates[2]));
                    cell.setX(AppUtils.instance.getSafeWidth(coordinates[0]));
                    cell.setY(AppUtils.instance.getSafeWidth(coordinates[1]));
                    cell.setData(recommend);
                    cardCellList.add(cell);
                }
            }
            cardRow.setCells(cardCellList);
            arrayList.add(cardRow);
        }
        if (!data.getColumn_list().isEmpty()) {
            ListPageView pageView = getView();
            if (this.logoEnabled) {
                arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(80)));
                arrayList.add(new IconItem(Integer.valueOf(R.drawable.tv_logo), null, R.string.all_sort, 0, 0));
                headerItem = new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(29));
            } else {
                Context context;
                String string;
                // The string comes from the view's context. With no view or context it stays null,
                // and checkNotNull on the next line throws a NullPointerException, so this branch
                // needs an attached view.
                if (pageView != null && (context = pageView.getContext()) != null) {
                    string = context.getString(R.string.all_sort_single);
                } else {
                    string = null;
                }
                Intrinsics.checkNotNull(string);
                arrayList.add(new BackTitleEvent(string, 0, false));
                headerItem = new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(29));
            }
            arrayList.add(headerItem);
            // first stays true only until the very first cell of the first row, so only one column
            // on the whole page gets setFirstColumn(true).
            boolean first = true;
            for (List<Column> list : data.getColumn_list()) {
                CardRow cardRow3 = new CardRow(-1, AppUtils.instance.getWidthWithBorder(279));
                ArrayList cardCellList2 = new ArrayList();
                // Cells are laid out left to right from x = 90. The leading cell is 848 wide and
                // advances x by 893; each later cell is 252 wide and advances x by 297. A row of
                // three therefore sits at x = 90, 983 and 1280, with a 45 gap between cells.
                int x = 90;
                boolean firstInRow = true;
                for (Column column : list) {
                    column.setUmeng_event("plaza_column");
                    CardCell cell2 = new CardCell();
                    cell2.setX(AppUtils.instance.getSafeWidth(x));
                    cell2.setHeight(-1);
                    if (firstInRow) {
                        if (first) {
                            column.setFirstColumn(true);
                            first = false;
                        }
                        cell2.setWidth(AppUtils.instance.getWidthWithBorder(848));
                        x += 893;
                        firstInRow = false;
                    } else {
                        cell2.setWidth(AppUtils.instance.getWidthWithBorder(252));
                        x += 297;
                    }
                    cell2.setData(column);
                    cardCellList2.add(cell2);
                }
                cardRow3.setCells(cardCellList2);
                arrayList.add(cardRow3);
                // A 45 spacer follows every column row, including the last one.
                arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
            }
        }
        // The title item is always the last element, even when both lists are empty, so the result
        // holds at least the leading spacer and this title.
        arrayList.add(new TitleItem(AppUtils.instance.getString2(R.string.title_main_plaza)));
        return arrayList;
    }

    public PlazaPresenter() {
    }
}
