package com.lorlavio.example.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.StartAppTest;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.ChatTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.NewChatTeacherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeacherChatTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        TestBackend.signIn("9000000001", "111111");
        // the home screen selects the teacher's first batch
        Config.setSelectedBatchId("b1");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the last one started, opened with the intent it sent. */
    static Activity next() throws Exception {
        TestBackend.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static String shown(Activity screen) {
        return StartAppTest.shown(screen.getWindow().getDecorView());
    }

    static boolean shows(Activity screen, String text) throws Exception {
        return TestBackend.until(() -> shown(screen).contains(text));
    }

    /** Clicks the view with this id in the list row that shows this text. */
    static void clickRow(Activity screen, int listId, String text, int id) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        TestBackend.until(() -> StartAppTest.shown(list).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartAppTest.shown(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
    }

    static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(message);
        chat.findViewById(R.id.imvSend).performClick();
    }

    @Test
    public void newChatWithAStudentKeepsTheMessageAndListsTheConversation() throws Exception {
        ChatListTeacherActivity chats = open(ChatListTeacherActivity.class, new Intent());
        chats.findViewById(R.id.fabNewEntry).performClick();
        Activity students = next();
        assertEquals(NewChatTeacherActivity.class, students.getClass());
        clickRow(students, R.id.recycler_view, "Ravi Kumar", R.id.image);
        Activity chat = next();
        assertEquals(ChatTeacherActivity.class, chat.getClass());

        send(chat, "Revise chapter 4 for Monday");
        assertTrue(TestBackend.until(() -> TestBackend.server.list("chats").size() == 1));
        JsonObject kept = TestBackend.server.list("chats").get(0).getAsJsonObject();
        assertEquals("Revise chapter 4 for Monday", kept.get("message").getAsString());
        assertEquals("t", kept.get("from").getAsString());
        assertTrue(shown(chat), shown(chat).contains("Revise chapter 4 for Monday"));

        ChatListTeacherActivity reopened = open(ChatListTeacherActivity.class, new Intent());
        assertTrue(shown(reopened), shows(reopened, "Ravi Kumar"));
        assertTrue(shown(reopened).contains("Revise chapter 4 for Monday"));
    }
}
