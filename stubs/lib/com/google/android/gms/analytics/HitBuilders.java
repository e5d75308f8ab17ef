/* Stand-in for Google Analytics of Play services (not served here): hits are built as maps and logged. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> map = new HashMap<>();

        @SuppressWarnings("unchecked")
        T put(String key, Object value) {
            // Drops null values, whereas Google Analytics' set stores them and refuses only a null
            // key.
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setAll(Map<String, String> params) {
            if (params != null) {
                map.putAll(params);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setValue(long value) {
            return put("&ev", value);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            put("&t", "item");
        }

        public ItemBuilder setName(String name) {
            return put("&in", name);
        }

        public ItemBuilder setSku(String sku) {
            return put("&ic", sku);
        }

        public ItemBuilder setPrice(double price) {
            return put("&ip", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return put("&iq", quantity);
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            return put("&cu", currencyCode);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return put("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return put("&exf", fatal ? "1" : "0");
        }
    }
}
