/*
 * Reads a single "content" string from a response, but only when the return code is 0 after
 * setCommonResult; otherwise content keeps its earlier value, which is null on a new instance.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class SystemConfigItem extends CommonEntity {
    private String content;

    @Override
    public SystemConfigItem paserjson(JSONObject jsonobj) {
        try {
            setCommonResult(jsonobj);

            if (getReturnCode() == 0) {
                setContent(JsonData.getString(jsonobj,"content",null));
            }
        }catch (Exception e)
        {
           // Errors are only printed, and this is still returned.
           e.printStackTrace();
        }
        return this;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
