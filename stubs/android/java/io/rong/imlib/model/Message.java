// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// a received private message: sender, conversation target (the sender) and its text.
package io.rong.imlib.model;

public class Message {
    private final String targetId;
    private final String senderUserId;
    private final String content;

    public Message(String senderUserId, String text) {
        this.targetId = senderUserId;
        this.senderUserId = senderUserId;
        this.content = text;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Message{from=" + senderUserId + ", content=" + content + "}";
    }
}
