/*
 * Loads the user's orders and lays them out as rows built from chunks of the order list, each row
 * followed by a spacer header. On success the built list replaces the view's items and, when back
 * is true, the callback runs afterwards. An empty order list yields a single NullBackgroundEvent
 * instead of rows.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.MyOrderListData;
import com.selrito.androidtv.mvp.data.Order;
import com.selrito.androidtv.utils.ExtensionUtilKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import item.HeaderItem;
import event.NullBackgroundEvent;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import network.ApiService;

public final class OrderPresenter extends BasePresenter {

    public final void loadOrders(final boolean back, Function0<Unit> closure) {
        // The callback must be non-null even when back is false, and it is never called on
        // failure.
        Intrinsics.checkNotNullParameter(closure, "callback");
        final OrderPresenter self = this;

        this.requestNetworkData(ApiService.INSTANCE.myOrders(), new DataObserver<MyOrderListData>() {
            @Override
            public void onNext(MyOrderListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(MyOrderListData t) {
                Intrinsics.checkNotNullParameter(t, "t");

                ListPageView view = self.getView();
                if (view != null) {
                    view.setItems(buildOrderList(t));
                }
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

    public final ArrayList<Object> buildOrderList(MyOrderListData bean) {
        ArrayList<Object> items = new ArrayList();

        if (!bean.getOrder_list().isEmpty()) {
            AppUtils APP$ = AppUtils.INSTANCE;
            items.add(new HeaderItem(-1, APP$.getWidthWithBorder(45)));
            // Each chunk, requested with size 4, becomes one row of cards.
            Iterator chunks = ExtensionUtilKt.chunked(bean.getOrder_list(), 4).iterator();

            int index = 0;
            while (chunks.hasNext()) {
                Object index2 = chunks.next();
                int previous = index;
                // index is incremented before the cells are built, so inside the inner loop index
                // 1 marks the first chunk.
                ++index;
                if (previous < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                List<Order> chunk = (List) index2;
                int pos = 90;
                CardRow row = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(400 + 36));
                ArrayList<CardCell> rowItems = new ArrayList();
                Iterator obj = chunk.iterator();

                for (int size = 0; obj.hasNext(); ++size) {
                    Object element = obj.next();

                    if (size < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    Order order = (Order) element;
                    CardCell cell = new CardCell();
                    AppUtils APP$$ = AppUtils.INSTANCE;
                    cell.setWidth(APP$$.getWidthWithBorder(401));
                    cell.setHeight(-1);
                    cell.setX(APP$$.getSafeWidth(pos));
                    // Only the first order of the first row gets default focus; every other order
                    // is explicitly cleared, so a flag left from an earlier build does not carry
                    // over.
                    order.setDefaultFocus(index == 1 && 0 == size);
                    // Cells of width 401 step by 447, landing at x 90, 537, 984 and 1431 and
                    // leaving a 46-unit gap.
                    pos += 446 + 1;
                    cell.setData(order);
                    rowItems.add(cell);
                }
                row.setCells(rowItems);
                items.add(row);

                // The spacer is added after every row, including the last.
                items.add(new HeaderItem(-1, AppUtils.INSTANCE.getWidthWithBorder(45)));
            }
        } else {
            int backupTitleRes = 0;
            items.add(new NullBackgroundEvent(backupTitleRes));
        }

        return items;
    }
}
