/*
 * Lets a teacher change which students and teachers belong to an existing group conversation. The
 * conversation passed in the intent seeds two id sets, which are handed to a student page and a
 * teacher page in a tabbed pager. The search bar filters whichever page is showing. Saving copies
 * both sets into an edit request with the conversation id and closes the screen with result code
 * 105 when the server answers with code 200.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.teacher.views.fragment.chat.StudentEditListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherEditListChatFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Changes the members of a group chat: the students and teachers ticked in the two pages.
 */
public class EditGroupChat extends BaseActivity {

    /**
     * The conversation being edited, read from the "data" extra; when it is null, both sets start
     * empty and saving does nothing.
     */
    private ChatTeacherData chatData = null;
    // the edit fragments tick and untick ids in these sets
    private final HashSet<String> addedStudent = new HashSet<>();
    /**
     * A HashSet keeps each id once, even if the conversation lists it twice.
     */
    private final HashSet<String> addedTeach = new HashSet<>();
    private StudentEditListChatFragment studentFragment;
    private TeacherEditListChatFragment teacherFragment;
    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private SearchView searchView;
    private ImageButton backButton, searchButton;

    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            TabLayout tabLayout = findViewById(R.id.tabLiveClass);
            viewPager = findViewById(R.id.vpLiveClass);
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            FloatingActionButton saveButton = findViewById(R.id.fbCreateNew);
            searchView = findViewById(R.id.searchView);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);

            // The sets are filled before the fragments are built, so both pages open with the
            // current members already in their sets.
            if (chatData != null && chatData.getConversation() != null) {
                if (chatData.getConversation().getStudent_ids() != null)
                    addedStudent.addAll(chatData.getConversation().getStudent_ids());
                if (chatData.getConversation().getTeacher_ids() != null)
                    addedTeach.addAll(chatData.getConversation().getTeacher_ids());
            }
            // Each fragment gets the set itself rather than a copy, which is how its changes reach
            // saveGroup.
            studentFragment = new StudentEditListChatFragment(addedStudent);
            teacherFragment = new TeacherEditListChatFragment(addedTeach);
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(studentFragment);
            fragments.add(teacherFragment);
            // The page order fixes the meaning of positions: 0 is students and 1 is teachers,
            // which both the tab titles and onQueryTextChange rely on.
            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments));
            tabLayout.setupWithViewPager(viewPager);
            // Titles are set after setupWithViewPager, because that call builds the tabs from the
            // adapter and would otherwise replace them.
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.students));
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.teachers));

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search restores the toolbar buttons and clears the search in
                    // both pages, since a query may have been typed on either.
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    studentFragment.closeSearch();
                    teacherFragment.closeSearch();
                    // Returning false lets SearchView carry out its own close behaviour as well.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard; filtering already happened as each
                    // character was typed.
                    Util.hideKeyboard(EditGroupChat.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only the visible page is filtered; the other keeps whatever query it last
                    // received.
                    if (viewPager.getCurrentItem() == 0)
                        studentFragment.doSearch(newText);
                    else
                        teacherFragment.doSearch(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveGroup() {
        try {
            // Without a conversation there is no id to send, so the save is dropped silently.
            if (chatData == null || chatData.getConversation() == null) {
                return;
            }
            // The request is sent only when both sets hold at least one id.
            if (addedStudent.isEmpty() || addedTeach.isEmpty()) {
                Util.showToast("Please select student or teacher");
                return;
            }
            if (!Util.hasInternet(Env.currentActivity)) {
                Util.showNoInternetToast();
                return;
            }
            Util.showProDialog(Env.currentActivity);
            EditGroupRequest request = new EditGroupRequest();
            request.setConversation_id(chatData.getConversation().get_id());
            // The sets are copied into lists for the request; a HashSet gives no fixed order, so
            // the ids may arrive in any order.
            request.setStudent(new ArrayList<>(addedStudent));
            request.setTeacher(new ArrayList<>(addedTeach));
            ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
            model.init();
            model.editGroupChat(request).observe(this, this::onSaved);
        } catch (Exception e) {
            // The dialog may be showing when an exception is thrown, so it is dismissed here.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void onSaved(GenericData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            // The server's status text is shown on success, while failures show the generic error
            // string whatever the server returned.
            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
            setResult(105);
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                // setIconified(false) expands the search field so typing can start at once.
                searchView.setIconified(false);
                break;
            case R.id.fbCreateNew:
                saveGroup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatData = getIntent().hasExtra("data") ? (ChatTeacherData) getIntent().getSerializableExtra("data") : null;
        // The layout is shared with group creation; its floating button acts as the save button
        // here.
        setContentView(R.layout.activity_create_group_chat);
        initViews();
    }
}
