/*
 * Loads one page of students at a time from one of two endpoints and turns each student into a
 * one-cell card row followed by a spacer, then hands the items to the list view. page is the only
 * paging state: loadData raises it before a load-more request, and the error paths lower it again
 * so the same page is asked for next time. On a load-more, showStudents removes the old moreItem
 * from the view before setting the new items, and adds a marker again only after a full page. When
 * a first load contains the student set by focusStudent, it posts a PersonSelectEvent for that
 * row.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.CommonInterestListData;
import com.selrito.androidtv.mvp.data.FavoriteStudentData;

import java.util.ArrayList;
import java.util.List;

import app.common.EventBus;
import app.common.ToastHelper;
import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import item.HeaderItem;
import kotlin.jvm.internal.Intrinsics;
import model.MoreItem;
import model.PersonSelectEvent;
import network.ApiService;
import com.syvivel.leisureTime.R;

/**
 * Presenter for the students pages: the students the user follows (collected) or those sharing
 * the user's interests, one student per row, loaded in pages of pageSize.
 */
public final class InterestPresenter extends BasePresenter {
    /**
     * 1-based number of the page last requested; a failed load-more puts it back.
     */
    public int page = 1;
    /**
     * Number of students asked for per page; a response with at least this many is taken as a sign
     * that another page may exist.
     */
    public int pageSize = 20;
    /**
     * A single marker instance, so a later load-more can remove exactly the item it added.
     */
    public final MoreItem moreItem = new MoreItem();
    /**
     * The student the page was opened for; its row is scrolled to and its follow button focused.
     */
    public String focusStudentId;

    /**
     * Must be called before the first loadData for the row to be selected, because showStudents
     * matches it only on a first load.
     */
    public final void focusStudent(String studentId) {
        this.focusStudentId = studentId;
    }

    /**
     * collected true loads the followed students, false the common-interest ones. A load-more
     * raises page first and lowers it again on error.
     */
    public final void loadData(final boolean loadMore, final boolean collected) {
        // Raising page before the request makes the call below ask for the next page; onError
        // undoes this if the request fails.
        if (loadMore) {
            this.page++;
        }
        if (collected) {
            // The mask 60 (bits 4, 8, 16 and 32) makes the default-argument bridge use the
            // defaults for the four arguments passed here as null, null, false and false.
            request$default(this, ApiService.instance.getFocusUsers(this.page, this.pageSize), new DataObserver<FavoriteStudentData>() {
                @Override
                public void onSuccess(FavoriteStudentData data) {
                    // A null response throws here, so showStudents is never reached with one.
                    Intrinsics.checkNotNullParameter(data, "t");
                    showStudents(data.getFocus_user_list(), loadMore);
                }

                @Override
                public void onError(Throwable e) {
                    // Only a load-more moved page, so a failed first load leaves it unchanged.
                    if (loadMore) {
                        page--;
                    }
                }
            }, null, null, false, false, 60, null);
        } else {
            request$default(this, ApiService.instance.getCommonInterests(this.page, this.pageSize), new DataObserver<CommonInterestListData>() {
                @Override
                public void onSuccess(CommonInterestListData data) {
                    Intrinsics.checkNotNullParameter(data, "t");
                    showStudents(data.getCommon_interest_list(), loadMore);
                }

                @Override
                public void onError(Throwable e) {
                    if (loadMore) {
                        page--;
                    }
                }
            }, null, null, false, false, 60, null);
        }
    }

    /**
     * Follows (status 1) or unfollows (0) the student; InterestCallback posts the new state.
     */
    public final void updateFocus(CommonInterest student, int status) {
        Intrinsics.checkNotNullParameter(student, "student");
        request$default(this, ApiService.instance.focusUser(student.getId(), status), new InterestCallback(student, status), null, null, false, false, 60, null);
    }

    /**
     * A first load marks its first student for default focus and, when the page was opened for a
     * student of this page, asks the list to scroll to that row (position 0 is the back title).
     */
    public final void showStudents(List<CommonInterest> students, boolean loadMore) {
        // With no view attached, the page is dropped, but a load-more that succeeded keeps page
        // raised.
        ListPageView view = getView();
        if (view == null) {
            return;
        }
        ArrayList<Object> items = new ArrayList<>();
        if (loadMore) {
            // The previous page's marker is removed first; the check below may add a new one after
            // this page's rows.
            view.remove(this.moreItem);
        }
        // -1 means the focused student is not in this page, and it always stays -1 on a load-more.
        int selectPosition = -1;
        AppUtils appUtils = AppUtils.INSTANCE;
        for (int i = 0; i < students.size(); i++) {
            CommonInterest student = students.get(i);
            // Only the first student of a first load is flagged as first, and every student of a
            // load-more gets false.
            student.setFirst(!loadMore && i == 0);
            if (!loadMore && student.getId().equals(this.focusStudentId)) {
                student.set_reg_focus_init(true);
                // Each student adds two items, a row and then a spacer, so its row lands at 1 +
                // items.size(). For example, the third student (i = 2) has 4 items before it and
                // sits at position 5, with the back title at 0.
                selectPosition = 1 + items.size();
            }
            CardRow row = new CardRow(-1, -2);
            ArrayList<CardCell> cells = new ArrayList<>();
            CardCell cell = new CardCell();
            cell.setWidth(-1);
            cell.setHeight(-2);
            cell.setX(0);
            cell.setData(student);
            cells.add(cell);
            row.setCells(cells);
            items.add(row);
            // A full-width spacer whose height comes from getWidthWithoutBorder(45) follows every
            // row, including the last.
            items.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(45)));
        }
        // A full page suggests more may follow.
        if (students.size() >= this.pageSize) {
            items.add(this.moreItem);
        } else if (students.isEmpty()) {
            ToastHelper.instance.show(view.getContext(), R.string.last_data);
        }
        // Items are set even when empty, so a first load with no students shows an empty list.
        view.setItems(items);
        if (selectPosition >= 0) {
            // Posted only after setItems, once the target row is among the view's items.
            EventBus.Companion.getInstance().post(new PersonSelectEvent(selectPosition, false));
        }
    }
}
