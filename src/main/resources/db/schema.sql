-- karoo schema: one table per entity of the build (MyBatis-Plus names: camel case to snake case unless @TableName/@TableField say otherwise).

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

CREATE TABLE IF NOT EXISTS `add_list_and_white_list` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `customer_id_or_agent_id` BIGINT NULL,
  `iz_white_list` INT NULL,
  `user_type` INT NULL,
  `cost_type` INT NULL,
  `add_amount` DECIMAL(20,6) NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `add_price_setting` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `add_key` TEXT NULL,
  `add_value` TEXT NULL,
  `add_price_id` BIGINT NULL,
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

CREATE TABLE IF NOT EXISTS `capacity_category_map` (
  `common_category_id` INT NULL,
  `capacity_category_id` INT NULL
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

CREATE TABLE IF NOT EXISTS `capacity_sub_brand` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `capacity_type_id` INT NULL,
  `sub_brand_name` TEXT NULL,
  `sub_brand_code` TEXT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `coupon_card` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `coupon_card_batch_id` BIGINT NULL,
  `account_id` BIGINT NULL,
  `buyer_account_id` BIGINT NULL,
  `snapshot` TEXT NULL,
  `status` INT NULL,
  `iz_locked` INT NULL,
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
  `send_count` INT NULL,
  `verify_count` INT NULL,
  `head_quarter_nums` INT NULL,
  `descrip` TEXT NULL,
  `iz_publiced` INT NULL,
  `iz_deleted` INT NULL,
  `available_start_time` DATETIME NULL,
  `available_end_time` DATETIME NULL,
  `create_time` DATETIME NULL,
  `update_time` DATETIME NULL,
  `iz_agent_allow_buy` INT NULL,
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

CREATE TABLE IF NOT EXISTS `lbs_region_configure_map` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `region_id` BIGINT NULL,
  `out_region_id` BIGINT NULL,
  `out_region_type` INT NULL,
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
  `refunded_amount` DECIMAL(20,6) NULL,
  `terminal` INT NULL,
  `pay_entry` INT NULL,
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
