/*
 * Shows a report for one study material passed in through the launching intent: its free flag,
 * attempt limit, type, total views and a list of view-history entries. onCreate reads the
 * material, then initViews binds the detail labels and starts the first report request through
 * BatchViewModel. When that result arrives, showHistory fills two lists that are shared across the
 * class. allHistory keeps every entry loaded so far, and visibleHistory is the list the adapter is
 * built over. Time filters rebuild visibleHistory from allHistory. Scrolling to the bottom pages
 * in older entries, and the material itself can be previewed, played, opened or downloaded
 * according to its type.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.ReportMaterialAdapter;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for its own back button, material row and filter label, and
 * for the adapter's rows through clickListener.
 */
public class MaterialReportActivity extends BaseActivity
{
    private TextView allowText;
    private TextView attemptsText;
    private TextView totalViewsText;
    private TextView typeText;
    private TextView emptyText;
    private TextView filterText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout progressLayout;
    private ImageButton backButton;
    private Toolbar toolbar;
    private LinearLayoutCompat viewMaterialLayout;
    private ReportMaterialAdapter adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Read from the intent in onCreate before initViews runs, because bindMaterialDetails,
     * loadReport and the paging request all read it.
     */
    private StuentStudyMaterial material = null;
    /**
     * Holds the list scroll state in a field rather than in the Bundle, so it is only reapplied
     * while this same instance is alive.
     */
    private Parcelable savedListState = null;
    /**
     * Set when a page request starts so that repeated scroll callbacks at the bottom do not send
     * duplicate requests; it is cleared only when a non-empty page arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Every history entry loaded so far, from the first request and any later pages, and never
     * filtered; the time filters read from this list.
     */
    private List<MaterialReportData.HistoryBean> allHistory= new ArrayList<>();
    /**
     * The list the adapter was constructed with; filters and paging change it in place and then
     * call notifyDataSetChanged instead of creating a new adapter.
     */
    private List<MaterialReportData.HistoryBean> visibleHistory= new ArrayList<>();
    /**
     * Index of the current time filter option, from 0 to 5 in dialog order; 0 shows everything,
     * and the dialog uses it to highlight the current choice.
     */
    private int selectedFilter = 0;
    private SkeletonScreen skeletonScreen;

    /**
     * Fills the three static detail labels from material. The try block swallows any exception, so
     * a failure leaves the labels unchanged instead of crashing the screen.
     */
    private void bindMaterialDetails()
    {
        try
        {
            if (material.getFree())
            {
                allowText.setText("Yes");
            }
            else
            {
                allowText.setText("No");
            }

            // An attempt count of 0 is shown as unlimited; any other value is shown as a count, so
            // 3 becomes "3 per student".
            if (material.getAttempts() == 0)
            {
                attemptsText.setText("Unlimited");
            }
            else
            {
                attemptsText.setText(material.getAttempts()+ " per student");
            }

            // Type codes 1 to 4 map to the labels below; any other code leaves typeText with
            // whatever the layout set.
            switch (material.getType())
            {
                case 1:

                    typeText.setText("Image");
                    break;

                case 2:

                    typeText.setText("Video");
                    break;

                case 3:

                    typeText.setText("Document/File");
                    break;

                case 4:

                    typeText.setText("Audio");
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, non-cancelable dialog with a pinch-to-zoom image loaded from a fixed
     * base address plus impUrl. The close button reports how long the preview stayed open.
     */
    private void showImagePreview(String impUrl, String materialId)
    {
        try
        {
            // Captured before the dialog is built; the close handler reads it through the closure
            // to measure the viewing time.
            long startTime = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Non-cancelable so that the close button is the only way out, which ensures the
            // viewing time is reported on every close made while online.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);

            ImageView btnIvClose = dialog.findViewById(R.id.btnIvClose);
            ImageView imageViewPreview = dialog.findViewById(R.id.iv_preview_image);
            imageViewPreview.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api.school.example/" + impUrl, imageViewPreview, imageOptions);

            btnIvClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    dialog.dismiss();

                    if (Util.hasInternet(getApplicationContext()))
                    {
                        long endTime = System.currentTimeMillis();
                        // Integer division truncates, so a preview open for 2500 ms reports 2, and
                        // one closed within a second reports 0.
                        long seconds= (endTime - startTime)/ 1000;

                        int type = 2;
                        String userType = Config.getUserType();
                        // The report is sent only when a connection is present; if offline, the
                        // viewing time is dropped.
                        Util.updateReport(userType, type, seconds, materialId);
                    }
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen dialog with six time filter options. Each option rebuilds visibleHistory
     * from allHistory using its own threshold on getTime(). It then refreshes the list, switches
     * between the list and the empty text, and records its index in selectedFilter.
     */
    private void showTimeFilterDialog()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_time_filter, null);
            builder.setView(dialogView);

            // create() is called before the window attributes are changed, because the dialog's
            // window exists only after the dialog has been created.
            final AlertDialog dialog = builder.create();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.show();

            MaterialButton cancelButton = dialogView.findViewById(R.id.btnCancel);
            TextView firstText = dialogView.findViewById(R.id.txtFirst);
            TextView secondText = dialogView.findViewById(R.id.txtSecound);
            TextView thirdText = dialogView.findViewById(R.id.txtThird);
            TextView fourthText = dialogView.findViewById(R.id.txtFourth);
            TextView fifthText = dialogView.findViewById(R.id.txtFifth);
            TextView sixthText = dialogView.findViewById(R.id.txtSixth);

            // Highlights only the option matching the last chosen filter; the others keep their
            // layout color.
            switch (selectedFilter)
            {
                case 0:

                    firstText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

                case 1:

                    secondText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

                case 2:

                    thirdText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

                case 3:

                    fourthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

                case 4:

                    fifthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

                case 5:

                    sixthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            // Option 0 copies every entry with no threshold. This relies on adapter already
            // existing; filterText is shown only in showHistory, where the adapter is also
            // created.
            firstText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    visibleHistory.addAll(allHistory);
                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=0;
                }
            });

            // Option 1 keeps entries whose time exceeds 59. For times 30, 120 and 700, it keeps
            // 120 and 700.
            secondText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    for (MaterialReportData.HistoryBean history : allHistory)
                    {
                        if (history.getTime() > 59)
                        {
                            visibleHistory.add(history);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=1;
                }
            });

            // Option 2 keeps entries whose time exceeds 300. For times 30, 120 and 700, only 700
            // remains.
            thirdText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    for (MaterialReportData.HistoryBean history : allHistory)
                    {
                        if (history.getTime() > 300)
                        {
                            visibleHistory.add(history);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=2;
                }
            });

