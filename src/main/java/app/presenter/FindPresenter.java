/*
 * Fetches the find page and turns the response into the flat item list the view renders. loadFind
 * requests the data and, on success, passes the result of buildFindList to the view if one is
 * still attached. buildFindList emits up to three sections in order: a recommend row positioned by
 * server-supplied coordinates, a fixed grid of nearby categories shown only when the channel
 * config enables the shop, and common-interest cards in rows of four. It always ends the list with
 * a title item.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.FindData;
import com.selrito.androidtv.mvp.data.Recommend;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.channel.ChannelConfig;
import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import item.HeaderItem;
import item.IconItem;
import item.TitleItem;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import model.PersonEntry;
import network.ApiService;

public final class FindPresenter extends BasePresenter {

    public final void loadFind() {
        FindPresenter self = this;
        requestNetworkData(ApiService.INSTANCE.findList(), new DataObserver<FindData>() {
            @Override
            public void onNext(FindData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(FindData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The view is null when none is attached, for example after detachView ran before
                // the response arrived; the built list is then dropped.
                ListPageView view = self.getView();
                if (view != null) {
                    view.setItems(buildFindList(t));
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, "FindData", FindData.class, true, true);
    }

    public final ArrayList<Object> buildFindList(FindData findData) {
        ArrayList<Object> items = new ArrayList();

        AppUtils APP$ = AppUtils.INSTANCE;
        items.add(new HeaderItem(-1, APP$.scale(APP$.getMargin())));
        if (!findData.getRecommend_list().isEmpty()) {

            ArrayList<CardCell> rowItems = new ArrayList();
            // All recommend cells share this single row of design height 806 and are placed inside
            // it by their own x and y.
            CardRow row = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(806));
            Iterator<Recommend> obj = findData.getRecommend_list().iterator();
            int index = 0;
            while (obj.hasNext()) {
                Object element = obj.next();

                int index2 = index;
                index++;
                if (index2 < 0) CollectionsKt.throwIndexOverflow();

                Recommend rec = (Recommend) element;
                rec.setUmeng_event("find_rec");
                // index is incremented before this check, so index 1 is the first recommend, which
                // receives default focus.
                if (index == 1) {
                    rec.setDefaultFocus(true);
                }
                // The four values are used as x, y, width and height; a null result skips this
                // recommend, so no cell is created for it.
                int[] coordinate = AppUtils.INSTANCE.parseFourInts(rec.getCoordinate_position());
                if (coordinate != null) {

                    CardCell cell = new CardCell();
                    cell.setWidth(AppUtils.INSTANCE.getWidthWithBorder(coordinate[2]));
                    cell.setHeight(AppUtils.INSTANCE.getWidthWithBorder(coordinate[3]));
                    cell.setX(AppUtils.INSTANCE.getSafeWidth(coordinate[0]));
                    cell.setY(AppUtils.INSTANCE.getSafeWidth(coordinate[1]));
                    cell.setData(rec);
                    rowItems.add(cell);
                }
            }
            row.setCells(rowItems);
            items.add(row);
        }

        if (ChannelConfig.INSTANCE.getConfig().getShowShop()) {
            AppUtils APP$$ = AppUtils.INSTANCE;

            items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(81)));
            items.add(new IconItem(R.drawable.nearby_icon, null, R.string.nearby_title, 0, 0));
            items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(36)));

            ArrayList<CardCell> rowItems = new ArrayList();

            // Both nearby rows hold five 312-wide cells at x 90, 447, 804, 1161 and 1518, a step
            // of 357 that leaves a 45 gap between cells.
            CardRow rows = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(250));
            // Each call passes a category title and a comma-separated keyword list.
            addNearbyItem(rowItems, 90, R.drawable.nearby_1, "健身塑形", "健身,瑜伽,舞蹈,纤体,瘦身,减肥,塑形");
            addNearbyItem(rowItems, 447, R.drawable.nearby_2, "文化艺术", "美术,图书馆,博物馆,音乐,电影院,博物馆,少年宫,声乐");
            addNearbyItem(rowItems, 804, R.drawable.nearby_3, "休闲娱乐", "公园,动物园,广场,购物,采摘,温泉,ktv,酒吧");
            addNearbyItem(rowItems, 1161, R.drawable.nearby_4, "美容美妆", "美容,美发,美甲,美睫,医美,整形,婚庆");
            addNearbyItem(rowItems, 1518, R.drawable.nearby_5, "孕产育儿", "婴儿,母婴,妇幼,儿童,月嫂,早教,胎教,亲子");
            rows.setCells(rowItems);
            items.add(rows);

            items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(45)));
            rowItems = new ArrayList();
            rows = new CardRow(-1, AppUtils.INSTANCE.getWidthWithBorder(250));
            addNearbyItem(rowItems, 90, R.drawable.nearby_6, "体育运动", "体育馆,游泳,篮球,羽毛球,乒乓球,溜冰,跆拳道,搏击");
            addNearbyItem(rowItems, 447, R.drawable.nearby_7, "医疗保健", "医院,保健院,中医,理疗,足疗,按摩,诊所,药店");
            addNearbyItem(rowItems, 804, R.drawable.nearby_8, "美食佳饮", "火锅,咖啡,川菜,湖南菜,江浙菜,料理,自助餐,甜品");
            addNearbyItem(rowItems, 1161, R.drawable.nearby_9, "家居家饰", "家纺,建材,厨具,电器,艺展,家装,装修,卫浴");
            // With a null keyword list, addNearbyItem makes this last cell a type -14 entry rather
            // than type 10.
            addNearbyItem(rowItems, 1518, R.drawable.nearby_0, "更多", null);
            rows.setCells(rowItems);
            items.add(rows);

        }

        if (!findData.getCommon_interest_list().isEmpty()) {
            AppUtils APP$$ = AppUtils.INSTANCE;

            items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(86)));
            items.add(new IconItem(R.drawable.student_con, null, R.string.student_title, 0, 0));
            items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(35)));

            ArrayList<CardCell> rowItems = new ArrayList();
            CardRow row = new CardRow(-1, APP$$.getWidthWithBorder(288));

            // Cell x positions follow from these gaps: 90, then 90+401+47=538, 538+401+46=985,
            // 985+401+47=1433, so the fourth card ends at 1834.
            int itemW = 401;
            int inner = 46;
            int innerFirst = 47;
            int pos = 90;

            for (CommonInterest bean : findData.getCommon_interest_list()) {
                bean.setUmeng_event("find_classmate");
                // start a new row of four
                if (rowItems.size() == 4) {
                    row.setCells(rowItems);
                    items.add(row);


                    APP$$ = AppUtils.INSTANCE;
                    items.add(new HeaderItem(-1, APP$$.getWidthWithoutBorder(45)));
                    row = new CardRow(-1, APP$$.getWidthWithBorder(288));

                    rowItems = new ArrayList();
                    pos = 90;
                }

                CardCell cell = new CardCell();
                cell.setWidth(APP$$.getWidthWithBorder(itemW));
                cell.setHeight(APP$$.getWidthWithBorder(288));
                cell.setX(APP$$.getSafeWidth(pos));
                // An interest whose id is the string "0" is shown as a type -10 entry built from
                // its head portrait instead of the interest itself.
                if (Intrinsics.areEqual(bean.getId(), "0")) {
                    cell.setData(new PersonEntry(-10, bean.getHead_portrait(), 0, null, null));
                } else {
                    cell.setData(bean);
                }
                rowItems.add(cell);
                pos += itemW;
                // The gap is chosen from the cell count just reached; after the fourth cell none
                // is added, because the row is full.
                if (rowItems.size() == 1) {
                    pos += innerFirst;
                } else if (rowItems.size() == 2) {
                    pos += inner;
                } else if (rowItems.size() == 3) {
                    pos += innerFirst;
                }
            }

            row.setCells(rowItems);
            items.add(row);
        }

        // The title item is appended last whatever sections were emitted, even when both lists are
        // empty and the shop is off.
        items.add(new TitleItem(AppUtils.INSTANCE.getString2(R.string.title_main_find)));
        return items;
    }

    /**
     * Appends one 312x250 nearby cell at design x pos. A non-blank keyword list makes a type 10
     * entry holding it, while a null or blank list gives type -14 with the same icon and title.
     */
    public final void addNearbyItem(ArrayList<CardCell> rowItems, int pos, int resource, String title, String backup) {

        AppUtils APP$ = AppUtils.INSTANCE;
        CardCell cell = new CardCell();
        cell.setWidth(APP$.getWidthWithBorder(312));
        cell.setHeight(APP$.getWidthWithBorder(250));
        cell.setX(APP$.getSafeWidth(pos));
        if (backup != null && !StringsKt.isBlank(backup)) {
            cell.setData(new PersonEntry(10, null, resource, title, backup));
        } else {
            cell.setData(new PersonEntry(-14, null, resource, title, backup));
        }
        rowItems.add(cell);
    }
}
