package app.presenter;

import com.selrito.androidtv.mvp.data.CustomDialogData;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import network.ApiService;

/**
 * Fills the custom pop-up window page: the window's items (detail_arr), one entry per item, in
 * the order the server gives them.
 */
public final class CustomDialogPresenter extends BasePresenter {

    /**
     * Starts a window afresh: empties the page, so items of a window shown before do not stay in
     * the list.
     */
    public final void initDialog(String dialogId) {
        ListPageView view = getView();
        if (view != null) {
            view.clear();
        }
    }

    public final void loadDialog(String dialogId) {
        CustomDialogPresenter self = this;
        requestNetworkData(ApiService.INSTANCE.getCustomDialog(dialogId), new DataObserver<CustomDialogData>() {
            @Override
            public void onSuccess(CustomDialogData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The view may already be detached when the response arrives, so the result is
                // dropped in that case.
                ListPageView view = self.getView();
                if (view != null) {
                    view.setItems(new ArrayList<Object>(t.getPop_up_window_obj().getDetail_arr()));
                }
            }
        }, "CustomDialogData", CustomDialogData.class, true, true);
    }
}
