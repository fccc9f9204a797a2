/*
 * Shows a searchable list of enrolled students in a RecyclerView. onViewCreated builds the adapter
 * over filteredStudents and shows a loading message. sendStuArray later appends the downloaded
 * students to both allStudents and filteredStudents and swaps the message for the list.
 * filterStudentList then rebuilds filteredStudents from allStudents for each search query. The
 * list must be delivered only after the view exists, because sendStuArray uses the adapter and
 * views created in onViewCreated.
 */
package com.lorlavio.example.views.Fargment.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.Interface.fingerprint.StudentInterface;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.fingerprint.EnrollstudentsAdapter;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;

public class EnrollFingerStudent extends BaseFragment {

    private EnrollstudentsAdapter adapter;
    private RecyclerView recyclerView;
    public StudentInterface studentInterface = null;
    private TextView loadingText;
    /**
     * Holds every student received; filtering reads from it and never changes it.
     */
    private ArrayList<Student> allStudents = new ArrayList<>();
    /**
     * This is the list object given to the adapter's constructor, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<Student> filteredStudents = new ArrayList<>();

    public EnrollFingerStudent() {
    }

    public void filterStudentList(String query) {
        try {
            if (adapter != null) {
                filteredStudents.clear();
                for (Student item : allStudents) {
                    // Name matches ignore case but phone matches do not; for example the query
                    // "ann" keeps "Ann Lee".
                    if (item.getName().toLowerCase().contains(query.toLowerCase()) || item.getPhone_number().contains(query)) {
                        filteredStudents.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.enroll_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.singlerecyclerView);
        loadingText = view.findViewById(R.id.loadingText);
        loadingText.setText(getResources().getString(R.string.Loading_the_list_of_all_students));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EnrollstudentsAdapter(getContext(), filteredStudents, "adaptor");
        recyclerView.setAdapter(adapter);
    }

    public void sendStuArray(ArrayList<Student> studentList) {
        allStudents.addAll(studentList);
        filteredStudents.addAll(studentList);
        // Appends rather than replaces, so a second delivery adds the same students again.
        adapter.refreshList(-1);
        recyclerView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }
    public void updateListView() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }
}
