/*
 * Common widget fields (id, name, room, executing flag and its start timestamp) behind plain
 * getters and setters. The fields are package-private so the subclasses in this package read them
 * directly in their toString methods, and none of those methods print executingStartTs.
 */
package pro.fenmetro.model;

public abstract class WidgetBaseModel {
    String id;
    String name;
    String roomName;
    boolean isExecuting;
    long executingStartTs;

    public long getExecutingStartTs() {
        return executingStartTs;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isExecuting() {
        return isExecuting;
    }

    public void setExecutingStartTs(long executingStartTs) {
        this.executingStartTs = executingStartTs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsExecuting(boolean isExecuting) {
        this.isExecuting = isExecuting;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
