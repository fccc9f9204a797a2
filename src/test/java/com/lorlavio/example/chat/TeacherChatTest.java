/*
 * Tests the teacher's chat screens and provides the static helpers that StudentChatTest imports.
 * open builds a screen, next opens whatever the last screen started, and shown and shows read or
 * wait for on-screen text. clickRow, page, send, deleteTicked and latestToast drive list rows,
 * fragment pages, message boxes, confirmation dialogs and toasts. Before each test TestBackend is
 * started, the teacher signs in and batch b1 is selected in Config. Each flow is then a chain of
 * taps and next calls, checked against both the screens and the records in TestBackend.server.
 */
package com.lorlavio.example.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.ChatTeacherAdapter;
import com.lorlavio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.ChatTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.CreateGroupChat;
import com.lorlavio.example.teacher.views.activity.chat.EditGroupChat;
import com.lorlavio.example.teacher.views.activity.chat.NewChatTeacherActivity;
import com.lorlavio.example.teacher.views.fragment.chat.StudentEditListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.StudentListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherListChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherChatTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // the home screen selects the teacher's first batch
        Config.setSelectedBatchId("b1");
    }

    /**
     * setup runs the activity from create through resume and makes it visible, so its views exist
     * on return. Nothing pauses or destroys it afterwards.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the last one started, opened with the intent it sent. */
    public static Activity next() throws Exception {
        // The class is looked up by name from the intent's component, so this works only for
        // explicit intents naming an Activity subclass. asSubclass throws ClassCastException for
        // any other class, and an intent without a component fails with a NullPointerException.
        Intent intent = TestBackend.started();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static String shown(Activity screen) {
        // Reads from the window's decor view, not just the content view, so toolbar text is
        // included.
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    public static boolean shows(Activity screen, String text) throws Exception {
        // Returns the outcome of the wait instead of failing. Callers wrap it in assertTrue, often
        // with shown(...) as the message, so a failure prints what was on screen.
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** Clicks the view with this id in the row of the list that shows this text. */
    public static void clickRow(View root, int listId, String text, int id) throws Exception {
        // First waits for the text to appear anywhere in the list, then scans only the child rows
        // currently laid out. If no child contains the text, nothing is clicked and no error is
        // raised, and a later assertion is what fails.
        RecyclerView list = root.findViewById(listId);
        TestBackend.until(() -> StartAppTest.shown(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose text contains the string wins, so the match is by substring,
            // not by exact row text.
            if (StartAppTest.shown(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
    }

    /**
     * Searches only the fragments attached directly to the activity's support fragment manager,
     * not their children. Returns null when none is of the given type.
     */
    public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Sets the text and taps send with no wait afterwards; callers check the outcome themselves.
     */
    public static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(message);
        chat.findViewById(R.id.imvSend).performClick();
    }

    /** Answers the list's "Are you sure you want to delete?" with Yes. */
    static void deleteTicked(Activity list) {
        list.findViewById(R.id.imbDelete).performClick();
        // Requires the delete button to have shown an alert dialog. With no dialog,
        // getLatestAlertDialog yields null and this line throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static String latestToast() throws Exception {
        // Waits until Robolectric has recorded any toast, then returns the text of the most recent
        // one.
        TestBackend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // from the chat list: new chat, the batch's student Ravi
    static Activity chatWithRavi() throws Exception {
        // Taps the new-entry button and checks that it opened the student picker. It then taps the
        // image in the student's row and opens the chat that tap started.
        ChatListTeacherActivity chats = open(ChatListTeacherActivity.class, new Intent());
        chats.findViewById(R.id.fabNewEntry).performClick();
        Activity students = next();
        assertEquals(NewChatTeacherActivity.class, students.getClass());
        clickRow(students.getWindow().getDecorView(), R.id.recycler_view, "Ravi Kumar", R.id.image);
        Activity chat = next();
        // the user writes once the chat's history has loaded
        TestBackend.until(() -> ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter() instanceof ChatTeacherAdapter);
        // and once its socket is connected and registered, beside the list's (a message typed before waits for the connection)
        TestBackend.until(() -> TestBackend.sockets.clients("user:t1") >= 2);
        return chat;
    }

    @Test
    public void newChatWithAStudentKeepsTheMessageAndListsTheConversation() throws Exception {
        Activity chat = chatWithRavi();
        assertEquals(ChatTeacherActivity.class, chat.getClass());
        // A blank message is sent before the real one. If the blank one had been stored, it would
        // be the first chat and the message check below would fail.
        send(chat, "  ");
        send(chat, "Revise chapter 4 for Monday");

        assertTrue(TestBackend.until(() -> TestBackend.server.list("chats").size() == 1));
        JsonObject kept = TestBackend.server.list("chats").get(0).getAsJsonObject();
        assertEquals("Revise chapter 4 for Monday", kept.get("message").getAsString());
        // The sender of a teacher's message is recorded as "t".
        assertEquals("t", kept.get("from").getAsString());
        assertTrue(shown(chat), shows(chat, "Revise chapter 4 for Monday"));
        // The reopened list shows the student's name together with the message just sent as the
        // conversation's entry.
        ChatListTeacherActivity reopened = open(ChatListTeacherActivity.class, new Intent());
        assertTrue(shown(reopened), shows(reopened, "Ravi Kumar"));
        assertTrue(shown(reopened).contains("Revise chapter 4 for Monday"));
    }

    @Test
    public void deletingTicksRemovesTheChatAndAsksForOneWhenNoneIsTicked() throws Exception {
        chatWithRavi();
        ChatListTeacherActivity chats = open(ChatListTeacherActivity.class, new Intent());
        assertTrue(shows(chats, "Ravi Kumar"));

        // Delete shows its confirmation even when nothing is ticked, since deleteTicked presses
        // yes. The answer only brings up the prompt to pick a chat.
        deleteTicked(chats);
        assertTrue(shows(chats, "Please select at least one chat"));
        clickRow(chats.getWindow().getDecorView(), R.id.recycler_view, "Ravi Kumar", R.id.chkSelect);
        deleteTicked(chats);
        assertTrue(TestBackend.until(() -> chats.findViewById(R.id.txtNoChat).getVisibility() == View.VISIBLE));
        assertEquals(0, TestBackend.server.list("conversations").size());
        assertTrue(shown(chats), !shown(chats).contains("Ravi Kumar"));
    }

    /** Ticks Ravi in the students' page and Asha in the teachers' page, then taps create. */
    private static Dialog groupNameDialog(CreateGroupChat screen) throws Exception {
        // Both pages' lists share the id reports_recycler_view_student, so page decides which
        // fragment's view is searched.
        clickRow(page(screen, StudentListChatFragment.class), R.id.reports_recycler_view_student, "Ravi Kumar", R.id.image);
        clickRow(page(screen, TeacherListChatFragment.class), R.id.reports_recycler_view_student, "Asha Verma", R.id.image);
        screen.findViewById(R.id.fbCreateNew).performClick();
        // The dialog returned is the group-name prompt that create opens.
        return ShadowDialog.getLatestDialog();
    }

    private static void nameGroup(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    private static JsonObject createGroup(String name) throws Exception {
        // Returns the first stored conversation, so it assumes the store had none before the group
        // was made.
        CreateGroupChat screen = open(CreateGroupChat.class, new Intent());
        nameGroup(groupNameDialog(screen), name);
        TestBackend.until(screen::isFinishing);
        return TestBackend.server.list("conversations").get(0).getAsJsonObject();
    }

    @Test
    public void groupChatIsCreatedWithTheTickedStudentsAndTeachers() throws Exception {
        ChatListTeacherActivity chats = open(ChatListTeacherActivity.class, new Intent());
        chats.findViewById(R.id.fabGroup).performClick();
        CreateGroupChat screen = (CreateGroupChat) next();
        // Create opens the name dialog even with nobody ticked. The check for members comes only
        // when OK is pressed, as the toast shows.
        screen.findViewById(R.id.fbCreateNew).performClick();
        nameGroup(ShadowDialog.getLatestDialog(), "Maths doubts");
        assertEquals("Please select student or teacher", latestToast());

        Dialog dialog = groupNameDialog(screen);
        // The same dialog is reused: an empty name is refused with a toast, and the dialog can
        // then be submitted again with a name.
        nameGroup(dialog, "");
        assertEquals("Please enter group name", latestToast());
        nameGroup(dialog, "Maths doubts");
        assertTrue(TestBackend.until(screen::isFinishing));

        // The stored group lists only the ticked student and teacher, each as a one-element id
        // array.
        JsonObject group = TestBackend.server.list("conversations").get(0).getAsJsonObject();
        assertEquals("Maths doubts", group.get("group_name").getAsString());
        assertEquals("[\"s1\"]", group.get("student_ids").toString());
        assertEquals("[\"t1\"]", group.get("teacher_ids").toString());
        ChatListTeacherActivity reopened = open(ChatListTeacherActivity.class, new Intent());
        assertTrue(shown(reopened), shows(reopened, "Maths doubts"));
    }

    @Test
    public void groupMembersAreEditedFromTheGroupsChat() throws Exception {
        // a second student joins the batch
        JsonObject neha = new JsonObject();
        // Adds a second student with id s2 and puts it into batch b1's students, so the member
        // pages list it beside the first student.
        neha.addProperty("_id", "s2");
        neha.addProperty("type", "S");
        neha.addProperty("name", "Neha Singh");
        neha.addProperty("phone_number", "9000000004");
        neha.addProperty("profileimage", "");
        TestBackend.server.list("users").add(neha);
        TestBackend.server.find("batches", "b1").getAsJsonArray("students").add("s2");
        JsonObject group = createGroup("Maths doubts");

        ChatListTeacherActivity chats = open(ChatListTeacherActivity.class, new Intent());
        clickRow(chats.getWindow().getDecorView(), R.id.recycler_view, "Maths doubts", R.id.llMain);
        Activity chat = next();
        // the group's name in the toolbar opens its members once the chat is loaded
        TestBackend.until(() -> {
            chat.findViewById(R.id.toolbar).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        EditGroupChat edit = (EditGroupChat) next();
        View students = page(edit, StudentEditListChatFragment.class);
        // Tapping the current member's row clears it, and create is then refused with the same
        // toast as an empty selection.
        clickRow(students, R.id.reports_recycler_view_student, "Ravi Kumar", R.id.image);
        edit.findViewById(R.id.fbCreateNew).performClick();
        assertEquals("Please select student or teacher", latestToast());

        clickRow(students, R.id.reports_recycler_view_student, "Neha Singh", R.id.image);
        edit.findViewById(R.id.fbCreateNew).performClick();
        assertTrue(TestBackend.until(edit::isFinishing));
        // group is the object read from the server's list before the edit. It now holds only s2,
        // so the server changed that stored object in place.
        JsonArray members = group.getAsJsonArray("student_ids");
        assertEquals("[\"s2\"]", members.toString());
    }

    @Test
    public void aChatThatIsGoneShowsTheServerError() throws Exception {
        // The id c-404 has no stored conversation, so opening the chat shows the generic
        // server-error toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatTeacherActivity.class);
        intent.putExtra("id", "c-404");
        intent.putExtra("name", "Ravi Kumar");
        open(ChatTeacherActivity.class, intent);
        assertEquals("Server error, please try again", latestToast());
    }
}
