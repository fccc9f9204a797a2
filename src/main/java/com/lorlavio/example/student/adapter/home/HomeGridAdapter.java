/*
 * Shows the home grid of feature tiles; each tile has a label and an icon loaded from the API host
 * plus its image path, and a tap opens the matching screen. Labels and image paths are parallel
 * lists indexed by adapter position. The item count comes from the image list, so the label list
 * must be at least as long. On a tap, the tile's label text picks a branch. Most batch features
 * first require enrollment and a selected batch id from Config, while the Downloaded tile goes
 * through the checks in openStudyMaterials. Each screen launch is followed by Util.startAct on the
 * current activity.
 */
package com.lorlavio.example.student.adapter.home;

import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.AttendanceV2StudentActivity;
import com.lorlavio.example.student.view.activity.MoneyStudentActivity;
import com.lorlavio.example.student.view.activity.NotificationStudentActivity;
import com.lorlavio.example.student.view.activity.OnBoardingStudentActivity;
import com.lorlavio.example.student.view.activity.StudentAnnouncementListActivity;
import com.lorlavio.example.student.view.activity.assignment.AssignmentStudentActivity;
import com.lorlavio.example.student.view.activity.chat.ChatListStudentActivity;
import com.lorlavio.example.student.view.activity.doubt.DoubtStudentActivity;
import com.lorlavio.example.student.view.activity.download.StudyMaterialStudentDonwloadActivity;
import com.lorlavio.example.student.view.activity.ebook.EBookListStudentActivity;
import com.lorlavio.example.student.view.activity.enquiry.CreateNewStudentEnquiryActivity;
import com.lorlavio.example.student.view.activity.gallery.GalleryViewStudentActivity;
import com.lorlavio.example.student.view.activity.syllabus.SyllabusListStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ScheduledAdapterViewHolders> {

    /**
     * Image-loader settings are shared by every tile: memory and disk caching, and EXIF
     * orientation is honoured.
     */
    private DisplayImageOptions imageOptions;
    private Context context;
    private List<String> imageUrls;
    private List<String> labels;

    /**
     * Both lists are stored by reference and must stay index-aligned: label i names the tile whose
     * icon path is image i.
     */
    public HomeGridAdapter(Context context, View.OnClickListener clickListener, List<String> labels, List<String> imageUrls, Activity activity) {

        this.context = context;
        this.imageUrls = imageUrls;
        this.labels = labels;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getItemCount() {
        // The count comes from imageUrls. If labels is shorter, onBindViewHolder hits an index
        // error, and its catch prints and swallows it.
        return imageUrls.size();
    }

    // Opens downloaded study materials after the device security checks pass
    private void openStudyMaterials(Context mContext) {
        // The checks run in a fixed order, and the first one that fails ends the call. An enabled
        // developer option shows the permission-denied message, and a detected emulator shows a
        // dialog. A non-empty package name from Util.appInstalledOrNot is shown in a settings
        // dialog. Only when all of these pass is the selected batch checked. Any exception is
        // printed and dropped, so the tap then has no effect.
        try {
            if (!Util.isDeveloperOption()) {
                if (!Util.isEmulatorDetect()) {
                    String packageName = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(packageName)) {
                        Util.showOKSettingIntentDialog(packageName);
                    } else {
                        // With no selected batch id, a toast asks for a batch instead of opening
                        // the screen.
                        if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                            Intent intent = new Intent(Env.currentActivity, StudyMaterialStudentDonwloadActivity.class);
                            // The downloads screen gets the batch id under batchid_view and the
                            // batch name under batch_name.
                            intent.putExtra("batchid_view", Config.getSelectedBatchId());
                            intent.putExtra("batch_name", Config.getSelectedBatchName());
                            mContext.startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showToast("Please select your batch first");
                        }

                    }
                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }
            } else {
                Util.showPermissionDenied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(final @NonNull ScheduledAdapterViewHolders holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Text and icon come from the same position in the two lists.
            holder.titleView.setText(labels.get(position));
            ImageLoader.getInstance().displayImage("https://api2.academy.example/" + imageUrls.get(position), holder.iconView, imageOptions);
            // A new listener is attached on every bind. It captures this bind's position, which is
            // why the lint warning about using that parameter in a listener is suppressed, and it
            // reads the label again at tap time.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String label = labels.get(position);
                    // Labels are matched by exact, case-sensitive text, so the caller's labels
                    // must match these strings; a label with no case does nothing.
                    switch (label) {
                        case "Share App":
                            Util.shareApplication();
                            break;
                        case "Chats":
                            // Batch-bound features check enrollment first and then a non-empty
                            // selected batch id, so a user who is not enrolled sees the enrollment
                            // message even when no batch is selected. Chats, EBook and Syllabus
                            // open their screens with no extras.
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent chatIntent = new Intent(context, ChatListStudentActivity.class);
                                    context.startActivity(chatIntent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;
                        case "EBook":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent faIntent = new Intent(context, EBookListStudentActivity.class);
                                    context.startActivity(faIntent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;
                        case "Syllabus":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent faIntent = new Intent(context, SyllabusListStudentActivity.class);
                                    context.startActivity(faIntent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;

                        case "Announcement":
                            // Announcements use the same two checks and pass the selected batch id
                            // under batchId.
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent intent = new Intent(context, StudentAnnouncementListActivity.class);
                                    intent.putExtra("batchId", Config.getSelectedBatchId());
                                    context.startActivity(intent);
                                    Util.startAct(Env.currentActivity);

                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;
                        // Gallery, Fees, Enquiry, Batch Request and Notifications open without the
                        // enrollment or batch checks.
                        case "Gallery":
                            Intent intent = new Intent(Env.currentActivity, GalleryViewStudentActivity.class);
                            context.startActivity(intent);
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Doubt Sessions":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent doubtIntent = new Intent(context, DoubtStudentActivity.class);
                                    // The doubt screen gets the id as batch_id and the name as
                                    // batchName, which are different keys from the other screens.
                                    doubtIntent.putExtra("batch_id", Config.getSelectedBatchId());
                                    doubtIntent.putExtra("batchName", Config.getSelectedBatchName());
                                    context.startActivity(doubtIntent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;

                        case "Assignment":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    Intent assignmentIntent = new Intent(context, AssignmentStudentActivity.class);
                                    // The assignment screen receives the selected batch id under
                                    // batchId.
                                    assignmentIntent.putExtra("batchId", Config.getSelectedBatchId());
                                    context.startActivity(assignmentIntent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;
                        case "Fees":
                            context.startActivity(new Intent(Env.currentActivity, MoneyStudentActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Enquiry":
                            Intent enqIntent = new Intent(Env.currentActivity, CreateNewStudentEnquiryActivity.class);
                            context.startActivity(enqIntent);
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Batch Request":
                            Intent enrollIntent = new Intent(Env.currentActivity, OnBoardingStudentActivity.class);
                            // The onboarding screen is opened with the request flag set to true.
                            enrollIntent.putExtra("request", true);
                            context.startActivity(enrollIntent);
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Attendance":
                            if (Config.getIsEnrolledInBatch()) {
                                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                    // The attendance screen gets the batch id, the batch name and
                                    // today's date from Util.getTodayDate.
                                    Intent intentNew = new Intent(context, AttendanceV2StudentActivity.class);
                                    intentNew.putExtra("batchId", Config.getSelectedBatchId());
                                    intentNew.putExtra("date", Util.getTodayDate());
                                    intentNew.putExtra("batchName", Config.getSelectedBatchName());
                                    context.startActivity(intentNew);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog("Please select your batch first");
                                }
                            } else {
                                Util.showOKDialog("You are not enrolled in this batch");
                            }

                            break;
                        case "Notifications":
                            context.startActivity(new Intent(context, NotificationStudentActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Downloaded":
                            // When Config's emulator mode is on, a detected emulator is stopped
                            // here. Otherwise openStudyMaterials runs its own emulator check,
                            // which shows the same dialog text.
                            if (Config.getEmulatorMode()) {
                                if (Util.isEmulatorDetect()) {
                                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                                } else {
                                    openStudyMaterials(context);
                                }
                            } else {
                                openStudyMaterials(context);
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding is printed and swallowed; the row keeps whatever text,
            // icon or listener was set before the failure.
            e.printStackTrace();
        }

    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params, which are then replaced
        // with full-width, wrap-content RecyclerView params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stundet_home_gridview_layout, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScheduledAdapterViewHolders rcv = new ScheduledAdapterViewHolders(layoutView);
        return rcv;
    }

    /**
     * Looks up the title, icon and tappable container once per holder, so each bind only sets
     * data.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private RelativeLayout containerLayout;

        public ScheduledAdapterViewHolders(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            iconView = (ImageView) view.findViewById(R.id.imvIcon);
            BlurView blurView = view.findViewById(R.id.blurView);
            containerLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
        }
    }

}
