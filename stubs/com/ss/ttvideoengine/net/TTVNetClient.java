// Stand-in for the maker's TTVideoEngine network client hook (video player SDK, served by no
// registry). The stand-in engine fetches over OkHttp itself; a client handed to it is only kept.
package com.ss.ttvideoengine.net;

public abstract class TTVNetClient {
}
