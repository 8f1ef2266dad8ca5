package com.selrito.androidtv.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.syvivel.leisureTime.R;

/**
 * Hosts a single fragment chosen by the "page_id" extra and passes all intent extras on to it as
 * arguments.
 */
public final class FragmentActivity extends BaseActivity {

    public final String tag = "FragmentActivity";
    public BaseFragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int fragmentID = getIntent().getIntExtra("page_id", 0);
        switch (fragmentID) {
            case -9: currentFragment = new ProgramListFragment(); break;
            // Both -9 and 1 open ProgramListFragment; the fragment tells pages apart from the
            // extras it receives.
            case 1: currentFragment = new ProgramListFragment(); break;
            case 4: currentFragment = new PlazaFragment(); break;
            // An unknown id leaves currentFragment null, so nothing is added and the container
            // stays empty.
            default: break;
        }
        if (currentFragment != null) {
            currentFragment.setArguments(getIntent().getExtras());
        }
        if (currentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added on every initView call, with no check for one already restored
            // in the container.
            ft.add(R.id.af_f_content, currentFragment);
            ft.commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the fragment first, and the activity sees it only when the
            // fragment does not consume it.
            if (currentFragment != null && currentFragment.toTop(false)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The finish gesture is tested first and, when it fires, the touch never reaches the
        // views.
        return getFinishGestureDetector().onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

}
