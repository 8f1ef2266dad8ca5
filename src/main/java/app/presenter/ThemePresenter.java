/*
 * Builds the theme picker from six fixed local thumbnails without any network request. It lays
 * them out three per row and hands the rows to the view.
 */
package app.presenter;

import app.util.AppUtils;

import com.selrito.androidtv.mvp.data.ThemData;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import card.CardCell;
import card.CardRow;
import item.HeaderItem;

/**
 * 主题列表呈现器
 */
public final class ThemePresenter extends BasePresenter {
    public final void loadThemes(boolean request, Function0<Unit> callback) {
        ArrayList<ThemData> themes = new ArrayList<>();
        themes.add(new ThemData(1, R.drawable.background_thumbnail_1));
        themes.add(new ThemData(2, R.drawable.background_thumbnail_2));
        themes.add(new ThemData(3, R.drawable.background_thumbnail_3));
        themes.add(new ThemData(4, R.drawable.background_thumbnail_4));
        themes.add(new ThemData(5, R.drawable.background_thumbnail_5));
        themes.add(new ThemData(6, R.drawable.background_thumbnail_6));

        ListPageView view = getView();
        if (view != null)
            view.setItems(buildRows(themes));
        // The callback runs only when request is true, so it must be non-null in that case.
        if (request) {
            callback.invoke();
        }
    }

    public final ArrayList<Object> buildRows(ArrayList<ThemData> themes) {
        ArrayList<Object> rows = new ArrayList<>();
        ArrayList<CardCell> cells = new ArrayList<CardCell>();
        // A top spacer comes before the first row.
        rows.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(48)));
        int x = 90;
        for (int n = 0, size = themes.size(); n < size; ++n) {
            // Every third theme opens a new row followed by a spacer, and x resets to 90. Themes 0
            // to 2 sit at x 90, 685 and 1280, and themes 3 to 5 repeat those positions on the
            // second row.
            if (n % 3 == 0) {
                cells = new ArrayList<>();
                CardRow row = new CardRow(-1, AppUtils.instance.getWidthWithBorder(314));
                row.setCells(cells);
                rows.add(row);
                rows.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
                x = 90;
            }
            CardCell cell = new CardCell();
            cell.setWidth(AppUtils.instance.getWidthWithBorder(550));
            cell.setHeight(-1);
            cell.setX(AppUtils.instance.getSafeWidth(x));
            cell.setData(themes.get(n));
            cells.add(cell);
            x += 595;
        }
        return rows;
    }
}
