/* Stand-in for Google Analytics of Play services (not served here): hits are built as maps and logged. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Describes an exception by its root cause and the first stack frame of the app's own packages. */
public class StandardExceptionParser {
    private final List<String> packages = new ArrayList<>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) {
            packages.add(context.getApplicationContext().getPackageName());
        }
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
    }

    protected Throwable getCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }

    protected StackTraceElement getBestStackTraceElement(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        if (trace == null || trace.length == 0) {
            return null;
        }
        for (StackTraceElement element : trace) {
            for (String p : packages) {
                if (element.getClassName().startsWith(p)) {
                    return element;
                }
            }
        }
        return trace[0];
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        return cause.getClass().getSimpleName();
    }

    public String getDescription(String threadName, Throwable t) {
        return getDescription(getCause(t), getBestStackTraceElement(getCause(t)), threadName);
    }
}
