/*
 * Applies one fixed threading pair to Observables: upstream work subscribes on the RxJava IO
 * scheduler, and results are delivered on the Android main thread. The transformer wraps the same
 * call for use with compose.
 */
package app.common2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    public static ObservableSource toSchedulers(Observable observableSource) {
        return observableSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return upstream -> toSchedulers(upstream);
    }
}
