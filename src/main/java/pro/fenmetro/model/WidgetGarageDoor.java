/*
 * Adds a mode string to the base device fields; it is null when absent.
 */
package pro.fenmetro.model;

public class WidgetGarageDoor extends WidgetBaseModel {
    String mode;

    public String getMode() {
        return mode;
    }
}
