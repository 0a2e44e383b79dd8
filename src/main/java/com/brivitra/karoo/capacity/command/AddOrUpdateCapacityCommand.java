/*
 * Request data for adding or updating a capacity platform. It holds name, type, sub-brand, default
 * flag, usable region codes, permission, agent ids, owner, access parameters and the own and
 * platform status flags. Lombok's @Data generates its accessors.
 */
package com.brivitra.karoo.capacity.command;

import java.util.List;

import lombok.Data;
import org.jeecgframework.poi.excel.annotation.Excel;

@Data
public class AddOrUpdateCapacityCommand {
    /**运力id*/
    private Long id;
    /**运力名称*/
    private String name;
    /**运力平台类型*/
    private Long capacityTypeId;
    /**品牌类型*/
    private String capacitySubBrand;
    /**默认平台标识*/
    private Integer defaultFlag;
    /**可用地区code列表*/
    @Excel(name = "可用地区code列表")
    private List<String> useRegionCodeList;
    /**权限*/
    private Integer permission;
    /**添加的代理商*/
    private List<Long> agentIdList;
    /**所有者*/
    private Long owner;
    /**接入信息*/
    private String systemParam;
    /**自有化开启状态*/
    private Integer ownStatus;
    /**平台运力状态*/
    private Integer platfromStatus;
}
