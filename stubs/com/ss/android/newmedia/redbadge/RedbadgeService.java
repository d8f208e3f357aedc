// Stand-in for the maker's red-badge push adapter (com.ss.android.newmedia.redbadge), which no registry serves.
// Push is not rebuilt: the adapter is registered with the push configuration and receives nothing.
package com.ss.android.newmedia.redbadge;

public class RedbadgeService {
}
