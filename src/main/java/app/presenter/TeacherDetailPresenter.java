/*
 * Builds a teacher's detail page. loadDetail fetches the detail for teacherId and passes the items
 * from buildItems to the view. loadProgram sends a request for one program, and FavoriteCallback
 * handles its success with the program's position. teacherId starts empty and is set through
 * setTeacherId. While it is blank, loadProgram does nothing, but loadDetail still sends its
 * request with that id. The item list is a header card holding the whole detail, then rows of
 * three program cards for every program past the third, a spacer and, when there are more than
 * three programs, a title with the teacher's name.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.selrito.androidtv.mvp.data.TeacherProgram;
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
import kotlin.text.StringsKt;
import item.HeaderItem;
import item.TitleItem;
import network.ApiService;
import app.util.AppUtils;

public final class TeacherDetailPresenter extends BasePresenter {
    public String teacherId;

    public TeacherDetailPresenter() {
        this.teacherId = "";
    }

    public final void setTeacherId(String teacherId) {
        Intrinsics.checkNotNullParameter(teacherId, "<set-?>");
        this.teacherId = teacherId;
    }

    public final void loadProgram(final int position) {
        if (StringsKt.isBlank(this.teacherId)) {
            return;
        }
        // Only FavoriteCallback's default onError handles a failure of this request. Nothing here
        // rolls anything back.
        request$default(this, ApiService.instance.getTeacherProgram(this.teacherId, position), new FavoriteCallback(position), null, null, false, false, 60, null);
    }

    public final void loadDetail(final boolean invokeCallback, final Function0<Unit> callback) {
        request$default(this, ApiService.instance.getTeacherDetail(this.teacherId), new DataObserver<TeacherDetailData>() {
            @Override
            public void onNext(TeacherDetailData teacherDetailData) {
                DataObserver.DefaultImpls.onNext(this, teacherDetailData);
            }

            @Override
            public void onSuccess(TeacherDetailData teacherDetailData) {
                Intrinsics.checkNotNullParameter(teacherDetailData, "t");
                ListPageView view = TeacherDetailPresenter.this.getView();
                if (view != null) {
                    view.setItems(TeacherDetailPresenter.this.buildItems(teacherDetailData));
                }
                // Runs only after a successful load, and only when the caller asked for it and it
                // is non-null.
                if (invokeCallback && callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    public final ArrayList<Object> buildItems(TeacherDetailData teacherDetailData) {
        ArrayList<Object> items = new ArrayList<>();
        CardRow cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(1034));
        ArrayList<CardCell> cells = new ArrayList<>();
        // This single header cell carries the entire TeacherDetailData. The first three programs
        // reach the view only through it and get no cards of their own.
        CardCell cardCell = new CardCell();
        cardCell.setWidth(-1);
        cardCell.setHeight(-2);
        cardCell.setX(0);
        cardCell.setData(teacherDetailData);
        cells.add(cardCell);
        cardRow.setCells(cells);
        items.add(cardRow);
        // getLastIndex >= 3 means at least four programs. Example: eight programs leave indices 3
        // to 7, which split into a row of three and a row of two.
        if (CollectionsKt.getLastIndex(teacherDetailData.getProgram_list()) >= 3) {
            // programs after the first three are laid out in rows of three
            List<List<TeacherProgram>> chunked = ExtensionUtilKt.chunked(teacherDetailData.getProgram_list().subList(3, teacherDetailData.getProgram_list().size()), 3);
            AppUtils appUtils = AppUtils.instance;
            for (List<TeacherProgram> programs : chunked) {
                CardRow programRow = new CardRow(-1, appUtils.getWidthWithBorder(390));
                ArrayList<CardCell> programCells = new ArrayList<>();
                // Raw offsets step by 595 before getSafeWidth scales them: 90, 685 and 1280 for a
                // full row.
                int x = 90;
                for (TeacherProgram teacherProgram : programs) {
                    CardCell programCell = new CardCell();
                    AppUtils appUtils2 = AppUtils.instance;
                    programCell.setWidth(appUtils2.getWidthWithBorder(550));
                    programCell.setHeight(appUtils2.getWidthWithBorder(390));
                    programCell.setX(appUtils2.getSafeWidth(x));
                    programCell.setData(teacherProgram);
                    programCells.add(programCell);
                    x += 595;
                }
                programRow.setCells(programCells);
                items.add(programRow);
                items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
            }
        }
        items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(30)));
        // Same threshold as the check above, written as size > 3, so the title appears exactly
        // when program rows were added.
        if (teacherDetailData.getProgram_list().size() > 3) {
            items.add(new TitleItem(AppUtils.instance.getString2(R.string.teacher_detail_name) + teacherDetailData.getTeacher_base_info().getName()));
        }
        return items;
    }
}
