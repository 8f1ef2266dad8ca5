/*
 * Reads a points-order reply: stores the common result, then writes "available_points" into
 * AppContext, forcing 0 when AppContext reports an anonymous session.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class PointOrderResultData extends CommonEntity {
    public PointOrderResultData() { super();}

    @Override public PointOrderResultData paserjson(JSONObject jsonObject) {
        setCommonResult(jsonObject);
        int availablePoints = JsonData.getInt(jsonObject, "available_points", 0);
        if(AppContext.isAnon()) {AppContext.setAvailablePoints(0); } else {
              AppContext.setAvailablePoints(availablePoints);
        }

        return this;
    }
}
