/*
 * Hosts one of two parent screens in a shared frame container, chosen by an EnumLabel that the
 * launching intent passes under "frag". onCreate sets the layout, shows a matching title, wires
 * the back button to finish, and then calls showFragmentForLabel to dispatch to the
 * manage-children or attendance-history setup. Each setup checks which fragment already sits in
 * frame_container and adds a new one only when that type is not there. Each setup also configures
 * the floating action button for its screen.
 */
package com.lorlavio.example.parent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.parent.view.fragment.ManageChildren;
import com.lorlavio.example.parent.view.fragment.SelectedStudentBatchAttendanceHistory;
import com.lorlavio.example.views.BaseView.BaseActivity;

public class ParentBasicActivity extends BaseActivity  {


    /**
     * Assigned in onCreate before setTitleForLabel uses it.
     */
    private TextView titleView;

    /**
     * Shows the FAB and its caption with an add icon, then reuses the ManageChildren already in
     * the container or adds a new one. The click listener captures that instance, so a tap calls
     * showpopup on the fragment that is actually displayed. Any exception is printed and the setup
     * stops where it failed.
     */
    private void showManageChildren() {
        try {
            FloatingActionButton fabBtn=(FloatingActionButton) findViewById(R.id.fab);
            fabBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.txtFab).setVisibility(View.VISIBLE);

            fabBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_new_entry));
            final ManageChildren manageChildren;
            if (getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ManageChildren) {
                manageChildren = (ManageChildren) getSupportFragmentManager().findFragmentById(R.id.frame_container);
            } else {
                manageChildren = new ManageChildren();
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, manageChildren).commit();
            }
            fabBtn.setOnClickListener((v) -> manageChildren.showpopup());



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the clicked view only to match the listener's shape, and simply ends the activity.
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * Labels other than these two leave the title text as the layout set it.
     */
    private void setTitleForLabel(EnumLabel label) {
        switch (label) {
            case manage_children_parent:
                titleView.setText(R.string.manage_children);
                break;
            case attendanceHistory:
                titleView.setText(getResources().getString(R.string.Attendance));
                break;
        }
    }

    /**
     * Hides the FAB, then adds the history fragment only when the container does not already hold
     * one, so a restored fragment is not stacked twice.
     */
    private void showAttendanceHistory() {
        try {
            FloatingActionButton fabBtn=(FloatingActionButton) findViewById(R.id.fab);

            fabBtn.setVisibility(View.GONE);

            if (!(getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SelectedStudentBatchAttendanceHistory)) {
                final SelectedStudentBatchAttendanceHistory selectedStudentBatchAttendanceHistory = new SelectedStudentBatchAttendanceHistory();
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, selectedStudentBatchAttendanceHistory).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showFragmentForLabel(EnumLabel label) {
        switch (label) {
            case manage_children_parent:
               showManageChildren();
                break;
            case attendanceHistory:
               showAttendanceHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);
        // The switch statements below need a non-null label, so launchers must always put an
        // EnumLabel under "frag".
        EnumLabel label = (EnumLabel) getIntent().getSerializableExtra("frag");
        titleView = (TextView) findViewById(R.id.your_title);
        setTitleForLabel(label);

        final AppCompatImageButton closeBtn = findViewById(R.id.backPressBtn);
        closeBtn.setOnClickListener((v) -> closeScreen(v));
        // Runs after setContentView because both setups look up the FAB and the container in the
        // inflated layout.
        showFragmentForLabel(label);
    }


    /**
     * Left empty, because this screen's buttons use their own lambda listeners.
     */
    @Override
    public void onClick(View v) {

    }
}
