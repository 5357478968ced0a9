/*
 * Adds an integer range value to the base device fields, read from JSON.
 */
package pro.fenmetro.model;

public class WidgetBlind extends WidgetBaseModel {
    int rangeValue;

    public int getRangeValue() {
        return rangeValue;
    }
}
