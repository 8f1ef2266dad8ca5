/*
 * Hosts a single screen fragment chosen by the integer "page_id" extra, so many pages share one
 * activity. initView maps the id to a new fragment and gives it all the intent extras as
 * arguments. It adds the fragment to the container only if none was restored there, otherwise it
 * adopts the restored one. The back key is first offered to the current fragment. Touch events
 * first pass through the shared gesture detector.
 */
package com.selrito.androidtv.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.ui.fragment.AgreementFragment;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.ui.fragment.CardListFragment;
import com.selrito.androidtv.ui.fragment.CollectInterestStudentsFragment;
import com.selrito.androidtv.ui.fragment.CommonInterestStudentsFragment;
import com.selrito.androidtv.ui.fragment.CourseCollectionFragment;
import com.selrito.androidtv.ui.fragment.CoursePlayFragment;
import com.selrito.androidtv.ui.fragment.CustomerServiceCenterFragment;
import com.selrito.androidtv.ui.fragment.GoldBeanFragment;
import com.selrito.androidtv.ui.fragment.MultiScreenFragment;
import com.selrito.androidtv.ui.fragment.MyOrderListFragment;
import com.selrito.androidtv.ui.fragment.PersonalInfoFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.selrito.androidtv.ui.fragment.PointExchangeFragment;
import com.selrito.androidtv.ui.fragment.ProductListFragment;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.fragment.ReboListFragment;
import com.selrito.androidtv.ui.fragment.ShowDetailsFragment;
import com.selrito.androidtv.ui.fragment.TeacherDetailFragment;
import com.selrito.androidtv.ui.fragment.TeacherFocusFragment;
import com.selrito.androidtv.ui.fragment.TeacherListFragment;
import com.selrito.androidtv.ui.fragment.ThemeChangeFragment;
import com.selrito.androidtv.ui.fragment.VideoThemeFragment;
import com.syvivel.leisureTime.R;

public final class FragmentActivity extends BaseActivity {

    public final String tag = "FragmentActivity";
    /**
     * Always the fragment actually in the container after initView, so back handling reaches the
     * page the user sees.
     */
    public BaseFragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra defaults to 0, which opens ShowDetailsFragment.
        int fragmentID = getIntent().getIntExtra("page_id", 0);
        // Some ids share a page: -9 and 1 both give ProgramListFragment, and -11 and -6 both give
        // AgreementFragment. Any unlisted id, for example 2 or -5, leaves currentFragment null, so
        // nothing is added and the container stays empty.
        switch (fragmentID) {
            case -13: currentFragment = new PointExchangeFragment(); break;
            case -11: currentFragment = new AgreementFragment(); break;
            case -10: currentFragment = new CommonInterestStudentsFragment(); break;
            case -9: currentFragment = new ProgramListFragment(); break;
            case -8: currentFragment = new CollectInterestStudentsFragment(); break;
            case -7: currentFragment = new TeacherFocusFragment(); break;
            case -6: currentFragment = new AgreementFragment(); break;
            case -4: currentFragment = new MultiScreenFragment(); break;
            case -3: currentFragment = new ThemeChangeFragment(); break;
            case -2: currentFragment = new GoldBeanFragment(); break;
            case -1: currentFragment = new CustomerServiceCenterFragment(); break;
            case 0: currentFragment = new ShowDetailsFragment(); break;
            case 1: currentFragment = new ProgramListFragment(); break;
            case 6: currentFragment = new CoursePlayFragment(); break;
            case 7: currentFragment = new CourseCollectionFragment(); break;
            case 13: currentFragment = new PersonalInfoFragment(); break;
            case 14: currentFragment = new MyOrderListFragment(); break;
            case 15: currentFragment = new ProductListFragment(); break;
            case 17: currentFragment = new CardListFragment(); break;
            case 19: currentFragment = new ReboListFragment(); break;
            case 48: currentFragment = new TeacherDetailFragment(); break;
            case 49: currentFragment = new TeacherListFragment(); break;
            case 54: currentFragment = new VideoThemeFragment(); break;
            case 4: currentFragment = new PlazaFragment(); break;
            default: break;
        }
        if (currentFragment != null) {
            // The whole extras bundle, including page_id, becomes the fragment's arguments.
            currentFragment.setArguments(getIntent().getExtras());
        }
        if (currentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            // After recreation the FragmentManager has already put the previous fragment back. The
            // freshly built instance is discarded and the field is pointed at the restored one, so
            // the page is not added twice.
            if (fm.findFragmentById(R.id.af_f_content) instanceof BaseFragment) {
                currentFragment = (BaseFragment) fm.findFragmentById(R.id.af_f_content);
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            // The fragment is added only when none has been restored in the container.
            ft.add(R.id.af_f_content, currentFragment);
            // commit schedules the transaction rather than running it at once, so the fragment is
            // attached after initView returns.
            ft.commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the fragment's toTop(false) returns true, the key is consumed. Otherwise the
            // default back handling of the activity runs.
            if (currentFragment != null && currentFragment.toTop(false)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches the gesture detector consumes never reach the fragment's views.
        return getFinishGestureDetector().onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

}
