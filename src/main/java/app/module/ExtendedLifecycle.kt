/*
 * Combines property access, suspendable start and stop, and Pollable into one task type.
 */
package app.module

import app.polling.Pollable

interface ExtendedLifecycle : PropertyHolder, SuspendLifecycle, Pollable