            // Option 3 keeps entries whose time exceeds 600. For times 30, 120 and 700, only 700
            // remains.
            fourthText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    for (MaterialReportData.HistoryBean history : allHistory)
                    {
                        if (history.getTime() > 600)
                        {
                            visibleHistory.add(history);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=3;
                }
            });

            // Option 4 keeps entries whose time exceeds 900. For times 30, 120 and 700, nothing
            // remains, so the empty text is shown.
            fifthText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    for (MaterialReportData.HistoryBean history : allHistory)
                    {
                        if (history.getTime() > 900)
                        {
                            visibleHistory.add(history);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=4;
                }
            });

            // Option 5 keeps entries whose time exceeds 1800, the strictest threshold in the
            // dialog.
            sixthText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    visibleHistory.clear();
                    for (MaterialReportData.HistoryBean history : allHistory)
                    {
                        if (history.getTime() > 1800)
                        {
                            visibleHistory.add(history);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    if (visibleHistory.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    selectedFilter=5;
                }
            });

            // Cancel closes the dialog without touching visibleHistory or selectedFilter.
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests the page of history that follows the given created_at value. It uses progressLayout
     * instead of the skeleton, and the result goes to onMoreReportLoaded.
     */
    private void loadReportByDate(String date)
    {
        try
        {
            if (Util.hasInternet(Env.currentActivity))
            {
                progressLayout.setVisibility(View.VISIBLE);
                // ViewModelProviders.of(this) returns the same BatchViewModel for this activity on
                // every call. Each page therefore calls init again on that instance and registers
                // a further observer.
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                viewModel.getReportByDate(material.getId(), date).observe(this, reportData -> onMoreReportLoaded(reportData));
            }
            else
            {
                Util.showNoInternetToast();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first report request, covering the list with a skeleton until onReportLoaded
     * hides it. When offline, only a toast is shown and the skeleton is never created.
     */
    private void loadReport()
    {
        try
        {
            if (Util.hasInternet(Env.currentActivity))
            {
                // The skeleton is stored because onReportLoaded must hide it. The observer is
                // registered only on this path, so skeletonScreen is set whenever onReportLoaded
                // runs.
                skeletonScreen=Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                viewModel.getReport(material.getId()).observe(this, reportData -> onReportLoaded(reportData));
            }
            else
            {
                Util.showNoInternetToast();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the material's file or hands it to DownloadManager. The link is the files.base.url
     * system property, or a fixed default address, followed by the material's relative link.
     */
    private void openOrDownloadMaterial(StuentStudyMaterial material)
    {
        String link = System.getProperty("files.base.url", "https://api.school.example/") + material.getLink();
        int getSdk = Build.VERSION.SDK_INT;

        // On API 21 and above, links ending in .pdf, in any letter case, open in the in-app PDF
        // viewer. All other links, and every link below API 21, are downloaded.
        if (getSdk >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (link.toLowerCase().endsWith(".pdf"))
            {
                Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("id", material.getId());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            }
            else
            {
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(link);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Download requests below this point are built the same way in both branches; only
                // the branch condition differs.
                request.setVisibleInDownloadsUi(false);

                // API 26 and above save into the app's own external Documents directory; older
                // versions save into the public Downloads directory. In both cases the file is
                // named after the last segment of the URL path.
                if (getSdk > 25)
                {
                    request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
                }
                else
                {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                }

                downloadmanager.enqueue(request);

                // Dismisses the progress dialog shown below and unregisters itself on the first
                // download-complete broadcast it receives, so it handles at most one broadcast.
                BroadcastReceiver onComplete = new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context ctxt, Intent intent)
                    {
                        Util.dismissProDialog();
                        ctxt.unregisterReceiver(this);
                    }
                };

                // The receiver is registered and the progress dialog shown after enqueue; the
                // completion broadcast then closes that dialog.
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                Util.showProMessageDialog(Env.currentActivity,getResources().getString(R.string.downloading));
            }
        }
        else
        {
            // Path for API levels below 21, where even PDFs are downloaded rather than opened in
            // the viewer.
            DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(material.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);

            if (getSdk > 25)
            {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            }
            else
            {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            }

            downloadmanager.enqueue(request);

            BroadcastReceiver onComplete = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context ctxt, Intent intent)
                {
                    Util.dismissProDialog();
                    ctxt.unregisterReceiver(this);
                }
            };

            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity,getResources().getString(R.string.downloading));
        }
    }

    /**
     * Finds the views, wires the listeners and image options, then binds the material details and
     * starts the first report load. The order matters: the layout manager must be attached and
     * material set before loadReport runs.
     */
    private void initViews()
    {
        try
        {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            // The activity itself is passed to the adapter as its row click listener, so row
            // clicks also arrive in onClick.
            clickListener = this;
            recyclerView = findViewById(R.id.recycler_view);
            emptyText = findViewById(R.id.txtNoLiveClass);
            filterText = findViewById(R.id.txtFilter);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            progressLayout = findViewById(R.id.llPrg);
            backButton = findViewById(R.id.imbBack);

            attemptsText = findViewById(R.id.txtViews);
            allowText = findViewById(R.id.txtAllow);
            totalViewsText = findViewById(R.id.txtStudentAttempt);
            typeText = findViewById(R.id.txtType);
            viewMaterialLayout = findViewById(R.id.llViewMaterial);

            backButton.setOnClickListener(this);
            viewMaterialLayout.setOnClickListener(this);
            filterText.setOnClickListener(this);
            // Hidden until showHistory finds at least one entry, so the filter dialog cannot be
            // opened before the adapter and lists are filled.
            filterText.setVisibility(View.GONE);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Must come after recyclerView is found, since the listener is attached to it.
            setupScrollListener();
            toolbar.setTitle("Study Material Report");

            bindMaterialDetails();
            loadReport();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a scroll listener that requests the next page when the last item of visibleHistory
     * becomes completely visible.
     */
    private void setupScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // This local variable shadows the field of the same name; it reads the manager
                // currently attached to the RecyclerView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoadingMore)
                {
                    // Compares the last completely visible position with the last index of
                    // visibleHistory. With 10 entries, the check passes once position 9 is fully
                    // on screen.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == visibleHistory.size() - 1)
                    {
                        // Bottom of the list
                        if(visibleHistory.size()>9)
                        {
                            // Pages only when more than 9 entries are shown, so with 10 entries
                            // the request uses the created_at value of the entry at index 9. With
                            // 9 entries or fewer, no request is made.
                            loadReportByDate(visibleHistory.get(visibleHistory.size()-1).getCreated_at());
                            isLoadingMore = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a paging result. It hides the progress bar, updates the total, and appends any new
     * entries to both lists without reapplying the current filter.
     */
    private void onMoreReportLoaded(MaterialReportData result)
    {
        progressLayout.setVisibility(View.GONE);

        if (result != null)
        {
            totalViewsText.setText( result.getTotal_views()+"");
            if (result.getHistory() != null)
            {
                // A non-empty page is appended and isLoadingMore is cleared. An empty page shows a
                // snackbar and leaves isLoadingMore set, so later scrolls send no further
                // requests.
                if (result.getHistory().size()>0)
                {
                    allHistory.addAll(result.getHistory());
                    visibleHistory.addAll(result.getHistory());
                    adapter.notifyDataSetChanged();
                    isLoadingMore=false;
                }
                else
                {
                    Util.showErrorSnackBar(coordinatorLayout, "No more records", Env.currentActivity);
                }
            }
        }
        else
        {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Handles the first report result. It hides the skeleton, shows the total views, and passes
     * the history to showHistory; a null result shows a server error snackbar instead.
     */
    private void onReportLoaded(MaterialReportData result)
    {
        skeletonScreen.hide();
        if (result != null)
        {
            totalViewsText.setText( result.getTotal_views()+"");
            if (result.getHistory() != null)
            {
                showHistory(result.getHistory());
            }
        }
        else
        {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Replaces both lists with historyList, builds a new adapter over visibleHistory and reapplies
     * any saved scroll state. A null or empty list hides the list and the filter and shows the
     * empty text.
     */
    private void showHistory(List<MaterialReportData.HistoryBean> historyList)
    {
        try
        {
            if (historyList != null && historyList.size() > 0)
            {
                allHistory.clear();
                visibleHistory.clear();
                allHistory.addAll(historyList);
                visibleHistory.addAll(historyList);

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                filterText.setVisibility(View.VISIBLE);
                // Built here, not in initViews, so adapter stays null until the first non-empty
                // result. The filter handlers and onMoreReportLoaded call notifyDataSetChanged on
                // it.
                adapter = new ReportMaterialAdapter(Env.currentActivity, clickListener, visibleHistory);
                recyclerView.setAdapter(adapter);

                // Restored after setAdapter so the saved position applies to the list that now has
                // items.
                restoreListState();
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                filterText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the state saved in onSaveInstanceState, if any, to the layout manager; otherwise
     * it does nothing.
     */
    private void restoreListState()
    {
        try
        {
            if (savedListState != null)
            {
                layoutManager.onRestoreInstanceState(savedListState);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks by view id: the back button finishes the screen, the material row opens the
     * material by type, and the filter label opens the filter dialog. Clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.imbBack)
        {
            finish();
            Util.endAct(Env.currentActivity);
        }
        else if (v.getId() == R.id.llViewMaterial)
        {
            try
            {
                // Nothing happens when the material or its link is missing.
                if (material != null && !TextUtils.isEmpty(material.getLink()))
                {
                    // Type 1 shows the image preview, type 2 starts the video screen, and type 4
                    // starts the audio screen, each receiving the raw link and id. Type 3 and any
                    // other code go to openOrDownloadMaterial.
                    if (material.getType() == 1)
                    {
                        showImagePreview(material.getLink(), material.getId());
                    }
                    else if (material.getType() == 2)
                    {
                        Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                        intent.putExtra("videoId", material.getLink());
                        intent.putExtra("id", material.getId());
                        startActivity(intent);
                        Util.startAct(Env.currentActivity);
                    }
                    else if (material.getType() == 4)
                    {
                        Intent intent = new Intent(Env.currentActivity, PlayAudioActivity.class);
                        intent.putExtra("audioId", material.getLink());
                        intent.putExtra("id", material.getId());
                        intent.putExtra("name", material.getName());
                        startActivity(intent);
                        Util.startAct(Env.currentActivity);
                    }
                    else
                    {
                        openOrDownloadMaterial(material);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (v.getId() == R.id.txtFilter)
        {
            showTimeFilterDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initViews, because initViews immediately binds the
        // details and sends a request with the material's id.
        material = (StuentStudyMaterial) getIntent().getSerializableExtra("material");
        setContentView(R.layout.activity_material_report);

        // onCreate already runs on the main thread, where runOnUiThread runs the Runnable at once,
        // so initViews still completes inside onCreate.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                initViews();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the saved scroll position whenever the screen returns to the foreground.
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved into the field, not into outState, so the position is kept only for this instance;
        // a recreated activity starts with savedListState null.
        savedListState = layoutManager.onSaveInstanceState();
    }
}
