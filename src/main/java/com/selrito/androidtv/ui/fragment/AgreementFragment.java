/*
 * Page that shows the agreement content through an AgreementPresenter, asking it to show the
 * agreement whenever data is requested. Row items are mapped to card presenters by their type.
 * attachContext shows a back title from one string resource, while getTitle returns a different
 * one.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.AgreementLocalData;
import com.selrito.androidtv.mvp.data.ServiceConnect;
import com.syvivel.leisureTime.R;

import androidx.leanback.widget.PresenterSelector;

import app.presenter2.CardPresenter;
import app.presenter2.FocusImagePresenter2;
import app.presenter2.ServiceConnectPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.presenter.AgreementPresenter;
import app.presenter.BasePresenter;

public final class AgreementFragment extends BaseFragment {
   @Override
   public String getTitle() {
      String title = this.getString(R.string.title_agreement_policy);
      return title;
   }

   @Override
   public void attachContext(Context context) {
      String title = this.getString(R.string.title_agreement);
      showBackTitle(title, 0, false);
   }

   @Override
   public void requestDataAsync(boolean forceRefresh, Function0<Unit> callback) {
      AgreementPresenter presenter = (AgreementPresenter)this.getPresenter();
      // If no presenter is available, the request does nothing.
      if (presenter != null) {
         presenter.showAgreement();
      }

   }

   @Override
   public BasePresenter createPresenter() {
      return new AgreementPresenter();
   }

   @Override
   public Presenter createItemPresenter(Object data) {
      // No item gets a presenter from this method; every card comes from the selector below.
      return null;
   }

   @Override
   public PresenterSelector getPresenterSelector() {
      return new PresenterSelector() {
         @Override
         public Presenter getPresenter(Object data) {
            CardPresenter presenter;
            if (data instanceof AgreementLocalData) {
               // This is the presenter2 AgreementPresenter card, a different class from the
               // app.presenter AgreementPresenter that createPresenter builds.
               presenter = new app.presenter2.AgreementPresenter();
            } else {
               if (data instanceof ServiceConnect) {
                  // ServiceConnectPresenter is returned directly, without withListener linking it
                  // to this fragment.
                  return new ServiceConnectPresenter();
               }

               // Any other data type gets an empty placeholder card, so the factory never returns
               // null.
               presenter = new FocusImagePresenter2(null, 1, null);
            }

            // withListener registers this fragment as the card's listener, and its result is what
            // the selector returns.
            return presenter.withListener(AgreementFragment.this);
         }
      };
   }
}
