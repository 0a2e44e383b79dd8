-- karoo schema: one table per entity of the build (MyBatis-Plus names: camel case to snake case unless @TableName/@TableField say otherwise).

CREATE TABLE IF NOT EXISTS `account` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `total_amount` DECIMAL(20,6) NULL,
  `freeze_amount` DECIMAL(20,6) NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_agent` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `account_id` BIGINT NULL,
  `agent_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_balance_freeze` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `account_phone` TEXT NULL,
  `business_number` TEXT NULL,
  `freeze_amount` DECIMAL(20,6) NULL,
  `un_freeze_amount` DECIMAL(20,6) NULL,
  `status` INT NULL,
  `descrip` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_balance_trade` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `from_account` BIGINT NULL,
  `to_account` BIGINT NULL,
  `amount` DECIMAL(20,6) NULL,
  `descrip` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_customer` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `account_id` BIGINT NULL,
  `customer_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `account_flow` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `business_number` TEXT NULL,
  `account_phone` TEXT NULL,
  `account_type` INT NULL,
  `flow_type` INT NULL,
  `amount` DECIMAL(20,6) NULL,
  `account_total_balance` DECIMAL(20,6) NULL,
  `account_freeze_balance` DECIMAL(20,6) NULL,
  `descrip` TEXT NULL,
  `business_time` DATETIME NULL,
  `refund_person_mobile` TEXT NULL,
  `refund_person_name` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `add_amount_rules` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `region_code` TEXT NULL,
  `capacity_id` BIGINT NULL,
  `start_distance` BIGINT NULL,
  `end_distance` BIGINT NULL,
  `add_amount` DECIMAL(20,6) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `add_list_and_white_list` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id_or_agent_id` BIGINT NULL,
  `iz_white_list` INT NULL,
  `user_type` INT NULL,
  `cost_type` INT NULL,
  `add_amount` DECIMAL(20,6) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `add_price` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `add_price_setting` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `add_key` TEXT NULL,
  `add_value` TEXT NULL,
  `add_price_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `mobile` TEXT NULL,
  `contact_name` TEXT NULL,
  `level` INT NULL,
  `affiliated_agent` BIGINT NULL,
  `ratio` DECIMAL(20,6) NULL,
  `commission` DECIMAL(20,6) NULL,
  `register_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_commission_detail` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `order_id` BIGINT NULL,
  `agent_id` BIGINT NULL,
  `affiliated_agent` BIGINT NULL,
  `type` INT NULL,
  `status` INT NULL,
  `agent_ratio` DECIMAL(20,6) NULL,
  `commission` DECIMAL(20,6) NULL,
  `before_balance` DECIMAL(20,6) NULL,
  `after_balance` DECIMAL(20,6) NULL,
  `complete_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_customer_record` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `agent_id` BIGINT NULL,
  `customer_id` BIGINT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_multipurpose_captcha` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `mobile` TEXT NULL,
  `captcha` TEXT NULL,
  `type` INT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_places` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `agent_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_ratio_setting` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `ratio` DECIMAL(20,6) NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_region_info` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `agent_id` BIGINT NULL,
  `region_id` BIGINT NULL,
  `region_name` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_staff` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `mobile` TEXT NULL,
  `affiliated_agent_id` BIGINT NULL,
  `role` TEXT NULL,
  `status` INT NULL,
  `deleted` TINYINT(1) NULL,
  `promotion_code` TEXT NULL,
  `hd_promotion_code` TEXT NULL,
  `register_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `announcement` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `sender_id` TEXT NULL,
  `title` TEXT NULL,
  `content` TEXT NULL,
  `message_type` INT NULL,
  `send_range` INT NULL,
  `send_num` INT NULL,
  `send_type` INT NULL,
  `send_status` INT NULL,
  `iz_delete` INT NULL,
  `receiver_ids` TEXT NULL,
  `activate_flag` INT NULL,
  `file_path` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `send_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `announcement_receive` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `announcement_id` BIGINT NULL,
  `receiver_id` TEXT NULL,
  `read_flag` INT NULL,
  `iz_delete` INT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `audio_scheme` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `device_id` BIGINT NULL,
  `name` TEXT NULL,
  `new_order` INT NULL,
  `automatic_receive_order` INT NULL,
  `rider_receive_order` INT NULL,
  `none_receive_order` INT NULL,
  `none_receive_order_time` INT NULL,
  `cancel_by_rider` INT NULL,
  `cancel_by_consumer` INT NULL,
  `cancel_by_automatic` INT NULL,
  `transfer_order` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `can_use_coupon` INT NULL DEFAULT 0,
  `capacity_type_id` BIGINT NULL,
  `capacity_sub_brand` TEXT NULL,
  `default_flag` INT NULL,
  `permission` INT NULL,
  `owner` BIGINT NULL,
  `system_param` TEXT NULL,
  `own_status` INT NULL,
  `platfrom_status` INT NULL,
  `balance` DECIMAL(20,6) NULL,
  `capacity_liment` DECIMAL(20,6) NULL,
  `capacity_user_name` TEXT NULL,
  `logo` TEXT NULL,
  `enabled` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_category` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_type_id` BIGINT NULL,
  `category_code` TEXT NULL,
  `category_name` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_category_common` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `category_code` TEXT NULL,
  `category_name` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_category_map` (
  `common_category_id` INT NULL,
  `capacity_category_id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_own` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_id` BIGINT NULL,
  `capacity_type_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `customer_id` BIGINT NULL,
  `store_name` TEXT NULL,
  `mobile` TEXT NULL,
  `binding_param` TEXT NULL,
  `account_info` TEXT NULL,
  `status` INT NULL,
  `enabled` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_preference_config` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `config_type` INT NULL,
  `capacity_type_id` BIGINT NULL,
  `capcity_id` BIGINT NULL,
  `rider_type` INT NULL,
  `enable` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_shop_region` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_id` BIGINT NULL,
  `code` TEXT NULL,
  `shop_id` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_store` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `capacity_id` BIGINT NULL,
  `store_no` TEXT NULL,
  `capacity_store_no` TEXT NULL,
  `store_flag` INT NULL,
  `capacity_store_status` INT NULL,
  `fail_message` TEXT NULL,
  `creat_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_store_update` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_store_id` BIGINT NULL,
  `store_name` TEXT NULL,
  `contact_phone` TEXT NULL,
  `code` TEXT NULL,
  `city_name` TEXT NULL,
  `area_name` TEXT NULL,
  `position` TEXT NULL,
  `house_num` TEXT NULL,
  `longitude` TEXT NULL,
  `latitude` TEXT NULL,
  `enabled` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_sub_brand` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `capacity_type_id` INT NULL,
  `sub_brand_name` TEXT NULL,
  `sub_brand_code` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_type` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `logo` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_use_to_agent` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_id` BIGINT NULL,
  `agent_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_use_to_customer` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_id` BIGINT NULL,
  `customer_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `capacity_use_to_region` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `capacity_id` BIGINT NULL,
  `code` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `commission_rule` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `ratio` DECIMAL(20,6) NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `commission_rule_configure` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `commission_rule_id` BIGINT NULL,
  `agent_id` BIGINT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `component` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `code` TEXT NULL,
  `version` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_card` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `coupon_card_batch_id` BIGINT NULL,
  `account_id` BIGINT NULL,
  `buyer_account_id` BIGINT NULL,
  `snapshot` TEXT NULL,
  `status` INT NULL DEFAULT 0,
  `iz_locked` INT NULL DEFAULT 0,
  `recharge_business_order_id` BIGINT NULL,
  `reduced_amount` DECIMAL(20,6) NULL,
  `available_start_time` DATETIME NULL,
  `available_end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_card_batch` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `sequence_number` TEXT NULL,
  `coupon_type` INT NULL,
  `name` TEXT NULL,
  `discount_strength` INT NULL,
  `sale_price` DECIMAL(20,6) NULL,
  `use_rule` TEXT NULL,
  `send_count` INT NULL DEFAULT 0,
  `verify_count` INT NULL DEFAULT 0,
  `head_quarter_nums` INT NULL DEFAULT 0,
  `descrip` TEXT NULL,
  `iz_publiced` INT NULL DEFAULT 0,
  `iz_deleted` INT NULL DEFAULT 0,
  `available_start_time` DATETIME NULL,
  `available_end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `iz_agent_allow_buy` INT NULL DEFAULT 0,
  `use_descrip` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_card_use_log` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `coupon_card_id` BIGINT NULL,
  `coupon_card_batch_number` TEXT NULL,
  `business_number` TEXT NULL,
  `coupon_card_name` TEXT NULL,
  `verify_amount` DECIMAL(20,6) NULL,
  `reback_amount` DECIMAL(20,6) NULL,
  `customer_phone` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_has_capacity` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `coupon_batch_id` BIGINT NULL,
  `capacity_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_has_region` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `coupon_batch_id` BIGINT NULL,
  `code` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `customer` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `wx_open_id` TEXT NULL,
  `nick_name` TEXT NULL,
  `phone_num` TEXT NULL,
  `user_type` INT NULL,
  `iz_ka` INT NULL,
  `code` TEXT NULL,
  `affiliated_agent_id` BIGINT NULL,
  `agent_staff_id` BIGINT NULL,
  `del_flag` INT NULL,
  `register_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `customer_bound_delivery_demand_platform` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `delivery_demand_platform_id` BIGINT NULL,
  `order_source` INT NULL DEFAULT 1,
  `platform_store_id` TEXT NULL,
  `platform_store_name` TEXT NULL DEFAULT '',
  `params` TEXT NULL,
  `mobile` TEXT NULL,
  `iz_bound` INT NULL,
  `iz_disabled` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `customer_complaint` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `customer_order` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `coupons_id` BIGINT NULL,
  `order_no` TEXT NULL,
  `distribution_platform_id` BIGINT NULL,
  `delivery_fee` DECIMAL(20,6) NULL,
  `store_id` BIGINT NULL,
  `status` INT NULL,
  `out_order_id` TEXT NULL,
  `delivery_demand_platform_id` BIGINT NULL,
  `appointment_time` DATETIME NULL,
  `visiting_time` DATETIME NULL,
  `tip` DECIMAL(20,6) NULL,
  `goods_type_id` BIGINT NULL,
  `weight` INT NULL,
  `remark` TEXT NULL,
  `pick_up_number` TEXT NULL,
  `send_address_info` TEXT NULL,
  `receive_address_info` TEXT NULL,
  `original_price` DECIMAL(20,6) NULL,
  `service_fee` DECIMAL(20,6) NULL,
  `add_fee` DECIMAL(20,6) NULL,
  `dispatch_fee` DECIMAL(20,6) NULL,
  `coupon_discount_amount` DECIMAL(20,6) NULL,
  `deduct_fee` DECIMAL(20,6) NULL,
  `iz_abnormal` INT NULL,
  `abnormal_reason` TEXT NULL,
  `cancel_reason` TEXT NULL,
  `order_time` DATETIME NULL,
  `receive_time` DATETIME NULL,
  `send_time` DATETIME NULL,
  `end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `delivery_demand_platform` (
  `id` BIGINT NOT NULL,
  `name` TEXT NULL,
  `image` TEXT NULL,
  `system_param` TEXT NULL,
  `iz_disabled` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `delivery_order` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_order_no` TEXT NULL,
  `delivery_order_no` TEXT NULL,
  `distribution_platform_id` BIGINT NULL,
  `delivery_name` TEXT NULL,
  `delivery_phone` TEXT NULL,
  `total_distance` TEXT NULL,
  `estimated_price` DECIMAL(20,6) NULL,
  `status` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `delivery_id` BIGINT NULL,
  `plat_order_no` TEXT NULL,
  `iz_own_capacity` INT NULL,
  `iz_usable` INT NULL,
  `valuation_info` TEXT NULL,
  `cost_detail_vos` TEXT NULL,
  `re_cycle_no` TEXT NULL,
  `discount_amount` DECIMAL(20,6) NULL,
  `delivery_send_time` DATETIME NULL,
  `delivery_cancel_time` DATETIME NULL,
  `delivery_fee` DECIMAL(20,6) NULL,
  `dispatch_fee` DECIMAL(20,6) NULL,
  `coupon_discount_amount` DECIMAL(20,6) NULL,
  `add_price` DECIMAL(20,6) NULL,
  `service_price` DECIMAL(20,6) NULL,
  `iz_send_success` INT NULL,
  `fail_send_reason` TEXT NULL,
  `tip_amount` DECIMAL(20,6) NULL,
  `coupons_id` BIGINT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `demo_data_setting` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `name` TEXT NULL,
  `value` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `device` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `name` TEXT NULL,
  `type` INT NULL,
  `model` INT NULL,
  `number` TEXT NULL,
  `secret` TEXT NULL,
  `status` INT NULL,
  `iz_bound` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `dish` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `store_id` BIGINT NULL,
  `delivery_platform_id` BIGINT NULL,
  `out_dish_id` TEXT NULL,
  `name` TEXT NULL,
  `sort` TEXT NULL,
  `seq` INT NULL,
  `printer_scheme_id` BIGINT NULL DEFAULT -1,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `lbs_out_region` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `name` TEXT NULL,
  `type` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `lbs_region` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `name` TEXT NULL,
  `full_name` TEXT NULL,
  `ret` BIGINT NULL,
  `level` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `lbs_region_configure_map` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `region_id` BIGINT NULL,
  `out_region_id` BIGINT NULL,
  `out_region_type` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `meituan_city_base_price` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `city` TEXT NULL,
  `price` DECIMAL(20,6) NULL,
  `feisuda_price` DECIMAL(20,6) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `oss_file` (
  `id` VARCHAR(64) NOT NULL,
  `file_name` TEXT NULL,
  `url` TEXT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `one_touch_send_setting` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `iz_auto_receive` INT NULL,
  `iz_auto_send` INT NULL,
  `send_rule` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `automatic_tipping_time` INT NULL,
  `automatic_tipping_amount` INT NULL,
  `iz_automatic_tipping` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `open_application` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `appid` TEXT NULL,
  `secret` TEXT NULL,
  `iz_enabled` TINYINT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `order_dispatch_sequence` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `distribution_platform_id` BIGINT NULL,
  `area` TEXT NULL,
  `category` TEXT NULL,
  `time_interval` TEXT NULL,
  `new_rules` TEXT NULL,
  `sequence` INT NULL,
  `speed_mode_sequence` INT NULL,
  `money_saving_mode_sequence` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `order_history` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `order_id` BIGINT NULL,
  `order_type` INT NULL,
  `status` INT NULL,
  `note` TEXT NULL,
  `create_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `order_one_touch` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `delivery_demand_platform_id` BIGINT NULL,
  `order_source` INT NULL DEFAULT 1,
  `out_order_number` TEXT NULL,
  `out_order_number_view` TEXT NULL,
  `pick_up_number` TEXT NULL,
  `status` INT NULL,
  `iz_delivery` INT NULL,
  `receive_data` TEXT NULL,
  `delivery_order_number` TEXT NULL,
  `category_id` BIGINT NULL,
  `distribution_platform_id` BIGINT NULL,
  `dispatcher_name` TEXT NULL,
  `dispatcher_phone` TEXT NULL,
  `dispatcher_fee` DECIMAL(20,6) NULL,
  `distance` INT NULL,
  `weight` INT NULL,
  `receive_name` TEXT NULL,
  `receive_phone` TEXT NULL,
  `receive_address` TEXT NULL,
  `send_address` TEXT NULL,
  `address` TEXT NULL,
  `description` TEXT NULL,
  `cancel_reason` TEXT NULL,
  `iz_neglected` TINYINT(1) NULL DEFAULT 0,
  `order_time` DATETIME NULL,
  `expected_delivery_time` DATETIME NULL,
  `receive_time` DATETIME NULL,
  `send_time` DATETIME NULL,
  `end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `order_third` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `appid` TEXT NULL,
  `order_number` TEXT NULL,
  `out_order_number` TEXT NULL,
  `extend` TEXT NULL,
  `notify_url` TEXT NULL,
  `type` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `printer_scheme` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_id` BIGINT NULL,
  `device_id` BIGINT NULL,
  `name` TEXT NULL,
  `goods_font_set` INT NULL,
  `customer_invoice` INT NULL,
  `kitchen_invoice` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `iz_print_discount` INT NULL,
  `iz_print_cancel` INT NULL,
  `iz_print_all_kitchen` INT NULL,
  `iz_print_one_and_one` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `recharge_business_order` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT NULL,
  `recharge_number` TEXT NULL,
  `account_type` INT NULL,
  `out_pay_number` TEXT NULL,
  `recharge_amount` DECIMAL(20,6) NULL,
  `refunded_amount` DECIMAL(20,6) NULL DEFAULT 0,
  `terminal` INT NULL,
  `pay_entry` INT NULL,
  `pay_status` INT NULL,
  `refund_status` INT NULL,
  `match_rule_record` TEXT NULL,
  `end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `recharge_business_order_refund` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `user_id` BIGINT NULL,
  `account_type` INT NULL,
  `recharge_business_order_number` TEXT NULL,
  `refund_number` TEXT NULL,
  `out_refund_number` TEXT NULL,
  `recharge_amount` DECIMAL(20,6) NULL,
  `refund_amount` DECIMAL(20,6) NULL,
  `refund_status` INT NULL,
  `refund_person_mobile` TEXT NULL,
  `refund_person_name` TEXT NULL,
  `end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `recharge_rule` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `rule_name` TEXT NULL,
  `recharge_amount` DECIMAL(20,6) NULL,
  `has_coupon` INT NULL,
  `status` INT NULL,
  `iz_delete` INT NULL,
  `agent_id` BIGINT NULL,
  `guide_text` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `recharge_rule_has_coupon` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `recharge_rule_id` BIGINT NULL,
  `coupon_card_batch_id` BIGINT NULL,
  `gift_coupon_num` INT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `scheduling_strategy_agent` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `agent_id` BIGINT NULL,
  `capacity_id` BIGINT NULL,
  `sequence` INT NULL,
  `time` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `scheduling_strategy_area` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `capacity_id` BIGINT NULL,
  `sequence` INT NULL,
  `time` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `scheduling_strategy_customer` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `customer_id` BIGINT NULL,
  `capacity_id` BIGINT NULL,
  `sequence` INT NULL,
  `time` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `store` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id` BIGINT NULL,
  `store_no` TEXT NULL,
  `store_name` TEXT NULL,
  `code` TEXT NULL,
  `position` TEXT NULL,
  `house_num` TEXT NULL,
  `contact_name` TEXT NULL,
  `contact_phone` TEXT NULL,
  `item_info_id` BIGINT NULL,
  `longitude` TEXT NULL,
  `latitude` TEXT NULL,
  `business_license_img` TEXT NULL,
  `business_license_no` TEXT NULL,
  `front_id_card_img` TEXT NULL,
  `reverse_id_card_img` TEXT NULL,
  `id_card_no` TEXT NULL,
  `del_flag` TINYINT(1) NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_data_source` (
  `id` VARCHAR(64) NOT NULL,
  `code` TEXT NULL,
  `name` TEXT NULL,
  `db_type` TEXT NULL,
  `db_driver` TEXT NULL,
  `db_url` TEXT NULL,
  `db_username` TEXT NULL,
  `db_password` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_fill_rule` (
  `id` VARCHAR(64) NOT NULL,
  `rule_name` TEXT NULL,
  `rule_code` TEXT NULL,
  `rule_class` TEXT NULL,
  `rule_params` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_role` (
  `id` VARCHAR(64) NOT NULL,
  `role_name` TEXT NULL,
  `role_code` TEXT NULL,
  `user_type` INT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_user` (
  `id` VARCHAR(64) NOT NULL,
  `username` TEXT NULL,
  `realname` TEXT NULL,
  `salt` TEXT NULL,
  `phone` TEXT NULL,
  `status` INT NULL,
  `del_flag` INT NULL,
  `user_type` INT NULL,
  `create_by` TEXT NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_user_role` (
  `id` VARCHAR(64) NOT NULL,
  `user_id` TEXT NULL,
  `role_id` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `uu_weight_code` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `code` TEXT NULL,
  `min_weight` INT NULL,
  `max_weight` INT NULL,
  `weight_code` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `valuation_rules` (
  `id` INT NOT NULL,
  `distribution_platform_id` INT NULL,
  `category` TEXT NULL,
  `weight` TEXT NULL,
  `time_interval` TEXT NULL,
  `area` TEXT NULL,
  `distance` TEXT NULL,
  `benchmark_price` DECIMAL(20,6) NULL,
  `new_rules` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
