/*
 * Shows a searchable list of students for editing a group chat's members, with students whose ids
 * are in the given set marked as already selected. After inflation, initViews sets up the
 * RecyclerView. When online, loadStudents shows a skeleton and observes the ChatViewModel's
 * student data, which showStudents copies into fullList and the adapter-bound displayedList.
 * doSearch filters displayedList in place, and closeSearch restores it. Tapping an item's image
 * toggles its selection and mirrors the change into added and, when the host is CreateGroupChat,
 * into its addedStudent set.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.ChatStudentListAdapter;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.teacher.views.activity.chat.CreateGroupChat;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;

public class StudentEditListChatFragment extends BaseFragment {
    private ChatStudentListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener itemClickListener;
    /**
     * Ids of the selected students. When passed through the constructor this is the caller's own
     * set object, so toggles made here are visible to the caller.
     */
    public HashSet<String> added=new HashSet<>();

    public StudentEditListChatFragment() {
    }

    /**
     * Keeps a reference to the given set rather than a copy, so it is updated as the user toggles
     * items.
     */
    public StudentEditListChatFragment(HashSet<String> added) {
this.added=added;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // If this already runs on the UI thread, Activity.runOnUiThread executes initViews at
        // once, before root is returned; otherwise it is posted.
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
        // Reapplies the scroll position captured in onSaveInstanceState, if one was saved.
        restoreScrollState();
    }

    private void initViews(View root) {
        try {
            // The fragment itself handles item taps; showStudents hands this listener to the
            // adapter.
            itemClickListener = this;
            coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
            recyclerView = (RecyclerView) root.findViewById(R.id.reports_recycler_view_student);
            emptyText = root.findViewById(R.id.txtNoData);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // Loads only when online; otherwise the list stays empty and a toast is shown.
            if (Util.hasInternet(Env.currentActivity)) {
                loadStudents();
            }else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showStudents(StudentData response) {
        // skeletonScreen is assigned in loadStudents before the observer is registered, so it is
        // set by the time data arrives.
        skeletonScreen.hide();
        // A null response or any code other than 200 falls through to the server error snackbar.
        if (response !=null && response.getCode() == 200) {
            if (response.getStudents().size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                displayedList.clear();
                fullList.clear();
                displayedList.addAll(response.getStudents());
                // Marks each student whose id equals an id in added, ignoring case; e.g. added
                // holding "ab12" marks a student with id "AB12". The inner loop stops at the first
                // match.
                for (int i=0;i<displayedList.size();i++){
                    String id = displayedList.get(i).get_id();
                    for(String studentID: added){
                        if(id.equalsIgnoreCase(studentID)){
                            displayedList.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                // fullList holds the same bean objects as displayedList, so a selection flag
                // changed while a search is active is still set after the search closes.
                fullList.addAll(displayedList);
                // The adapter is bound to the displayedList object itself, which is why doSearch
                // and closeSearch edit that list in place and then only notify.
                adapter = new ChatStudentListAdapter(Env.currentActivity, displayedList, itemClickListener);
                recyclerView.setAdapter(adapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {

            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }
    /**
     * Kept in a field rather than in the Bundle, so it lasts only as long as this fragment
     * instance.
     */
    private Parcelable savedLayoutState=null;
    private void restoreScrollState(){
        try {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<StudentData.StudentsBean> displayedList = new ArrayList<>();
    private ArrayList<StudentData.StudentsBean> fullList = new ArrayList<>();
    private void loadStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
                ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                chatViewModel.init();
                chatViewModel.getStudentFromServer().observe(this, (data) -> {
                    showStudents(data);
                });
            } else {
                Util.showNoInternetToast();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void closeSearch(){
        try{
            // Puts every loaded student back into the adapter's list and replays the layout
            // animation.
            displayedList.clear();
            displayedList.addAll(fullList);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void doSearch(String searchText){
        try {
            // Rebuilds displayedList from fullList, keeping a student whose trimmed, lower-cased
            // name or phone number contains the lower-cased search text. For example, "AN" keeps
            // the name " Ann ", and an empty search text keeps everyone.
            displayedList.clear();

            for (StudentData.StudentsBean bean : fullList) {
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
        // Only taps on an item's image are handled; that view's tag must hold the item's Integer
        // position in displayedList.
        switch (view.getId()) {
            case R.id.image:
                int pos = (int) view.getTag();
                StudentData.StudentsBean bean=displayedList.get(pos);
                // The flag is read before it is flipped below: a selected student leaves added and
                // the host's addedStudent, and an unselected one joins them.
                if(bean.isSelect()){
                    deselectedIds.add(bean.get_id());
                    added.remove(bean.get_id());
                    if(Env.currentActivity instanceof CreateGroupChat){
                        ((CreateGroupChat)Env.currentActivity).addedStudent.remove(bean.get_id());
                    }
                }else {
                    added.add(bean.get_id());
                    deselectedIds.remove(bean.get_id());
                    if(Env.currentActivity instanceof CreateGroupChat){
                        ((CreateGroupChat)Env.currentActivity).addedStudent.add(bean.get_id());
                    }
                }
                bean.setSelect(!bean.isSelect());
                // Redraws all rows so the toggled item shows its new state.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the scroll position that restoreScrollState applies on the next onResume.
        savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
