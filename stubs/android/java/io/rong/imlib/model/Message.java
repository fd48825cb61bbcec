// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// a received private message: sender and text.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;
    private final String content;

    public Message(String senderUserId, String text) {
        this.senderUserId = senderUserId;
        this.content = text;
    }

    @Override
    public String toString() {
        return "Message{from=" + senderUserId + ", content=" + content + "}";
    }
}
