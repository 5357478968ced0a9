/*
 * A switch with an integer range value, zero when the JSON omits it.
 */
package pro.fenmetro.model;

public class WidgetFan extends WidgetSwitch {
    int rangeValue;

    public int getRangeValue() {
        return rangeValue;
    }
}
