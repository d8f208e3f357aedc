// Stand-in for the maker's push SDK (com.ss.android.pushmanager), which no registry serves: holds the app's IMessageDepend.
package com.ss.android.pushmanager;

public class MessageConstants {
    private static volatile IMessageDepend sDepend;

    public static void setIMessageDepend(IMessageDepend depend) {
        sDepend = depend;
    }

    public static IMessageDepend getIMessageDepend() {
        return sDepend;
    }
}
