/*
 * Audio client with a single operation that plays a voice broadcast command.
 */
package com.brivitra.karoo.device.service.sal;

import com.brivitra.karoo.device.model.AudioBroadcastCommand;

public interface ZtAudioInterface {

    void voiceBroadcast(AudioBroadcastCommand command);
}
