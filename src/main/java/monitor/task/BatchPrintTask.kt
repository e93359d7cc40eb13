package monitor.task

/** Marks a task that prints: its overall success or failure is reported too, not only its stages. */
interface BatchPrintTask
