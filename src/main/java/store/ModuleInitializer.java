/*
 * A subtype of ContextInitializer that adds no methods of its own.
 */
package store;

public interface ModuleInitializer extends ContextInitializer {

}
