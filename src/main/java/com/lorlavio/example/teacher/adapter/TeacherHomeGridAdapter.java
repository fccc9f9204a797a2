/*
 * Builds the teacher home screen as a grid of menu tiles and routes each tap to the matching
 * screen. labels and imageUrls are parallel lists: the label at a position names the tile and
 * chooses its action, and the image path at the same position is its icon. onBindViewHolder fills
 * a tile and attaches a listener that calls openMenu with that label. openMenu checks for a
 * selected batch or a permission flag from Config, then either opens the screen through open or
 * shows an error. The notification count given at construction appears only on the Notifications
 * tile.
 */
package com.lorlavio.example.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.TeacherAnnouncementListActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.assignment.AssignmentTeacher;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.lorlavio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.lorlavio.example.teacher.views.activity.ebook.EBookListActivity;
import com.lorlavio.example.teacher.views.activity.enquiry.EnquiryManagementActivity;
import com.lorlavio.example.teacher.views.activity.gallery.GalleryViewActivity;
import com.lorlavio.example.teacher.views.activity.money.FeeManagementActivity;
import com.lorlavio.example.teacher.views.activity.notification.NotificationTeacherActivity;
import com.lorlavio.example.teacher.views.activity.refer_and_earn.ReferNewTeacher;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusListActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherManagementActivity;
import com.lorlavio.example.teacher.views.fragment.StudentReportFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.BiometricAttendance;

import java.util.List;

