/*
 * Static shortcuts that build a bare BaseEvent2 with only its operation set; createView uses
 * "view".
 */
package event.tracking;

public class EventFactory {

    public static BaseEvent2 createView() {
        return create("view");
    }

    public static BaseEvent2 create(String operation) {
        BaseEvent2 event = new BaseEvent2();
        return event.setOperation(operation);
    }

}
