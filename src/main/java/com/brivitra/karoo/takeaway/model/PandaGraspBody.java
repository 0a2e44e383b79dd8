/*
 * Wraps a PandaGraspData payload with the identifying and type values that accompany it; Lombok
 * @Data supplies accessors.
 */
package com.brivitra.karoo.takeaway.model;

import com.brivitra.karoo.takeaway.platform.pandagrasp.model.PandaGraspData;
import lombok.Data;

@Data
public class PandaGraspBody {

    private String epid;

    private String login_name;

    private Integer action_type;

    private Integer from_type;

    private PandaGraspData data;
}
