/*
 * Passes the given DataStore straight to DataStoreProvider and adds no behavior of its own.
 */
package app.ipc;

import app.datastore.DataStore;
import app.datastore.DataStoreProvider;

public class DefaultIpcStorage extends DataStoreProvider {

  public DefaultIpcStorage(DataStore dataStore) {
    super(dataStore);
  }

}
