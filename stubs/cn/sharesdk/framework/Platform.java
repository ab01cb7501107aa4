package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in service: authorize() completes at once, on a worker thread as
 * the SDK's callbacks do, with a local user whose id is derived from the platform name. A test may
 * set the next outcome.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    /** The outcome of the next authorize(): complete, error or cancel. */
    public enum Outcome { COMPLETE, ERROR, CANCEL }

    public static Outcome nextOutcome = Outcome.COMPLETE;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public int getId() {
        return getName().hashCode() & 0xffff;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        final Outcome outcome = nextOutcome;
        nextOutcome = Outcome.COMPLETE;
        new Thread(() -> {
            if (listener == null) {
                return;
            }
            if (outcome == Outcome.ERROR) {
                listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("authorization failed"));
            } else if (outcome == Outcome.CANCEL) {
                listener.onCancel(this, ACTION_AUTHORIZING);
            } else {
                String id = "local-" + getName().toLowerCase();
                db.put("userID", id);
                db.put("nickname", getName() + "用户");
                db.put("token", "token-" + id);
                db.put("secret", "");
                db.put("expiresTime", String.valueOf(System.currentTimeMillis() + 7200000L));
                db.put("gender", "m");
                HashMap<String, Object> res = new HashMap<>();
                res.put("id", id);
                listener.onComplete(this, ACTION_AUTHORIZING, res);
            }
        }).start();
    }
}
