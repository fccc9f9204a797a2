/*
 * Shows one subject's syllabus to a student and opens its file on tap. The subject comes in
 * through the constructor. initViews runs on the UI thread after inflation and shows either a
 * no-data panel or a panel with the syllabus name. A tap on the syllabus row goes through onClick
 * to openSyllabusFile. That method either opens a PDF in the in-app viewer or hands the file to
 * the system DownloadManager, keeping a progress dialog up until a download-complete broadcast
 * arrives.
 */
package com.lorlavio.example.student.view.fragment.syllabus;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.SyllabusListData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class SylaabusSubjectStudentFragment extends BaseFragment {

    private RelativeLayout noDataLayout, dataLayout, syllabusLayout;
    private MaterialButton updateButton;
    /**
     * Stays null when the no-argument constructor is used, and initViews then shows the no-data
     * panel.
     */
    private SyllabusListData.SyllabusBean.SubjectsBean subject = null;
    private TextView subjectNameText;

    public SylaabusSubjectStudentFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {

        try {

            noDataLayout = view.findViewById(R.id.rlNoData);
            dataLayout = view.findViewById(R.id.rlData);
            syllabusLayout = view.findViewById(R.id.rlSyllabus);
            updateButton = view.findViewById(R.id.mbUpdate);
            subjectNameText = view.findViewById(R.id.txtSubjectName);

            dataLayout.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            // The update button keeps its listener but is hidden, and onClick has no case for its
            // id, so it triggers nothing here.
            updateButton.setVisibility(View.GONE);

            syllabusLayout.setOnClickListener(this);

            // A missing subject and a subject without a syllabus both count as no data.
            if (subject == null || subject.getSyllabus() == null) {

                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

            } else {

                dataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                subjectNameText.setText(subject.getSyllabus().getName());

            }

        } catch (Exception e) {

            // Any failure while binding views is only logged, so the layout stays as inflated.
            e.printStackTrace();
        }
    }

    private void openSyllabusFile(SyllabusListData.SyllabusBean.SubjectsBean.SyllabusBean1 subject1) {

        // The link is appended to a base URL read from the files.base.url system property, which
        // falls back to a fixed default, so the stored link is taken as relative to that base.
        String url = System.getProperty("files.base.url", "https://api2.app.example/") + subject1.getLink();

        // A link ending in .pdf, in any letter case, opens in the viewer activity on Lollipop or
        // later; any other link, or a PDF on older releases, is downloaded instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {

            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", subject1.get_id());

            startActivity(intent);
            Util.startAct(Env.currentActivity);

        } else {

            final DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            request.setTitle(subject1.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            // Download progress stays out of the Downloads app, but a notification is shown while
            // it runs and when it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);

            // Above Android 7.1 the file goes to the app-specific Documents folder, which needs no
            // storage permission; on 7.1 and below it goes to the public Downloads folder. In both
            // cases the file is named after the URL's last path segment.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());

            } else {

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());

            }

            downloadManager.enqueue(request);

            // The context is captured once so the receiver can unregister from the same context it
            // was registered on.
            final Context receiverContext = getContext();

            BroadcastReceiver onComplete = new BroadcastReceiver() {

                // On the first download-complete broadcast it receives, this closes the progress
                // dialog and unregisters itself, so it runs once.
                public void onReceive(Context ctxt, Intent intent) {

                    Util.dismissProDialog();
                    receiverContext.unregisterReceiver(this);
                }
            };

            receiverContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rlSyllabus:

                // Only the syllabus row is handled; taps on the data panel also reach onClick but
                // fall through the switch.
                if (subject.getSyllabus() != null)
                    openSyllabusFile(subject.getSyllabus());

                break;

        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_subject_syllabus, container, false);
        // View lookup and binding are posted to the UI thread, and the inflated view is returned
        // at once.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                initViews(view);
            }
        });

        return view;
    }

    /**
     * The subject passed here decides in initViews which panel is shown and which file a tap
     * opens.
     */
    public SylaabusSubjectStudentFragment(SyllabusListData.SyllabusBean.SubjectsBean subject) {

        this.subject = subject;
    }

}
