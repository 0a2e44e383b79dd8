package com.brivitra.karoo.capacity.vo;

import java.util.List;

import lombok.Data;

@Data
public class SearchCapacityOwnVo {
    private List<CapacityOwnBindParamVo> accountInfo;
}
