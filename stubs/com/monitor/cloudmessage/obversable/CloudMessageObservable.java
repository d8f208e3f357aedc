// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: hands a command to the
// observers.
package com.monitor.cloudmessage.obversable;

import com.monitor.cloudmessage.entity.CloudMessage;

public interface CloudMessageObservable {
    boolean dispatchCloudMessage(CloudMessage cloudMessage);
}
