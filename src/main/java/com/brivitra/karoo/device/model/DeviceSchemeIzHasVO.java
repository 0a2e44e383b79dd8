/*
 * Carries two nullable Boolean flags, one for printer schemes, one for audio.
 */
package com.brivitra.karoo.device.model;

import lombok.Data;

@Data
public class DeviceSchemeIzHasVO {

    private Boolean printerScheme;
    private Boolean audioScheme;
}
