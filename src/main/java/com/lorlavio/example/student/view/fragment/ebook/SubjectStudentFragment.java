/*
 * Shows the eBooks of one subject in a list and opens the one the user taps. The subject goes into
 * the fragment's arguments when it is created, and setupViews reads it back from there. The same
 * fragment serves as the adapter's click listener, so each row click comes back through onClick to
 * openEbook. PDF links open in an in-app viewer; any other file is queued with the system
 * DownloadManager while a progress dialog shows until a download finishes.
 */
package com.lorlavio.example.student.view.fragment.ebook;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.ebook.SubjectEBooksAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class SubjectStudentFragment extends BaseFragment {

    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private EbookListData.EbooksBean.SubjectsBean subject = null;
    private LinearLayoutManager layoutManager;
    private SubjectEBooksAdapter adapter;

    /**
     * Android recreates fragments through a public no-arg constructor, so the subject must come
     * from the arguments bundle rather than this field.
     */
    public SubjectStudentFragment() {

    }


    /**
     * The subject is stored under the "subject" key, which is the key setupViews reads.
     */
    public SubjectStudentFragment(EbookListData.EbooksBean.SubjectsBean subject) {

        this.subject = subject;
        Bundle args = new Bundle();
        args.putSerializable("subject", subject);
        setArguments(args);
    }

    /**
     * Any exception here, such as requireArguments throwing when no bundle was set, is printed,
     * and the views stay as inflated.
     */
    private void setupViews(View view) {
        try {
            subject = (EbookListData.EbooksBean.SubjectsBean) requireArguments().getSerializable("subject");
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            noDataLayout = view.findViewById(R.id.rlNoData);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // A null or empty eBook list, for example zero items, shows the no-data layout instead
            // of the list.
            if (subject.getEbooks() != null && subject.getEbooks().size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = null;
                // Passing this fragment as the listener routes row clicks to onClick below.
                adapter = new SubjectEBooksAdapter(Env.currentActivity, clickListener, subject.getEbooks());
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEbook(EbookListData.EbooksBean.SubjectsBean.EbookBean ebook) {
        // The system property "files.base.url" overrides the default base, and the eBook's link is
        // appended to it unchanged.
        String url = System.getProperty("files.base.url", "https://api2.classhub.example/") + ebook.getLink();
        // The check ignores case, so a link ending in "ch1.PDF" opens in the viewer, while
        // "slides.pptx" goes to the download branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent i = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            i.putExtra("url", url);
            i.putExtra("id", ebook.get_id());
            startActivity(i);
            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(ebook.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above API 25 the file goes into the app's own Documents folder, otherwise into the
            // public Downloads folder. In both cases it is named after the URL's last path
            // segment.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            }
            downloadManager.enqueue(request);
            // The filter matches every download-complete broadcast, so the first one received,
            // from any download, dismisses the dialog and unregisters this receiver.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                    context.unregisterReceiver(this);
                }
            };
            getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));

        }
    }


    @Override
    public void onClick(View v) {
        // Only clicks on R.id.rlMain rows are handled, and their tag must hold the EbookBean to
        // open.
        if (v.getId() == R.id.rlMain) {
            EbookListData.EbooksBean.SubjectsBean.EbookBean ebook = (EbookListData.EbooksBean.SubjectsBean.EbookBean) v.getTag();
            openEbook(ebook);
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject, container, false);
        // runOnUiThread runs at once when called on the main thread, so setupViews may finish
        // before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });
        return view;
    }


}
