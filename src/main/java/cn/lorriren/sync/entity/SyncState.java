/*
 * Immutable value describing one sync step. It holds the step's status and whether it came from
 * pull, push or validation, plus a technical message and a user-facing one. Pull and push publish
 * these values through their state subjects.
 */
package cn.lorriren.sync.entity;

public class SyncState {
    public final Status status;
    public final Type type;
    public final String msg;
    public final String humanMsg;

    /**
     * none.
     *
     * @return default sync state.
     */
    static SyncState NONE() {
        return new SyncState(Status.IDEL, Type.NONE, "idle", "等待开始");
    }

    public SyncState(Status status, Type type, String msg, String humanMsg) {
        this.status = status;
        this.type = type;
        this.msg = msg;
        this.humanMsg = humanMsg;
    }

    /**
     * Puts the user message first and the technical message on the next line.
     */
    public String toHumanString() {
        return new StringBuffer()
                .append(humanMsg)
                .append('\n')
                .append(msg)
                .toString();
    }

    @Override
    public String toString() {
        return new StringBuffer("SyncState{")
                .append("status=")
                .append(status)
                .append(", type=")
                .append(type)
                .append(", msg='")
                .append(msg)
                .append('\'')
                .append(", humanMsg='")
                .append(humanMsg)
                .append('\'')
                .append('}')
                .toString();
    }

    public enum Status {
        IDEL,
        DONE,
        RUNNING,
        ERROR,
        ABORT
    }

    /**
     * Package-private, so code outside this package cannot refer to these constants by name.
     */
    enum Type {
        NONE,
        PULL,
        PUSH,
        VALIDATE
    }
}
