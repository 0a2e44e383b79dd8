/*
 * Pairs a username with its token string.
 */
package com.brivitra.karoo.capacity.service.impl.platform.laiqu.vo;

import lombok.Data;

/**
 * 应用 token
 */
@Data
public class LaiquToken {
    private String username;
    private String token;
}
