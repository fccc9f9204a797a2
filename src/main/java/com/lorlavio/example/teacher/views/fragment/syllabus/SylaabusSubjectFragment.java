/*
 * Shows one subject's syllabus and lets the user open it or change it. initViews reads the subject
 * back from the fragment arguments and shows the data layout when the subject has a syllabus, or
 * the no-data layout when it does not. The fragment itself is the click listener for its views.
 * onClick either hands editing to SyllabusListActivity or passes the syllabus to
 * openOrDownloadSyllabus. That method opens a PDF in ViewPdfTeacherActivity or queues the file
 * with the system DownloadManager.
 */
package com.lorlavio.example.teacher.views.fragment.syllabus;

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
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.SyllabusListData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusListActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class SylaabusSubjectFragment extends BaseFragment {
    private SyllabusListData.SyllabusBean.SubjectsBean subject = null;
    private MaterialButton updateButton;
    private TextView subjectNameText;
    private RelativeLayout dataLayout, noDataLayout, syllabusLayout;


    public SylaabusSubjectFragment() {
    }

    /**
     * The subject is also put into the arguments Bundle because Android recreates fragments
     * through the no-argument constructor and restores only their arguments; initViews reads it
     * back from there.
     */
    public SylaabusSubjectFragment(SyllabusListData.SyllabusBean.SubjectsBean subject) {
        this.subject = subject;
        Bundle args = new Bundle();
        args.putSerializable("subject", subject);
        setArguments(args);
    }


    private void initViews(View view) {
        try {
            // This overwrites the field set by the constructor. If no arguments were set,
            // requireArguments throws IllegalStateException. The catch below swallows it and
            // leaves the views unconfigured.
            subject = (SyllabusListData.SyllabusBean.SubjectsBean) requireArguments().getSerializable("subject");
            noDataLayout = view.findViewById(R.id.rlNoData);
            dataLayout = view.findViewById(R.id.rlData);
            syllabusLayout = view.findViewById(R.id.rlSyllabus);
            updateButton = view.findViewById(R.id.mbUpdate);
            subjectNameText = view.findViewById(R.id.txtSubjectName);

            dataLayout.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            syllabusLayout.setOnClickListener(this);

            // A subject counts as having data only when getSyllabus is non-null; the shown name
            // comes from that nested syllabus, not the subject.
            if (subject.getSyllabus() != null) {
                dataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                subjectNameText.setText(subject.getSyllabus().getName());
            } else {
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openOrDownloadSyllabus(SyllabusListData.SyllabusBean.SubjectsBean.SyllabusBean1 syllabus) {
        // The link is appended to the base URL with plain concatenation, so any separator must
        // already be in one of the parts. For example, base "B/" plus link "x.pdf" gives
        // "B/x.pdf". The base comes from the files.base.url system property, or the built-in
        // default when that property is unset.
        String url = System.getProperty("files.base.url", "https://api.example/") + syllabus.getLink();
        int currentApiVersion = Build.VERSION.SDK_INT;
        // The extension check ignores case, so ".PDF" also goes to the viewer. Files that are not
        // PDFs, and any file below Lollipop, take the download branch.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", syllabus.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(syllabus.getName());
            String description = getResources().getString(R.string.downloading);
            request.setDescription(description);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            String fileName = URLUtil.guessFileName(url, null, null);
            // From API 26 (above N_MR1) the file goes to the app-specific external Documents
            // folder. Older versions write to the public Downloads folder. The file name is
            // guessed from the URL.
            if (currentApiVersion > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, fileName);
            } else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            manager.enqueue(request);

            // The filter matches on the action alone, so the first ACTION_DOWNLOAD_COMPLETE
            // broadcast this receiver gets dismisses the dialog. The receiver then unregisters
            // itself, so it runs at most once.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                    context.unregisterReceiver(this);
                }
            };
            getContext().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /*Click Events*/

    @Override
    public void onClick(View v) {
        // Clicks on ids other than mbUpdate and rlSyllabus, such as the data layout, fall through
        // with no action.
        switch (v.getId()) {
            case R.id.mbUpdate:
                // Editing is delegated to the host activity and happens only when it is a
                // SyllabusListActivity.
                if (Env.currentActivity instanceof SyllabusListActivity) {
                    ((SyllabusListActivity) Env.currentActivity).openEditVIew();
                }
                break;
            case R.id.rlSyllabus:
                if (subject.getSyllabus() != null) {
                    openOrDownloadSyllabus(subject.getSyllabus());
                }
                break;
        }
    }


    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_syllabus, container, false);
        // Activity.runOnUiThread runs the task at once when called on the UI thread, so initViews
        // normally finishes before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }
}
