/*
 * Thermostat widget model with the same power state and target temperature fields as WidgetACUnit.
 * Its toString uses the identical brace-wrapped key=value format, so the two strings cannot be
 * told apart by content.
 */
package pro.fenmetro.model;

public class WidgetThermostat extends WidgetBaseModel {
    String powerState;
    int targetTemperature;

    public String getPowerState() {
        return powerState;
    }

    public int getTargetTemperature() {
        return targetTemperature;
    }

    public void setPowerState(String powerState) {
        this.powerState = powerState;
    }

    public void setTargetTemperature(int targetTemperature) {
        this.targetTemperature = targetTemperature;
    }

    @Override
    public String toString() {

        return "{" +
                "id=" + id +
                ",name=" + name +
                ",powerState=" + powerState +
                ",roomName=" + roomName +
                ",targetTemperature=" + targetTemperature +
                ",executing=" + isExecuting +
                "}";
    }
}
