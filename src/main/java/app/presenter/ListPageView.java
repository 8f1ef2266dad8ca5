/*
 * Contract the presenters drive: it exposes context and fragment, replaces, inserts, removes or
 * refreshes the flat item list, and shows messages.
 */
package app.presenter;

import android.content.Context;

import com.selrito.androidtv.ui.fragment.BaseFragment;

import java.util.ArrayList;

public interface ListPageView {
    Context getContext();

    BaseFragment getFragment();

    void clear();

    void setItems(ArrayList<Object> items);

    void remove(Object obj);

    void notifyItemRangeChanged(int pos, int count);

    void insertItems(int pos, ArrayList<Object> items);

    void showMessage(String msg);
}
