// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves in a usable build: a received
// push message; custom carries the app's own payload (JSON text).
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
