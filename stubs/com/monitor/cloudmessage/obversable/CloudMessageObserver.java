// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: an observer that may claim
// a command; answers whether it did.
package com.monitor.cloudmessage.obversable;

import com.monitor.cloudmessage.entity.CloudMessage;

public interface CloudMessageObserver {
    boolean obverseCloudMessage(CloudMessage cloudMessage);
}
