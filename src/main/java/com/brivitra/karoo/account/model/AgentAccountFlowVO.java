package com.brivitra.karoo.account.model;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class AgentAccountFlowVO {
    private String agentName;
    private Long accountFlowId;
    private Integer flowType;
    private Integer accountType;
    private String accountPhone;
    private String businessNumber;
    private BigDecimal amount;
    private BigDecimal accountTotalBalance;
    private BigDecimal accountFreezeBalance;
    private String descrip;
    private Date businessTime;
    private String refundPersonMobile;
    private String refundPersonName;
}
