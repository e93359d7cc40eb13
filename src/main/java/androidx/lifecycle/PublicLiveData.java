package androidx.lifecycle;

/**
 * MutableLiveData whose version (how many values it has been set) can be read outside this
 * package, so the bus can tell whether a value was set before an observer registered.
 */
public class PublicLiveData<T> extends MutableLiveData<T> {

    @Override
    public int getVersion() {
        return super.getVersion();
    }
}
