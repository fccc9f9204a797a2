package com.lorlavio.example.assignments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

/** A user's steps through the screens: opening what a screen started, tapping in lists and dialogs, picking a file, going back. */
public final class Screens {

    private Screens() {
    }

    /**
     * Text of the whole window from its decor view down, so text in any fragment on the screen is
     * included.
     */
    public static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text, failing with what it shows instead. */
    public static void assertShows(Activity screen, String text) throws Exception {
        assertTrue(shown(screen), TestBackend.until(() -> shown(screen).contains(text)));
    }

    /** The bytes that this address answers (a file that a screen opens). */
    public static byte[] download(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails; readAllBytes reads until
        // the server ends the body.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }


    /** Signs in (as after a sign-out) and taps the home's tile with this label once the home has picked the batch. */
    public static <T extends Activity> T fromDashboard(String number, String pin, String tile, Class<T> type) throws Exception {
        // Clears any batch left from an earlier sign-in, so the wait below holds until this
        // sign-in's home has picked its own batch.
        Config.clearPreferences();
        Intent dashboard = TestBackend.signIn(number, pin);
        // The home's class comes from the sign-in's intent, so a teacher's or a student's home
        // opens alike; setup() runs it through create, start and resume.
        Activity home = Robolectric.buildActivity(Class.forName(dashboard.getComponent().getClassName()).asSubclass(Activity.class), dashboard).setup().get();
        TestBackend.until(() -> !TextUtils.isEmpty(Config.getSelectedBatchId()));
        // The grid is in the first fragment the manager lists; get(0) throws while no fragment is
        // attached.
        View homeView = ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = homeView.findViewById(R.id.recycler_viewGrid);
        // row() waits for each position to load, so the count is read again on each pass.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View shown = row(grid, i);
            if (find(shown, tile) != null) {
                // The label's text view need not take taps itself; the first view with a click
                // listener in the row is tapped.
                tappable(shown).performClick();
                return TestBackend.next(type);
            }
        }
        // Reached when no row has a text exactly equal to the label, including when the grid is
        // empty.
        throw new AssertionError("No tile " + tile);
    }

    /**
     * Depth-first, a parent before its children; null when nothing in the tree has a click
     * listener.
     */
    private static View tappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Whole-text match (contentEquals), so "Tests" does not match "Tests due"; the first match
     * depth-first wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen again as it was opened (the user goes back and in again). */
    public static <T extends Activity> T reopen(T screen) {
        // getClass() is typed Class<? extends T>, hence the unchecked cast; a subclass is rebuilt
        // as itself.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) screen.getClass();
        // A new instance from the same intent; the old instance is left as it is.
        return Robolectric.buildActivity(type, screen.getIntent()).setup().get();
    }

    /** The pager tab of this class that the screen shows now, once it is there. */
    public static <T extends Fragment> T tab(FragmentActivity screen, Class<T> type) throws Exception {
        TestBackend.until(() -> shownTab(screen, type) != null);
        return shownTab(screen, type);
    }

    /**
     * Keeps the last match the manager lists, so when several instances of the class have views
     * the later one is returned.
     */
    private static <T extends Fragment> T shownTab(FragmentActivity screen, Class<T> type) {
        T shown = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                shown = type.cast(fragment);
            }
        }
        return shown;
    }

    /**
     * The row of the list once the list has it (not the skeleton it shows while it loads): as shown, or bound as the list
     * binds it where the screen's layout leaves it out of view.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) throws Exception {
        // The skeleton's adapter is a class nested in Skeleton, which tells it apart from the
        // list's own adapter while loading.
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getClass().getEnclosingClass() != Skeleton.class
                && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // Lets the layout posted by the scroll run, so a row in view gets its view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        // The row is out of view: a holder is created and bound by the list's adapter, but it is
        // never attached to the window.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of all the rows of the list, once it has one. */
    public static String rows(RecyclerView list) throws Exception {
        StringBuilder texts = new StringBuilder();
        // i == 0 makes the first row() call wait for the first row before the count is trusted, so
        // a list still loading is not read as empty.
        for (int i = 0; i == 0 || i < list.getAdapter().getItemCount(); i++) {
            texts.append(StartAppTest.shown(row(list, i)));
        }
        return texts.toString();
    }

    /** Taps the view with this id in a row of the list, once the list shows that row. */
    public static void tapRow(RecyclerView list, int position, int id) throws Exception {
        row(list, position).findViewById(id).performClick();
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** Answers the file picker that the screen started with a file of this name and content (as SELECTED_DOCS). */
    public static File pick(Activity screen, String name, byte[] content) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // receiveResult finds the request by the intent the screen started, so it must be that
        // very intent; the picked path goes under SELECTED_DOCS.
        shadowOf(screen).receiveResult(TestBackend.started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", paths));
        return file;
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    public static void back(Activity finished, Activity caller) {
        // The finished screen's own intent is what the caller started, so it identifies the
        // caller's request.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
