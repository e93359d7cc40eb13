/*
 * Result object extending Jsonable that carries a single isPda boolean, which can be changed after
 * construction.
 */
package com.dalveren.servicepoint.web.protocol;

import com.dalveren.navigator.Jsonable;

public class PdaResult extends Jsonable {

    private boolean isPda;

    public PdaResult(boolean isPda) {
        this.isPda = isPda;
    }

    public boolean isPda() {
        return isPda;
    }

    public void setPda(boolean pda) {
        isPda = pda;
    }
}
