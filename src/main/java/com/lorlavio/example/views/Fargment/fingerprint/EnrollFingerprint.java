/*
 * Hosts a two-tab pager of students and teachers with one search bar per tab, and loads both lists
 * from the server. onViewCreated reads the JWT token, wires the search bars and adds the tabs,
 * then builds the pager adapter sized by the tab count, so the tabs must exist first. If a
 * connection is available, it shows a progress dialog and starts two asynchronous requests. Each
 * request's callbacks dismiss the dialog and hand results to the pager adapter, which also
 * receives every search query through its filter methods. A selected teacher is relayed to an
 * outside listener set through setbatchobjectlistner.
 */
package com.lorlavio.example.views.Fargment.fingerprint;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.fingerprint.StudentTeacherViewPager;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollFingerprint extends BaseFragment {

    private TabLayout tabLayout;
    private String jwtToken;
    private ViewPager viewPager;
    private StudentTeacherViewPager pagerAdapter;
    private SearchView studentSearch, teacherSearch;
    private CoordinatorLayout coordinatorLayout;
    private APIInterface apiInterface;
    /**
     * Receives selections from outside; it stays null until setbatchobjectlistner is called, and
     * notifyTeacherSelected does nothing while it is null.
     */
    private OnFragmentInteractionListener listener = null;

    public EnrollFingerprint() {

    }

    /**
     * Requests the student list with the stored token; the call runs asynchronously, so the log
     * after enqueue runs before either callback.
     */
    private void loadStudents() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<EnrollStudentResponseData> loadStudentResponseDataCall = apiInterface.userStudentsResponse(jwtToken);
        loadStudentResponseDataCall.enqueue(new Callback<EnrollStudentResponseData>() {

            @Override
            public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                // On failure the shared progress dialog is dismissed and the error is logged;
                // nothing is sent to the pager adapter.
                Util.dismissProDialog();
                t.printStackTrace();
                Log.i("officialDoc", "the data is====by newBatchClass====eddddddd==333333333==" + t.getMessage());
                Log.i("akkkkkkkkkkkk", "error stu " + t.getMessage());
            }

            @Override
            public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                Util.dismissProDialog();
                EnrollStudentResponseData data = response.body();
                Log.i("officialDoc", "start work:");
                // Only a non-empty list is forwarded; an empty or missing body leaves the pager
                // adapter untouched. The pagerAdapter check covers a response arriving after
                // setupViewPager caught an exception.
                if (data != null && data.getStudents() != null && data.getStudents().size() > 0) {
                    Log.i("officialDoc", "start code :");
                    if (pagerAdapter != null) {
                        pagerAdapter.sendStudentArray(data.getStudents());
                    }
                    Log.i("officialDoc", "the data is====by newBatchClass====eddddddd===1111111=");
                } else {
                    Log.i("officialDoc", "the data is====by newBatchClass====eddddddd==2222222222==");
                }
            }
        });
        Log.i("officialDoc", "the data is====by newBatchClass====eddddddd==4444444==");
    }




    private void setupTabs(View view) {
        try {
            tabLayout = view.findViewById(R.id.tab_layout);
            viewPager = view.findViewById(R.id.pager);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.students));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.teachers));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Links both ways: page swipes move the tab indicator and tab taps move the pager. The
            // listener added below runs alongside this one.
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            // Show only the search bar that belongs to the selected tab
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the students tab. Visibility changes only when the target bar
                    // is hidden, so a bar already shown is left alone; for example, moving to tab
                    // 1 hides studentSearch and shows teacherSearch.
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        if (studentSearch.getVisibility() == View.GONE) {
                            studentSearch.setVisibility(View.VISIBLE);
                            teacherSearch.setVisibility(View.GONE);
                        }
                    } else {
                        if (teacherSearch.getVisibility() == View.GONE) {
                            studentSearch.setVisibility(View.GONE);
                            teacherSearch.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception s) {
            s.printStackTrace();
        }
    }

    private void setupViewPager() {
        try {
            // tabLayout.getTabCount() is 2 after setupTabs, so this must run after it; any
            // exception leaves pagerAdapter null, which the request callbacks check.
            pagerAdapter = new StudentTeacherViewPager(getChildFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
        }catch (Exception r)
        {
            r.printStackTrace();
        }
    }


    private void setupSearch(View view) {
        try {
            // setupSearch runs before setupTabs, so these fields are set before the tab listener
            // can read them.
            studentSearch = view.findViewById(R.id.searchBar_Styudentenroll);
            teacherSearch = view.findViewById(R.id.searchBar_Teacherenroll);
            studentSearch.setOnClickListener(this);
            // setIconified(false) shows the bar expanded right away rather than as an icon.
            studentSearch.setIconified(false);

            teacherSearch.setOnClickListener(this);
            teacherSearch.setIconified(false);

            studentSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting filters the list and hides the keyboard, while typing filters on
                    // every change; returning false keeps SearchView's default handling.
                    pagerAdapter.filterStudentList(query);
                    Util.hideKeyboard(getActivity(), coordinatorLayout);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    pagerAdapter.filterStudentList(newText);
                    return false;
                }
            });

            teacherSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    pagerAdapter.filterTeacherList(query);
                    Util.hideKeyboard(getActivity(), coordinatorLayout);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    pagerAdapter.filterTeacherList(newText);
                    return false;
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as loadStudents, but any non-null teacher list is forwarded,
     * including an empty one, and failures are not logged.
     */
    private void getTeacherList() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<UserTeachersResponseData> userTeachersResponseDataCall = apiInterface.userTeachersResponse(jwtToken);
        userTeachersResponseDataCall.enqueue(new Callback<UserTeachersResponseData>() {
            @Override
            public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                Util.dismissProDialog();
                UserTeachersResponseData userTeachersResponseData = response.body();
                if (userTeachersResponseData != null && userTeachersResponseData.getTeachers() != null) {

                    if (pagerAdapter != null) {
                        pagerAdapter.sendTeachArray(userTeachersResponseData.getTeachers());
                    }
                }
            }
        });
    }

    public void setbatchobjectlistner(OnFragmentInteractionListener listener) {
        this.listener = listener;
    }

    public void notifyTeacherSelected(Teacher teacherObject) {
        if (listener != null) {
            listener.setTeacher(teacherObject);
        }
    }

    public interface OnFragmentInteractionListener {
        void setStudent(Student student);

        void setTeacher(Teacher teacher);
    }

    @Override
    public void onClick(View v) {
        // Tapping either bar expands it again if it has collapsed to an icon.
        switch (v.getId()) {
            case R.id.searchBar_Styudentenroll:
                studentSearch.setIconified(false);
                break;
            case R.id.searchBar_Teacherenroll:
                teacherSearch.setIconified(false);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab pages override onCreateView and return null here, while this fragment supplies
        // its layout through onCreateViewPost.
        return inflater.inflate(R.layout.fragment_enroll_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The token is read once per view creation and reused by both requests.
        jwtToken = Config.getJwtToken();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        setupSearch(view);
        setupTabs(view);
        setupViewPager();
        // Both requests start together and share one progress dialog, so whichever callback
        // arrives first dismisses it. Without a connection only a toast is shown and nothing is
        // requested.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            loadStudents();
            getTeacherList();
        } else {
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

}
