/*
 * Exposes a student's chat actions through the ChatAPICall singleton: listing teachers, loading a
 * conversation by chat id, and starting a chat with a teacher. Each method obtains the singleton
 * on first use if init was not called, so init is optional. It then stores the returned LiveData
 * in its own field and returns it.
 */
package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.student.networking.ChatAPICall;

public class ChatViewModel extends ViewModel {

    private ChatAPICall chatApiCall;

    //Declare observing LiveData object/s
    private MutableLiveData<TeacherData> teacherLiveData;
    private MutableLiveData<ChatStudentData> chatConversationLiveData;
    private MutableLiveData<StartNewChatStudentData> startChatLiveData;

    public LiveData<ChatStudentData> chatConversationList(String chatID) {
        if (chatApiCall == null) {
            chatApiCall = ChatAPICall.getInstance();
        }
        chatConversationLiveData = chatApiCall.chatConversation(chatID);
        return chatConversationLiveData;
    }

    public LiveData<TeacherData> getTeacherFromServer() {
        if (chatApiCall == null) {
            chatApiCall = ChatAPICall.getInstance();
        }

        teacherLiveData = chatApiCall.getTeacherItems();
        return teacherLiveData;
    }

    public void init() {

        chatApiCall = ChatAPICall.getInstance();
    }

    /**
     * Calls startNewChat again on each invocation, even for the same teacherID, and overwrites
     * startChatLiveData with the result.
     */
    public LiveData<StartNewChatStudentData> startChat(String teacherID) {
        if (chatApiCall == null) {
            chatApiCall = ChatAPICall.getInstance();
        }
        startChatLiveData = chatApiCall.startNewChat(teacherID);
        return startChatLiveData;
    }
}
