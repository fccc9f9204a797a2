/*
 * Serves a batch's study material by dispatching each request path in route to a handler,
 * returning null for any path it does not know. Records live in three server lists linked by ids:
 * subjects by batch_id, chapters by sid, and materials by cid and sid. Teacher changes first pass
 * editor and teachersBatch, and subject and chapter lookups refuse ids that belong to another
 * batch or subject. Every change ends in changed, which notifies the server for both material/v2
 * and material_alt/v2n. Removing a subject or chapter also removes the items under it, and the
 * lists are rebuilt by tree on each read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Study material of a batch: its subjects ("material_subjects"), their chapters ("material_chapters") and the
 * materials of each chapter ("materials": files kept by the stand-in, or video links), as the teacher builds
 * them (material/*) and as a student sees them (material_alt/*, batches_alt/material2), and the views report.
 */
class MaterialRoutes extends Routes {

    MaterialRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "material/v2":
                return teacherMaterials(teachersBatch(user(request, "T"), request.required("batch_id")));
            case "material/v2_add_s":
                return addSubject(editor(request), request);
            case "material/v2_add_c":
                return addChapter(editor(request), request);
            case "material/v2_edit_s":
                return editSubject(editor(request), request);
            case "material/v2_edit_c":
                return editChapter(editor(request), request);
            case "material/v2_remove_s":
                return removeSubject(editor(request), request);
            case "material/v2_remove_c":
                return removeChapters(editor(request), request);
            case "material/v2_add_m":
                return addMaterial(editor(request), request);
            case "material/v2_edit_m":
                return editMaterial(editor(request), request);
            case "material/v2_copy_m/":
            case "material/v2_move_m/":
                return copyOrMove(editor(request), request, path.contains("move"));
            case "material/v2_remove_m":
                return removeMaterials(editor(request), request);
            case "material/reports":
                return report(user(request, "T"), request);
            case "material_alt/v2n":
                return studentMaterials(user(request, "S"), request.required("batch_id"));
            case "material_alt":
                return studentMaterialList(user(request, "S"), request.required("batch_id"));
            case "material_alt/bookmark":
                return bookmark(user(request, "S"), request);
            case "batches_alt/material2":
                user(request, "S");
                return batchMaterials(existing("batches", request.required("batch_id")));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- who may

    private static String id(JsonObject item) {
        return item.get("_id").getAsString();
    }

    /** A teacher who may change study material (admin or material_upload). */
    private JsonObject editor(Request request) throws Refusal {
        return permitted(user(request, "T"), "material_upload", "Not allowed to change study material");
    }

    /** The batch, refused unless the teacher teaches it or is an admin. */
    private JsonObject teachersBatch(JsonObject teacher, String batchId) throws Refusal {
        JsonObject batch = existing("batches", batchId);
        if (!allowed(teacher, "admin") && !contains(batch.getAsJsonArray("teachers"), id(teacher))) {
            throw new Refusal(403, "Not a teacher of this batch");
        }
        return batch;
    }

    /** The batch, refused unless the student is enrolled in it. */
    private JsonObject studentsBatch(JsonObject student, String batchId) throws Refusal {
        JsonObject batch = existing("batches", batchId);
        if (!contains(batch.getAsJsonArray("students"), id(student))) {
            throw new Refusal(403, "Not enrolled in this batch");
        }
        return batch;
    }

    /** The subject of the batch, refused when the batch has no such subject. */
    private JsonObject subject(String batchId, String subjectId) throws Refusal {
        JsonObject subject = existing("material_subjects", subjectId);
        if (!batchId.equals(subject.get("batch_id").getAsString())) {
            throw new Refusal(404, "No such subject in this batch: " + subjectId);
        }
        return subject;
    }

    /** The chapter of the subject, refused when the subject has no such chapter. */
    private JsonObject chapter(String subjectId, String chapterId) throws Refusal {
        JsonObject chapter = existing("material_chapters", chapterId);
        if (!subjectId.equals(chapter.get("sid").getAsString())) {
            throw new Refusal(404, "No such chapter in this subject: " + chapterId);
        }
        return chapter;
    }

