// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: handles a command;
// answers whether it did.
package com.monitor.cloudmessage.handler;

import com.monitor.cloudmessage.entity.CloudMessage;

public interface IMessageHandler {
    boolean handleCloudMessage(CloudMessage cloudMessage);
}
