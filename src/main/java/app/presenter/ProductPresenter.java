/*
 * Loads a product list from one of two endpoints, chosen by isExchangeMode, and turns it into a
 * flat list of header, card-row and title items for the list view. In exchange mode it also sends
 * an exchange request when a product is clicked. loadProducts picks the endpoint and an observer
 * whose onSuccess passes the data through buildItems to the attached view, then may run a
 * callback. exchangeProduct reports the result with a toast; on success it also posts a points
 * event.
 */
package app.presenter;

import androidx.annotation.NonNull;

import card.CardCell;
import card.CardRow;
import app.common.EventBus;
import app.common.ToastHelper;
import item.HeaderItem;
import event.PointsUpdateEvent;
import item.TitleItem;
import api.ApiResult;
import app.util.AppUtils;
import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.mvp.data.ProductListData;
import com.syvivel.leisureTime.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import network.ApiService;
import kotlinx.coroutines.Deferred;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换与订购页 Presenter
 */
public final class ProductPresenter extends BasePresenter {

    /**
     * Fixed at construction, this flag selects the endpoint, the title text, and whether clicks
     * trigger an exchange.
     */
    public final boolean isExchangeMode;

    public ProductPresenter(boolean isExchangeMode) {
        this.isExchangeMode = isExchangeMode;
    }

    // 默认参数构造：mask 第 1 位为 1 时 isExchangeMode 取 false
    public ProductPresenter(boolean isExchangeMode, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : isExchangeMode);
    }

    /**
     * Passes mask 1, so a presenter built this way is never in exchange mode.
     */
    public ProductPresenter() {
        this(false, 1, null);
    }

    /**
     * Clicks on items that are not Products, or any click outside exchange mode, are ignored.
     */
    public final void onItemClick(@NonNull Object item) {
        if (item instanceof Product && isExchangeMode) {
            exchangeProduct((Product) item);
        }
    }

    /**
     * The callback runs only when calculateHeight is true, and only after a successful load has
     * set the items; the error path never invokes it.
     */
    public final void loadProducts(boolean calculateHeight, @NonNull Function0<Unit> callback) {
        Deferred<ProductListData> observable;
        DataObserver<ProductListData> resultObserver;
        if (isExchangeMode) {
            observable = ApiService.instance.getExchangeProductList();
            resultObserver = new DataObserver<ProductListData>() {
                @Override
                public void onNext(ProductListData data) {
                    DataObserver.DefaultImpls.onNext(this, data);
                }

                @Override
                public void onSuccess(@NonNull ProductListData productListData) {
                    // The view may be detached, so setItems is skipped; the callback below still
                    // runs in that case.
                    ListPageView pageView = getView();
                    if (pageView != null) {
                        pageView.setItems(buildItems(productListData));
                    }
                    if (calculateHeight) {
                        callback.invoke();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DataObserver.DefaultImpls.onError(this, e);
                }
            };
        } else {
            observable = ApiService.instance.getProductList();
            resultObserver = new DataObserver<ProductListData>() {
                @Override
                public void onNext(ProductListData data) {
                    DataObserver.DefaultImpls.onNext(this, data);
                }

                @Override
                public void onSuccess(@NonNull ProductListData productListData) {
                    ListPageView pageView = getView();
                    if (pageView != null) {
                        pageView.setItems(buildItems(productListData));
                    }
                    if (calculateHeight) {
                        callback.invoke();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DataObserver.DefaultImpls.onError(this, e);
                }
            };
        }
        // 掩码 60：第 3 至第 6 个参数取默认值
        BasePresenter.request$default(this, observable, resultObserver, null, null, false, false, 60, null);
    }

    /**
     * Builds a 48-unit leading spacer, then the card rows, then the title item last. With no
     * products the result is just the spacer and the title. The first product gets a row of its
     * own at width 1740. Later products share rows in pairs at 848 each. Each row is followed by a
     * 45-unit spacer.
     */
    public final ArrayList<Object> buildItems(ProductListData data) {
        TitleItem titleItem;
        ArrayList<Object> arrayList = new ArrayList<>();
        CardRow cardRow = null;
        ArrayList cardCellList = new ArrayList();
        arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(48)));
        if (!data.getProduct_list().isEmpty()) {
            List<Product> list = data.getProduct_list();
            int x = 90;
            int size = list.size();
            for (int index = 0; index < size; index++) {
                Product product = list.get(index);
                // Only the first product is flagged true. The others are reset to false, so a
                // reused list stays consistent.
                product.setDa_bao(index == 0);
                Product product2 = list.get(index);
                String description = list.get(index).getDescription();
                // Adds a CRLF after every ASCII and full-width exclamation mark so the description
                // wraps there. This changes the Product objects inside data in place.
                product2.setDescription(StringsKt.replace(StringsKt.replace(description, "!", "!\r\n", false), "！", "！\r\n", false));
                int width = index == 0 ? 1740 : 848;
                // A new row starts at index 0 and at every odd index. For example, indexes 1 and 2
                // share a row and index 3 opens the next one.
                if (index == 0 || index % 2 == 1) {
                    cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(240));
                    cardCellList = new ArrayList();
                    cardRow.setCells(cardCellList);
                    arrayList.add(cardRow);
                    arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
                    // x restarts at the left margin for each new row, in design units before
                    // scaling.
                    x = 90;
                }
                CardCell cardCell2 = new CardCell();
                cardCell2.setWidth(AppUtils.instance.getWidthWithBorder(width));
                cardCell2.setHeight(-1);
                cardCell2.setX(AppUtils.instance.getSafeWidth(x));
                cardCell2.setData(list.get(index));
                cardCellList.add(cardCell2);
                // Advances by the cell width plus a 44-unit gap. For a pair, the second cell
                // starts at 90+848+44 = 982.
                x += width + 44;
            }
        }
        if (isExchangeMode) {
            titleItem = new TitleItem(AppUtils.instance.getString2(R.string.gold_exchange));
        } else {
            titleItem = new TitleItem(AppUtils.instance.getString2(R.string.i_want_order));
        }
        arrayList.add(titleItem);
        return arrayList;
    }

    public final void exchangeProduct(@NonNull Product product) {
        BasePresenter.request$default(this, ApiService.instance.exchangeProduct(product.getId()), new DataObserver<ApiResult>() {
            @Override
            public void onNext(ApiResult result) {
                DataObserver.DefaultImpls.onNext(this, result);
            }

            @Override
            public void onSuccess(@NonNull ApiResult t) {
                // Success is signalled only by the string code "0". Any other code shows the
                // server's message instead.
                if (Intrinsics.areEqual(t.getReturn_code(), "0")) {
                    ToastHelper toastHelper = ToastHelper.instance;
                    ListPageView pageView = getView();
                    // If the view is detached, the toast receives a null context.
                    toastHelper.show(pageView != null ? pageView.getContext() : null, R.string.score_exchange_sus);
                    // The point value is negated to report a deduction. A point string that is not
                    // an integer makes parseInt throw here.
                    EventBus.Companion.getInstance().post(new PointsUpdateEvent(-Integer.parseInt(product.getPoint()), -1));
                } else {
                    AppUtils.instance.showToast(t.getReturn_msg());
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }
}
