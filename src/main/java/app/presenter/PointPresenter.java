/*
 * Builds the points page and pages through its point records. loadPoints resets to the first page,
 * clears items and rebuilds the whole list through buildPointList: a summary row, two task rows,
 * one row per record and a closing click row. loadNextPage requests the following page, and
 * appendPointPage inserts its rows into the view just after the last record, at the position kept
 * in dataIndex, so a successful loadPoints must come first. The built list lives in the items
 * field, and setItems is handed that field itself.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.ClickEventData;
import com.selrito.androidtv.mvp.data.PointListData;
import com.selrito.androidtv.mvp.data.PointListItem;
import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.mvp.data.PointTaskData;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.channel.ChannelConfig;
import app.common.EventBus;
import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import app.model.BackTitleEvent;
import item.HeaderItem;
import item.IconItem;
import item.ActionItem;
import event.PointEvent;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import network.ApiService;

public final class PointPresenter extends BasePresenter {

    /**
     * Cleared by loadPoints before each full rebuild; buildPointList itself appends to it.
     */
    public final ArrayList<Object> items = new ArrayList();
    /**
     * Last page number requested; it is 1 after loadPoints and raised by loadNextPage.
     */
    public int page = 1;
    /**
     * Position of the last record row. buildPointList sets it from items, and appendPointPage
     * advances it once per row it inserts into the view; those rows are not added to items.
     */
    public int dataIndex;
    /**
     * Position in items of the click row, found by the backward scan at the end of buildPointList.
     */
    public int clickIndex;

    public final void loadPoints(final boolean back, Function0<Unit> closure) {
        Intrinsics.checkNotNullParameter(closure, "callback");

        // Reset before the request, so a refresh always asks for page 1 and later pages continue
        // from there.
        page = 1;
        final PointPresenter self = this;
        this.requestNetworkData(ApiService.INSTANCE.pointList(String.valueOf(page)), new DataObserver<PointListData>() {
            @Override
            public void onNext(PointListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PointListData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // Cleared only on success, because buildPointList appends; a failed refresh leaves
                // the previous items as they were.
                self.items.clear();
                ListPageView view = self.getView();
                if (view != null) {
                    view.setItems(buildPointList(t));
                }
                // The callback runs only after the list is set, and only when back is true.
                if (back) {
                    closure.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    public final void loadNextPage() {
        // Incremented before the request and rolled back on failure, so the next call asks for
        // the failed page again.
        page++;
        final PointPresenter self = this;
        this.requestNetworkData(ApiService.INSTANCE.pointList(String.valueOf(page)), new DataObserver<PointListData>() {
            @Override
            public void onNext(PointListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PointListData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The page number is kept on success even when the response has no records.
                self.appendPointPage(t);
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
                self.page--;
            }
        }, null, null, true, true);
    }

    public final ArrayList<Object> buildPointList(PointListData bean) {

        PointObject point = null;

        if (bean != null) {
            point = bean.getUser_point_obj();
        }

        // A null response or a missing point object falls back to a zero PointObject, so the
        // summary row is always built.
        if (point == null) {
            point = new PointObject(0, 0);
        }

        AppUtils APP$ = AppUtils.INSTANCE;

        items.add(new BackTitleEvent(APP$.getString2(R.string.title_goldBean), 0, false));
        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(48)));

        // In the summary row, the 1249-wide point card at x 90 ends at 1339, and the 460-wide
        // action card starts 45 later at 1384.
        CardRow row = new CardRow(-1, APP$.getWidthWithBorder(320));
        ArrayList<CardCell> rowItems = new ArrayList();

        CardCell cell = new CardCell();
        cell.setWidth(APP$.getWidthWithBorder(1249));
        cell.setHeight(-1);
        cell.setX(APP$.getSafeWidth(90));
        cell.setY(APP$.getSafeWidth(0));
        cell.setData(point);
        rowItems.add(cell);

        cell = new CardCell();
        cell.setWidth(APP$.getWidthWithBorder(460));
        cell.setHeight(-1);
        cell.setX(APP$.getSafeWidth(1384));
        cell.setY(APP$.getSafeWidth(0));
        cell.setData(new ActionItem(-13, null, R.drawable.img_get_gold_bean, null, null));
        rowItems.add(cell);
        row.setCells(rowItems);
        items.add(row);

        int bigColMargin = 45;
        int margin2 = 80;
        int margin3 = 38;

        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(margin2)));
        items.add(new IconItem(R.drawable.ic_task, null, R.string.grow_up_title, 0, 0));
        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(margin3)));


        int itemW = 550;

        // Task rows are 214 high (160+54), with 550-wide cells at x 90, 685 and 1280, a step of
        // 595 that leaves a 45 gap.
        CardRow rowBs = new CardRow(-1, APP$.getWidthWithBorder(160 + 54));
        ArrayList<CardCell> rowItemsBs = new ArrayList();

        CardCell cellBs = new CardCell();
        cellBs.setWidth(APP$.getWidthWithBorder(itemW));
        cellBs.setHeight(-1);
        cellBs.setX(APP$.getSafeWidth(90));
        cellBs.setData(new PointTaskData(0, 1));
        rowItemsBs.add(cellBs);

        cellBs = new CardCell();
        cellBs.setWidth(APP$.getWidthWithBorder(itemW));
        cellBs.setHeight(-1);
        cellBs.setX(APP$.getSafeWidth(685));
        cellBs.setData(new PointTaskData(1, 1));
        rowItemsBs.add(cellBs);

        cellBs = new CardCell();
        cellBs.setWidth(APP$.getWidthWithBorder(itemW));
        cellBs.setHeight(-1);
        cellBs.setX(APP$.getSafeWidth(1280));
        cellBs.setData(new PointTaskData(2, 1));
        rowItemsBs.add(cellBs);

        rowBs.setCells(rowItemsBs);
        items.add(rowBs);

        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(bigColMargin)));

        rowBs = new CardRow(-1, APP$.getWidthWithBorder(160 + 54));
        rowItemsBs = new ArrayList();

        // With the flag set, the second task row holds only task 5 at x 90; otherwise it holds
        // tasks 3, 4 and 5. Both branches add exactly one row, so later positions do not shift.
        if (ChannelConfig.INSTANCE.getConfig().getHidePhoneLcn()) {
            cellBs = new CardCell();
            cellBs.setWidth(APP$.getWidthWithBorder(itemW));
            cellBs.setHeight(-1);
            cellBs.setX(APP$.getSafeWidth(90));
            cellBs.setData(new PointTaskData(5, 1));
            rowItemsBs.add(cellBs);

        } else {
            cellBs = new CardCell();
            cellBs.setWidth(APP$.getWidthWithBorder(itemW));
            cellBs.setHeight(-1);
            cellBs.setX(APP$.getSafeWidth(90));
            cellBs.setData(new PointTaskData(3, 1));
            rowItemsBs.add(cellBs);

            cellBs = new CardCell();
            cellBs.setWidth(APP$.getWidthWithBorder(itemW));
            cellBs.setHeight(-1);
            cellBs.setX(APP$.getSafeWidth(685));
            cellBs.setData(new PointTaskData(4, 1));
            rowItemsBs.add(cellBs);

            cellBs = new CardCell();
            cellBs.setWidth(APP$.getWidthWithBorder(itemW));
            cellBs.setHeight(-1);
            cellBs.setX(APP$.getSafeWidth(1280));
            cellBs.setData(new PointTaskData(5, 1));
            rowItemsBs.add(cellBs);
        }

        rowBs.setCells(rowItemsBs);
        items.add(rowBs);


        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(79)));
        items.add(new IconItem(R.drawable.ic_grow_up, null, R.string.my_point_list_title, 0, 0));
        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(35)));


        Iterable<PointListItem> listDataItems = null;

        if (bean != null) {
            listDataItems = bean.getPoint_list();
        }
        // A null list adds no record rows and leaves dataIndex unchanged.
        if (listDataItems != null) {
            int index = 0;
            for (Object element : listDataItems) {
                int index2 = index;
                index++;
                if (index2 < 0) CollectionsKt.throwIndexOverflow();

                PointListItem data = (PointListItem) element;
                row = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(84 + 39));
                rowItems = new ArrayList();
                // The index is taken before the add, so it equals this row's position. Twelve
                // items precede the records when items starts empty, so three records land at 12,
                // 13 and 14 and leave dataIndex at 14.
                data.setDataIndex(items.size());
                // Only the first record of a full build is marked as head; appended pages never
                // set it.
                data.setHead(index2 == 0);
                dataIndex = items.size();

                cell = new CardCell();
                cell.setWidth(AppUtils.INSTANCE.getWidthWithBorder(1740));
                cell.setHeight(-1);
                cell.setX(AppUtils.INSTANCE.getSafeWidth(90));
                cell.setData(data);
                rowItems.add(cell);
                row.setCells(rowItems);

                items.add(row);
            }
        }

        int diff = 114;

        // The click row always follows the records, and a 114 spacer then closes the list.
        row = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(138));
        rowItems = new ArrayList();

        cell = new CardCell();
        cell.setWidth(AppUtils.INSTANCE.getWidthWithBorder(1740));
        cell.setHeight(-1);
        cell.setX(AppUtils.INSTANCE.getSafeWidth(90));
        cell.setData(new ClickEventData(1));
        rowItems.add(cell);
        row.setCells(rowItems);
        items.add(row);

        items.add(new HeaderItem(-1, APP$.getWidthWithoutBorder(diff)));

        int clickIdx = -1;

        // index of the last row that holds a ClickEventData cell
        ListIterator<Object> iterator = this.items.listIterator(this.items.size());
        while (iterator.hasPrevious()) {
            Object element = iterator.previous();

            // Used as a found flag and reset for each element scanned.
            int index2 = 0;

            if (element instanceof CardRow) {
                List<CardCell> rowCells = ((CardRow) element).getCells();
                for (CardCell rowCell : rowCells) {
                    if (rowCell.getData() instanceof ClickEventData) {
                        index2 = 1;
                        break;
                    }
                }
            }
            if ((index2 != 0)) {
                // After previous(), nextIndex() is the position of the element just returned, so
                // this is the row's own index: 15 in the three-record example.
                clickIdx = iterator.nextIndex();
                break;
            }
        }

        clickIndex = clickIdx;

        return items;
    }

    /**
     * Turns a further page into one-cell record rows and inserts them into the view after the last
     * record. A null or empty page shows a message instead and changes no state.
     */
    public final void appendPointPage(PointListData bean) {
        if (bean != null) {
            Collection<PointListItem> pointList = bean.getPoint_list();
            if (pointList != null && !pointList.isEmpty()) {
                Iterator<PointListItem> iterator = bean.getPoint_list().iterator();
                // Holds the CardRows that are inserted into the view.
                ArrayList<Object> rowItems = new ArrayList();
                while (iterator.hasNext()) {
                    PointListItem pointItem = (PointListItem) (iterator.next());
                    CardRow row = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(84 + 39));
                    ArrayList<CardCell> rowItems2 = new ArrayList();
                    // Each row gets the next position after the previous last record, so dataIndex
                    // 14 with two new rows yields 15 and 16.
                    pointItem.setDataIndex(++dataIndex);

                    CardCell cell = new CardCell();
                    cell.setWidth(AppUtils.INSTANCE.getWidthWithBorder(1740));
                    cell.setHeight(-1);
                    cell.setX(AppUtils.INSTANCE.getSafeWidth(90));
                    cell.setData(pointItem);
                    rowItems2.add(cell);
                    row.setCells(rowItems2);

                    rowItems.add(row);
                }

                // Recovers the first inserted position: 16 - 2 + 1 = 15, the position right after
                // the record at 14.
                int start = dataIndex - rowItems.size() + 1;
                ListPageView view = this.getView();
                if (view != null) {
                    view.insertItems(start, rowItems);
                }

                // The event carries the position of the record just before the inserted rows, 14
                // in this example.
                EventBus.Companion.getInstance().post(new PointEvent(start - 1));
                return;
            }
        }

        ListPageView view2 = this.getView();
        if (view2 != null) {
            view2.showMessage("没有更多数据");
        }
    }
}
