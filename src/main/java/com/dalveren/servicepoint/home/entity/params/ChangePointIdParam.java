/*
 * Carries a single point id, stored as point_id and never changed.
 */
package com.dalveren.servicepoint.home.entity.params;

public class ChangePointIdParam {

    private int point_id;

    public ChangePointIdParam(int pointId) {
        point_id = pointId;
    }
}
