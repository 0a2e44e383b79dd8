package com.brivitra.karoo.order.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.brivitra.karoo.order.entity.CustomerComplaint;

/**
 * 商户异常订单投诉表mapper接口
 */
public interface CustomerComplaintMapper extends BaseMapper<CustomerComplaint> {

}
