/** Stand-in for Shark's EventServer: where the SDK's own analytics go (see README). */
package com.obraren.shark.event;

public enum EventServer {
    SENSORS,
    THINKING_DATA
}
