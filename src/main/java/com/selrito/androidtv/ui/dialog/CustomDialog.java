/*
 * Shows a full-screen dialog that hosts a CustomFragment. Each time bindData receives a String, it
 * builds a fresh CustomFragment, passes the String as its "dialog_id" argument and places it in
 * dialog_custom_container. Any child fragments already present are removed in that same
 * transaction.
 */
package com.selrito.androidtv.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.ui.fragment.CustomFragment;
import com.syvivel.leisureTime.R;

import java.util.Iterator;

public final class CustomDialog extends BaseDialog {
   @Override
   public int getLayoutId() {
      return R.layout.dialog_custom;
   }

   @Override
   public void initViews() {
   }

   @Override
   public boolean shouldFillScreen() {
      return true;
   }

   @Override
   public void bindData(Object data) {
      if (data instanceof String) {
         Fragment fragment = new CustomFragment();
         Bundle arguments = new Bundle();
         arguments.putString("dialog_id", (String)data);
         fragment.setArguments(arguments);
         FragmentManager manager = this.getChildFragmentManager();
         FragmentTransaction transaction = manager.beginTransaction();
         manager = this.getChildFragmentManager();
         // Removing every current child in the same transaction as the add means repeated bindData
         // calls leave exactly one CustomFragment, not a stack of them.
         Iterable fragments = manager.getFragments();
         Iterator iterator = fragments.iterator();

         while(iterator.hasNext()) {
            Fragment child = (Fragment)iterator.next();
            transaction.remove(child);
         }

         transaction.add(R.id.dialog_custom_container, fragment);
         // commit() schedules the transaction rather than running it at once, so the new child is
         // not in getFragments() right after this call.
         transaction.commit();
      }

   }
}
