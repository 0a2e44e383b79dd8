/*
 * Spring MVC controller that registers the /monitoringScale path prefix and declares no handler
 * methods.
 */
package com.brivitra.karoo.monitoring.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/monitoringScale")
public class MonitoringScaleController {

}
