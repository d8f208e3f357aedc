// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: a found update - where to
// download it and what it changes.
package com.umeng.update;

public class UpdateResponse {
    public String path;
    public String updateLog;
}
