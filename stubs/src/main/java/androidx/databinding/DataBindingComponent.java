/*
 * STAND-IN for the data binding compiler's generated DataBindingComponent (androidx.databinding
 * runtime is not served by Maven Central): the app declares no binding adapters, so it has no
 * members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
