/*
 * A ContextInitializer tied to a StoreDatabase subtype through its type parameter; it adds no
 * methods.
 */
package store;

import com.dalveren.sc.store.db.api.StoreDatabase;

public interface StoreInitializer<T extends StoreDatabase> extends ContextInitializer {

}
