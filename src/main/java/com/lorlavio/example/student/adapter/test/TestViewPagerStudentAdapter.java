/*
 * Supplies the four tabs of a student test pager: mock tests, quizzes, a preparation page and live
 * tests, at positions 0 to 3. getItem builds the first three fragments from the shared tests list.
 * instantiateItem keeps references to whichever fragment the pager actually shows, so
 * getCurrentFrag can hand them back to callers. Tab titles are read from the resources of
 * Env.currentActivity.
 */
package com.lorlavio.example.student.adapter.test;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.view.fragment.test.LiveTestFragment;
import com.lorlavio.example.student.view.fragment.test.MockTestFragment;
import com.lorlavio.example.student.view.fragment.test.QuizTestFragment;
import com.lorlavio.example.student.view.fragment.test.TestPeparFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TestViewPagerStudentAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the number of cases handled in getItem and getPageTitle. Position 3 has a
     * fragment and a title but no stored reference.
     */
    private static int pageCount = 4;
    private List<TestAllStudentData.TestsBean> tests;
    private QuizTestFragment quizFragment;
    private MockTestFragment mockFragment;
    private TestPeparFragment prepFragment;
    /**
     * The same tests list is handed to the mock, quiz and preparation fragments.
     */
    public TestViewPagerStudentAdapter(FragmentManager fm, List<TestAllStudentData.TestsBean> tests) {
        super(fm);
        this.tests=tests;
    }
    @Override
    public int getCount()
    {
        return pageCount;
    }
    //return Current fragments of Viewpager, falling back to the next created one
    public Fragment getCurrentFrag(int position){
        // Cases fall through in the order 1, 0, 2. Asking for position 1 while the quiz fragment
        // is null returns the mock fragment if set, else the preparation fragment, else null.
        // Position 2 gives only the preparation fragment or null, and 3 or any other position
        // gives null.
        switch (position){
            case 1: try{ if (quizFragment != null) {
                return quizFragment;
            }}catch (Exception e){
                e.printStackTrace();
                return null;
            }
            case 0:try{
                if (mockFragment != null) {
                    return mockFragment;
                }}catch (Exception e){
                e.printStackTrace();
                return null;
            }
            case 2: try{ if (prepFragment != null) {
                return prepFragment;
            }}catch (Exception e){
                e.printStackTrace();
            }
                break;
        }
        return null;
    }

    @Override
    @NonNull
    public Fragment getItem(int position)
    {
        // Each call builds a fresh fragment and overwrites the stored reference for positions 0 to
        // 2; the live-test fragment at 3 is not kept.
        switch (position)
        {
            case 0:
               mockFragment=new MockTestFragment(tests);
                return mockFragment;
            case 1:
                quizFragment=new QuizTestFragment(tests);
                return quizFragment;
            case 2:
                prepFragment=new TestPeparFragment(tests);
                return prepFragment;
            case 3:
                return new LiveTestFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position)
        {
            case 0:
                // Env.currentActivity has to be set whenever titles are requested, since each
                // title is looked up through it.
                return Env.currentActivity.getResources().getString(R.string.mock_tests);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.quizzes);
            case 2:

                return Env.currentActivity.getResources().getString(R.string.year_perpar);
            case 3:
                return Env.currentActivity.getResources().getString(R.string.live_tests);
        }
        // Positions outside 0 to 3 get the base adapter's title.
        return super.getPageTitle(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The base class may return a fragment restored from saved state without calling getItem,
        // so the references are refreshed here from the fragment actually placed. The casts depend
        // on getItem returning these types at these positions.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position)
        {
            case 0:
                mockFragment = (MockTestFragment) createdFragment;
                break;
            case 1:
                quizFragment = (QuizTestFragment) createdFragment;
                break;
            case 2:
                prepFragment = (TestPeparFragment) createdFragment;
                break;
        }
        return createdFragment;
    }
}
