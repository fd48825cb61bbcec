// Stand-in for the RongCloud IM SDK (not served by any registry; the IM cloud is not rebuilt):
// only the conversation types, named as in the conversation list uri.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
