/*
 * Abstract base for tasks that implements ExtendedLifecycle and takes its property from the
 * constructor.
 */
package normezo

import app.module.ExtendedLifecycle
import app.module.TaskProperty

abstract class ApmBaseTask(override val property: TaskProperty) : ExtendedLifecycle
