/*
 * TV widget that prints the powerState inherited through WidgetSwitch with id, name, room and
 * executing flag.
 */
package pro.fenmetro.model;

public class WidgetTV extends WidgetSwitch {
    @Override
    public String toString() {
        return "{ id=" + id +
                ",name="+ name +
                ",powerState="+ powerState +
                ",roomName="+ roomName +
                ",executing="+ isExecuting +
                "}";
    }
}
