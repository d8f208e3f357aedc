// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: a push message as the click
// listener sees it. The stand-in delivers no messages.
package com.bytedance.push;

public class PushBody {
    public String open_url;
    public long rid64;
}
