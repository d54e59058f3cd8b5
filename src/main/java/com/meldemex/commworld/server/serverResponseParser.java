/*
 * Turns server JSON answers into model objects. Four helpers each read one key of a JSONObject as
 * a string, int, double or boolean, falling back to "", 0, 0.0 or false when the key is absent or
 * its value cannot be converted. Each helper also prints the key and the result to standard
 * output. getComplainItems walks a JSON array of complaint records through these helpers, building
 * a complainItem with a nested customerItem for each.
 */
package com.meldemex.commworld.server;

import com.meldemex.commworld.model.complainItem;
import com.meldemex.commworld.model.customerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser {

    public static String getkeyValue_Str(JSONObject obj, String key) {
        // A present value is trimmed, so " 12 " comes back as "12"; a missing key or a failed read
        // leaves "".
        String ret_val = "";
        if (obj.has(key)) {
            try {
                ret_val = obj.getString(key).trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static int getkeyValue_Int(JSONObject obj, String key) {
        // The 0 fallback looks the same as a real 0 sent by the server, so callers cannot tell a
        // missing id from id 0.
        int ret_val = 0;
        if (obj.has(key)) {
            try {
                ret_val = obj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static double getkeyValue_Double(JSONObject obj, String key) {
        double ret_val = 0;
        if (obj.has(key)) {
            try {
                ret_val = obj.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static boolean getkeyValue_bool(JSONObject obj, String key) {
        // A missing key and a value that getBoolean rejects both give false, so false cannot be
        // told apart from absent.
        boolean ret_val = false;
        if (obj.has(key)) {
            try {
                ret_val = obj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    /**
     * The complaints of a GetComplaintList answer, each with its customer. An answer that is not a
     * JSON array gives an empty list.
     */
    public static ArrayList<complainItem> getComplainItems(String result) {
        ArrayList<complainItem> items = new ArrayList<>();
        try {
            // Any exception, from an answer that is not an array to a record that is not an
            // object, ends the loop in the catch below. Records already added stay in the list, so
            // a bad third record gives a list of two.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject rec = array.getJSONObject(i);
                complainItem item = new complainItem();
                item.setComplainNumber(getkeyValue_Str(rec, "CompNo"));
                item.setComplainDate(getkeyValue_Str(rec, "CompDate"));
                item.setComplainDesc(getkeyValue_Str(rec, "Description"));
                // The names cross over here: the server's "Description" goes to setComplainDesc
                // and its "Remark" goes to setDescription.
                item.setDescription(getkeyValue_Str(rec, "Remark"));
                item.setStatus(getkeyValue_Str(rec, "Status"));
                item.setType(getkeyValue_Str(rec, "Type"));
                item.setAssignedTo(getkeyValue_Str(rec, "AssignedTo"));
                // Ids are read as ints, so a missing or non-numeric id becomes 0.
                item.setAssignedToID(getkeyValue_Int(rec, "AssignedToId"));
                item.setReceivedBy(getkeyValue_Str(rec, "ReceivedBy"));
                item.setReceivedByID(getkeyValue_Int(rec, "ReceivedById"));
                item.setComplainBy(getkeyValue_Str(rec, "ComplainBy"));
                item.setProblemCategory(getkeyValue_Str(rec, "ProblemCategory"));
                item.setModel(getkeyValue_Str(rec, "Model"));
                item.setProjectName(getkeyValue_Str(rec, "ProjectName"));
                item.setSupport2(getkeyValue_Str(rec, "Support2"));
                item.setSupport3(getkeyValue_Str(rec, "Support3"));
                item.setSolveDate(getkeyValue_Str(rec, "SolveDate"));
                item.setWorkDesc(getkeyValue_Str(rec, "WorkDesc"));
                item.setCustomerOTP(getkeyValue_Str(rec, "CustomerOTP"));
                // optJSONObject gives null when "Customer" is absent or is not an object; the
                // complaint is then added without a customer set.
                JSONObject customer = rec.optJSONObject("Customer");
                if (customer != null) {
                    customerItem customerObj = new customerItem();
                    customerObj.setId(getkeyValue_Str(customer, "Id"));
                    customerObj.setName(getkeyValue_Str(customer, "Name"));
                    customerObj.setMobile(getkeyValue_Str(customer, "Mobile"));
                    customerObj.setAddress(getkeyValue_Str(customer, "Address"));
                    customerObj.setArea(getkeyValue_Str(customer, "Area"));
                    customerObj.setCity(getkeyValue_Str(customer, "City"));
                    item.setCustomerItemObj(customerObj);
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

}
