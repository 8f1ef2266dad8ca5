/*
 * Fetches the teacher list, which arrives grouped into named columns, and lays out each group for
 * the view. For each group, buildItems adds a spacer, an icon item with the logo and the group
 * name, another spacer, and then rows of five teacher cards. A title item is appended after all
 * groups, even when there are none. loadTeachers passes the built list to view.setItems and then,
 * if asked, runs the callback.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.mvp.data.TeacherArray;
import com.selrito.androidtv.mvp.data.TeacherListData;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.List;

import card.CardCell;
import card.CardRow;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import item.HeaderItem;
import item.IconItem;
import item.TitleItem;
import network.ApiService;
import app.util.AppUtils;

public final class TeacherListPresenter extends BasePresenter {
    public final void loadTeachers(final boolean invokeCallback, final Function0<Unit> callback) {
        // Unlike the other presenters, this one requires a non-null callback even when
        // invokeCallback is false. A null callback fails this check.
        Intrinsics.checkNotNullParameter(callback, "callback");
        request$default(this, ApiService.instance.getTeacherList(), new DataObserver<TeacherListData>() {
            @Override
            public void onNext(TeacherListData teacherListData) {
                DataObserver.DefaultImpls.onNext(this, teacherListData);
            }

            @Override
            public void onSuccess(TeacherListData teacherListData) {
                Intrinsics.checkNotNullParameter(teacherListData, "t");
                ListPageView view = TeacherListPresenter.this.getView();
                if (view != null) {
                    view.setItems(TeacherListPresenter.this.buildItems(teacherListData));
                }
                if (invokeCallback) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    public final ArrayList<Object> buildItems(TeacherListData teacherListData) {
        ArrayList<Object> items = new ArrayList<>();
        if (!teacherListData.getTeacher_array().isEmpty()) {
            for (TeacherArray teacherArray : teacherListData.getTeacher_array()) {
                items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(65)));
                items.add(new IconItem(Integer.valueOf(R.drawable.tv_logo), teacherArray.getColumn_name(), 0, 0, 0));
                items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(33)));
                List chunked = ExtensionUtilKt.chunked(teacherArray.getTeacher_list(), 5);
                // i counts rows within the current group and restarts at zero for each group. So
                // the first teacher of every group is marked as default, not only the first
                // teacher overall.
                int i = 0;
                for (Object chunk : chunked) {
                    int i2 = i + 1;
                    // i can only go negative by wrapping past Integer.MAX_VALUE, which
                    // throwIndexOverflow reports.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    List teachers = (List) chunk;
                    AppUtils appUtils = AppUtils.instance;
                    // Each step is scaled on its own and the results are summed: getSafeWidth(90),
                    // plus getSafeWidth(367) per card. FavoriteTeacherPresenter instead scales the
                    // accumulated raw offset.
                    int x = appUtils.getSafeWidth(90);
                    CardRow cardRow = new CardRow(-1, appUtils.scale(447));
                    ArrayList<CardCell> cells = new ArrayList<>();
                    int i3 = 0;
                    for (Object obj : teachers) {
                        if (i3 < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        Teacher teacher = (Teacher) obj;
                        CardCell cardCell = new CardCell();
                        AppUtils appUtils2 = AppUtils.instance;
                        cardCell.setWidth(appUtils2.getWidthWithBorder(322));
                        cardCell.setHeight(-1);
                        cardCell.setX(x);
                        teacher.setDefaultTeacher(i == 0 && i3 == 0);
                        cardCell.setData(teacher);
                        x += appUtils2.getSafeWidth(367);
                        cells.add(cardCell);
                        i3++;
                    }
                    cardRow.setCells(cells);
                    items.add(cardRow);
                    // spacer between rows, not after the last one
                    if (i < CollectionsKt.getLastIndex(chunked)) {
                        // Example: 12 teachers make rows of 5, 5 and 2. getLastIndex is 2, so
                        // spacers follow rows 0 and 1 only.
                        items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(47)));
                    }
                    i = i2;
                }
            }
        }
        items.add(new TitleItem(AppUtils.instance.getString2(R.string.bylife_teacher)));
        return items;
    }
}
