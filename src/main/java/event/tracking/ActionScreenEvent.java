/*
 * A tracking event with operation "action_screen", tagged by its page type, with an optional
 * "page_name" data entry.
 */
package event.tracking;

public class ActionScreenEvent extends BaseEvent2 {

    public ActionScreenEvent(String pageType) {
        setPageType(pageType);
        setOperation("action_screen");
    }

    public ActionScreenEvent setPageName(String pageName) {
        putData("page_name", pageName);
        return this;
    }
}
