/*
 * Event with operation "test", tagged by the target type passed in.
 */
package event.tracking;

public class TestEvent extends BaseEvent2 {

    public TestEvent(String targetType) {
        setTargetType(targetType);
        setOperation("test");
    }
}
