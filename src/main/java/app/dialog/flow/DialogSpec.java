package app.dialog.flow;

import android.os.Bundle;

/**
 * What one dialog of a flow shows: texts, whether it can be cancelled, and extras for the dialog
 * template (e.g. "specialTemplate").
 */
public final class DialogSpec {

    public final String title;
    public final String message;
    public final String primaryText;
    public final String secondaryText;
    public final boolean cancelable;
    public final Bundle extras;

    public DialogSpec(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.primaryText = builder.primaryText;
        this.secondaryText = builder.secondaryText;
        this.cancelable = builder.cancelable;
        this.extras = builder.extras;
    }

    /**
     * Puts the spec into the argument keys that the flow dialogs read.
     */
    public Bundle toArguments() {
        Bundle args = new Bundle();
        args.putString("arg_title", title);
        args.putString("arg_content", message);
        args.putString("arg_primary", primaryText);
        args.putString("arg_secondary", secondaryText);
        args.putBoolean("arg_cancelable", cancelable);
        if (extras != null) {
            args.putBundle("arg_special_extras", new Bundle(extras));
        }
        return args;
    }

    public static final class Builder {
        public String title;
        public String message;
        public String primaryText;
        public String secondaryText;
        public boolean cancelable = true;
        public Bundle extras;
    }
}
