/*
 * Empty shared supertype for this package's request payloads.
 */
package com.brivitra.karoo.capacity.service.impl.platform.shunfeng.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties
public class Request {
}
