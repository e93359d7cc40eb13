/*
 * Events with operation "app"; the nested end event sets page type "app_end", which becomes its
 * event tag.
 */
package event.tracking;

public class AppEvent extends BaseEvent2 {

    public AppEvent() {
        setOperation("app");
    }

    public static class AppEndEvent extends AppEvent {
        public AppEndEvent() {
            super();
            setPageType("app_end");
        }
    }

}
