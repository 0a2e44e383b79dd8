package com.brivitra.karoo.account.service;

/**
 * 充值
 *
 */
public interface IValidate<T> {
    /**
     * 下单信息合法性校验
     * @param command
     */
    void validate(T command);
}
