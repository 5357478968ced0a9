/*
 * Adds a lock state string to the base fields; it is null when absent.
 */
package pro.fenmetro.model;

public class WidgetLock extends WidgetBaseModel {
    String lockState;

    public String getLockState() {
        return lockState;
    }
}
