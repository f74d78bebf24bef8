package ru.obretec.bsb.dto;

/**
 * Common answer of the crypto service: result tells whether the request was processed, content
 * carries the payload and message the error text.
 */
public class RestCommonResponse<T> {
    /**
     * A new instance reads as not processed: result is false, and content and message are null
     * until set.
     */
    private boolean result;
    private T content;
    private String message;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