    /** A field of the form or of the JSON body, refused when missing or empty. */
    private static String required(Request request, String key) throws Refusal {
        if (request.json.has(key) && request.json.get(key).isJsonPrimitive()) {
            return request.json.get(key).getAsString();
        }
        return request.required(key);
    }

    /** The name, refused (478, as the real server answers) when another item of these has it. */
    private static String newName(Request request, List<JsonObject> others, String exceptId) throws Refusal {
        String name = request.required("name").trim();
        for (JsonObject other : others) {
            if (!id(other).equals(exceptId) && other.get("name").getAsString().equalsIgnoreCase(name)) {
                throw new Refusal(478, "The name " + name + " is taken");
            }
        }
        return name;
    }

    private List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : server.list(list)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    private int removeWhere(String list, Predicate<JsonObject> test) {
        int removed = 0;
        for (Iterator<JsonElement> it = server.list(list).iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private JsonObject changed(String batchId) {
        server.changed(batchId, "material/v2", "material_alt/v2n");
        return success();
    }

    // ---------------------------------------------------------------- subjects and chapters

    private JsonObject addSubject(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        JsonObject subject = new JsonObject();
        subject.addProperty("name", newName(request, where("material_subjects", "batch_id", batchId), ""));
        subject.addProperty("_id", server.newId("sub"));
        subject.addProperty("batch_id", batchId);
        server.list("material_subjects").add(subject);
        return changed(batchId);
    }

    private JsonObject addChapter(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        String subjectId = id(subject(batchId, request.required("sid")));
        JsonObject chapter = new JsonObject();
        chapter.addProperty("name", newName(request, where("material_chapters", "sid", subjectId), ""));
        chapter.addProperty("_id", server.newId("ch"));
        chapter.addProperty("batch_id", batchId);
        chapter.addProperty("sid", subjectId);
        server.list("material_chapters").add(chapter);
        return changed(batchId);
    }

    private JsonObject editSubject(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        JsonObject subject = subject(batchId, request.required("sid"));
        subject.addProperty("name", newName(request, where("material_subjects", "batch_id", batchId), id(subject)));
        return changed(batchId);
    }

    private JsonObject editChapter(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        String subjectId = id(subject(batchId, request.required("sid")));
        JsonObject chapter = chapter(subjectId, request.required("cid"));
        chapter.addProperty("name", newName(request, where("material_chapters", "sid", subjectId), id(chapter)));
        return changed(batchId);
    }

    private JsonObject removeSubject(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        String subjectId = id(subject(batchId, request.required("sid")));
        removeWhere("materials", m -> subjectId.equals(m.get("sid").getAsString()));
        removeWhere("material_chapters", c -> subjectId.equals(c.get("sid").getAsString()));
        removeWhere("material_subjects", s -> subjectId.equals(id(s)));
        return changed(batchId);
    }

    // one chapter (form fields) or several (RemoveChapterRequest body: bid, sid, cid list)
    private JsonObject removeChapters(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, required(request, "bid")));
        String subjectId = id(subject(batchId, required(request, "sid")));
        List<String> chapterIds = new ArrayList<>();
        if (request.json.has("cid")) {
            for (JsonElement cid : request.json.getAsJsonArray("cid")) {
                chapterIds.add(cid.getAsString());
            }
        } else {
            chapterIds.add(request.required("cid"));
        }
        if (chapterIds.isEmpty()) {
            throw new Refusal(400, "cid is required");
        }
        for (String chapterId : chapterIds) {
            chapter(subjectId, chapterId);
        }
        removeWhere("materials", m -> chapterIds.contains(m.get("cid").getAsString()));
        removeWhere("material_chapters", c -> chapterIds.contains(id(c)));
        return changed(batchId);
    }

    // ---------------------------------------------------------------- materials

