/*
 * Turns an uncaught exception into a short analytics description. The public two-argument form
 * resolves the root cause and the best stack frame through the inherited parser helpers, then
 * hands them to the three-argument formatter. The result is the cause's class name, an optional
 * frame location and an optional thread name.
 */
package cz.mirivik.android.financnikalkulacky.analytics;

import android.content.Context;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

public class AnalyticsExceptionParser extends StandardExceptionParser {
    public AnalyticsExceptionParser(Context context, Collection<String> additionalPackages) {
        super(context, additionalPackages);
    }

    @Override
    public String getDescription(String threadName, Throwable t) {
        return getDescription(
                getCause(t), getBestStackTraceElement(getCause(t)), threadName);
    }

    @Override
    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        StringBuilder sb = new StringBuilder();
        // Only the simple name is kept, so "java.lang.IllegalStateException" becomes
        // "IllegalStateException".
        sb.append(cause.getClass().getSimpleName());

        // A null frame only drops the location part, giving for example "NullPointerException
        // {main}".
        if (element != null) {
            sb.append(String.format(" (@%s:%s:%s)", element.getClassName(), element.getMethodName(),
                    element.getLineNumber()));
        }

        if (threadName != null) {
            sb.append(String.format(" {%s}", threadName));
        }

        return sb.toString();
    }
}
