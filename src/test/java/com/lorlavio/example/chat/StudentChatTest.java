/*
 * Exercises the student's chat screens against TestBackend, reusing the screen helpers that
 * TeacherChatTest defines. Tests sign in as the student and set batch b1 and enrolment in Config
 * before opening the chat list. They then check the conversations and chats in TestBackend.server
 * and the socket clients counted by TestBackend.sockets. One test first signs in as the teacher
 * and keeps that chat screen open while the student's screens run, so a message is checked in each
 * direction between two live screens.
 */
package com.lorlavio.example.chat;

import static com.lorlavio.example.chat.TeacherChatTest.clickRow;
import static com.lorlavio.example.chat.TeacherChatTest.deleteTicked;
import static com.lorlavio.example.chat.TeacherChatTest.latestToast;
import static com.lorlavio.example.chat.TeacherChatTest.next;
import static com.lorlavio.example.chat.TeacherChatTest.open;
import static com.lorlavio.example.chat.TeacherChatTest.send;
import static com.lorlavio.example.chat.TeacherChatTest.shown;
import static com.lorlavio.example.chat.TeacherChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.TestBackend;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.chat.ChatStudentAdapter;
import com.lorlavio.example.student.view.activity.chat.ChatListStudentActivity;
import com.lorlavio.example.student.view.activity.chat.ChatStudentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudentChatTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
    }

    private static void signInStudent() throws Exception {
        TestBackend.signIn("9000000002", "222222");
        // the home screen selects the student's batch, which the dashboard's Chats needs
        Config.setSelectedBatchId("b1");
        Config.setIsEnrolledInBatch(true);
    }

    // from the chat list: new chat, the batch's teacher Asha
    private static Activity chatWithAsha() throws Exception {
        // Opens the list and taps Add new. In the screen that tap started it taps the llMain area
        // of the teacher's row, and it returns the chat that this second tap started.
        ChatListStudentActivity chats = open(ChatListStudentActivity.class, new Intent());
        chats.findViewById(R.id.btnAddNew).performClick();
        clickRow(next().getWindow().getDecorView(), R.id.recycler_view, "Asha Verma", R.id.llMain);
        return next();
    }

    @Test
    public void newChatWithATeacherOpensItAndDeletingTheTickedOneRemovesIt() throws Exception {
        signInStudent();
        Activity chat = chatWithAsha();
        assertEquals(ChatStudentActivity.class, chat.getClass());
        // Later in this test, deleting leaves zero conversations, so the one read here is the only
        // one stored. Its ids link the signed-in student s1 with teacher t1.
        JsonObject conversation = TestBackend.server.list("conversations").get(0).getAsJsonObject();
        assertEquals("s1", conversation.get("student_id").getAsString());
        assertEquals("t1", conversation.get("teacher_id").getAsString());

        ChatListStudentActivity chats = open(ChatListStudentActivity.class, new Intent());
        assertTrue(shows(chats, "Asha Verma"));
        // With nothing ticked, delete only raises the toast and keeps the conversation. Ticking
        // the row's chkSelect lets the second delete go through.
        deleteTicked(chats);
        assertEquals("Please select at least one chat", latestToast());
        clickRow(chats.getWindow().getDecorView(), R.id.recycler_view, "Asha Verma", R.id.chkSelect);
        deleteTicked(chats);
        // The empty-list message becoming visible marks the deletion on screen; the store is then
        // checked to be empty as well.
        assertTrue(TestBackend.until(() -> chats.findViewById(R.id.txtNoChat).getVisibility() == View.VISIBLE));
        assertEquals(0, TestBackend.server.list("conversations").size());
    }

    @Test
    public void studentsMessageReachesTheTeachersOpenChatAndTheReplyComesBack() throws Exception {
        // the teacher opens a chat with Ravi and keeps it open
        TestBackend.signIn("9000000001", "111111");
        Config.setSelectedBatchId("b1");
        // Leaves the teacher's chat list and chat open. The wait below requires two clients under
        // the teacher's key before the student side begins.
        Activity teacherChat = TeacherChatTest.chatWithRavi();
        // its chat list and the chat are registered
        assertTrue(TestBackend.until(() -> TestBackend.sockets.clients("user:t1") == 2));

        // Ravi opens the chat from his chat list
        signInStudent();
        // The student's list already holds the conversation the teacher just made, so tapping its
        // row opens that chat rather than creating one.
        ChatListStudentActivity chats = open(ChatListStudentActivity.class, new Intent());
        clickRow(chats.getWindow().getDecorView(), R.id.recycler_view, "Asha Verma", R.id.llMain);
        Activity studentChat = next();
        // he writes once the chat's history has loaded
        TestBackend.until(() -> ((RecyclerView) studentChat.findViewById(R.id.recycler_view)).getAdapter() instanceof ChatStudentAdapter);
        // as the teacher's, Ravi's chat list and chat
        assertTrue(TestBackend.until(() -> TestBackend.sockets.clients("user:s1") == 2));

        // Each message is checked on the other side's screen while both stay open, without
        // reopening anything. Afterwards the chats store holds both messages.
        send(studentChat, "Is the test on Friday?");
        assertTrue(shown(teacherChat), shows(teacherChat, "Is the test on Friday?"));
        send(teacherChat, "Yes, at 10 am");
        assertTrue(shown(studentChat), shows(studentChat, "Yes, at 10 am"));
        assertEquals(2, TestBackend.server.list("chats").size());
        // The reopened list shows the teacher's reply, which is the conversation's last message.
        ChatListStudentActivity reopened = open(ChatListStudentActivity.class, new Intent());
        assertTrue(shown(reopened), shows(reopened, "Yes, at 10 am"));
    }

    @Test
    public void aChatThatIsGoneShowsTheServerError() throws Exception {
        signInStudent();
        // The id c-404 has no stored conversation, so loading this chat fails and the screen shows
        // the generic server-error toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatStudentActivity.class);
        intent.putExtra("id", "c-404");
        intent.putExtra("name", "Asha Verma");
        open(ChatStudentActivity.class, intent);
        assertEquals("Server error, please try again", latestToast());
    }
}
