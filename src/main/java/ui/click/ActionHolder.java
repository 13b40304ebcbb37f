package ui.click;

/** An end icon with a custom action (ClickDispatcher kind 1). */
public interface ActionHolder {
    /**
     * Runs on every tap of the end icon.
     */
    void performAction();
}
