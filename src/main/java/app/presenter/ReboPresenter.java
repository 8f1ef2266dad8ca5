/*
 * Loads the hot play ranking and lays it out as a grid of cards for the page view. loadRebo
 * fetches the list, and on success the items from buildItems are set on the view, after which the
 * callback runs if calculateHeight is true. buildItems uses a repeating 14-card pattern of
 * three-card horizontal rows and one five-card vertical row. It also rewrites each entry's rank
 * label, images and default focus before placing it.
 */
package app.presenter;

import androidx.annotation.NonNull;

import card.CardCell;
import card.CardRow;
import item.HeaderItem;
import item.TitleItem;
import app.util.AppUtils;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.ReboListData;
import com.syvivel.leisureTime.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import network.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * 热播榜页面数据加载 Presenter
 */
public final class ReboPresenter extends BasePresenter {
    public final void loadRebo(boolean calculateHeight, @NonNull Function0<Unit> callback) {
        // 掩码 60：第 3 至第 6 个参数取默认值
        BasePresenter.request$default(this, ApiService.instance.getReboList(), new DataObserver<ReboListData>() {
            @Override
            public void onNext(ReboListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(@NonNull ReboListData reboListData) {
                ListPageView pageView = getView();
                if (pageView != null) {
                    pageView.setItems(buildItems(reboListData));
                }
                // The callback runs only when calculateHeight is true, even if the view was gone
                // and no items were set.
                if (calculateHeight) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    public final ArrayList<Object> buildItems(ReboListData data) {
        ArrayList<Object> arrayList = new ArrayList<>();
        int height;
        ArrayList arrayList2 = new ArrayList();
        arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(48)));
        if (!data.getRebo_list().isEmpty()) {
            List<Rebo> list = data.getRebo_list();
            int x = 90;
            int size = list.size();
            int width = 0;
            for (int index = 0; index < size; index++) {
                // Slots 0–8 of every 14 are horizontal 550 by 390 cards, three per row. Slots 9–13
                // are vertical 312 by 499 cards, five in one row. x restarts at 90 on each row and
                // steps by width + 45, giving 90, 685 and 1280 for a horizontal row.
                int slot = index % 14;
                boolean horizontal = slot < 9;
                if (horizontal) {
                    width = 550;
                    height = 390;
                } else {
                    width = 312;
                    height = 499;
                }
                // The first ten entries get rank labels 1 to 10, and every later entry gets 0.
                if (index <= 9) {
                    list.get(index).setTop_label(index + 1);
                } else {
                    list.get(index).setTop_label(0);
                }
                // Horizontal cards clear the vertical image and vertical cards clear the
                // horizontal one, so each entry keeps only the image its slot uses.
                if (horizontal) {
                    list.get(index).setImage_vert("");
                } else {
                    list.get(index).setImage_hori("");
                }
                // Only the first entry is marked as the default focus.
                if (index == 0) {
                    list.get(index).setDefaultFocus(true);
                }
                if (slot == 0 || slot == 3 || slot == 6 || slot == 9) {
                    CardRow cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(height));
                    arrayList2 = new ArrayList();
                    cardRow.setCells(arrayList2);
                    arrayList.add(cardRow);
                    x = 90;
                    // The 45 spacer follows every new row, including the last one, and sits in the
                    // list right after the row.
                    arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
                }
                CardCell cell = new CardCell();
                cell.setWidth(AppUtils.instance.getWidthWithBorder(width));
                cell.setHeight(-1);
                cell.setX(AppUtils.instance.getSafeWidth(x));
                cell.setData(list.get(index));
                arrayList2.add(cell);
                x += width + 45;
            }
        }
        // The title is always the last item, even when the ranking list is empty.
        arrayList.add(new TitleItem(AppUtils.instance.getString2(R.string.hot_play_30)));
        return arrayList;
    }
}
