/*
 * A switch with an integer power level, which is zero when absent.
 */
package pro.fenmetro.model;

public class WidgetDimmableSwitch extends WidgetSwitch {
    int powerLevel;

    public int getPowerLevel() {
        return powerLevel;
    }
}
