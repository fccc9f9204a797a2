/*
 * Shows a searchable list of teachers for editing a group chat's members, marking those whose ids
 * are in the given set as already selected. When online, initViews calls loadTeachers, which shows
 * a skeleton and fetches the teachers over Retrofit using the stored JWT token. The callback fills
 * fullList and the adapter-bound displayedList, marks the preselected ids and restores any saved
 * scroll position. doSearch filters and closeSearch restores displayedList in place. Tapping an
 * item's image toggles its selection and mirrors it into added and, when the host is
 * CreateGroupChat, its addedTeach set.
 */
package com.lorlavio.example.teacher.views.fragment.chat;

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

public class TeacherEditListChatFragment extends BaseFragment {
    private ChatTeacherListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener itemClickListener;
    /**
     * Ids of the selected teachers; when set by the constructor it is the caller's own set, so
     * changes here are visible there.
     */
    public HashSet<String> added=new HashSet<>();

    public TeacherEditListChatFragment() {
    }

    /**
     * Stores the given set by reference, not as a copy.
     */
    public TeacherEditListChatFragment(HashSet<String> added) {
   this.added=added;
    }


    @Override
    public View onCreateViewPost(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // Reuses the student list layout. If this already runs on the UI thread, initViews runs
        // before root is returned.
        final View root = inflater.inflate(R.layout.fragment_chat_student, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(root);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    private void initViews(View root) {
        try {
            // The fragment handles item taps and passes itself to the adapter once teachers
            // arrive.
            itemClickListener = this;
            CoordinatorLayout coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
            recyclerView = (RecyclerView) root.findViewById(R.id.reports_recycler_view_student);
            emptyText = root.findViewById(R.id.txtNoData);
            // Replaces the empty-state text of the shared layout for the teacher case.
            emptyText.setText("No Teacher Please add");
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


    /**
     * Held in a field rather than the Bundle, so it lasts only for this fragment instance.
     */
    private Parcelable savedLayoutState = null;

    private void restoreScrollState() {
        try {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<Teacher> displayedList = new ArrayList<>();
    private ArrayList<Teacher> fullList = new ArrayList<>();

    private void loadTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton covers the list until one of the callbacks hides it.
                skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();

                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // enqueue runs the request asynchronously; on Android, Retrofit delivers both
                // callbacks on the main thread, so they update views directly.
                Call<UserTeachersResponseData> call = apiInterface.userTeachersResponse(Config.getJwtToken());
                call.enqueue(new Callback<UserTeachersResponseData>() {
                    @Override
                    public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                        skeletonScreen.hide();
                        try {
                            // body() is null for a non-2xx response. That case, or a code other
                            // than 200, only hides the skeleton and leaves the list as it was.
                            UserTeachersResponseData data = response.body();
                            if (data != null && data.getCode() == 200) {
                                if (data.getTeachers().size() > 0) {
                                    emptyText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    displayedList.clear();
                                    fullList.clear();
                                    displayedList.addAll(data.getTeachers());



                                    // Marks each teacher whose id equals an id in added, ignoring
                                    // case; e.g. added holding "t01" marks id "T01". The inner
                                    // loop stops at the first match.
                                    for (int i=0;i<displayedList.size();i++){
                                        String id = displayedList.get(i).getId();
                                        for(String teacherId: added){
                                            if(id.equalsIgnoreCase(teacherId)){
                                                displayedList.get(i).setSelect(true);
                                                break;
                                            }
                                        }
                                    }

                                    // fullList holds the same Teacher objects, so selection flags
                                    // set during a search are kept after it closes.
                                    fullList.addAll(displayedList);
                                    // The adapter is bound to the displayedList object itself, so
                                    // later searches edit that list in place.
                                    adapter = new ChatTeacherListAdapter(Env.currentActivity, displayedList, itemClickListener);
                                    recyclerView.setAdapter(adapter);
                                    // Runs after the adapter is set, so a saved scroll position
                                    // has items to land on.
                                    restoreScrollState();
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                        try {
                            skeletonScreen.hide();
                            // String.valueOf shows the text "null" when the failure has no
                            // message.
                            Toast.makeText(Env.currentActivity, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void closeSearch() {
        try {
            displayedList.clear();
            // Puts all loaded teachers back into the adapter's list and replays the layout
            // animation.
            displayedList.addAll(fullList);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doSearch(String searchText) {
        try {
            // Keeps teachers whose trimmed, lower-cased name or phone number contains the
            // lower-cased search text; e.g. "SM" keeps the name "Smith", and empty text keeps all.
            displayedList.clear();

            for (Teacher bean : fullList) {
                if (bean.getName().toLowerCase().trim().contains(searchText.toLowerCase()) || bean.getPhone_number().toLowerCase().trim().contains(searchText.toLowerCase())) {
                    displayedList.add(bean);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashSet<String> deselectedIds=new HashSet<>();
    @Override
    public void onClick(View view) {
        // Only image taps are handled; the view's tag must hold the item's Integer position in
        // displayedList.
        switch (view.getId()) {
            case R.id.image:
                int pos = (int) view.getTag();
                Teacher bean=displayedList.get(pos);
                // The old flag decides the direction before it is flipped below: a selected
                // teacher leaves added and the host's addedTeach, and an unselected one joins
                // them.
                if(bean.getSelect()){
                    deselectedIds.add(bean.getId());
                    added.remove(bean.getId());
                    if(Env.currentActivity instanceof CreateGroupChat){
                        ((CreateGroupChat)Env.currentActivity).addedTeach.remove(bean.getId());
                    }
                }else {
                    added.add(bean.getId());
                    deselectedIds.remove(bean.getId());
                    if(Env.currentActivity instanceof CreateGroupChat){
                        ((CreateGroupChat)Env.currentActivity).addedTeach.add(bean.getId());
                    }
                }
                bean.setSelect(!bean.getSelect());
                // Redraws every row so the toggled teacher shows its new state.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the scroll position that onResume and the load callback reapply.
        savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
