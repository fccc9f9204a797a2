/*
 * Lists the students a teacher can start a chat with, filters them by a search query, and opens a
 * conversation with the one tapped. loadStudents fills allStudents from the server. filter copies
 * matching entries into filteredStudents, the list the adapter is bound to once in initViews. A
 * tap on a row's image carries its position, which picks the student from filteredStudents for
 * startChat. openChat then opens ChatTeacherActivity and closes this screen with result code 105.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.ChatStudentListAdapter;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class NewChatTeacherActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SearchView searchView;
    private ImageButton backButton, searchButton;
    private TextView emptyText;
    private ChatStudentListAdapter studentAdapter;
    /**
     * Every student returned by the server; it is never shown directly, only copied from by
     * filter.
     */
    private final ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>();
    /**
     * The list bound to the adapter; it is changed in place and never replaced, so the adapter
     * keeps seeing it.
     */
    private final ArrayList<StudentData.StudentsBean> filteredStudents = new ArrayList<>();

    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            emptyText = findViewById(R.id.txtNoChat);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.start_a_new_chat));
            searchView = findViewById(R.id.searchView);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
            // This activity is passed as the adapter's click listener, so row taps arrive in
            // onClick.
            studentAdapter = new ChatStudentListAdapter(Env.currentActivity, filteredStudents, this);
            recyclerView.setAdapter(studentAdapter);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // Filtering with an empty query restores the full list after a search.
                    filter("");
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(NewChatTeacherActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    filter(query);
                    return false;
                }
            });
            loadStudents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filteredStudents from allStudents: the query is lowercased and trimmed, and a
     * student is kept if the query is empty or found in the lowercased name or in the phone
     * number. Query "  KuM " becomes "kum" and matches a name containing "Kum" in any case; digits
     * are unchanged by lowercasing, so "98" matches any phone number containing 98. Null names and
     * phones count as empty strings.
     */
    private void filter(String query) {
        filteredStudents.clear();
        String q = query.toLowerCase().trim();
        for (StudentData.StudentsBean student : allStudents) {
            String name = student.getName() == null ? "" : student.getName().toLowerCase();
            String phone = student.getPhone_number() == null ? "" : student.getPhone_number();
            if (q.isEmpty() || name.contains(q) || phone.contains(q)) {
                filteredStudents.add(student);
            }
        }
        // notifyDataSetChanged redraws all rows from the changed list.
        studentAdapter.notifyDataSetChanged();
    }

    private void loadStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
                model.init();
                model.getStudentFromServer().observe(this, this::showStudents);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStudents(StudentData response) {
        Util.dismissProDialog();
        allStudents.clear();
        // On any failure allStudents stays empty after the clear, so the screen shows the empty
        // text rather than stale rows.
        if (response != null && response.getCode() == 200 && response.getStudents() != null) {
            allStudents.addAll(response.getStudents());
        }
        filter("");
        // Visibility follows allStudents, not the filtered list, so a search with no hits shows an
        // empty list rather than the empty text.
        emptyText.setVisibility(allStudents.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(allStudents.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void startChat(String studentId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
                model.init();
                // openChat receives the started conversation; the progress dialog stays up until
                // then.
                model.startChat(studentId).observe(this, this::openChat);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void openChat(StartNewChatData response) {
        Util.dismissProDialog();
        // A conversation is needed for its id; the student's name is added only when the
        // conversation holds a student.
        if (response != null && response.getCode() == 200 && response.getConversation() != null) {
            Intent intent = new Intent(Env.currentActivity, ChatTeacherActivity.class);
            intent.putExtra("id", response.getConversation().get_id());
            if (response.getConversation().getStudent_id() != null)
                intent.putExtra("name", response.getConversation().getStudent_id().getName());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            // Result 105 is set and this screen finished after starting the chat, so going back
            // from the chat skips this list.
            setResult(105);
            finish();
        } else {
            Util.showToast(getResources().getString(R.string.server_error_try));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                // Back returns result code 104, unlike the 105 returned after opening a chat.
                setResult(104);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.setIconified(false);
                break;
            case R.id.image:
                // The tag must hold the row's Integer position in filteredStudents; it is read at
                // tap time, so it indexes the filtered list shown then.
                int position = (int) v.getTag();
                startChat(filteredStudents.get(position).get_id());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat_teacher);
        initViews();
    }
}
