package backend;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

/**
 * Chat: a teacher's (chat/...) and a student's (chat_alt/...) conversations, the people to start one with,
 * the chat history, deletes and group chats; and the messages sent over the socket (new_chat), kept in
 * the history and relayed to the conversation's members. Kept in the lists "conversations" (student_ids
 * and teacher_ids are the members) and "chats" (each message, with the sender in from_user).
 */
class ChatRoutes extends Routes {

    ChatRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "chat/list":
                user(request, "T");
                return people("students", "students", existing("batches", request.required("batch_id")));
            case "chat_alt/list":
                JsonObject batch = existing("batches", request.required("batch_id"));
                if (!contains(batch.getAsJsonArray("students"), id(user(request, "S")))) {
                    throw new Refusal(403, "Not enrolled in this batch");
                }
                return people("teachers", "teachers", batch);
            case "chat/conversations":
                return conversations(user(request, "T"));
            case "chat_alt/conversations":
                return conversations(user(request, "S"));
            case "chat/chat":
                return history(user(request, "T"), request.required("conversation_id"));
            case "chat_alt/chat":
                return history(user(request, "S"), request.required("conversation_id"));
            case "chat/new":
                return startChat(user(request, "T"), request.required("student_id"), "S");
            case "chat_alt/new":
                return startChat(user(request, "S"), request.required("teacher_id"), "T");
            case "chat/delete":
                return delete(user(request, "T"), request.fields("conversation_ids"));
            case "chat_alt/delete":
                return delete(user(request, "S"), request.fields("conversation_ids"));
            case "chat/new_group":
                return saveGroup(user(request, "T"), null, request.json);
            case "chat/edit_group":
                JsonObject teacher = user(request, "T");
                return saveGroup(teacher, member(teacher, required(request.json, "conversation_id")), request.json);
            default:
                return null;
        }
    }

    /** new_chat {conversation_id, message} from a member: kept in the history and sent to the other members' screens. */
    void newMessage(SocketServer socket, SocketIOClient sender, JsonObject user, JsonObject data) throws Refusal {
        JsonObject conversation = member(user, required(data, "conversation_id"));
        String message = required(data, "message");
        JsonObject chat = new JsonObject();
        chat.addProperty("_id", server.newId("m"));
        chat.add("conversation_id", conversation.get("_id"));
        chat.addProperty("from", side(user));
        chat.add("from_user", user.get("_id"));
        chat.addProperty("message", message);
        chat.addProperty("created_at", now());
        chat.addProperty("__v", 0);
        chat.addProperty("read", false);
        server.list("chats").add(chat);
        changed();
        for (JsonElement member : members(conversation)) {
            socket.send(SocketServer.userRoom(member.getAsString()), "new_chat", shownMessage(chat), sender);
        }
    }

    // StudentData / TeacherData: the batch's students or teachers
    private JsonObject people(String key, String batchKey, JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement id : batch.getAsJsonArray(batchKey)) {
            JsonObject person = person(id.getAsString());
            person.add("phone_number", server.find("users", id.getAsString()).get("phone_number"));
            shown.add(person);
        }
        return list(key, shown);
    }

    // ChatConversationData (teacher) / ConversationStudentData (student): the user's conversations with their last message
    private JsonObject conversations(JsonObject user) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("conversations")) {
            JsonObject conversation = element.getAsJsonObject();
            if (contains(members(conversation), id(user))) {
                JsonObject item = shownConversation(conversation, user);
                JsonObject last = null;
                for (JsonElement chat : messages(conversation)) {
                    last = chat.getAsJsonObject();
                }
                if (last != null) {
                    item.add("last_message", shownMessage(last));
                }
                shown.add(item);
            }
        }
        return list("conversations", shown);
    }

    // ChatTeacherData / ChatStudentData: the conversation and its messages; the other side's are read from now on
    private JsonObject history(JsonObject user, String conversationId) throws Refusal {
        JsonObject conversation = member(user, conversationId);
        JsonArray chats = new JsonArray();
        for (JsonElement element : messages(conversation)) {
            JsonObject chat = element.getAsJsonObject();
            if (!side(user).equals(chat.get("from").getAsString())) {
                chat.addProperty("read", true);
            }
            chats.add(shownMessage(chat));
        }
        JsonObject answer = success();
        answer.add("conversation", shownConversation(conversation, user));
        answer.add("chats", chats);
        return answer;
    }

    // StartNewChatData / StartNewChatStudentData: the conversation of these two, started now if there is none
    private JsonObject startChat(JsonObject user, String otherId, String otherType) throws Refusal {
        existingUser(otherId, otherType);
        String studentId = "S".equals(otherType) ? otherId : id(user);
        String teacherId = "T".equals(otherType) ? otherId : id(user);
        JsonObject conversation = null;
        for (JsonElement element : server.list("conversations")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("group").getAsBoolean() && studentId.equals(item.get("student_id").getAsString())
                    && teacherId.equals(item.get("teacher_id").getAsString())) {
                conversation = item;
            }
        }
        if (conversation == null) {
            conversation = newConversation(teacherId, false, "");
            conversation.addProperty("student_id", studentId);
            conversation.getAsJsonArray("student_ids").add(studentId);
            changed();
        }
        JsonObject answer = success();
        answer.add("conversation", pick(shownConversation(conversation, user), "_id", "student_id", "teacher_id"));
        return answer;
    }

    private JsonObject delete(JsonObject user, List<String> ids) throws Refusal {
        if (ids.isEmpty()) {
            throw new Refusal(400, "conversation_ids is required");
        }
        for (String id : ids) {
            member(user, id);
        }
        for (String id : ids) {
            server.list("conversations").remove(server.find("conversations", id));
            for (Iterator<JsonElement> chats = server.list("chats").iterator(); chats.hasNext(); ) {
                if (id.equals(chats.next().getAsJsonObject().get("conversation_id").getAsString())) {
                    chats.remove();
                }
            }
        }
        changed();
        return success();
    }

    // CreateGroupRequest (its batch_id carries the group's name) or EditGroupRequest in, GenericData out
    private JsonObject saveGroup(JsonObject teacher, JsonObject group, JsonObject request) throws Refusal {
        if (group != null && !group.get("group").getAsBoolean()) {
            throw new Refusal(400, "Not a group chat");
        }
        JsonArray students = ids(request, "student", "S");
        JsonArray teachers = ids(request, "teacher", "T");
        if (group == null) {
            group = newConversation(id(teacher), true, required(request, "batch_id"));
        }
        if (!contains(teachers, id(teacher))) {
            teachers.add(id(teacher));
        }
        group.add("student_ids", students);
        group.add("teacher_ids", teachers);
        changed();
        JsonObject answer = success();
        answer.addProperty("status", request.has("conversation_id") ? "Group updated" : "Group created");
        return answer;
    }

    // the request's ids of users of this type, refused when there are none or one is not such a user
    private JsonArray ids(JsonObject request, String key, String type) throws Refusal {
        JsonArray ids = request.has(key) ? request.getAsJsonArray(key) : new JsonArray();
        if (ids.size() == 0) {
            throw new Refusal(400, key + " is required");
        }
        for (JsonElement id : ids) {
            JsonObject user = server.find("users", id.getAsString());
            if (user == null || !type.equals(user.get("type").getAsString())) {
                throw new Refusal(400, "No such " + key + ": " + id.getAsString());
            }
        }
        return ids.deepCopy();
    }

    private JsonObject newConversation(String teacherId, boolean group, String name) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("_id", server.newId("c"));
        conversation.addProperty("teacher_id", teacherId);
        conversation.addProperty("institute_id", server.institute().get("_id").getAsString());
        conversation.addProperty("created_at", now());
        conversation.addProperty("group", group);
        conversation.addProperty("group_name", name);
        conversation.addProperty("status", 1);
        conversation.addProperty("__v", 0);
        conversation.add("student_ids", new JsonArray());
        JsonArray teachers = new JsonArray();
        teachers.add(teacherId);
        conversation.add("teacher_ids", teachers);
        server.list("conversations").add(conversation);
        return conversation;
    }

    /** The conversation with this id, refused when there is none or the user is not one of its members. */
    private JsonObject member(JsonObject user, String conversationId) throws Refusal {
        JsonObject conversation = existing("conversations", conversationId);
        if (!contains(members(conversation), id(user))) {
            throw new Refusal(403, "Not a member of this chat");
        }
        return conversation;
    }

    private static JsonArray members(JsonObject conversation) {
        JsonArray members = conversation.getAsJsonArray("student_ids").deepCopy();
        members.addAll(conversation.getAsJsonArray("teacher_ids"));
        return members;
    }

    private JsonArray messages(JsonObject conversation) {
        JsonArray messages = new JsonArray();
        for (JsonElement chat : server.list("chats")) {
            if (chat.getAsJsonObject().get("conversation_id").equals(conversation.get("_id"))) {
                messages.add(chat);
            }
        }
        return messages;
    }

    // for a teacher student_id is the student, for a student teacher_id is the teacher ({_id, name, profileimage})
    private JsonObject shownConversation(JsonObject conversation, JsonObject user) {
        JsonObject shown = conversation.deepCopy();
        String other = "T".equals(user.get("type").getAsString()) ? "student_id" : "teacher_id";
        if (shown.has(other)) {
            shown.add(other, person(shown.get(other).getAsString()));
        }
        return shown;
    }

    // a message as the chat screens read it: the sender in from_id_t or from_id_s
    private JsonObject shownMessage(JsonObject chat) {
        JsonObject shown = chat.deepCopy();
        shown.add("from_id_" + chat.get("from").getAsString(), person(shown.remove("from_user").getAsString()));
        return shown;
    }

    private JsonObject person(String id) {
        return pick(server.find("users", id), "_id", "name", "profileimage");
    }

    private static String id(JsonObject user) {
        return user.get("_id").getAsString();
    }

    // "t" for a teacher's message, "s" for a student's
    private static String side(JsonObject user) {
        return user.get("type").getAsString().toLowerCase();
    }

    // the students' conversation lists changed (their refresh check asks with the selected batch)
    private void changed() {
        server.changed("", "chat_alt/conversations");
        for (JsonElement batch : server.list("batches")) {
            server.changed(batch.getAsJsonObject().get("_id").getAsString(), "chat_alt/conversations");
        }
    }
}
