/*
 * Lets a teacher pick members from a two-tab pager of student and teacher lists and create a group
 * chat from them. Selections live in the public sets addedStudent and addedTeach, which this class
 * only reads. Tapping the create button copies both sets into lists and asks for a group name. A
 * confirmed name sends a CreateGroupRequest through ChatViewModel, and a 200 response closes the
 * screen with result 105. The search view forwards its text to whichever tab is showing.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ChatViewPagerAdapter;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.teacher.views.fragment.chat.StudentListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherListChatFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;

public class CreateGroupChat extends BaseActivity {

    // Views
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton createButton;
    private SearchView searchView;
    private ImageButton searchButton, backButton;

    // Objects
    public HashSet<String> addedStudent = new HashSet<>();
    public HashSet<String> addedTeach = new HashSet<>();
    private ChatViewPagerAdapter pagerAdapter;
    private CoordinatorLayout coordinatorLayout;

    /////// Create Group Chat ////
    private void createGroup(ArrayList<String> teachers, ArrayList<String> students, String groupName) {
        // Shows the progress dialog before the request, and handleCreateGroupResult dismisses it.
        // The group name travels in the batch_id field of the request.
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                chatViewModel.init();
                CreateGroupRequest createGroupRequest = new CreateGroupRequest();
                createGroupRequest.setBatch_id(groupName);
                createGroupRequest.setStudent(students);
                createGroupRequest.setTeacher(teachers);
                chatViewModel.createGroupChat(createGroupRequest).observe(this, presentGroupData -> handleCreateGroupResult(presentGroupData));
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog for the group name. The lists are snapshots taken at tap time, so
     * selections changed while the dialog is open are left out. OK needs a non-blank name plus at
     * least one teacher and one student; with 2 teachers and 0 students it only toasts and leaves
     * the dialog open.
     */
    private void showGroupNameDialog(final ArrayList<String> teachers, final ArrayList<String> students) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateGroupChat.this);
            alertDialogBuilder.setTitle("");
            View dialogView = CreateGroupChat.this.getLayoutInflater().inflate(R.layout.pop_up_group_name, null);
            alertDialogBuilder.setView(dialogView);
            final Button cancel;
            final Button ok;
            final EditText edtName;
            final AlertDialog dialog = alertDialogBuilder.create();
            // Copies the current attributes before widening, so other window settings are kept
            // while the dialog fills the screen.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();
            cancel = (Button) dialogView.findViewById(R.id.btnCancel);
            ok = (Button) dialogView.findViewById(R.id.btnOk);
            edtName = (EditText) dialogView.findViewById(R.id.edtName);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String groupName = edtName.getText().toString().trim();
                    if (!TextUtils.isEmpty(groupName)) {
                        if (teachers.size() == 0 || students.size() == 0) {
                            Util.showToast("Please select student or teacher");
                        } else {
                            Util.hideKeyboard(CreateGroupChat.this, edtName);
                            dialog.dismiss();
                            createGroup(teachers, students, groupName);
                        }
                    } else {
                        Util.showToast("Please enter group name");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(CreateGroupChat.this, edtName);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// Init All Views ///
    private void initViews() {
        // Binds views and listeners and builds the pager last. The search listeners fetch the
        // pager adapter at call time, so they work once setupViewPager has run.
        try {
            tabLayout = findViewById(R.id.tabLiveClass);
            viewPager = findViewById(R.id.vpLiveClass);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            createButton = findViewById(R.id.fbCreateNew);
            searchView = findViewById(R.id.searchView);
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // Close the search on the current fragment
                    int position = viewPager.getCurrentItem();
                    // Position 0 is the student tab and 1 the teacher tab, and each cast of
                    // getCurrentFrag depends on that order.
                    ChatViewPagerAdapter pagerAdapter = (ChatViewPagerAdapter) viewPager.getAdapter();
                    if (position == 0) {
                        StudentListChatFragment studentList = (StudentListChatFragment) pagerAdapter.getCurrentFrag(position);
                        studentList.closeSearch();
                    }
                    if (position == 1) {
                        TeacherListChatFragment teachList = (TeacherListChatFragment) pagerAdapter.getCurrentFrag(position);
                        teachList.closeSearch();
                    }
                    // Returning false lets SearchView carry out its default close handling after
                    // the buttons are restored.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(CreateGroupChat.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change is forwarded to doSearch on the fragment of the tab
                    // currently shown.
                    int position = viewPager.getCurrentItem();
                    ChatViewPagerAdapter pagerAdapter = (ChatViewPagerAdapter) viewPager.getAdapter();
                    if (position == 0) {
                        StudentListChatFragment studentList = (StudentListChatFragment) pagerAdapter.getCurrentFrag(position);
                        studentList.doSearch(newText);
                    }
                    if (position == 1) {
                        TeacherListChatFragment teachList = (TeacherListChatFragment) pagerAdapter.getCurrentFrag(position);
                        teachList.doSearch(newText);
                    }
                    return false;
                }
            });
            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog first on every outcome. Only code 200 shows the server's
     * status text, sets result 105 and closes the screen; anything else, including null, shows the
     * generic server error.
     */
    private void handleCreateGroupResult(GenericData presentGroupData) {
        Util.dismissProDialog();
        if (presentGroupData != null) {
            if (presentGroupData.getCode() == 200) {
                Util.showSuccessSnackBar(coordinatorLayout, presentGroupData.getStatus(), Env.currentActivity);
                setResult(105);
                finish();
                Util.endAct(Env.currentActivity);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /// Set Up View Pager  ////
    private void setupViewPager() {
        try {
            // TabLayout takes its tabs and titles from this adapter through setupWithViewPager.
            pagerAdapter = new ChatViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes the screen without setting a result, unlike a successful create.
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
            // Search and create share this branch: both switch the toolbar into search mode.
            // Create first copies the current selections and opens the name dialog.
            case R.id.fbCreateNew:
                if (view.getId() == R.id.fbCreateNew) {
                    ArrayList<String> teachers = new ArrayList<>();
                    ArrayList<String> students = new ArrayList<>();
                    teachers.addAll(addedTeach);
                    students.addAll(addedStudent);
                    showGroupNameDialog(teachers, students);
                }
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the search view so it is ready for input.
                searchView.setIconified(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView. runOnUiThread here runs initViews immediately,
        // because onCreate is already on the main thread.
        setContentView(R.layout.activity_create_group_chat);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
