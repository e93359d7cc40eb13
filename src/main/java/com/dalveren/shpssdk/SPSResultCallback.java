package com.dalveren.shpssdk;

import java.util.List;

public interface SPSResultCallback {
    void result(List<SPSType> types);
}
