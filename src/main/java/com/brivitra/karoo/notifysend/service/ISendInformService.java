package com.brivitra.karoo.notifysend.service;

import com.brivitra.karoo.notifysend.command.SendInformCommand;

/**
 * @Description: 发送通知
 */
public interface ISendInformService {

    /**
      *  发送通知
      * @param sendInformCommand
      */
    void sendInform(SendInformCommand sendInformCommand);
}
