/*
 * Adds a power state string over the base device fields, and serves as the base of several device
 * kinds.
 */
package pro.fenmetro.model;

public class WidgetSwitch extends WidgetBaseModel {
    String powerState;

    public String getPowerState() {
        return powerState;
    }
}
