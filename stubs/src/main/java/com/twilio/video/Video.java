// Stand-in for Twilio Video's entry point Video (the served 7.10.2 needs native libraries that can't
// load here). A video service is a server and a device, so nothing is sent: connect makes the Room
// at once and reports through its Room.Listener, as the SDK does; the rooms are kept in rooms so
// that the other side of a call can be added to them. Log levels are kept as set.
package com.twilio.video;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Video {
    public static final List<Room> rooms = new CopyOnWriteArrayList<>();
    public static final Map<LogModule, LogLevel> moduleLogLevels = new ConcurrentHashMap<>();
    public static volatile LogLevel logLevel;

    private Video() {
    }

    /**
     * Nothing reaches a server here, so connecting never fails, unlike the SDK, which connects to
     * Twilio's servers.
     */
    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        Room room = new Room(connectOptions, roomListener);
        rooms.add(room);
        return room;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setModuleLogLevel(LogModule module, LogLevel level) {
        moduleLogLevels.put(module, level);
    }
}
