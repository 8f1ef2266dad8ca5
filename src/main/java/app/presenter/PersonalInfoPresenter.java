/*
 * Drives the personal-info page: loadPersonalInfo fetches PersonalInfoData and, when a view is
 * attached, replaces the view's items with the list from buildPersonalItems. Clicking a UserInfo
 * item sends a portrait-update request with that item's header_index. The same object is handed to
 * HeaderUpdateCallback, which writes the new portrait back into it. Page changes and transform use
 * the ItemListener defaults.
 */
package app.presenter;

import item.HeaderItem;
import item.TitleItem;
import app.util.AppUtils;
import com.selrito.androidtv.mvp.data.PersonalInfoData;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.syvivel.leisureTime.R;
import network.ApiService;
import card.CardCell;
import card.CardRow;

import java.util.ArrayList;

public final class PersonalInfoPresenter extends BasePresenter implements ItemListener {

    /**
     * Static bridge so the anonymous observer in loadPersonalInfo can reach buildPersonalItems.
     */
    public static final ArrayList buildPersonalItemsOf(PersonalInfoPresenter presenter, PersonalInfoData personalInfoData) {
        return presenter.buildPersonalItems(personalInfoData);
    }

    @Override
    public void onItemClick(Object item) {
        // Clicks on any other item type are ignored.
        if (item instanceof UserInfo) {
            request$default(this, ApiService.INSTANCE.updateHeaderPortrait(((UserInfo) item).getHeader_index()), new HeaderUpdateCallback(item), null, null, false, false, 60, null);
        }
    }

    @Override
    public Object transform(Object obj) {
        return ItemListener.DefaultImpls.transform(this, obj);
    }

    @Override
    public void onPageChanged(int position) {
        ItemListener.DefaultImpls.onPageChanged(this, position);
    }

    public final void loadPersonalInfo() {
        request$default(this, ApiService.INSTANCE.getPersonalInfo(), new DataObserver<PersonalInfoData>() {
            @Override
            public void onNext(PersonalInfoData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PersonalInfoData t) {
                ListPageView view = PersonalInfoPresenter.this.getView();
                // With no view attached the fetched data is dropped.
                if (view != null) {
                    view.setItems(PersonalInfoPresenter.buildPersonalItemsOf(PersonalInfoPresenter.this, t));
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * Always returns four items: a scale(64) spacer, a row holding one cell with user_info at x
     * scale(90), a scale(80) spacer, and the page title last.
     */
    public final ArrayList<Object> buildPersonalItems(PersonalInfoData personalInfoData) {
        ArrayList<Object> list = new ArrayList<>();
        AppUtils appUtils = AppUtils.INSTANCE;
        list.add(new HeaderItem(-1, appUtils.scale(64)));
        CardRow row = new CardRow(appUtils.scale(1740), -2);
        ArrayList<CardCell> cells = new ArrayList<>();
        row.setCells(cells);
        list.add(row);
        CardCell it = new CardCell();
        it.setWidth(-1);
        it.setHeight(-2);
        it.setX(appUtils.scale(90));
        it.setData(personalInfoData.getUser_info());
        cells.add(it);
        list.add(new HeaderItem(-1, appUtils.scale(80)));
        list.add(new TitleItem(appUtils.getString2(R.string.person_info)));
        return list;
    }
}
