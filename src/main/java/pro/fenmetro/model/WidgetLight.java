/*
 * A switch adding a brightness number and a color string, read from JSON.
 */
package pro.fenmetro.model;

public class WidgetLight extends WidgetSwitch {
    int brightness;
    String color;

    public int getBrightness() {
        return brightness;
    }

    public String getColor() {
        return color;
    }
}
