/*
 * Loads the user's teachers from the server and shows them as a selectable list for building a
 * group chat. The full result is kept in allTeachers, and the adapter's list, teachers, is
 * refilled from it by doSearch and closeSearch. Tapping a row's image flips that teacher's
 * selection. The tap also updates the added and removedIds sets, and the host activity's
 * addedTeach set when the host is a CreateGroupChat. The scroll position is captured in
 * onSaveInstanceState and reapplied on resume and after each successful load.
 */
package com.lorlavio.example.teacher.views.fragment.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.adapter.ChatTeacherListAdapter;
import com.lorlavio.example.teacher.views.activity.chat.CreateGroupChat;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherListChatFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView noDataText;
    private ChatTeacherListAdapter adapter;
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    /**
     * Ids of the teachers selected here. onClick adds an id on select and drops it on deselect, so
     * an id tapped here is never in both added and removedIds.
     */
    public HashSet<String> added = new HashSet<>();

    /**
     * The adapter is given this list itself, so clearing and refilling it and then calling
     * notifyDataSetChanged changes the rows shown.
     */
    private ArrayList<Teacher> teachers = new ArrayList<>();
    /**
     * Holds the complete last successful load, so each search filters from the full set rather
     * than from the previous search's result.
     */
    private ArrayList<Teacher> allTeachers = new ArrayList<>();

    /**
     * Null until onSaveInstanceState first runs. It is kept in a field, not the Bundle, so it only
     * lasts while this fragment instance lives.
     */
    private Parcelable recyclerState = null;
    /**
     * Ids deselected here. It is kept opposite to added for every id passed through onClick.
     */
    private HashSet<String> removedIds = new HashSet<>();


    /**
     * The layout manager must be set before loadTeachers, because the load's success path calls
     * restoreScrollState, which uses it. When offline, only a toast is shown and the list stays
     * empty.
     */
    private void initViews(View v) {
        try {
            clickListener = this;
            CoordinatorLayout coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            recyclerView = v.findViewById(R.id.reports_recycler_view_student);
            noDataText = v.findViewById(R.id.txtNoData);
            noDataText.setText("No Teacher Please add");

            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);


            if (Util.hasInternet(Env.currentActivity)) {
                loadTeachers();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the skeleton placeholder over the list, then requests the teachers with the stored JWT.
     * Retrofit on Android delivers the callback on the main thread, so the callback can touch
     * views directly.
     */
    private void loadTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                APIClient.getClient().create(APIInterface.class)
                        .userTeachersResponse(Config.getJwtToken())
                        .enqueue(new Callback<UserTeachersResponseData>() {
                            @Override
                            public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                                // Hidden before the body is checked, so the placeholder goes away
                                // on every response, including a null body or a non-200 code.
                                skeletonScreen.hide();
                                try {
                                    UserTeachersResponseData data = response.body();
                                    // A null body or any code other than 200 leaves the views as
                                    // they were, apart from removing the skeleton.
                                    if (data != null && data.getCode() == 200) {
                                        if (data.getTeachers().size() > 0) {
                                            noDataText.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            // Both lists are cleared first, so a reload replaces
                                            // the data instead of appending to it.
                                            teachers.clear();
                                            allTeachers.clear();

                                            teachers.addAll(data.getTeachers());
                                            allTeachers.addAll(teachers);
                                            // A fresh adapter replaces the skeleton's one. The
                                            // saved scroll state is applied after this so it lands
                                            // on the real rows.
                                            adapter = new ChatTeacherListAdapter(Env.currentActivity, teachers, clickListener);
                                            recyclerView.setAdapter(adapter);
                                            restoreScrollState();


                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                            noDataText.setVisibility(View.VISIBLE);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                                skeletonScreen.hide();
                                Toast.makeText(Env.currentActivity, "Failed to load teachers", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refills the shown list with every loaded teacher, undoing any filter, and replays the layout
     * animation.
     */
    public void closeSearch() {
        try {
            teachers.clear();
            teachers.addAll(allTeachers);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Keeps teachers whose trimmed, lower-cased name or phone contains the lower-cased query. For
     * example, "Ra" matches "Rahul" because "rahul" contains "ra". The query itself is not
     * trimmed, and an empty query matches every teacher.
     */
    public void doSearch(String newText) {
        try {
            teachers.clear();
            for (Teacher dt : allTeachers) {
                if (dt.getName().toLowerCase().trim().contains(newText.toLowerCase()) || dt.getPhone_number().toLowerCase().trim().contains(newText.toLowerCase())) {
                    teachers.add(dt);
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.image:
                // The tag is a position in teachers, the filtered list, so it indexes what is on
                // screen now.
                int i = (int) view.getTag();
                Teacher dt = teachers.get(i);
                if (dt.getSelect()) {
                    removedIds.add(dt.getId());
                    added.remove(dt.getId());

                    if (Env.currentActivity instanceof CreateGroupChat) {
                        ((CreateGroupChat) Env.currentActivity).addedTeach.remove(dt.getId());
                    }
                } else {
                    added.add(dt.getId());
                    removedIds.remove(dt.getId());
                    if (Env.currentActivity instanceof CreateGroupChat) {
                        ((CreateGroupChat) Env.currentActivity).addedTeach.add(dt.getId());
                    }
                }
                // The flag lives on the Teacher object, which both lists share, so a selection
                // survives changes to the search.
                dt.setSelect(!dt.getSelect());
                adapter.notifyDataSetChanged();
                break;


        }

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_student, container, false);
        // If this runs on the UI thread, runOnUiThread calls initViews at once. Otherwise it posts
        // the call, and the view is returned before initViews runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        recyclerState = layoutManager.onSaveInstanceState();
    }
}
