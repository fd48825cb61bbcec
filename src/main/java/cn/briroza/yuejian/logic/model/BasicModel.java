package cn.briroza.yuejian.logic.model;

/**
 * Fields every reply carries: status ("success", "error", "NotLoginException") and message.
 */
public class BasicModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
