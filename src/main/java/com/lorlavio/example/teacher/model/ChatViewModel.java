/*
 * Passes student lookup, chat start, conversation and group requests to the object from
 * ChatAPICall.getInstance(). Each method fetches that object if init() has not run, stores the
 * LiveData the call returns and hands it back as read-only LiveData. Create and edit group share
 * groupChatResult, so only the most recent group request is held.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.networking.ChatAPICall;

public class ChatViewModel extends ViewModel {

    private ChatAPICall chatApi;
    private MutableLiveData<StudentData> chatStudentItems;
    private MutableLiveData<StartNewChatData> newChat;
    private MutableLiveData<ChatTeacherData> chatConversation;
    private MutableLiveData<GenericData> groupChatResult;

    public void init() {
        chatApi = ChatAPICall.getInstance();
    }


    public LiveData<StudentData> getStudentFromServer() {
        if (chatApi == null)
            chatApi = ChatAPICall.getInstance();
        chatStudentItems = chatApi.getStudentItems();
        return chatStudentItems;
    }


    /**
     * Every call starts a fresh request for the given studentID; nothing here checks whether
     * newChat already holds a chat with that student.
     */
    public LiveData<StartNewChatData> startChat(String studentID) {
        if (chatApi == null)
            chatApi = ChatAPICall.getInstance();
        newChat = chatApi.startNewChat(studentID);
        return newChat;
    }


    /**
     * Replaces chatConversation on each call, so switching to another chatID leaves earlier
     * observers on the old conversation's LiveData.
     */
    public LiveData<ChatTeacherData> chatConversationList(String chatID) {
        if (chatApi == null)
            chatApi = ChatAPICall.getInstance();
        chatConversation = chatApi.chatConversation(chatID);
        return chatConversation;
    }


    public LiveData<GenericData> createGroupChat(CreateGroupRequest model) {
        if (chatApi == null)
            chatApi = ChatAPICall.getInstance();
        groupChatResult = chatApi.createGroup(model);
        return groupChatResult;
    }


    public LiveData<GenericData> editGroupChat(EditGroupRequest model) {
        if (chatApi == null)
            chatApi = ChatAPICall.getInstance();
        groupChatResult = chatApi.editGroup(model);
        return groupChatResult;
    }

}
