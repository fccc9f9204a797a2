package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Fees and money. Fee groups (kept in `feegroups`: a name, its students and installments, each with an
 * amount and a due date) give every student of a group an installment to pay; a payment (kept in
 * `feepayments`, one per installment, partial when its amount differs) settles it. An unpaid installment
 * is due once its date has come, upcoming before. The teacher (money or admin permission) creates, lists
 * and deletes groups, sees the dues and one student's payments, marks an installment paid or receives a
 * payment (applied to the student's unpaid installments in order of their dates) and adds expenses (kept in
 * `expenses`); the student and the parent of a child see the same dues and payments.
 */
class FeeRoutes extends Routes {

    FeeRoutes(BackendServer server) {
        super(server);
    }

    /** One installment of a group for one of its students, with its payment if there is one. */
    private static class Entry {
        JsonObject group;
        JsonObject installment;
        JsonObject student;
        JsonObject payment;
        int number;

        boolean due() {
            return !Instant.parse(installment.get("due_date").getAsString()).isAfter(Instant.now());
        }

        // the kind of list this entry is in: paid, due or upcoming
        String state() {
            return payment != null ? "paid" : due() ? "due" : "upcoming";
        }
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "fees/groups2":
                teacher(request);
                return groups();
            case "fees/newgroup2":
                teacher(request);
                return createGroup(request.json);
            case "fees/delete":
                teacher(request);
                return deleteGroups(request.fields("feegroup_ids"));
            case "fees/2":
                teacher(request);
                return teacherDues();
            case "fees/detail2":
                teacher(request);
                return payDetail(request.required("student_id"), existing("feegroups", request.required("feegroup_id")));
            case "fees/mark2":
                return mark(teacher(request), request);
            case "fees":
                teacher(request);
                return overview();
            case "fees/student":
                teacher(request);
                existing("batches", request.required("batch_id"));
                return studentInstallments(student(request.required("student_id")));
            case "fees/new_payment":
                return receivePayment(teacher(request), request.json);
            case "fees/new_expense":
                return addExpense(teacher(request), request);
            case "fees_alt/2s":
                return studentFees(user(request, "S"));
            case "fees_alt/p/":
                return childFees(user(request, "P"), request.required("student_id"));
            case "fees_alt/payments":
                return payments(user(request, "S"));
            default:
                return null;
        }
    }

    // the signed-in teacher, refused without the money (or admin) permission
    private JsonObject teacher(Request request) throws Refusal {
        return permitted(user(request, "T"), "money", "Not allowed to manage fees");
    }

    private JsonObject student(String id) throws Refusal {
        return existingUser(id, "S");
    }

    // every installment of every group for each of its students (for this student only, unless null), by due date
    private List<Entry> entries(String studentId) {
        List<Entry> entries = new ArrayList<>();
        for (JsonElement groupElement : server.list("feegroups")) {
            JsonObject group = groupElement.getAsJsonObject();
            for (JsonElement id : group.getAsJsonArray("students")) {
                JsonObject student = server.find("users", id.getAsString());
                if (student == null || studentId != null && !studentId.equals(id.getAsString())) {
                    continue;
                }
                int number = 0;
                for (JsonElement installment : group.getAsJsonArray("installments")) {
                    Entry entry = new Entry();
                    entry.group = group;
                    entry.installment = installment.getAsJsonObject();
                    entry.student = student;
                    entry.payment = payment(id.getAsString(), entry.installment.get("_id").getAsString());
                    entry.number = ++number;
                    entries.add(entry);
                }
            }
        }
        entries.sort(Comparator.comparing(entry -> entry.installment.get("due_date").getAsString()));
        return entries;
    }

    private JsonObject payment(String studentId, String installmentId) {
        for (JsonElement element : server.list("feepayments")) {
            JsonObject payment = element.getAsJsonObject();
            if (payment.get("student_id").getAsString().equals(studentId) && payment.get("feeinstallment_id").getAsString().equals(installmentId)) {
                return payment;
            }
        }
        return null;
    }

    // FeeGroupData: the groups with their installments and students
    private JsonObject groups() {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("feegroups")) {
            JsonObject group = pick(element.getAsJsonObject(), "_id", "name", "installments");
            JsonArray students = new JsonArray();
            for (JsonElement id : element.getAsJsonObject().getAsJsonArray("students")) {
                JsonObject student = server.find("users", id.getAsString());
                if (student != null) {
                    students.add(studentBean(student));
                }
            }
            group.add("students", students);
            shown.add(group);
        }
        return list("fee_groups", shown);
    }

    // NewFeeGroupRequest in, GenericData out; the group is kept and listed from then on
    private JsonObject createGroup(JsonObject request) throws Refusal {
        String name = request.has("name") ? request.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            throw new Refusal(400, "name is required");
        }
        JsonArray students = request.has("students") ? request.getAsJsonArray("students") : new JsonArray();
        JsonArray asked = request.has("installments") ? request.getAsJsonArray("installments") : new JsonArray();
        if (students.size() == 0 || asked.size() == 0) {
            throw new Refusal(400, "students and installments are required");
        }
        for (JsonElement id : students) {
            student(id.getAsString());
        }
        JsonArray installments = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject installment = new JsonObject();
            installment.addProperty("_id", server.newId("fi"));
            installment.addProperty("amount", amount(element.getAsJsonObject().has("amount") ? element.getAsJsonObject().get("amount").getAsString() : ""));
            String dueDate = element.getAsJsonObject().has("due_date") ? element.getAsJsonObject().get("due_date").getAsString() : "";
            try {
                Instant.parse(dueDate);
            } catch (DateTimeParseException e) {
                throw new Refusal(400, "due_date is required");
            }
            installment.addProperty("due_date", dueDate);
            installments.add(installment);
        }
        JsonObject group = new JsonObject();
        group.addProperty("_id", server.newId("fg"));
        group.addProperty("name", name);
        group.add("students", students);
        group.add("installments", installments);
        group.addProperty("created_at", now());
        server.list("feegroups").add(group);
        return success();
    }

    // a whole positive amount, refused otherwise
    private static int amount(String value) throws Refusal {
        try {
            int amount = Math.round(Float.parseFloat(value));
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        throw new Refusal(400, "amount is required");
    }

    // the groups of these ids go, with the payments of their installments
    private JsonObject deleteGroups(List<String> ids) throws Refusal {
        if (ids.isEmpty()) {
            throw new Refusal(400, "feegroup_ids is required");
        }
        for (String id : ids) {
            existing("feegroups", id);
        }
        for (Iterator<JsonElement> it = server.list("feegroups").iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getAsJsonObject().get("_id").getAsString())) {
                it.remove();
            }
        }
        for (Iterator<JsonElement> it = server.list("feepayments").iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getAsJsonObject().get("feegroup_id").getAsString())) {
                it.remove();
            }
        }
        return success();
    }

    // FeeTeacherData: the installments due and unpaid, of every student
    private JsonObject teacherDues() {
        JsonArray due = new JsonArray();
        for (Entry entry : entries(null)) {
            if ("due".equals(entry.state())) {
                due.add(entryBean(entry));
            }
        }
        return list("due", due);
    }

    // FeePayDetailsData: the group's installments and this student's payments of them
    private JsonObject payDetail(String studentId, JsonObject group) throws Refusal {
        if (!contains(group.getAsJsonArray("students"), studentId)) {
            throw new Refusal(404, "No student " + studentId + " in this fee group");
        }
        JsonArray payments = new JsonArray();
        for (Entry entry : entries(studentId)) {
            if (entry.group == group && entry.payment != null) {
                payments.add(pick(entry.payment, "_id", "feeinstallment_id", "type", "amount", "partial", "created_at"));
            }
        }
        JsonObject answer = success();
        answer.add("feeinstallments", group.getAsJsonArray("installments"));
        answer.add("feepayments", payments);
        return answer;
    }

    // fees/mark2: one installment of a student marked paid with this amount
    private JsonObject mark(JsonObject teacher, Request request) throws Refusal {
        String studentId = request.required("student_id");
        String installmentId = request.required("installment_id");
        int amount = amount(request.required("amount"));
        for (Entry entry : entries(studentId)) {
            if (entry.installment.get("_id").getAsString().equals(installmentId)) {
                if (entry.payment != null) {
                    throw new Refusal(400, "This installment is paid already");
                }
                keepPayment(teacher, entry, amount, "true".equals(request.field("partial")), 0, null);
                return success();
            }
        }
        throw new Refusal(404, "No installment " + installmentId + " for student " + studentId);
    }

    private void keepPayment(JsonObject teacher, Entry entry, int amount, boolean partial, int type, String batchId) {
        JsonObject payment = new JsonObject();
        payment.addProperty("_id", server.newId("fp"));
        payment.add("student_id", entry.student.get("_id"));
        payment.add("feegroup_id", entry.group.get("_id"));
        payment.add("feeinstallment_id", entry.installment.get("_id"));
        payment.addProperty("type", type);
        payment.addProperty("amount", amount);
        payment.addProperty("partial", partial);
        payment.addProperty("status", "0");
        payment.addProperty("batch_id", batchId);
        payment.add("marked_by", teacher.get("_id"));
        payment.addProperty("created_at", now());
        server.list("feepayments").add(payment);
    }

    // the student's unpaid installments in order of their dates, numbered from 1 as fees/student and fees/new_payment count them
    private List<Entry> unpaid(JsonObject student) {
        List<Entry> unpaid = new ArrayList<>();
        for (Entry entry : entries(student.get("_id").getAsString())) {
            if (entry.payment == null) {
                unpaid.add(entry);
            }
        }
        return unpaid;
    }

    /** Whether one of the student's unpaid installments is due (user management's student report). */
    boolean feeDue(JsonObject student) {
        for (Entry entry : unpaid(student)) {
            if (entry.due()) {
                return true;
            }
        }
        return false;
    }

    // StudentFeeDataResponseData: the student's unpaid installments (id: their number, amount)
    private JsonObject studentInstallments(JsonObject student) {
        JsonArray installments = new JsonArray();
        for (Entry entry : unpaid(student)) {
            JsonObject installment = new JsonObject();
            installment.addProperty("id", installments.size() + 1);
            installment.add("amount", entry.installment.get("amount"));
            installments.add(installment);
        }
        JsonObject answer = success();
        answer.add("insPaid", installments);
        return answer;
    }

    // New_PaymentRequestData in: the amount goes to the student's unpaid installments from the numbered one on, in order
    private JsonObject receivePayment(JsonObject teacher, JsonObject request) throws Refusal {
        JsonObject details = request.has("installment_details") ? request.getAsJsonObject("installment_details") : new JsonObject();
        JsonObject batch = existing("batches", details.has("batch_id") ? details.get("batch_id").getAsString() : null);
        List<Entry> unpaid = unpaid(student(request.has("student_id") ? request.get("student_id").getAsString() : null));
        int left = amount(request.has("amount") ? request.get("amount").getAsString() : "");
        int from = details.has("id") ? details.get("id").getAsInt() : 1;
        if (from < 1 || from > unpaid.size()) {
            throw new Refusal(400, "No unpaid installment " + from);
        }
        int owed = 0;
        for (Entry entry : unpaid.subList(from - 1, unpaid.size())) {
            owed += entry.installment.get("amount").getAsInt();
        }
        if (left > owed) {
            throw new Refusal(400, "The amount is more than is owed");
        }
        for (Entry entry : unpaid.subList(from - 1, unpaid.size())) {
            if (left > 0) {
                int paid = Math.min(left, entry.installment.get("amount").getAsInt());
                keepPayment(teacher, entry, paid, paid < entry.installment.get("amount").getAsInt(),
                        request.has("type") ? request.get("type").getAsInt() : 0, batch.get("_id").getAsString());
                left -= paid;
            }
        }
        return success();
    }

    // FeeListResponseData and ExpenseListData (both read GET fees): the fee lists with their totals, and the expenses
    private JsonObject overview() {
        JsonObject answer = success();
        answer.add("fee_details", feeDetails(entries(null), "newBatchClass", true));
        JsonArray expenses = new JsonArray();
        float total = 0;
        for (JsonElement element : server.list("expenses")) {
            JsonObject expense = element.getAsJsonObject().deepCopy();
            expense.add("teacher_id", pick(server.find("users", expense.get("teacher_id").getAsString()), "_id", "name", "profileimage"));
            total += expense.get("amount").getAsFloat();
            expenses.add(expense);
        }
        JsonObject expenseDetails = new JsonObject();
        expenseDetails.addProperty("total", total);
        expenseDetails.add("list", expenses);
        answer.add("expenses", expenseDetails);
        return answer;
    }

    // duelist, upcominglist and paidlist (each entry: date, amount, installment number, student's name and
    // picture, the group's name under this key, complete, the student's id), with the totals if asked
    private static JsonObject feeDetails(List<Entry> entries, String groupKey, boolean totals) {
        JsonObject details = new JsonObject();
        for (String state : new String[]{"due", "upcoming", "paid"}) {
            JsonArray items = new JsonArray();
            int total = 0;
            for (Entry entry : entries) {
                if (state.equals(entry.state())) {
                    JsonObject paidOrOwed = entry.payment != null ? entry.payment : entry.installment;
                    JsonObject item = new JsonObject();
                    item.add("date", paidOrOwed.get(entry.payment != null ? "created_at" : "due_date"));
                    item.add("amount", paidOrOwed.get("amount"));
                    item.addProperty("installment", entry.number);
                    item.add("name", entry.student.get("name"));
                    item.add(groupKey, entry.group.get("name"));
                    item.add("profileimage", entry.student.get("profileimage"));
                    item.addProperty("complete", entry.payment != null && !entry.payment.get("partial").getAsBoolean());
                    item.add("id", entry.student.get("_id"));
                    items.add(item);
                    total += paidOrOwed.get("amount").getAsInt();
                }
            }
            details.add(state + "list", items);
            if (totals) {
                details.addProperty(state + "total", total);
            }
        }
        return details;
    }

    // AddExpenseData: the expense is kept and listed from then on
    private JsonObject addExpense(JsonObject teacher, Request request) throws Refusal {
        String description = request.required("description");
        float amount = Float.parseFloat(request.required("amount"));
        if (amount <= 0) {
            throw new Refusal(400, "amount is required");
        }
        JsonObject expense = new JsonObject();
        expense.addProperty("_id", server.newId("ex"));
        expense.addProperty("status", 1);
        expense.add("teacher_id", teacher.get("_id"));
        expense.addProperty("description", description);
        expense.addProperty("amount", amount);
        expense.addProperty("created_at", now());
        expense.addProperty("__v", 0);
        server.list("expenses").add(expense);
        JsonObject answer = success();
        answer.addProperty("message", "Expense added");
        return answer;
    }

    // FeeStudentData: the signed-in student's due, upcoming and paid installments
    private JsonObject studentFees(JsonObject student) {
        JsonObject answer = success();
        for (String state : new String[]{"due", "upcoming", "paid"}) {
            answer.add(state, new JsonArray());
        }
        for (Entry entry : entries(student.get("_id").getAsString())) {
            JsonObject item = entryBean(entry);
            if (entry.payment != null) {
                JsonObject payment = pick(entry.payment, "_id", "student_id", "feeinstallment_id", "type", "amount", "partial");
                JsonObject details = new JsonObject();
                details.add("marked_at", entry.payment.get("created_at"));
                details.add("marked_by", pick(server.find("users", entry.payment.get("marked_by").getAsString()), "_id", "name", "profileimage"));
                payment.add("details", details);
                item.add("fee_payment", payment);
            }
            answer.getAsJsonArray(entry.state()).add(item);
        }
        return answer;
    }

    // ParentFeeResponse: the fee lists of one of the parent's children
    private JsonObject childFees(JsonObject parent, String studentId) throws Refusal {
        if (!parent.has("children") || !contains(parent.getAsJsonArray("children"), studentId)) {
            throw new Refusal(403, "Not a child of this parent");
        }
        JsonObject answer = success();
        answer.add("fee_details", feeDetails(entries(student(studentId).get("_id").getAsString()), "batch", false));
        return answer;
    }

    // StudentProfilePaymentsResponse: the student's payments, each under its batch (or its fee group when received without one)
    private JsonObject payments(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("feepayments")) {
            JsonObject payment = element.getAsJsonObject();
            if (payment.get("student_id").getAsString().equals(student.get("_id").getAsString())) {
                JsonObject item = pick(payment, "_id", "amount", "status", "created_at");
                JsonObject batch = payment.get("batch_id").isJsonNull() ? null : server.find("batches", payment.get("batch_id").getAsString());
                JsonObject details = new JsonObject();
                details.add("batch_id", pick(batch != null ? batch : server.find("feegroups", payment.get("feegroup_id").getAsString()), "_id", "name"));
                item.add("installment_details", details);
                shown.add(item);
            }
        }
        return list("payments", shown);
    }

    private static JsonObject studentBean(JsonObject student) {
        return pick(student, "_id", "name", "profileimage", "phone_number");
    }

    // the installment, fee_group and student of a due (FeeTeacherData, FeeStudentData)
    private static JsonObject entryBean(Entry entry) {
        JsonObject item = new JsonObject();
        item.add("installment", entry.installment);
        item.add("fee_group", pick(entry.group, "_id", "name"));
        item.add("student", studentBean(entry.student));
        return item;
    }
}
