package screen

/**
 * A listener of screen events, registered on EventBus.
 */
interface EventListener