    // a file (multipart part "file", kept and served) or a video link; type 0 file, 1 photo, 2 video, 4 audio
    private JsonObject addMaterial(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        String subjectId = id(subject(batchId, request.required("sid")));
        String chapterId = id(chapter(subjectId, request.required("cid")));
        Request.Upload file = request.upload("file");
        JsonObject material = new JsonObject();
        material.addProperty("_id", server.newId("m"));
        material.addProperty("institute_id", server.institute().get("_id").getAsString());
        material.addProperty("batch_id", batchId);
        material.addProperty("sid", subjectId);
        material.addProperty("cid", chapterId);
        material.addProperty("teacher_id", id(teacher));
        material.addProperty("name", request.required("name"));
        material.addProperty("link", file != null ? server.keep(file) : request.required("link"));
        material.addProperty("type", Integer.parseInt(request.required("type")));
        material.addProperty("free", Boolean.parseBoolean(request.field("free", "false")));
        material.addProperty("attempts", Integer.parseInt(request.field("attempts", "0")));
        if (request.field("month") != null) {
            material.addProperty("month", Integer.parseInt(request.field("month")));
            material.addProperty("year", Integer.parseInt(request.required("year")));
        }
        material.addProperty("status", 1);
        material.addProperty("created_at", now());
        material.addProperty("__v", 0);
        material.add("saved_by", new JsonArray());
        server.list("materials").add(material);
        JsonObject answer = changed(batchId);
        answer.addProperty("status", "Material uploaded");
        return answer;
    }

    /** The material, refused unless it is of a batch that the teacher teaches. */
    private JsonObject teachersMaterial(JsonObject teacher, String materialId) throws Refusal {
        JsonObject material = existing("materials", materialId);
        teachersBatch(teacher, material.get("batch_id").getAsString());
        return material;
    }

    private JsonObject editMaterial(JsonObject teacher, Request request) throws Refusal {
        JsonObject material = teachersMaterial(teacher, request.required("mid"));
        material.addProperty("name", request.required("name").trim());
        return changed(material.get("batch_id").getAsString());
    }

