package app.common2;

import l40.l;
import l40.o_2;
import l40.p;

public class RxSchedulers {
    public static o_2 toSchedulers(l observableSource) {
        return observableSource.v(g50.a_2.b()).q(o40.a_2.a());
    }

    public static <T> p<T, T> schedulersTransformer() {
        // Lets toSchedulers be applied inline; the item type stays the same.
        return upstream -> toSchedulers(upstream);
    }
}
