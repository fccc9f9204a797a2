/*
 * Drives the app through Robolectric with synthesized touches and checks every control on each
 * screen it reaches. Three accounts sign in in turn by touch and typed text. Each dashboard is
 * built from the intent the sign-in starts, and its bottom-bar tabs are then touched. After every
 * step the window's view tree is walked with reachable, which demands a size, a visible or
 * scrollable place, and that a touch at the centre lands on the control. touch runs the same check
 * before it dispatches a down and an up at that centre, so a control that fails the check is never
 * pressed.
 */
package com.lorlavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.views.activities.LoginActivityV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The way in on a phone of 360 by 740 dp, drawn with native graphics and followed by touch: each role signs in from the start
 * and opens each tab of its dashboard, the teacher a batch from the list and the parent the children and the photo dialog. A touch lands at the middle of its control, as a finger does. On each screen every
 * control that shows (a view with a click listener, a field) must have a size, lie on the screen (or in a list or scroll
 * that brings it there) and be the view that a touch at its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Runs before each test so the server's URL properties are set inside this class's own sandbox
     * and its data starts from the reset set.
     */
    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    /** Lets the screen take the answers it waits for and lay itself out. */
    private static void settle() throws Exception {
        // Polls with until, up to its limit, until the server has answered nothing for more than
        // 300 ms, then advances the main looper 100 ms so that posted layouts and callbacks run;
        // until's result is not checked, so a busy server only delays the test.
        TestBackend.until(() -> System.currentTimeMillis() - TestBackend.server.lastAnswered > 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String name(View view) {
        // The id name is used only in failure messages, giving for example "MaterialButton
        // btnContinue"; a view whose id has no resource entry makes the lookup throw, and it keeps
        // "(no id)".
        String id = "(no id)";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // a view with no id, or one that code gave it
        }
        return view.getClass().getSimpleName() + " " + id;
    }

    /** The clickable view that a touch at x, y reaches: the topmost one, as views hand a touch down to their children. */
    private static View reached(View view, int x, int y) {
        Rect shown = new Rect();
        // A view that is not VISIBLE, has no part on the screen or does not contain the point
        // takes no touch, and neither do its children, so a child outside its parent's visible
        // area is never found.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            // The children are sorted by ascending Z and walked from the end, so the highest
            // elevation is tried first; List.sort is stable, so at equal Z the later child, drawn
            // on top, is tried first: A(z 0), B(z 4), C(z 0) gives A, C, B and is tried as B, C,
            // A.
            children.sort(Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = reached(children.get(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // When no child takes the touch, the view answers for itself only if it is clickable; null
        // sends the caller on to the next sibling or up to the parent's own check.
        return view.isClickable() ? view : null;
    }

    /** Whether a scroll, a list or a bottom sheet (which code slides in) can bring the view onto the screen. */
    private static boolean scrolls(View view) {
        // Starts at the view itself and climbs while the parent is a View, so the top view of the
        // window is never tested.
        for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                return true;
            }
            // A scroll in either direction on either axis counts, so a list at its start passes
            // because it can scroll forward.
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1) || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    /** Fails when the control is 0 px, off the screen (where nothing scrolls it in) or covered, and gives the place a touch reaches it. */
    private static Rect reachable(View control) {
        // Size is checked first because a view with no width or height has no visible rectangle
        // and would otherwise be reported as off the screen.
        assertTrue(name(control) + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        Rect shown = new Rect();
        boolean visible = control.getGlobalVisibleRect(shown);
        // Whole means the shown part matches the full size: a 300 by 48 px button cut to 300 by 20
        // at a scroll edge is not whole.
        boolean whole = visible && shown.width() == control.getWidth() && shown.height() == control.getHeight();
        assertTrue(name(control) + " is off the screen", whole || scrolls(control));
        // A control that is not whole skips the cover check, because its centre may not be on the
        // screen.
        if (!whole) {
            return visible ? shown : null; // in a list, pager or scroll, partly or wholly beside what shows
        }
        // The hit test starts at the window's root, so every sibling, overlay or sheet drawn above
        // the control competes for the touch.
        View reached = reached(control.getRootView(), shown.centerX(), shown.centerY());
        View inside = reached;
        // The reached view may be a clickable child of the control, such as a button inside a
        // clickable row, so climbing from it to the control counts as a hit; if the climb ends at
        // the root first, something else took the touch.
        while (inside != null && inside != control) {
            inside = inside.getParent() instanceof View ? (View) inside.getParent() : null;
        }
        assertTrue(name(control) + " is covered by " + (reached == null ? "nothing that takes a touch" : name(reached)), inside == control);
        return shown;
    }

    /** Lays the window out and checks every control that shows in it. */
    private static void controls(Window window) {
        // The 100 ms idle runs pending layout passes, so sizes and visible rectangles are current
        // before the walk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controls(window.getDecorView());
    }

    private static void controls(View view) {
        // A hidden view is skipped with its whole subtree, as reached also ignores it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a click listener and fields are checked; other views are still walked
        // for their children.
        if (view.hasOnClickListeners() || view instanceof EditText) {
            reachable(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Touches the middle of the control, which must show on the screen, and runs what the touch sets going. */
    private static void touch(View control) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = reachable(control);
        // reachable returns null for a control that shows only partly inside a scroll, and this
        // refuses to touch it, since its centre may be off the screen.
        assertTrue(name(control) + " is off the screen", shown != null);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and no looper time passes between them, so the pair is a
        // tap; both go through the root's dispatchTouchEvent, so the app's own touch handling
        // decides which view gets it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.centerX(), shown.centerY(), 0);
            control.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs everything the touch posted, including the click, which a view posts on ACTION_UP,
        // without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the number and the PIN into the sign-in screen, continuing each by touch, and opens the dashboard it starts. */
    private static AppCompatActivity signIn(Activity screen, String number, String pin) throws Exception {
        // The field is touched before its text is set, so focus moves to it as it does for a user;
        // setText then takes the place of typing.
        touch(screen.findViewById(R.id.txtMobileNumber));
        ((EditText) screen.findViewById(R.id.txtMobileNumber)).setText(number);
        controls(screen.getWindow());
        touch(screen.findViewById(R.id.btnContinue));
        // The PIN field shows only after the server answers the number, so until runs the looper
        // while it waits, and the assertion fails after about 10 s.
        assertTrue(TestBackend.until(() -> screen.findViewById(R.id.txtPassword).isShown()));
        touch(screen.findViewById(R.id.txtPassword));
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(pin);
        controls(screen.getWindow());
        touch(screen.findViewById(R.id.btnContinue));
        // The shadow starts no activity itself: the dashboard's class is read from the started
        // intent and built with that intent, so each role gets its own dashboard, and asSubclass
        // throws for a class that is not an AppCompatActivity.
        Intent dashboard = TestBackend.started();
        return Robolectric.buildActivity(Class.forName(dashboard.getComponent().getClassName()).asSubclass(AppCompatActivity.class), dashboard).setup().get();
    }

    /** Touches each tab of the dashboard's bottom bar, checks the screen that each opens and gives the last. */
    private static Fragment tabs(AppCompatActivity dashboard, int... tabs) throws Exception {
        Fragment shown = null;
        for (int tab : tabs) {
            touch(dashboard.findViewById(tab));
            settle();
            List<Fragment> fragments = dashboard.getSupportFragmentManager().getFragments();
            // Each tab must bring a new top fragment, the last in the manager's list; on the first
            // tab shown is null, so any fragment passes, and the tab's resource name heads the
            // failure message.
            assertNotEquals(dashboard.getResources().getResourceEntryName(tab), shown, fragments.get(fragments.size() - 1));
            shown = fragments.get(fragments.size() - 1);
            controls(dashboard.getWindow());
        }
        return shown;
    }

    @Test
    public void eachRoleSignsInAndOpensEachTabByTouch() throws Exception {
        // The first screen the app shows is checked and then used as the teacher's sign-in screen.
        Activity start = StartAppTest.launch();
        controls(start.getWindow());
        AppCompatActivity teacher = signIn(start, "9000000001", "111111");
        settle();
        controls(teacher.getWindow());
        // The batch tab goes last, so the fragment returned is the batch list whose first row is
        // touched next.
        Fragment batches = tabs(teacher, R.id.store, R.id.profile, R.id.home, R.id.batch);
        RecyclerView list = batches.getView().findViewById(R.id.recycler_view);
        // The server's data must give at least one batch, or getChildAt returns null here.
        touch(list.getChildAt(0).findViewById(R.id.mbView));
        controls(TestBackend.next(ClassDetailTeacherActivity.class).getWindow());

        // Later roles sign in on a freshly built LoginActivityV2, because the first screen has
        // already moved on.
        AppCompatActivity student = signIn(Robolectric.buildActivity(LoginActivityV2.class).setup().get(), "9000000002", "222222");
        settle();
        controls(student.getWindow());
        tabs(student, R.id.batch, R.id.store, R.id.profile, R.id.home);

        AppCompatActivity parent = signIn(Robolectric.buildActivity(LoginActivityV2.class).setup().get(), "9000000003", "333333");
        assertEquals("ParentHomeActivity", parent.getClass().getSimpleName());
        settle();
        controls(parent.getWindow());
        // next asserts that the started intent names ParentBasicActivity and builds it with that
        // intent.
        touch(parent.findViewById(R.id.children)); // a screen of its own
        controls(TestBackend.next(ParentBasicActivity.class).getWindow());
        Fragment profile = tabs(parent, R.id.fee, R.id.home, R.id.profile);
        // The permissions are granted on the application's shadow before the touch, so any
        // permission check the photo button makes passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        touch(profile.getView().findViewById(R.id.ibUpdateProfilePicture));
        // The window checked is that of the last dialog shown, which the photo button opened.
        controls(ShadowDialog.getLatestDialog().getWindow());
    }
}
