/*
 * Stand-in for the app's backend, the service behind serverApis, which cannot be had here: a small
 * HTTP server on 127.0.0.1 that keeps its records in memory, seeded from seed.json beside this
 * file, and answers the methods that serverApis names from those records and the
 * request. Methods live under Service.svc/; any other path is a stored image or uploaded file.
 * Start it with: java backend.BackendStub [port]  (the README gives the Maven command).
 */
package backend;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub extends NanoHTTPD {

    private static final String METHOD_PREFIX = "/Service.svc/";
    /** Role codes the app sends as UserType, and the words it routes on. */
    private static final String[] ROLES = {"", "admin", "customer", "technician"};
    /** Status codes of the leave and expense filters; 0 is all. */
    private static final String[] STATUSES = {"", "Pending", "Approved", "Rejected"};

    private final JSONObject records;
    /** Uploaded files by their relative path, and the file parts of the request being answered. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> fileParts = new HashMap<>();
    private final Random random = new Random();

    public BackendStub(int port) throws IOException, JSONException {
        super("127.0.0.1", port);
        records = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Backend stand-in on http://127.0.0.1:" + stub.getListeningPort() + "/");
    }

    /** The records as they stand, for a test to set up or look at what the app sent. */
    public JSONObject records() {
        return records;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            if (!uri.startsWith(METHOD_PREFIX)) {
                return file(uri.substring(1));
            }
            Map<String, String> files = new HashMap<>();
            Map<String, String> form = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
                for (Map.Entry<String, java.util.List<String>> e : session.getParameters().entrySet()) {
                    form.put(e.getKey(), e.getValue().get(0));
                }
            }
            fileParts.clear();
            for (Map.Entry<String, String> e : files.entrySet()) {
                fileParts.put(e.getKey(), Files.readAllBytes(Paths.get(e.getValue())));
            }
            String[] path = uri.substring(METHOD_PREFIX.length()).split("/");
            Object answer = answer(path[0], Arrays.copyOfRange(path, 1, Math.max(path.length, 6)), form);
            if (answer == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Unknown method " + path[0]);
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "" + e);
        }
    }

    private Object answer(String method, String[] arg, Map<String, String> form) throws Exception {
        switch (method) {
            case "validatemobile":
                return validateMobile(form.get("Mobile"), form.get("UserType"));
            case "GetOwnerDetail":
                return records.getJSONObject("Owner");
            case "GetAlerts":
                return records.getJSONArray("Alerts");
            case "GetAllTechnicians":
                return technicians(true);
            case "GetAllSpareparts":
                return records.getJSONArray("SpareParts");
            case "GetExpenseTypes":
                return records.getJSONArray("ExpenseTypes");
            case "GetProductCategory":
                return records.getJSONArray("ProductCategories");
            case "GetProductCatalogsByCategory":
                return where(records.getJSONArray("Products"), "CategoryId", arg[0]);
            case "GetComplaintMasters":
                return new JSONObject().put("Status", records.getJSONArray("Statuses"))
                        .put("Technicians", technicians(false)).put("Employees", records.getJSONArray("Employees"));
            case "GetComplaintList":
                return complaintList(arg[0], arg[1], arg[2]);
            case "BookComplaint":
                return bookComplaint(form);
            case "UpdateOTP":
                return updateOTP(arg[0]);
            case "SaveImage":
                return saveImage(form);
            case "UpdateStatus":
                return updateStatus(form);
            case "SaveEmpLeave":
                return saveLeave(form);
            case "GetEmployeeLeave":
                return leaves(arg[0], arg[1], arg[2], arg[3]);
            case "CheckEmpOnLeave":
                return new JSONObject().put("Status", onLeaveToday(arg[0]) ? "deActive" : "Active");
            case "AttendanceDetails":
                return punchStatus("Attendance", arg[0]);
            case "SaveEmpAttendance":
                return savePunch("Attendance", form);
            case "MeterStatus":
                return punchStatus("MeterReadings", arg[0]);
            case "SaveMeterReading":
                return savePunch("MeterReadings", form);
            case "SaveExpense":
                return saveExpense(form);
            case "GetExpenses":
                return expenses(form);
            case "SaveOrder":
                return saveOrder(arg[0], arg[1], arg[2]);
            case "UpdateTracking":
                return updateTracking(form);
            case "GetEmployeeTracking":
                JSONObject position = records.getJSONObject("Tracking").optJSONObject("" + arg[0]);
                return position != null ? position : new JSONObject();
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- people

    private JSONObject validateMobile(String mobile, String userType) throws JSONException {
        String role = named(userType, ROLES);
        for (JSONObject user : each(records.getJSONArray("Users"))) {
            if (user.getString("Mobile").equals(mobile) && user.getString("UserType").equals(role)) {
                return new JSONObject().put("Msg", "SUCCESS").put("Id", user.getString("Id"))
                        .put("Name", user.getString("Name")).put("Mobile", mobile).put("UserType", role);
            }
        }
        return msg("This mobile number is not registered as " + (role.length() > 0 ? role : "a user"));
    }

    private JSONArray technicians(boolean withPhoto) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject user : where(records.getJSONArray("Users"), "UserType", "technician")) {
            JSONObject technician = new JSONObject().put("Id", user.getString("Id")).put("Name", user.getString("Name"));
            list.put(withPhoto ? technician.put("Photo", user.optString("Photo")) : technician);
        }
        return list;
    }

    private JSONObject employee(String id) throws JSONException {
        JSONObject user = find(records.getJSONArray("Users"), "Id", id);
        return user != null && user.getString("UserType").equals("technician") ? user : null;
    }

    private String nameOf(JSONArray people, String id) throws JSONException {
        JSONObject person = find(people, "Id", id);
        return person != null ? person.getString("Name") : "";
    }

    // ---------------------------------------------------------------- complaints

    private JSONArray complaintList(String userId, String userType, String type) throws JSONException {
        String key = "3".equals(userType) ? "AssignedToId" : "2".equals(userType) ? "CustomerId" : null;
        JSONArray list = new JSONArray();
        for (JSONObject complaint : where(records.getJSONArray("Complaints"), "Type", complaintType(type))) {
            if (key != null && !complaint.getString(key).equals(userId)) {
                continue;
            }
            JSONObject answer = new JSONObject(complaint.toString());
            answer.put("AssignedTo", nameOf(records.getJSONArray("Users"), complaint.getString("AssignedToId")));
            answer.put("ReceivedBy", nameOf(records.getJSONArray("Employees"), complaint.getString("ReceivedById")));
            answer.put("Customer", find(records.getJSONArray("Customers"), "Id", complaint.getString("CustomerId")));
            list.put(answer);
        }
        return list;
    }

    private JSONObject bookComplaint(Map<String, String> form) throws JSONException {
        JSONObject customer = find(records.getJSONArray("Customers"), "Id", form.get("CustomerId"));
        String type = complaintType(form.get("Type"));
        if (customer == null) {
            return response("Unknown customer");
        } else if (type.length() == 0) {
            return response("Unknown type");
        } else if (blank(form.get("Description"))) {
            return response("Please enter description");
        }
        String compNo = "" + (maxOf(records.getJSONArray("Complaints"), "CompNo") + 1);
        records.getJSONArray("Complaints").put(new JSONObject().put("CompNo", compNo).put("CompDate", today())
                .put("Description", form.get("Description")).put("Remark", "").put("Status", "Pending").put("Type", type)
                .put("AssignedToId", "0").put("ReceivedById", "0").put("ComplainBy", customer.getString("Name"))
                .put("ProblemCategory", "").put("Model", "" + form.get("Model")).put("ProjectName", "")
                .put("Support2", "").put("Support3", "").put("SolveDate", "").put("WorkDesc", "")
                .put("CustomerOTP", otp()).put("CustomerId", customer.getString("Id")));
        return response("SUCCESS").put("CompNo", compNo);
    }

    private JSONObject updateOTP(String compNo) throws JSONException {
        JSONObject complaint = find(records.getJSONArray("Complaints"), "CompNo", compNo);
        if (complaint == null) {
            return response("Complaint not found");
        }
        complaint.put("CustomerOTP", otp());
        return response("SUCCESS").put("CompNo", compNo).put("OTP", complaint.getString("CustomerOTP"));
    }

    private JSONObject saveImage(Map<String, String> form) throws JSONException {
        JSONObject complaint = find(records.getJSONArray("Complaints"), "CompNo", form.get("compno"));
        if (complaint == null) {
            return response("Complaint not found");
        }
        String path = keepUpload("file1", "complaints/" + complaint.getString("CompNo"), form);
        if (path.length() == 0) {
            return response("No file");
        }
        if (!complaint.has("Files")) {
            complaint.put("Files", new JSONArray());
        }
        complaint.getJSONArray("Files").put(path);
        return response("SUCCESS");
    }

    private JSONObject updateStatus(Map<String, String> form) throws JSONException {
        JSONObject complaint = find(records.getJSONArray("Complaints"), "CompNo", form.get("compno"));
        if (complaint == null) {
            return response("Complaint not found");
        } else if (blank(form.get("status"))) {
            return response("Please give a status");
        }
        complaint.put("Status", form.get("status"));
        String[][] sent = {{"otp", "OTP"}, {"remark", "Remark"}, {"desc", "WorkDesc"}, {"TechRating", "TechRating"}};
        for (String[] field : sent) {
            if (form.containsKey(field[0])) {
                complaint.put(field[1], form.get(field[0]));
            }
        }
        if (form.containsKey("items")) {
            complaint.put("Items", new JSONArray(form.get("items")));
        }
        return response("SUCCESS").put("CompNo", complaint.getString("CompNo"));
    }

    // ---------------------------------------------------------------- leave, attendance, meter

    private JSONObject saveLeave(Map<String, String> form) throws JSONException {
        JSONObject employee = employee(form.get("EmpId"));
        String from = form.get("FDate"), to = form.get("TDate");
        if (employee == null) {
            return msg("Unknown employee");
        } else if (!isDate(from) || !isDate(to) || from.compareTo(to) > 0) {
            return msg("Please give a from date on or before the to date");
        } else if (blank(form.get("Reason"))) {
            return msg("Please give a reason");
        }
        records.getJSONArray("Leaves").put(new JSONObject().put("EmpId", employee.getString("Id"))
                .put("EmpName", employee.getString("Name")).put("RequestDate", today()).put("FDate", from)
                .put("TDate", to).put("Reason", form.get("Reason")).put("Status", "Pending"));
        return msg("SUCCESS");
    }

    private JSONArray leaves(String empId, String from, String to, String status) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject leave : where(records.getJSONArray("Leaves"), "EmpId", empId)) {
            if (leave.getString("FDate").compareTo(to) <= 0 && leave.getString("TDate").compareTo(from) >= 0
                    && matchesStatus(leave, status)) {
                list.put(leave);
            }
        }
        return list;
    }

    private boolean onLeaveToday(String empId) throws JSONException {
        return leaves(empId, today(), today(), "2").length() > 0;
    }

    private JSONObject punchStatus(String table, String empId) throws JSONException {
        return new JSONObject().put("MStatus", punched(table, empId, "0") ? "true" : "False")
                .put("EStatus", punched(table, empId, "1") ? "true" : "False");
    }

    private boolean punched(String table, String empId, String type) throws JSONException {
        for (JSONObject punch : where(records.getJSONArray(table), "EmpId", empId)) {
            if (punch.getString("Type").equals(type) && punch.getString("Date").equals(today())) {
                return true;
            }
        }
        return false;
    }

    /** A day-start (Type 0) or day-end (Type 1) attendance or meter reading, once a day each. */
    private JSONObject savePunch(String table, Map<String, String> form) throws JSONException {
        JSONObject employee = employee(form.get("EmpId"));
        String type = "" + form.get("Type");
        if (employee == null) {
            return msg("Unknown employee");
        } else if (!type.equals("0") && !type.equals("1")) {
            return msg("Unknown type");
        } else if (punched(table, employee.getString("Id"), type)) {
            return msg((type.equals("0") ? "Day start" : "Day end") + " is already saved for today");
        }
        JSONObject punch = new JSONObject().put("EmpId", employee.getString("Id")).put("Type", type).put("Date", today())
                .put("GoogleAddress", "" + form.get("GoogleAddress"))
                .put("ImagePath", keepUpload("ImagePath", table.toLowerCase(), form));
        for (String field : new String[]{"Reading", "Remark"}) {
            if (form.containsKey(field)) {
                punch.put(field, form.get(field));
            }
        }
        records.getJSONArray(table).put(punch);
        return msg("SUCCESS");
    }

    // ---------------------------------------------------------------- expenses, orders, tracking

    private JSONObject saveExpense(Map<String, String> form) throws JSONException {
        JSONObject employee = employee(form.get("empId"));
        if (employee == null) {
            return msg("Unknown employee");
        } else if (find(records.getJSONArray("ExpenseTypes"), "Id", form.get("expType")) == null) {
            return msg("Unknown expense type");
        } else if (!isNumber(form.get("amount"))) {
            return msg("Amount must be a number");
        }
        JSONArray expenses = records.getJSONArray("Expenses");
        expenses.put(new JSONObject().put("Id", maxOf(expenses, "Id") + 1).put("EmpId", employee.getString("Id"))
                .put("ExpenseTypeId", form.get("expType")).put("Amount", form.get("amount"))
                .put("Remark", "" + form.get("remark")).put("Site", "" + form.get("site"))
                .put("Attatchment", keepUpload("docs", "expenses", form)).put("Status", "Pending").put("AdminRemark", "")
                .put("RecordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return msg("SUCCESS");
    }

    private JSONArray expenses(Map<String, String> form) throws JSONException {
        JSONArray list = new JSONArray();
        String typeId = form.get("typeId"), date;
        for (JSONObject expense : where(records.getJSONArray("Expenses"), "EmpId", form.get("empId"))) {
            date = expense.getString("RecordTime").substring(0, 10);
            if (("0".equals(typeId) || expense.getString("ExpenseTypeId").equals(typeId))
                    && date.compareTo("" + form.get("frmDt")) >= 0 && date.compareTo("" + form.get("toDt")) <= 0
                    && matchesStatus(expense, form.get("Status"))) {
                JSONObject answer = new JSONObject(expense.toString());
                list.put(answer.put("Expense", new JSONObject().put("Name",
                        nameOf(records.getJSONArray("ExpenseTypes"), expense.getString("ExpenseTypeId")))));
            }
        }
        return list;
    }

    private JSONObject saveOrder(String userId, String productId, String qty) throws JSONException {
        JSONArray orders = records.getJSONArray("Orders");
        if (find(records.getJSONArray("Products"), "Id", productId) == null || !isNumber(qty) || Double.parseDouble(qty) <= 0) {
            return new JSONObject().put("OrderNo", 0);
        }
        int orderNo = Math.max(maxOf(orders, "OrderNo"), 5000) + 1;
        orders.put(new JSONObject().put("OrderNo", orderNo).put("UserId", userId).put("ProductId", productId).put("Qty", qty));
        return new JSONObject().put("OrderNo", orderNo);
    }

    private JSONObject updateTracking(Map<String, String> form) throws JSONException {
        JSONObject employee = employee(form.get("EmpId"));
        if (employee == null) {
            return msg("Unknown employee");
        } else if (!isNumber(form.get("Latitude")) || !isNumber(form.get("Longitude"))) {
            return msg("Latitude and longitude must be numbers");
        }
        records.getJSONObject("Tracking").put(employee.getString("Id"), new JSONObject()
                .put("Latitude", form.get("Latitude")).put("Longitude", form.get("Longitude"))
                .put("RecordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return msg("SUCCESS");
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file part under a new relative path, served back under the image address. */
    private String keepUpload(String part, String folder, Map<String, String> form) {
        byte[] bytes = fileParts.get(part);
        if (bytes == null) {
            return "";
        }
        String name = ("" + form.get(part)).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + folder + "/" + System.nanoTime() + "_" + name;
        uploads.put(path, bytes);
        return path;
    }

    private Response file(String path) throws IOException {
        byte[] bytes = uploads.containsKey(path) ? uploads.get(path) : path.startsWith("images/") ? resource(path) : null;
        if (bytes == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No file " + path);
        }
        String mime = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
        return newFixedLengthResponse(Response.Status.OK, mime, new java.io.ByteArrayInputStream(bytes), bytes.length);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject msg(String text) throws JSONException {
        return new JSONObject().put("Msg", text);
    }

    private static JSONObject response(String text) throws JSONException {
        return new JSONObject().put("Response", text);
    }

    private static Iterable<JSONObject> each(JSONArray array) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static java.util.List<JSONObject> where(JSONArray array, String key, String value) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject rec : each(array)) {
            if (rec.optString(key).equals(value)) {
                list.add(rec);
            }
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        java.util.List<JSONObject> list = where(array, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static int maxOf(JSONArray array, String key) throws JSONException {
        int max = 0;
        for (JSONObject rec : each(array)) {
            max = Math.max(max, rec.getInt(key));
        }
        return max;
    }

    private static boolean matchesStatus(JSONObject rec, String status) throws JSONException {
        return "0".equals(status) || rec.getString("Status").equals(named(status, STATUSES));
    }

    private static String named(String code, String[] names) {
        try {
            return names[Integer.parseInt(code)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String complaintType(String code) {
        return "1".equals(code) ? "Complaint" : "2".equals(code) ? "Service" : "";
    }

    private static boolean blank(String value) {
        return value == null || value.trim().length() == 0;
    }

    private static boolean isDate(String value) {
        return value != null && value.matches("\\d{4}-\\d{2}-\\d{2}");
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String otp() {
        return "" + (1000 + random.nextInt(9000));
    }
}
