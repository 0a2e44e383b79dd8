/*
 * Adds a client id, a refresh token and a secret string to the shared Isv model, with
 * Lombok-generated accessors.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shansong;

import com.brivitra.karoo.capacity.service.impl.platform.model.Isv;
import lombok.Data;

@Data
public class ShanSongIsv extends Isv{
    private String clientId;
    private String refreshToken;
    private String appSecrty;
}
