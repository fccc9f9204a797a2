/*
 * Renders the student study-material screen with a bottom-sheet navigation menu. setupViews uses
 * Gson to parse the batch and profile JSON strings from the fragment arguments. It then shows the
 * student's name and image, registers this fragment as the click handler for the menu entries, and
 * fills the recycler with the batch's today items. onClick maps menu entries to EnumLabel values
 * and forwards them through OnFragmentInteractionListener, which onAttach requires the host to
 * implement and onDetach clears. The timetable entry instead starts StudentDashboardActivity and
 * finishes the host activity, and every handled entry hides the sheet.
 */
package com.lorlavio.example.student.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.student_data_models.BatchesResponseStudent;
import com.lorlavio.example.dao.student_data_models.UserProfileResponseStudentModel;
import com.lorlavio.example.student.adapter.batch.StudentStudyMaterialAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;

public class StudyMaterialStudent extends BaseFragment {

    /**
     * Batch parsed from the "student_data_bundle" argument; null until setupViews runs.
     */
    public BatchesResponseStudent batch;
    private CircleImageView studentImage;
    private TextView userNameView;
    private DisplayImageOptions imageOptions;
    private APIInterface apiInterface;
    private LinearLayout timetableLayout, coursesLayout, studyMaterialLayout, feeManagementLayout, reportsLayout, chatsLayout, testsLayout, announcementLayout, attendanceLayout;
    private BottomSheetBehavior bottomSheet;
    private RecyclerView studyMaterialRecycler;
    private ImageButton drawerButton;
    private StudentStudyMaterialAdapter studyMaterialAdapter;
    /**
     * Profile parsed from the "student_profile_data" argument; its user's name and image path fill
     * the header.
     */
    private UserProfileResponseStudentModel profileData;

    private void setupViews(View view) {
        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            String jwtToken = Config.getJwtToken();

            Gson gson = new Gson();
            // If there are no arguments, this line throws and the catch below skips the rest of
            // the setup.
            String json = getArguments().getString("student_data_bundle");
            // Gson returns null for a null JSON string, and the later batch.getToday() call then
            // throws into the catch.
            batch = gson.fromJson(json, BatchesResponseStudent.class);

            json = getArguments().getString("student_profile_data");
            profileData = gson.fromJson(json, UserProfileResponseStudentModel.class);

            studentImage = view.findViewById(R.id.student_image);
            userNameView = view.findViewById(R.id.user_name);
            // A missing profile or user throws here into the catch, so the layouts below get no
            // click listeners.
            userNameView.setText(profileData.getUser().getName());
            // The profile image path is appended to a fixed base address before loading.
            ImageLoader.getInstance().displayImage("https://api2.campus.example/" + profileData.getUser().getProfileimage(), studentImage, imageOptions);
            coursesLayout = view.findViewById(R.id.courses_layout_student);
            drawerButton = view.findViewById(R.id.open_drawer);
            studyMaterialRecycler = view.findViewById(R.id.recyclerView_study_material_student);

            studyMaterialLayout = view.findViewById(R.id.study_material_layout_student);
            feeManagementLayout = view.findViewById(R.id.fee_management_layout_student);
            reportsLayout = view.findViewById(R.id.reports_layout_student);
            chatsLayout = view.findViewById(R.id.chats_layout_student);
            testsLayout = view.findViewById(R.id.tests_layout_student);
            timetableLayout = view.findViewById(R.id.timetable_layout_student);
            announcementLayout = view.findViewById(R.id.announcement_layout_student);
            attendanceLayout = view.findViewById(R.id.attendance_layout_student);
            BottomAppBar bottomAppBar = view.findViewById(R.id.bottom_app_bar_student);

            // Courses, chats and tests also get this listener, but onClick has no case for their
            // ids, so tapping them does nothing.
            timetableLayout.setOnClickListener(this);
            coursesLayout.setOnClickListener(this);
            studyMaterialLayout.setOnClickListener(this);
            feeManagementLayout.setOnClickListener(this);
            reportsLayout.setOnClickListener(this);
            chatsLayout.setOnClickListener(this);
            testsLayout.setOnClickListener(this);
            announcementLayout.setOnClickListener(this);
            attendanceLayout.setOnClickListener(this);

            bottomSheet = BottomSheetBehavior.from(view.findViewById(R.id.nestedScrollView_Student));
            // The drawer button expands the sheet, and each handled entry in onClick hides it
            // again.
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            // Peek height is in pixels; the sheet starts hidden until the drawer button is
            // pressed.
            bottomSheet.setPeekHeight(400);
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            studyMaterialRecycler.setLayoutManager(manager);
            studyMaterialRecycler.setItemAnimator(new DefaultItemAnimator());
            studyMaterialRecycler.setAdapter(studyMaterialAdapter);
            // This adapter, built from the batch's today items, replaces the one set on the line
            // above.
            studyMaterialRecycler.setAdapter(new StudentStudyMaterialAdapter(getActivity(), batch.getToday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the label with the source "studyMaterial"; does nothing while no listener is set.
     */
    public void dispatchLabel(EnumLabel label) {
        if (interactionListener != null) {
            interactionListener.batch("studyMaterial", label);
        }
    }

    /**
     * The host implements this to learn which section the student picked from this screen's menu.
     */
    public interface OnFragmentInteractionListener {
        void batch(String from, EnumLabel label);
    }

    /**
     * Set in onAttach or through setbatchobjectlistner, and cleared in onDetach.
     */
    private OnFragmentInteractionListener interactionListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface throws a RuntimeException,
        // so the host activity must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;

        } else {
            throw new RuntimeException(context.toString() + "must implement OnFragmentCommunicationListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a menu layout id to one action; ids with no case fall through without
        // effect.
        switch (v.getId()) {
            case R.id.announcement_layout_student:
                dispatchLabel(EnumLabel.student_announcement);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.attendance_layout_student:
                dispatchLabel(EnumLabel.student_attendance);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.fee_management_layout_student:
                dispatchLabel(EnumLabel.student_fee_management);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.reports_layout_student:
                dispatchLabel(EnumLabel.student_reports);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.study_material_layout_student:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.timetable_layout_student:
                // The timetable entry leaves this screen entirely: it opens
                // StudentDashboardActivity and finishes the host activity before hiding the sheet.
                Intent i;
                i = new Intent(getContext(), StudentDashboardActivity.class);
                startActivity(i);
                getActivity().finish();
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material_student, container, false);

        // runOnUiThread runs the Runnable at once when already on the UI thread and queues it
        // otherwise; setupViews then works on the inflated view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, dispatchLabel does nothing until a listener is set again.
        interactionListener = null;
    }

    /**
     * Replaces the listener stored by onAttach; a later onAttach overwrites it again.
     */
    public void setbatchobjectlistner(OnFragmentInteractionListener listener) {
        interactionListener = listener;

    }
}
