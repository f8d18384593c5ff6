/*
 * Holds one parsed server reply: a status flag, a message and a Result wrapping the data's JSON
 * text, all fixed in the constructor.
 */
package com.app.EdugorillaTest1.Modals;

public class Response {

    private final boolean status;
    private final String msg;
    private final Result result;

    public Response(boolean status, String msg, String data) {
        this.status = status;
        this.msg = msg;
        this.result = new Result(data);
    }

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }
}
