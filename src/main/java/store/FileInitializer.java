package store;

/**
 * The file store of the store framework; StoreRouter registers its implementation under this type.
 */
public interface FileInitializer extends ContextInitializer {

}
