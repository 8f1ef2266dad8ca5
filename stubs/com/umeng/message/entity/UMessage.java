// Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage), which no public
// registry serves. custom holds the message's custom payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
