/*
 * Stand-in for the old support library's Fragment, which Maven Central does not serve. ARouter's annotation
 * processor (arouter-compiler 1.5.2) looks this type up by name while it builds the route tables and fails
 * without it; the app itself uses androidx.fragment.app.Fragment and never this class.
 */
package android.support.v4.app;

public class Fragment {
}