public class TeacherHomeGridAdapter extends RecyclerView.Adapter<TeacherHomeGridAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * The tile texts must match the case labels in openMenu exactly, character for character; any
     * other text falls to default, and tapping that tile does nothing.
     */
    private List<String> labels;
    /**
     * Read by the same index as labels, so it needs at least as many entries. A shorter list makes
     * binding throw for the extra tiles; the catch prints the error and the tile has no click
     * action.
     */
    private List<String> imageUrls;
    /**
     * Fixed at construction, as nothing in this class changes it; showing a new count needs a new
     * adapter.
     */
    private int notificationCount;
    /**
     * The parent view for the snackbar that hasBatch shows when no batch is selected.
     */
    private CoordinatorLayout coordinatorLayout;
    private DisplayImageOptions imageOptions;

    public TeacherHomeGridAdapter(Context context, View.OnClickListener clickListener, List<String> labels, List<String> imageUrls,
                                  Activity activity, int notificationCount, CoordinatorLayout coordinatorLayout) {
        this.context = context;
        this.clickListener = clickListener;
        this.labels = labels;
        this.imageUrls = imageUrls;
        this.notificationCount = notificationCount;
        this.coordinatorLayout = coordinatorLayout;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // The tile count comes from labels alone; imageUrls is not checked against it.
        return labels.size();
    }

    /**
     * Every screen opened from the grid goes through here. It starts the activity from the
     * adapter's context, then passes the activity in Env.currentActivity to Util.startAct.
     */
    private void open(Intent intent) {
        context.startActivity(intent);
        Util.startAct(Env.currentActivity);
    }

    // Screens that work on the selected batch need one first
    private boolean hasBatch() {
        // TextUtils.isEmpty counts both a null id and an empty id as no batch. In that case the
        // user sees a snackbar and the caller opens nothing.
        if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
            return false;
        }
        return true;
    }

    /**
     * Chooses the action by the exact label text. Announcement, Assignment, Attendance, Doubt
     * Sessions, E-Books and Syllabus need hasBatch to pass. Fees, Your students, Your faculty and
     * Your enquiries need admin or a matching Config flag; otherwise they show the no-permission
     * dialog. Chats, Gallery, Notifications, Biometrics and Refer & Earn open straight away.
     */
    private void openMenu(String label) {
        try {
            switch (label) {
                case "Announcement":
                    if (hasBatch()) {
                        Intent intent = new Intent(context, TeacherAnnouncementListActivity.class);
                        // The announcement list takes the batch id and name under its own extra
                        // keys, which differ from the keys the attendance and doubt screens read.
                        intent.putExtra("batch_id_announcement", Config.getSelectedBatchId());
                        intent.putExtra("batch_subject_name", Config.getSelectedBatchName());
                        open(intent);
                    }
                    break;
                case "Assignment":
                    if (hasBatch()) {
                        open(new Intent(context, AssignmentTeacher.class));
                    }
                    break;
                case "Attendance":
                    if (hasBatch()) {
                        Intent intent = new Intent(context, AttendanceV2Activity.class);
                        intent.putExtra("batchId", Config.getSelectedBatchId());
                        // Attendance opens on the date from Util.getTodayDate, together with the
                        // selected batch's id and name.
                        intent.putExtra("date", Util.getTodayDate());
                        intent.putExtra("batchName", Config.getSelectedBatchName());
                        open(intent);
                    }
                    break;
                case "Doubt Sessions":
                    if (hasBatch()) {
                        Intent intent = new Intent(context, DoubtTeacherActivity.class);
                        intent.putExtra("batch_id", Config.getSelectedBatchId());
                        intent.putExtra("batchName", Config.getSelectedBatchName());
                        open(intent);
                    }
                    break;
                case "Fees":
                    // Admins always pass; anyone else needs the money flag.
                    if (Config.getIsAdmin() || Config.getIsMoney()) {
                        open(new Intent(context, FeeManagementActivity.class));
                    } else {
                        Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                    }
                    break;
                case "Chats":
                    open(new Intent(context, ChatListTeacherActivity.class));
                    break;
                case "Gallery":
                    open(new Intent(context, GalleryViewActivity.class));
                    break;
                case "Notifications":
                    open(new Intent(context, NotificationTeacherActivity.class));
                    break;
                case "Biometrics":
                    open(new Intent(context, BiometricAttendance.class));
                    break;
                case "Your students":
                    if (Config.getIsAdmin() || Config.getIsUserManagement()) {
                        // This tile swaps in a fragment on the dashboard instead of starting an
                        // activity. When the current activity is not the dashboard, even a
                        // permitted tap does nothing.
                        if (Env.currentActivity instanceof TeacherDashboardActivity) {
                            ((TeacherDashboardActivity) Env.currentActivity).OpenFragment(new StudentReportFragment());
                        }
                    } else {
                        Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                    }
                    break;
                case "Your faculty":
                    if (Config.getIsAdmin() || Config.getIsUserManagement()) {
                        open(new Intent(context, TeacherManagementActivity.class));
                    } else {
                        Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                    }
                    break;
                case "Refer & Earn":
                    open(new Intent(context, ReferNewTeacher.class));
                    break;
                case "Your enquiries":
                    if (Config.getIsAdmin() || Config.getIsCreateEnquiry()) {
                        open(new Intent(context, EnquiryManagementActivity.class));
                    } else {
                        Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                    }
                    break;
                case "E-Books":
                    if (hasBatch()) {
                        open(new Intent(context, EBookListActivity.class));
                    }
                    break;
                case "Syllabus":
                    if (hasBatch()) {
                        open(new Intent(context, SyllabusListActivity.class));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception from starting a screen is printed and the tap is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final String label = labels.get(position);
            holder.titleText.setText(label);
            // The icon at the same index is loaded from a fixed base address using the shared
            // caching options.
            ImageLoader.getInstance().displayImage("https://api.example/" + imageUrls.get(position), holder.iconImage, imageOptions);
            // The badge shows only on the Notifications tile and only for a positive count: 3
            // shows "3", while 0 hides it. The else branch resets recycled tiles.
            if (label.equals("Notifications") && notificationCount > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(String.valueOf(notificationCount));
            } else {
                holder.countText.setVisibility(View.GONE);
            }
            // A fresh listener on each bind captures this tile's label, so a recycled tile always
            // routes by the label it now shows.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMenu(label);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_home_gridview_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private ImageView iconImage;
        private TextView titleText, countText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rlMain);
            iconImage = itemView.findViewById(R.id.imvIcon);
            titleText = itemView.findViewById(R.id.txtTitle);
            countText = itemView.findViewById(R.id.txtCount);
        }
    }
}
