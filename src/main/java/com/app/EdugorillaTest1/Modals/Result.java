package com.app.EdugorillaTest1.Modals;

public class Result {

    // The JSON text of the response's data
    private final String data;

    /**
     * Kept as text, so one field holds an object, an array or a plain value.
     */
    public Result(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