    // to another chapter (and subject) of the same batch
    private JsonObject copyOrMove(JsonObject teacher, Request request, boolean move) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        JsonObject material = teachersMaterial(teacher, request.required("mid"));
        if (!batchId.equals(material.get("batch_id").getAsString())) {
            throw new Refusal(404, "No such material in this batch");
        }
        String subjectId = id(subject(batchId, request.required("to_sid")));
        String chapterId = id(chapter(subjectId, request.required("to_cid")));
        if (!move) {
            material = material.deepCopy();
            material.addProperty("_id", server.newId("m"));
            material.addProperty("created_at", now());
            material.add("saved_by", new JsonArray());
            server.list("materials").add(material);
        }
        material.addProperty("sid", subjectId);
        material.addProperty("cid", chapterId);
        return changed(batchId);
    }

    // one material (mid) or several (repeated mids) of the chapter
    private JsonObject removeMaterials(JsonObject teacher, Request request) throws Refusal {
        String batchId = id(teachersBatch(teacher, request.required("bid")));
        String chapterId = id(chapter(id(subject(batchId, request.required("sid"))), request.required("cid")));
        List<String> materialIds = request.fields("mids").isEmpty()
                ? Collections.singletonList(request.required("mid")) : request.fields("mids");
        for (String materialId : materialIds) {
            if (!chapterId.equals(existing("materials", materialId).get("cid").getAsString())) {
                throw new Refusal(404, "No such material in this chapter: " + materialId);
            }
        }
        removeWhere("materials", m -> materialIds.contains(id(m)));
        JsonObject answer = changed(batchId);
        answer.addProperty("status", materialIds.size() == 1 ? "Material deleted" : "Materials deleted");
        return answer;
    }

    // ---------------------------------------------------------------- lists

    /** The batch's subjects, each with its chapters, each chapter's materials shown as item() makes them. */
    private JsonObject tree(JsonObject batch, Function<JsonObject, JsonElement> item) {
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : where("material_subjects", "batch_id", id(batch))) {
            JsonArray chapters = new JsonArray();
            for (JsonObject chapter : where("material_chapters", "sid", id(subject))) {
                JsonArray materials = new JsonArray();
                for (JsonObject material : where("materials", "cid", id(chapter))) {
                    materials.add(item.apply(material));
                }
                JsonObject shown = pick(chapter, "_id", "name");
                shown.add("materials", materials);
                chapters.add(shown);
            }
            JsonObject shown = pick(subject, "_id", "name");
            shown.add("categories", chapters);
            subjects.add(shown);
        }
        JsonObject tree = new JsonObject();
        tree.addProperty("_id", "mat-" + id(batch));
        tree.add("batch_id", batch.get("_id"));
        tree.add("institute_id", server.institute().get("_id"));
        tree.add("subjects", subjects);
        tree.addProperty("__v", 0);
        return tree;
    }

    /** A material as the lists show it, with its teacher's id and name and whether this user saved it. */
    private JsonObject shown(JsonObject material, String userId, String... keys) {
        JsonObject shown = pick(material, keys);
        shown.add("teacher_id", pick(server.find("users", material.get("teacher_id").getAsString()), "_id", "name"));
        shown.addProperty("saved", contains(material.getAsJsonArray("saved_by"), userId));
        return shown;
    }

    // TeacherStudyMaterialResponse
    private JsonObject teacherMaterials(JsonObject batch) {
        JsonArray materials = new JsonArray();
        materials.add(tree(batch, m -> shown(m, "", "_id", "institute_id", "batch_id", "name", "link", "type",
                "free", "attempts", "status", "created_at", "__v")));
        return list("materials", materials);
    }

    // StudentStudyMaterialResponse: only for a batch the student is in
    private JsonObject studentMaterials(JsonObject student, String batchId) throws Refusal {
        JsonObject batch = studentsBatch(student, batchId);
        JsonObject answer = success();
        answer.addProperty("ts", System.currentTimeMillis());
        answer.add("materials", tree(batch, m -> shown(m, id(student), "_id", "name", "link", "type", "attempts", "created_at")));
        return answer;
    }

    // MaterialResponseData: the batch's materials in one list
    private JsonObject studentMaterialList(JsonObject student, String batchId) throws Refusal {
        studentsBatch(student, batchId);
        JsonArray materials = new JsonArray();
        for (JsonObject material : where("materials", "batch_id", batchId)) {
            materials.add(shown(material, id(student), "_id", "name", "link", "type", "created_at"));
        }
        return list("material", materials);
    }

    // BatchMaterialData: what a batch holds (shown before a student joins it): the tree of ids and the materials
    private JsonObject batchMaterials(JsonObject batch) {
        JsonArray materials = new JsonArray();
        for (JsonObject material : where("materials", "batch_id", id(batch))) {
            materials.add(pick(material, "_id", "name", "link", "type", "institute_id", "batch_id", "teacher_id",
                    "free", "created_at", "status", "__v"));
        }
        JsonObject answer = list("materials", materials);
        answer.add("material_cat", tree(batch, m -> m.get("_id")));
        return answer;
    }

    private JsonObject bookmark(JsonObject student, Request request) throws Refusal {
        JsonObject material = existing("materials", request.required("mid"));
        studentsBatch(student, material.get("batch_id").getAsString());
        JsonArray savedBy = material.getAsJsonArray("saved_by");
        savedBy.remove(student.get("_id"));
        if (Boolean.parseBoolean(request.required("saved"))) {
            savedBy.add(id(student));
        }
        return changed(material.get("batch_id").getAsString());
    }

    // ---------------------------------------------------------------- report

    // MaterialReportData: the students' views of the material ("views", kept by ViewRoutes), newest first,
    // ten at a time; with a date, those before it
    private JsonObject report(JsonObject teacher, Request request) throws Refusal {
        teachersMaterial(teacher, request.required("mid"));
        String before = request.field("date");
        JsonArray history = new JsonArray();
        int total = 0;
        List<JsonObject> views = where("views", "material_id", request.required("mid"));
        Collections.reverse(views);
        for (JsonObject view : views) {
            JsonObject student = server.find("users", view.get("user_id").getAsString());
            if (student == null || !"S".equals(student.get("type").getAsString())) {
                continue;
            }
            total++;
            String at = view.get("created_at").getAsString();
            if (history.size() < 10 && (before == null || at.compareTo(before) < 0)) {
                JsonObject item = pick(view, "_id", "time", "created_at");
                item.add("student_id", pick(student, "_id", "name", "profileimage"));
                history.add(item);
            }
        }
        JsonObject answer = success();
        answer.addProperty("total_views", total);
        answer.add("history", history);
        return answer;
    }
}
