/*
 * Shows one store course as a thumbnail and play button above three tabs: a lesson playlist, the
 * current lesson's document and its test. onCreate reads the course id, inflates the layout and
 * calls initViews, which binds the views and starts loadCourse. loadCourse asks StoreViewModel for
 * the course, and showCourse renders the reply. showCourse turns each lesson into a PlaylistData
 * entry and selects the first. setThumbnail, setDocument and setTest then push that lesson's
 * video, material and test into the header and the two fragments. currentVideo is the state that
 * setThumbnail shares with onClick, which opens WatchVideoActivity for it.
 */
package com.lorlavio.example.student.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.PlaylistData;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.view.fragment.store.DocumentFragment;
import com.lorlavio.example.student.view.fragment.store.PlaylistFragment;
import com.lorlavio.example.student.view.fragment.store.TestsFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.model.StoreViewModel;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class CoursePlaylistActivity extends BaseActivity {

    /**
     * Stays empty when the intent has no courseId extra, and is still sent to the view model and
     * to WatchVideoActivity.
     */
    private String courseId = "";
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageView thumbnailImage, playImage;
    private TextView nameText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DisplayImageOptions imageOptions;
    /**
     * Both fragments are created once and kept for the activity's life, so setDocument and setTest
     * always reach the same instances the pager shows.
     */
    private final DocumentFragment documentFragment = new DocumentFragment();
    private final TestsFragment testsFragment = new TestsFragment();
    /**
     * Holds the last video passed to setThumbnail, which may be null. onClick reads it to decide
     * whether playback can start.
     */
    private StoreDetailData.CourseBean.LessonsBean.VideoBean currentVideo = null;

    private void initViews() {
        try {
            // Caches thumbnails in memory and on disk and follows EXIF orientation. These options
            // are reused for every thumbnail load.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            ImageButton backButton = findViewById(R.id.imbBack);
            thumbnailImage = findViewById(R.id.imvThumbNail);
            playImage = findViewById(R.id.imvPlay);
            nameText = findViewById(R.id.txtName);
            tabLayout = findViewById(R.id.tabLayout);
            viewPager = findViewById(R.id.viewPager);
            // All three listeners are the activity itself, so clicks arrive in onClick.
            backButton.setOnClickListener(this);
            thumbnailImage.setOnClickListener(this);
            playImage.setOnClickListener(this);
            // Loading runs last, after every view is bound, because showCourse writes to those
            // views.
            loadCourse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCourse() {
        try {
            // Without a connection, only a toast appears and no request is made, so the tabs stay
            // empty.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                StoreViewModel viewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
                viewModel.init(courseId);
                // With this activity as lifecycle owner, the result is delivered only while the
                // activity is active, and observation stops when it is destroyed.
                viewModel.getStoreDetail().observe(this, this::showCourse);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCourse(StoreDetailData data) {
        // The dialog is dismissed before the try, so it closes even when the reply is null or
        // rendering throws.
        Util.dismissProDialog();
        try {
            // A null reply, or one without a course, shows a retry message and leaves the pager
            // without an adapter.
            if (data == null || data.getCourse() == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            toolbar.setTitle(data.getCourse().getName());
            nameText.setText(data.getCourse().getName());

            // one playlist entry per lesson: its video, document and test
            final List<PlaylistData> playlists = new ArrayList<>();
            // Null lessons leave the list empty. Then no lesson is selected and setThumbnail is
            // never called.
            if (data.getCourse().getLessons() != null) {
                for (StoreDetailData.CourseBean.LessonsBean lesson : data.getCourse().getLessons()) {
                    PlaylistData playlist = new PlaylistData();
                    playlist.setVideo(lesson.getVideo());
                    playlist.setMaterial(lesson.getMaterial());
                    playlist.setTest(lesson.getTest());
                    playlists.add(playlist);
                }
            }

            List<Fragment> fragments = new ArrayList<>();
            // Pages run playlist, documents, tests. The tab titles below are set by the same
            // indices, so reordering the pages means changing the titles too.
            fragments.add(new PlaylistFragment(playlists));
            fragments.add(documentFragment);
            fragments.add(testsFragment);
            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments));
            // With three pages, a limit of 2 keeps every page alive from any position. So
            // documentFragment and testsFragment keep their views while off screen, and
            // setDocument or setTest can still update them.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);
            // getTabAt finds these tabs only because setupWithViewPager has just created one tab
            // per adapter page.
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.playlist));
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.documents));
            tabLayout.getTabAt(2).setText(getResources().getString(R.string.Tests));

            // For example, a course with three lessons gives three entries. The first is marked
            // selected, and its video, material and test are shown.
            if (playlists.size() > 0) {
                playlists.get(0).setSelected(true);
                setThumbnail(playlists.get(0).getVideo());
                // the pages' views exist after the pager's first layout
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        setDocument(playlists.get(0).getMaterial());
                        setTest(playlists.get(0).getTest());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These are public entry points that forward a lesson's material or test to the kept
     * fragments. Each value is passed on as is, even when null.
     */
    public void setDocument(StoreDetailData.CourseBean.LessonsBean.MaterialBean material) {
        documentFragment.setDataOnUi(material);
    }

    public void setTest(StoreDetailData.CourseBean.LessonsBean.TestBean test) {
        testsFragment.setDataOnUi(test);
    }

    /**
     * The video is recorded before it is checked, so onClick always sees the video the header
     * shows. Without a link, the play icon hides and the image is cleared.
     */
    public void setThumbnail(StoreDetailData.CourseBean.LessonsBean.VideoBean video) {
        try {
            currentVideo = video;
            if (video != null && !TextUtils.isEmpty(video.getLink())) {
                playImage.setVisibility(View.VISIBLE);
                // Util.getThumbnailUrl derives the image address from the video link, and the
                // image loader fetches it asynchronously into the thumbnail view.
                ImageLoader.getInstance().displayImage(Util.getThumbnailUrl(video.getLink()), thumbnailImage, imageOptions);
            } else {
                playImage.setVisibility(View.GONE);
                thumbnailImage.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvThumbNail:
            case R.id.imvPlay:
                // Both the thumbnail and the play icon start playback, but only when the current
                // video has a non-empty link.
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getLink())) {
                    Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                    // WatchVideoActivity gets the video link under videoId and the course id under
                    // id.
                    intent.putExtra("videoId", currentVideo.getLink());
                    intent.putExtra("id", courseId);
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // courseId is read before setContentView and initViews, because initViews starts loading
        // with it.
        courseId = getIntent().hasExtra("courseId") ? getIntent().getStringExtra("courseId") : "";
        setContentView(R.layout.activity_course_playlist);
        initViews();
    }
}
