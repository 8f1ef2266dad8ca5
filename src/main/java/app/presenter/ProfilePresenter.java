/*
 * Drives the profile page: loadPersonData fetches PersonData, saves a few fields to preferences,
 * and then either rebuilds the whole item list with buildItems or patches its sections through
 * refreshSections. buildItems lays out spacer, heading and content items, and records in
 * sectionPositions where each section's content item lands. refreshSections reads those positions,
 * so a full build must run before a section refresh changes anything. The personData field is
 * shared state: the sign-in and sign-activity callbacks update its flags and copy it into
 * pageCache. onSignInClick chooses between signing in, the sign-activity dialog and another page
 * based on those flags, and checkAppUpdate compares the server version with the installed one.
 */
package app.presenter;

import card.CardCell;
import card.CardRow;
import app.channel.ChannelConfig;
import app.common.EventBus;
import app.common.Logger;
import item.HeaderItem;
import item.IconItem;
import item.ActionItem;
import event.NullBackgroundEvent;
import event.PointsUpdateEvent;
import event.TabPointEvent;
import item.TitleItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util.AppUtils;
import app.util.LoginManager;
import app.util.Navigator;
import com.selrito.androidtv.mvp.data.AppUpdateData;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.syvivel.leisureTime.R;
import network.ApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ProfilePresenter extends BasePresenter {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the last PersonData from a successful loadPersonData and is null until then;
     * onSignInClick treats null as neither unsigned nor eligible for the sign-activity dialog.
     */
    public PersonData personData;
    /**
     * Keyed by type name; cacheData only ever writes the "PersonData" key.
     */
    public final HashMap<String, Object> pageCache = new HashMap<>();
    /**
     * Entries for the common-function row, fixed at construction; buildItems lays them out in this
     * order.
     */
    public final ArrayList<Object> menuItems = new ArrayList<>();
    /**
     * Maps a section name to the list index of its single content item in the last list from
     * buildItems; it stays empty until buildItems runs, and while it is empty refreshSections
     * touches nothing.
     */
    public final HashMap<String, Integer> sectionPositions = new HashMap<>();

    /**
     * Four entries are always added, plus one for each of the two channel-config flags that is
     * false, so the function row holds four to six items; hidden entries are skipped rather than
     * left as gaps.
     */
    public ProfilePresenter() {
        menuItems.add(new ActionItem(15, null, R.drawable.to_order, null, null));
        menuItems.add(new ActionItem(14, null, R.drawable.my_order, null, null));
        menuItems.add(new ActionItem(-3, null, R.drawable.set_skin, null, null));
        ChannelConfig channelConfig = ChannelConfig.INSTANCE;
        if (!channelConfig.getConfig().getHidePhoneLcn()) {
            menuItems.add(new ActionItem(-4, null, R.drawable.air_sharing, null, null));
        }
        if (!channelConfig.getConfig().getHideAppUpdate()) {
            menuItems.add(new ActionItem(-5, null, R.drawable.version_upgrade, null, null));
        }
        menuItems.add(new ActionItem(-6, null, R.drawable.about_app, null, null));
    }

    /**
     * Static bridges used by the anonymous observers and the local callback class to reach
     * presenter members.
     */
    public static final void cacheDataFrom(ProfilePresenter presenter, Object data) {
        presenter.cacheData(data);
    }

    public static final PersonData getPersonData(ProfilePresenter presenter) {
        return presenter.personData;
    }

    public static final ArrayList buildItemsOf(ProfilePresenter presenter, PersonData personalData) {
        return presenter.buildItems(personalData);
    }

    public static final void setPersonData(ProfilePresenter presenter, PersonData personData2) {
        presenter.personData = personData2;
    }

    // Default-argument bridge: bit 2 of the mask drops the callback.
    public static void loadPersonData$default(ProfilePresenter profilePresenter, boolean z, Function0 function0, int i, Object obj) {
        if ((i & 2) != 0) {
            function0 = null;
        }
        profilePresenter.loadPersonData(z, function0);
    }

    /**
     * Holds no state or methods; the marker constructor only delegates.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Null input and any type other than PersonData are ignored; a new PersonData overwrites the
     * previous one under the same key.
     */
    public final void cacheData(Object data) {
        if (data == null) {
            return;
        }
        if (data instanceof PersonData) {
            this.pageCache.put("PersonData", data);
        }
    }

    public final Object getCachedData(Object data) {
        if (data instanceof PersonData) {
            this.pageCache.get("PersonData");
        }
        return null;
    }

    /**
     * Builds a single row holding the user, points, card and service cells. Each cell's x offset
     * comes from getSafeWidth.
     */
    public final ArrayList<Object> buildUserInfoItems(PersonData personalData) {
        ArrayList<Object> items = new ArrayList<>();
        AppUtils appUtils = AppUtils.INSTANCE;
        CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(433));
        ArrayList<CardCell> cells = new ArrayList<>();
        CardCell userCell = new CardCell();
        userCell.setWidth(appUtils.getWidthWithBorder(900));
        userCell.setHeight(-1);
        userCell.setX(appUtils.getSafeWidth(90));
        // When not logged in, the user cell gets an empty LoginData instead of the server's
        // user_info.
        userCell.setData(appUtils.isLoggedIn() ? personalData.getUser_info() : new LoginData());
        cells.add(userCell);
        CardCell pointCell = new CardCell();
        pointCell.setWidth(appUtils.getWidthWithBorder(438));
        pointCell.setHeight(appUtils.getWidthWithBorder(194));
        pointCell.setX(appUtils.getSafeWidth(1035));
        // The points and card cells share x 1035 and width 438, and the card cell is moved down by
        // scale(239) so the two stack in one column; the first SignInLocalData argument (-2 or 17)
        // tells them apart, and both carry is_sign.
        pointCell.setData(new SignInLocalData(-2, personalData.getCurrent_point(), personalData.is_sign()));
        cells.add(pointCell);
        CardCell cardCell = new CardCell();
        cardCell.setWidth(appUtils.getWidthWithBorder(438));
        cardCell.setHeight(appUtils.getWidthWithBorder(194));
        cardCell.setX(appUtils.getSafeWidth(1035));
        cardCell.setY(appUtils.scale(239));
        cardCell.setData(new SignInLocalData(17, personalData.getCard_count(), personalData.is_sign()));
        cells.add(cardCell);
        CardCell serviceCell = new CardCell();
        serviceCell.setWidth(appUtils.getWidthWithBorder(312));
        serviceCell.setHeight(-1);
        serviceCell.setX(appUtils.getSafeWidth(1518));
        serviceCell.setY(appUtils.getSafeWidth(0));
        serviceCell.setData(new ActionItem(-1, null, R.drawable.service, null, null));
        cells.add(serviceCell);
        row.setCells(cells);
        items.add(row);
        return items;
    }

    /**
     * Returns exactly one item: a row with one cell per Play, or NullBackgroundEvent(1) when the
     * list is empty; buildItems and refreshSections rely on this single-item result.
     */
    public final ArrayList<Object> buildPlayItems(List<Play> playList) {
        ArrayList<Object> list = new ArrayList<>();
        if (!playList.isEmpty()) {
            AppUtils appUtils = AppUtils.INSTANCE;
            CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(499));
            ArrayList<CardCell> cells = new ArrayList<>();
            int x = 90;
            for (Play play : playList) {
                CardCell cell = new CardCell();
                cell.setWidth(appUtils.getWidthWithBorder(312));
                cell.setHeight(-1);
                cell.setX(appUtils.getSafeWidth(x));
                cell.setData(play);
                cells.add(cell);
                // x advances by 357 per cell before getSafeWidth, giving 90, 447, 804, 1161 for
                // four plays; the number of cells is not capped.
                x += 267 + 90;
            }
            row.setCells(cells);
            list.add(row);
        } else {
            list.add(new NullBackgroundEvent(1));
        }
        return list;
    }

    /**
     * Same layout and single-item result as buildPlayItems, using Favorite data and falling back
     * to NullBackgroundEvent(1) when the list is empty.
     */
    public final ArrayList<Object> buildFavoriteItems(List<Favorite> favoriteList) {
        ArrayList<Object> list = new ArrayList<>();
        if (!favoriteList.isEmpty()) {
            AppUtils appUtils = AppUtils.INSTANCE;
            CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(499));
            ArrayList<CardCell> cells = new ArrayList<>();
            int x = 90;
            for (Favorite favorite : favoriteList) {
                CardCell cell = new CardCell();
                cell.setWidth(appUtils.getWidthWithBorder(312));
                cell.setHeight(-1);
                cell.setX(appUtils.getSafeWidth(x));
                cell.setData(favorite);
                cells.add(cell);
                x += 267 + 90;
            }
            row.setCells(cells);
            list.add(row);
        } else {
            list.add(new NullBackgroundEvent(1));
        }
        return list;
    }

    /**
     * Same single-item shape as buildPlayItems, but with a row height of 427 instead of 499 and
     * NullBackgroundEvent(3) for an empty list.
     */
    public final ArrayList<Object> buildFavoriteTeacherItems(List<FavoriteTeacher> favoriteList) {
        ArrayList<Object> list = new ArrayList<>();
        if (!favoriteList.isEmpty()) {
            AppUtils appUtils = AppUtils.INSTANCE;
            CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(427));
            ArrayList<CardCell> cells = new ArrayList<>();
            int x = 90;
            for (FavoriteTeacher favorite : favoriteList) {
                CardCell cell = new CardCell();
                cell.setWidth(appUtils.getWidthWithBorder(312));
                cell.setHeight(-1);
                cell.setX(appUtils.getSafeWidth(x));
                cell.setData(favorite);
                cells.add(cell);
                x += 267 + 90;
            }
            row.setCells(cells);
            list.add(row);
        } else {
            list.add(new NullBackgroundEvent(3));
        }
        return list;
    }

    public final ArrayList<Object> buildFocusUserItems(List<CommonInterest> focusUser) {
        Object it;
        ArrayList<Object> list = new ArrayList<>();
        // Exactly one item ends up in it: the row for a non-empty list, otherwise
        // NullBackgroundEvent(3).
        if (!focusUser.isEmpty()) {
            AppUtils appUtils = AppUtils.INSTANCE;
            CardRow row = new CardRow(-1, appUtils.getWidthWithBorder(288));
            it = row;
            ArrayList<CardCell> cells = new ArrayList<>();
            // At most the first four followed users are shown.
            List<CommonInterest> subList = focusUser.size() >= 4 ? focusUser.subList(0, 4) : focusUser;
            int index = 0;
            int x = 90;
            for (Object next : subList) {
                int index2 = index + 1;
                CommonInterest user = (CommonInterest) next;
                Object cellData = user;
                CardCell cell = new CardCell();
                // Sets umeng_event on the caller's own objects, so the list passed in is changed
                // too.
                user.setUmeng_event("person_classmate");
                cell.setWidth(appUtils.getWidthWithBorder(401));
                cell.setHeight(-1);
                cell.setX(appUtils.getSafeWidth(x));
                // An id of "0" stands for a placeholder entry shown as a menu item.
                if (Intrinsics.areEqual(user.getId(), "0")) {
                    // The placeholder cell shows an ActionItem with id -8 carrying the entry's
                    // head_portrait, not the user object itself.
                    cellData = new ActionItem(-8, user.getHead_portrait(), 0, null, null);
                }
                cell.setData(cellData);
                // The step uses the index before it is incremented: 448 after the first cell, 447
                // after the second and 448 after the third, giving x = 90, 538, 985, 1433 for four
                // users.
                x += index == 1 ? 447 : 448;
                cells.add(cell);
                index = index2;
            }
            row.setCells(cells);
        } else {
            it = new NullBackgroundEvent(3);
        }
        list.add(it);
        return list;
    }

    public final ArrayList<Object> buildItems(PersonData personalData) {
        ArrayList<Object> list = new ArrayList<>();
        AppUtils appUtils = AppUtils.INSTANCE;
        list.add(new HeaderItem(-1, appUtils.scale(appUtils.getMargin())));
        // Each position is stored just before its section's single content item is added. Traced
        // through: spacer 0, info 1, history 5, class_collection 9, teacher_collection 13,
        // student_collection 17, function row 21 and TitleItem 22, for 23 items in all.
        this.sectionPositions.put("info", list.size());
        list.addAll(buildUserInfoItems(personalData));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(77)));
        Integer logo = Integer.valueOf(R.drawable.tv_logo);
        list.add(new IconItem(logo, null, R.string.footprint, 0, 0));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(40)));
        this.sectionPositions.put("history", list.size());
        list.addAll(buildPlayItems(personalData.getPlay_list()));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(84)));
        list.add(new IconItem(logo, null, R.string.course_collection, 0, 0));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(37)));
        this.sectionPositions.put("class_collection", list.size());
        list.addAll(buildFavoriteItems(personalData.getFavorite_list()));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(84)));
        list.add(new IconItem(logo, null, R.string.focus_teacher, 0, 0));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(37)));
        this.sectionPositions.put("teacher_collection", list.size());
        list.addAll(buildFavoriteTeacherItems(personalData.getFavorite_teacher_list()));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(84)));
        list.add(new IconItem(logo, null, R.string.focus_user, 0, 0));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(37)));
        this.sectionPositions.put("student_collection", list.size());
        list.addAll(buildFocusUserItems(personalData.getFocus_user_list()));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(84)));
        list.add(new IconItem(logo, null, R.string.common_function, 0, 0));
        list.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(37)));
        // The function row is not recorded in sectionPositions, so refreshSections leaves it as
        // first built.
        CardRow functionRow = new CardRow(-1, appUtils.getWidthWithBorder(260));
        ArrayList<CardCell> cells = new ArrayList<>();
        int x = 90;
        for (Object menu : this.menuItems) {
            CardCell it = new CardCell();
            it.setWidth(appUtils.getWidthWithBorder(252));
            it.setHeight(-1);
            it.setX(appUtils.getSafeWidth(x));
            it.setData(menu);
            cells.add(it);
            // Function cells step by 298, so x = 90, 388, 686, 984, 1282, 1580 for six menu
            // entries before getSafeWidth.
            x += 237 + 61;
        }
        functionRow.setCells(cells);
        list.add(functionRow);
        list.add(new TitleItem(AppUtils.INSTANCE.getString2(R.string.title_main_person)));
        return list;
    }

    // Replaces each section's row at its recorded position with freshly built items.
    public final void refreshSections(PersonData updateData) {
        // The refresh flag is cleared before any view work, even when no view is attached or no
        // positions are recorded.
        AppUtils.INSTANCE.setNeedsRefresh(false);
        // Sections are patched top-down in the order buildItems laid them out, and each uses the
        // index from the last full build; the stored indices are not adjusted between sections.
        Integer num = this.sectionPositions.get("info");
        if (num != null) {
            int start = num.intValue();
            ListPageView view = getView();
            if (view != null) {
                // Each section calls notifyItemRangeChanged for one item at its start and then
                // insertItems with its newly built single-item list; both calls are skipped when
                // no view is attached.
                view.notifyItemRangeChanged(start, 1);
            }
            ListPageView view2 = getView();
            if (view2 != null) {
                view2.insertItems(start, buildUserInfoItems(updateData));
            }
        }
        Integer num2 = this.sectionPositions.get("history");
        if (num2 != null) {
            int start2 = num2.intValue();
            ListPageView view3 = getView();
            if (view3 != null) {
                view3.notifyItemRangeChanged(start2, 1);
            }
            ListPageView view4 = getView();
            if (view4 != null) {
                view4.insertItems(start2, buildPlayItems(updateData.getPlay_list()));
            }
        }
        Integer num3 = this.sectionPositions.get("class_collection");
        if (num3 != null) {
            int start3 = num3.intValue();
            ListPageView view5 = getView();
            if (view5 != null) {
                view5.notifyItemRangeChanged(start3, 1);
            }
            ListPageView view6 = getView();
            if (view6 != null) {
                view6.insertItems(start3, buildFavoriteItems(updateData.getFavorite_list()));
            }
        }
        Integer num4 = this.sectionPositions.get("teacher_collection");
        if (num4 != null) {
            int start4 = num4.intValue();
            ListPageView view7 = getView();
            if (view7 != null) {
                view7.notifyItemRangeChanged(start4, 1);
            }
            ListPageView view8 = getView();
            if (view8 != null) {
                view8.insertItems(start4, buildFavoriteTeacherItems(updateData.getFavorite_teacher_list()));
            }
        }
        Integer num5 = this.sectionPositions.get("student_collection");
        if (num5 != null) {
            int start5 = num5.intValue();
            ListPageView view9 = getView();
            if (view9 != null) {
                view9.notifyItemRangeChanged(start5, 1);
            }
            ListPageView view10 = getView();
            if (view10 != null) {
                view10.insertItems(start5, buildFocusUserItems(updateData.getFocus_user_list()));
            }
        }
    }

    public final void showSignActivityDialog() {
        LoginManager loginManager = LoginManager.INSTANCE;
        ListPageView view = getView();
        // Only a true result changes state: it sets personData's sign-activity flag to 1 and
        // re-caches it, and a null personData is skipped by cacheData.
        final class SignActivityCallback extends Lambda implements Function1 {
            public SignActivityCallback() {
                super(1);
            }

            public final void onResult(boolean signed) {
                if (signed) {
                    PersonData data = ProfilePresenter.getPersonData(ProfilePresenter.this);
                    if (data != null) {
                        data.set_sign_activity(1);
                    }
                    ProfilePresenter presenter = ProfilePresenter.this;
                    ProfilePresenter.cacheDataFrom(presenter, ProfilePresenter.getPersonData(presenter));
                }
            }

            @Override
            public Object invoke(Object value) {
                onResult((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        // With no view attached, the dialog receives a null context.
        loginManager.showSignActivity(view != null ? view.getContext() : null, new SignActivityCallback());
    }

    public final void onSignInClick() {
        PersonData personData2 = this.personData;
        int i = 1;
        // First branch: personData exists and is_sign is 0, so a sign-in request is sent and the
        // method returns.
        boolean z = personData2 != null && personData2.is_sign() == 0;
        if (z) {
            request$default(this, ApiService.INSTANCE.signIn(), new DataObserver<SignInData>() {
                @Override
                public void onNext(SignInData data) {
                    DataObserver.DefaultImpls.onNext(this, data);
                }

                @Override
                public void onSuccess(SignInData t) {
                    LoginManager loginManager = LoginManager.INSTANCE;
                    ListPageView view = ProfilePresenter.this.getView();
                    // The result dialog gets a SignInRetryAction, through which it can open the
                    // sign-activity dialog.
                    loginManager.showSignInResult(view != null ? view.getContext() : null, t, new SignInRetryAction(ProfilePresenter.this));
                    PersonData data = ProfilePresenter.getPersonData(ProfilePresenter.this);
                    if (data != null) {
                        // Local state is marked signed and cached without reloading from the
                        // server.
                        data.set_sign(1);
                    }
                    ProfilePresenter presenter = ProfilePresenter.this;
                    ProfilePresenter.cacheDataFrom(presenter, ProfilePresenter.getPersonData(presenter));
                    EventBus.Companion eventBus = EventBus.Companion;
                    // The points event carries the server's sign_point; TabPointEvent(3, false)
                    // clears the flag that loadPersonData sets from is_sign == 0.
                    eventBus.getInstance().post(new PointsUpdateEvent(t.getSign_point(), 1));
                    eventBus.getInstance().post(new TabPointEvent(3, false));
                }

                @Override
                public void onError(Throwable e) {
                    DataObserver.DefaultImpls.onError(this, e);
                }
            }, null, null, false, false, 60, null);
            return;
        }
        PersonData current = this.personData;
        // i stays 1 only when personData exists and is_sign_activity is 0; for example, a null
        // personData gives 0 and opens the page through the navigator.
        if (current == null || current.is_sign_activity() != 0) {
            i = 0;
        }
        if (i != 0) {
            showSignActivityDialog();
        } else {
            Navigator navigator = Navigator.instance;
            ListPageView view = getView();
            navigator.openPageMinus2(view != null ? view.getContext() : null);
        }
    }

    public final void checkAppUpdate() {
        request$default(this, ApiService.INSTANCE.getAppUpdate(), new DataObserver<AppUpdateData>() {
            @Override
            public void onNext(AppUpdateData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(AppUpdateData t) {
                try {
                    // The update dialog appears only when the server version parses as an int
                    // greater than the installed version code; equal, lower and unparsable values
                    // all show the same toast.
                    if (Integer.parseInt(t.getVersion_number()) > com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
                        LoginManager loginManager = LoginManager.INSTANCE;
                        ListPageView view = ProfilePresenter.this.getView();
                        loginManager.showUpdateDialog(view != null ? view.getContext() : null, t);
                    } else {
                        AppUtils.INSTANCE.showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                    }
                } catch (Exception e) {
                    AppUtils.INSTANCE.showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    public final void loadPersonData(final boolean isRefresh, Function0<Unit> callback) {
        request$default(this, ApiService.INSTANCE.getPersonData(), new DataObserver<PersonData>() {
            @Override
            public void onNext(PersonData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PersonData t) {
                // Account name, nickname and current points are saved to preferences before the UI
                // is touched; with no view, getInstance receives a null context.
                app.prefs.LoginManager.Companion prefs = app.prefs.LoginManager.Companion;
                ListPageView view = ProfilePresenter.this.getView();
                prefs.getInstance(view != null ? view.getContext() : null).setAccount(t.getUser_info().getUser_name());
                ListPageView view2 = ProfilePresenter.this.getView();
                prefs.getInstance(view2 != null ? view2.getContext() : null).setNickname(t.getUser_info().getNick_name());
                ListPageView view3 = ProfilePresenter.this.getView();
                prefs.getInstance(view3 != null ? view3.getContext() : null).setPoints(t.getCurrent_point());
                // personData is replaced by the response before building, so later sign callbacks
                // act on this object.
                ProfilePresenter.setPersonData(ProfilePresenter.this, t);
                Logger.infoWithTag("PersonFirst", String.valueOf(isRefresh));
                // True rebuilds the full list through buildItems, which also refreshes
                // sectionPositions; false patches sections using positions from an earlier full
                // build.
                if (isRefresh) {
                    ListPageView view4 = ProfilePresenter.this.getView();
                    if (view4 != null) {
                        view4.setItems(ProfilePresenter.buildItemsOf(ProfilePresenter.this, t));
                    }
                } else {
                    ProfilePresenter.this.refreshSections(t);
                }
                // The tab 3 flag is true while is_sign is 0.
                EventBus.Companion.getInstance().post(new TabPointEvent(3, t.is_sign() == 0));
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, "PersonData", PersonData.class, false, false, 48, null);
    }
}
