/*
 * Plain data holder for a config reply: a request id plus an array of entries, each holding type,
 * name and value strings.
 */
package com.obraren.overseas;

public class AttributionConfigResponse {
        public String requestId;
        public ConfigEntry[] entries;

        public static class ConfigEntry {
            public String type;
            public String name;
            public String value;
        }
    }
