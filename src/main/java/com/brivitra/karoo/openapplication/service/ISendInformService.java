/*
 * Declares a single operation that delivers one notification command.
 */
package com.brivitra.karoo.openapplication.service;

import com.brivitra.karoo.openapplication.model.SendInformCommand;

public interface ISendInformService {

    void sendInform(SendInformCommand sendInformCommand);
}
