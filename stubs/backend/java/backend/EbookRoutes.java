package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * E-books and syllabus of a batch: a list of subjects (EbookListData, SyllabusListData), each with its
 * e-books or its one syllabus file. A file is uploaded first (kept and served) and then attached to a
 * subject by its upload id. Lists "ebooks" and "syllabus" hold one item per batch, "ebooks_uploads" and
 * "syllabus_uploads" the uploaded files.
 */
class EbookRoutes extends Routes {

    EbookRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        // "ebooks" or "syllabus": the list, and the key of the answer, of the path's area
        String area = path.startsWith("ebook") ? "ebooks" : path.startsWith("syllabus") ? "syllabus" : null;
        switch (path) {
            case "ebook":
            case "syllabus":
                return shown(area, batchOf(user(request, "T"), request));
            case "ebook_alt":
            case "syllabus_alt":
                return shown(area, batchOf(user(request, "S"), request));
            case "ebook/upload":
            case "syllabus/upload":
                user(request, "T");
                return upload(area, request);
            case "ebook/add_subject":
            case "syllabus/add_subject":
                return addSubject(area, batchOf(user(request, "T"), request), request.required("name"));
            case "ebook/edit_subject":
            case "syllabus/edit_subject":
                subject(area, batchOf(user(request, "T"), request), request).addProperty("name", request.required("name"));
                return success();
            case "ebook/remove_subject":
            case "syllabus/remove_subject":
                JsonObject batch = batchOf(user(request, "T"), request);
                book(area, batch).getAsJsonArray("subjects").remove(subject(area, batch, request));
                return success();
            case "ebook/add_ebook":
                subject(area, batchOf(user(request, "T"), request), request).getAsJsonArray("ebooks").add(uploaded(area, request));
                return success();
            case "syllabus/add_syllabus":
                subject(area, batchOf(user(request, "T"), request), request).add("syllabus", uploaded(area, request));
                return success();
            case "ebook/remove_ebook":
                JsonObject subject = subject(area, batchOf(user(request, "T"), request), request);
                subject.getAsJsonArray("ebooks").remove(item(subject.getAsJsonArray("ebooks"), request.required("ebook_id")));
                return success();
            case "ebook/edit_ebook":
                user(request, "T");
                rename(area, request.required("ebook_id"), request.required("name"));
                return success();
            case "syllabus/edit_syllabus":
                user(request, "T");
                rename(area, request.required("syllabus_id"), request.required("name"));
                return success();
            default:
                return null;
        }
    }

    /** The batch of the call: refused unless the teacher teaches it (or is an admin) or the student is enrolled in it. */
    private JsonObject batchOf(JsonObject user, Request request) throws Refusal {
        JsonObject batch = existing("batches", request.required("batch_id"));
        String members = "S".equals(user.get("type").getAsString()) ? "students" : "teachers";
        if (!allowed(user, "admin") && !contains(batch.getAsJsonArray(members), user.get("_id").getAsString())) {
            throw new Refusal(403, "Not a batch of this user");
        }
        return batch;
    }

    /** The batch's e-books (or syllabus), with no subjects before the first is added. */
    private JsonObject book(String area, JsonObject batch) {
        String batchId = batch.get("_id").getAsString();
        for (JsonElement item : server.list(area)) {
            if (item.getAsJsonObject().get("batch_id").getAsString().equals(batchId)) {
                return item.getAsJsonObject();
            }
        }
        JsonObject book = new JsonObject();
        book.addProperty("_id", server.newId(area.substring(0, 2)));
        book.addProperty("batch_id", batchId);
        book.add("subjects", new JsonArray());
        server.list(area).add(book);
        return book;
    }

    private JsonObject shown(String area, JsonObject batch) {
        JsonObject answer = success();
        answer.add(area, pick(book(area, batch), "_id", "subjects"));
        return answer;
    }

    private JsonObject subject(String area, JsonObject batch, Request request) throws Refusal {
        return item(book(area, batch).getAsJsonArray("subjects"), request.required("subject_id"));
    }

    // GenericData: the new subject's id
    private JsonObject addSubject(String area, JsonObject batch, String name) {
        JsonObject subject = new JsonObject();
        subject.addProperty("_id", server.newId("sub"));
        subject.addProperty("name", name);
        if ("ebooks".equals(area)) {
            subject.add("ebooks", new JsonArray());
        }
        book(area, batch).getAsJsonArray("subjects").add(subject);
        JsonObject answer = success();
        answer.addProperty("subject_id", subject.get("_id").getAsString());
        return answer;
    }

    // the file part "file" and its name; the screen reads the upload's id from the answer
    private JsonObject upload(String area, Request request) throws Refusal {
        String name = request.required("name");
        Request.Upload file = request.upload("file");
        if (file == null) {
            throw new Refusal(400, "file is required");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("_id", server.newId("up"));
        upload.addProperty("name", name);
        upload.addProperty("link", server.keep(file));
        server.list(area + "_uploads").add(upload);
        JsonObject answer = success();
        answer.addProperty("id", upload.get("_id").getAsString());
        answer.add("name", upload.get("name"));
        answer.add("link", upload.get("link"));
        return answer;
    }

    /** A copy of the upload named by upload_id, to attach to a subject. */
    private JsonObject uploaded(String area, Request request) throws Refusal {
        return item(server.list(area + "_uploads"), request.required("upload_id")).deepCopy();
    }

    /** The item of these with this _id, refused when there is none. */
    private static JsonObject item(JsonArray items, String id) throws Refusal {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new Refusal(404, "No such item: " + id);
    }

    /** Renames the e-book (or syllabus file) with this id, in whichever batch's subject it is. */
    private void rename(String area, String id, String name) throws Refusal {
        for (JsonElement book : server.list(area)) {
            for (JsonElement subject : book.getAsJsonObject().getAsJsonArray("subjects")) {
                // an e-book subject has a list of e-books, a syllabus subject its one file (or none yet)
                JsonElement files = subject.getAsJsonObject().get(area);
                JsonArray candidates = new JsonArray();
                if (files != null && files.isJsonArray()) {
                    candidates.addAll(files.getAsJsonArray());
                } else if (files != null) {
                    candidates.add(files);
                }
                for (JsonElement file : candidates) {
                    if (file.getAsJsonObject().get("_id").getAsString().equals(id)) {
                        file.getAsJsonObject().addProperty("name", name);
                        return;
                    }
                }
            }
        }
        throw new Refusal(404, "No such file: " + id);
    }
}
