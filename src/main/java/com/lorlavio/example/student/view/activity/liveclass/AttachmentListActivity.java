/*
 * Shows a live class's attachments as a two-column grid that chips filter into all items, photos
 * (type 1) or documents (type 0). onCreate reads the class id, subject name and a starting
 * material list from the launching intent, then initViews wires the views and opens a socket.io
 * connection whose "new_material" event runs loadAttachments, which fetches the list over Retrofit
 * and rebuilds the grid through refreshList. allMaterials holds the full list and
 * filteredMaterials is the list the adapter displays, so chip taps refill filteredMaterials in
 * place and notify the adapter. Tapping a card opens a zoomable preview for photos, an in-app
 * viewer for PDFs, or a DownloadManager download for other documents.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.liveclass.AttachmentListCardsAdapter;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachmentListActivity extends BaseActivity {

    private Toolbar toolbar;
    private AnimatedRecyclerView recyclerView;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Full material list; onCreate replaces this initial empty list with the one from the intent,
     * and loadAttachments clears and refills it on each server push.
     */
    private ArrayList<LiveClassAttachData.MaterialBean> allMaterials = new ArrayList<>();
    /**
     * The same list object is handed to each adapter, so it is always cleared and refilled in
     * place rather than reassigned; notifyDataSetChanged then shows the new contents.
     */
    private ArrayList<LiveClassAttachData.MaterialBean> filteredMaterials = new ArrayList<>();
    private String liveClassId = "";
    private String subjectName = "";
    private AppCompatTextView emptyView;
    public static final int RequestPermissionCode = 1;
    private FirebaseAnalytics analytics;
    private com.github.nkzawa.socketio.client.Socket socket;
    private FloatingActionButton createButton;
    /**
     * Set to this activity in initViews and passed to the adapter, so card taps reach onClick
     * under the R.id.root case.
     */
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    /**
     * Created only by refreshList when at least one material exists; the chip handlers reuse it
     * and only notify it.
     */
    private AttachmentListCardsAdapter adapter = null;
    private Chip allChip, documentChip, photoChip;

    // Reloads the attachments when the server pushes new material
    private Emitter.Listener newMaterialListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Only a non-empty payload is checked; its content is not read, and the reload is
            // posted to the main thread because refreshList changes views.
            String refreshJsonObj = args[0].toString();
            if (!TextUtils.isEmpty(refreshJsonObj)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAttachments(liveClassId);
                    }
                });
            }
        }
    };

    /**
     * The selected chip gets the primary colour with white text and the other two get white with
     * grey text, so the order of the two unselected arguments does not matter.
     */
    private void highlightChip(Chip selectedChip, Chip unSelChip1, Chip unSelChip2) {
        try {
            selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectedChip.setTextColor(getResources().getColor(R.color.white));
            unSelChip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unSelChip1.setTextColor(getResources().getColor(R.color.material_grey800));
            unSelChip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unSelChip2.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name; Retrofit delivers both callbacks on the
     * main thread, so they can update views directly.
     */
    private void loadAttachments(String liveClassId) {
        APIClient.getClient().create(APIInterface.class).getLiveClassAttachment(Config.getJwtToken(), liveClassId).enqueue(new Callback<LiveClassAttachData>() {
            @Override
            public void onFailure(Call<LiveClassAttachData> call, Throwable error) {
                Log.e("fail", error.toString());
                // Closes any progress dialog on failure as well as on success, so a dialog is
                // never left on screen after the request ends.
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }

            @Override
            public void onResponse(Call<LiveClassAttachData> call, Response<LiveClassAttachData> response) {
                Util.dismissProDialog();
                try {
                    // A missing body or a non-2xx status shows the generic server error snackbar.
                    if (response.body() != null && response.isSuccessful()) {
                        LiveClassAttachData mRes = response.body();
                        // The body carries its own status code; any value other than 200 leaves
                        // the list and grid unchanged without a message.
                        if (mRes.getCode() == 200) {
                            // An empty material list from the server keeps the previous list on
                            // screen instead of clearing it; otherwise refreshList shows the full
                            // new list whatever chip was chosen.
                            if (mRes.getMaterial().size() > 0) {
                                allMaterials.clear();
                                allMaterials.addAll(mRes.getMaterial());
                                refreshList();
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Exceptions while reading the body, such as a null material list, end in the
                    // same server error snackbar.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }
        });
    }

    private void initViews() {
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            // Images are cached in memory and on disk and rotated according to their EXIF data;
            // these options are reused by showImagePreview.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            ProgressDialog progressDialog = new ProgressDialog(Env.currentActivity);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            // Assigning this to a View.OnClickListener field means the activity is itself a click
            // listener, whose onClick is defined below.
            clickListener = this;
            AppCompatImageButton imgClose = findViewById(R.id.ic_cross);
            emptyView =  findViewById(R.id.txtNoData);
            toolbar = findViewById(R.id.subject_name_detail);
            toolbar.setTitle(subjectName);
            createButton = findViewById(R.id.fbCreateNew);
            allChip = findViewById(R.id.chipAll);
            documentChip = findViewById(R.id.chipDocument);
            photoChip = findViewById(R.id.chipPhoto);

            recyclerView = (AnimatedRecyclerView) findViewById(R.id.download_data_recycler_view);
            // Two columns; the first argument of the spacing decoration matches this span count of
            // 2.
            GridLayoutManager mLayoutManager = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            imgClose.setOnClickListener(this);
            createButton.setVisibility(View.GONE);
            allChip.setOnClickListener(this);
            documentChip.setOnClickListener(this);
            photoChip.setOnClickListener(this);

            // forceNew gives this screen its own connection, the token travels in the handshake
            // query, and only the websocket transport is used.
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.query = "token=" + Config.getJwtToken();
            opts.transports = new String[]{"websocket"};
            // The server address comes from the "socket.url" system property, falling back to the
            // built-in default when it is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://api.school.example/"), opts);
            // Registered before connect so no push that arrives right after connecting is missed.
            socket.on("new_material", newMaterialListener);
            // The lifecycle events below are only logged; none of them changes state or retries.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "DisConnected Now");
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_ERROR Now");
                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_RECONNECTING Now");
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_TIMEOUT Now");
                }
            });
            // connect starts asynchronously, so connected() right after it is usually false; the
            // "connect" listener above is the dependable signal.
            socket.connect();
            if (socket.connected()){
                Log.e("Socket", "Connected");
            }

            // First render uses the list passed in the intent; a network fetch happens only when
            // the server pushes "new_material".
            refreshList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies every material into the displayed list and builds a fresh adapter; for example three
     * materials give three cards and the empty text hidden, while zero materials hide the grid and
     * show the empty text.
     */
    private void refreshList() {
        try {
            filteredMaterials.clear();
            filteredMaterials.addAll(allMaterials);
            if (filteredMaterials != null && filteredMaterials.size() > 0) {
                adapter = new AttachmentListCardsAdapter(this, filteredMaterials, clickListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure while building the adapter falls back to the empty state.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Chip ids come from the listeners set in initViews; R.id.root is the card root created by
        // the adapter, carrying its material as a tag.
        switch (v.getId()) {

            // Sets result code 115, the same code onDestroy sets, before closing the screen.
            case R.id.ic_cross:
                setResult(115);
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.chipAll:
                // With no materials each chip tap does nothing, not even the highlight change.
                if (allMaterials.size() > 0) {
                    highlightChip(allChip, photoChip, documentChip);
                    filteredMaterials.clear();
                    filteredMaterials.addAll(allMaterials);
                    adapter.notifyDataSetChanged();
                    recyclerView.startLayoutAnimation();
                }
                break;

            // Keeps only type 1; for example materials of types 0, 1, 1 leave two cards.
            case R.id.chipPhoto:
                if (allMaterials.size() > 0) {
                    highlightChip(photoChip, documentChip, allChip);
                    filteredMaterials.clear();
                    for (LiveClassAttachData.MaterialBean material : allMaterials) {
                        if (material.getType() == 1) {
                            filteredMaterials.add(material);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.startLayoutAnimation();
                }
                break;

            // Keeps only type 0; materials of any other type appear only under the All chip.
            case R.id.chipDocument:
                if (allMaterials.size() > 0) {
                    highlightChip(documentChip, photoChip, allChip);
                    filteredMaterials.clear();
                    for (LiveClassAttachData.MaterialBean material : allMaterials) {
                        if (material.getType() == 0) {
                            filteredMaterials.add(material);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.startLayoutAnimation();
                }
                break;

            case R.id.root:
                try {
                    // The material is stored under the key R.id.root; a wrong tag type throws and
                    // is caught below, so the tap is ignored.
                    LiveClassAttachData.MaterialBean material = (LiveClassAttachData.MaterialBean) v.getTag(R.id.root);
                    if (material != null) {
                        if (!TextUtils.isEmpty(material.getLink())) {
                            // Cards with an empty link, or a type other than 0 or 1, do nothing
                            // when tapped.
                            if (material.getType() == 1) {
                                showImagePreview(material.getLink());
                            } else if (material.getType() == 0) {
                                openMaterial(material);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only the close button dismisses
     * it; pinch and drag zoom come from ImageMatrixTouchHandler.
     */
    private void showImagePreview(String link) {
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnIvClose);
            ImageView imgPreview = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            imgPreview.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            // The link is appended directly with no separator added, so it has to be a path
            // relative to the server root.
            String mainPath = "https://api.school.example/" + link;
            ImageLoader.getInstance().displayImage(mainPath, imgPreview, imageOptions);
            btnClose.setOnClickListener((v) -> {
                dialog.dismiss();
            });
            dialog.show();
            analytics.setCurrentScreen(this, "Teacher Material Photo", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMaterial(LiveClassAttachData.MaterialBean model) {
        String materialUrl = "https://api.school.example/" + model.getLink();
        // The extension check is case-insensitive; for example "notes/Week1.PDF" opens the in-app
        // viewer while "notes/sheet.docx" is downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && materialUrl.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", materialUrl);
            intent.putExtra("id", model.get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(materialUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(model.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above N_MR1 the file goes to the app-specific Documents folder, otherwise to the
            // public Downloads folder; the name is the last URL segment, e.g. "sheet.docx".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, uri.getLastPathSegment());
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            }
            downloadmanager.enqueue(request);
            // Closes the progress dialog on a download-complete broadcast and then unregisters
            // itself, so it runs once.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctxt, Intent intent) {
                    Util.dismissProDialog();
                    ctxt.unregisterReceiver(this);
                }
            };
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Shown after the request is queued and the receiver registered, so a completion
            // broadcast has a receiver ready to close it.
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        liveClassId = intent.hasExtra("id") ? intent.getStringExtra("id") : "";
        subjectName = intent.hasExtra("name") ? intent.getStringExtra("name") : "";
        Bundle args = intent.getBundleExtra("BUNDLE");
        allMaterials = (ArrayList<LiveClassAttachData.MaterialBean>) args.getSerializable("ARRAYLIST");
        setContentView(R.layout.activity_attachment_liveclass);
        // Already on the main thread here, so runOnUiThread runs initViews at once, after
        // setContentView has made the views findable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // socket stays null if initViews failed before creating it; off() removes every listener
        // so no late push reloads the list after destruction.
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
        super.onDestroy();
        // Uses the same result code as the close button and calls the shared Util.endAct on the
        // current activity.
        setResult(115);
        Util.endAct(Env.currentActivity);
    }
}
