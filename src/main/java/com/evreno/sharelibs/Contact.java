/*
 * Converts a contact to and from one JSON object. toJSONString writes id, name, the numbers array
 * and imagepath only when it is set. The JSONObject constructor reads the same keys leniently, so
 * an object that lacks some of them still loads.
 */
package com.evreno.sharelibs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A contact in the format that the watch and the phone share: one JSON object with the id, the
 * name, the numbers as an array and, when the picture is cached, "imagepath".
 */
public class Contact {
    public int id;
    public String name;
    public ArrayList<String> numbers = new ArrayList<>();
    private String imagepath;

    public Contact() {
    }

    /**
     * Reads what toJSONString() writes.
     */
    public Contact(JSONObject job) {
        // The opt readers never throw: a missing id gives 0 and a missing name gives an empty
        // string.
        id = job.optInt("id");
        name = job.optString("name");
        JSONArray jar = job.optJSONArray("numbers");
        for (int i = 0; jar != null && i < jar.length(); i++) {
            numbers.add(jar.optString(i));
        }
        // The null fallback keeps a missing picture as null, so toJSONString leaves the key out
        // again.
        imagepath = job.optString("imagepath", null);
    }

    public void addNumber(String number) {
        numbers.add(number);
    }

    public String toJSONString() {
        try {
            JSONObject job = new JSONObject().put("id", id).put("name", name).put("numbers", new JSONArray(numbers));
            if (imagepath != null) {
                job.put("imagepath", imagepath);
            }
            return job.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
