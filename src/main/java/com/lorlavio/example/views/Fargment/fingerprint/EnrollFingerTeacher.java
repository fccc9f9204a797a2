/*
 * Shows a searchable list of teachers in a RecyclerView and passes row actions out through a
 * TeacherInterface. onViewCreated builds the adapter over filteredTeachers, shows a loading
 * message and registers a row listener that forwards id, name and position through updateTeacher.
 * sendTechArray later appends the downloaded teachers to both lists and reveals the list.
 * filterTeacherList rebuilds filteredTeachers from allTeachers for each query.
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

import com.lorlavio.example.Interface.fingerprint.TeacherInterface;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.fingerprint.EnrollTeacherAdapter;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;

public class EnrollFingerTeacher extends BaseFragment {


    private EnrollTeacherAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Receives the row callbacks; it starts null and must be assigned before the adapter reports a
     * row, since updateTeacher calls it without a check.
     */
    public TeacherInterface teacherInterface = null;
    private TextView loadingText;

    private ArrayList<Teacher> allTeachers = new ArrayList<>();
    private ArrayList<Teacher> filteredTeachers = new ArrayList<>();

    public EnrollFingerTeacher() {

    }

    private void updateTeacher(String id, String name, int position) {
        teacherInterface.updateTeacherListView(id, name, position);
    }

    public void filterTeacherList(String query) {
        // Any exception while filtering is discarded, leaving filteredTeachers holding only the
        // rows refilled before it occurred.
        try {
            if (adapter != null) {
                filteredTeachers.clear();
                for (Teacher item : allTeachers) {
                    // The name comparison ignores case but the phone comparison does not; for
                    // example the query "SMI" keeps "John Smith", while a phone query must appear
                    // as an exact substring of the stored number.
                    if (item.getName().toLowerCase().contains(query.toLowerCase()) || item.getPhone_number().contains(query)) {
                        filteredTeachers.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception c) {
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
        loadingText.setText(getResources().getString(R.string.Loading_the_list_of_all_teachers));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EnrollTeacherAdapter(getContext(), filteredTeachers, "adaptor");
        recyclerView.setAdapter(adapter);
        adapter.setCustomObjectListener((id, name, position) -> {
            updateTeacher(id, name, position);
        });
    }

    public void sendTechArray(ArrayList<Teacher> teacherList) {
        // Before onViewCreated has run, the adapter is null and the delivered list is dropped, not
        // kept for later; each later call appends, so repeated deliveries duplicate rows.
        if (adapter != null) {
            allTeachers.addAll(teacherList);
            filteredTeachers.addAll(teacherList);
            adapter.refreshList(-1);
            recyclerView.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }



}
