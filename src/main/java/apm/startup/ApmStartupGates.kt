package apm.startup

import kotlinx.coroutines.CompletableDeferred

/**
 * Reports wait on these: the config gate opens once the config is loaded, the task gate once the
 * monitors run.
 */
object ApmStartupGates {
    val configGate = CompletableDeferred<Unit>()
    val taskGate = CompletableDeferred<Unit>()
}
