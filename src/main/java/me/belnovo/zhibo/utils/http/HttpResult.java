/*
 * Carries one of three outcomes. On success, body holds the response text, or the file path for
 * downloads. On failure, detail holds the HTTP code or the exception text.
 */
package me.belnovo.zhibo.utils.http;

/**
 * The outcome of one HTTP call: the body, a status, and what went wrong.
 */
public class HttpResult<T> {

    public enum Status {
        SUCCESS, FAILED, INTERRUPTED
    }

    public Status status;
    public String body;
    public String detail;

    public HttpResult(Status status, String body, String detail) {
        this.status = status;
        this.body = body;
        this.detail = detail;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isInterrupted() {
        return status == Status.INTERRUPTED;
    }
}
