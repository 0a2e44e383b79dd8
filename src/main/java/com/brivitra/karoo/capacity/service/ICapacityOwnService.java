/*
 * Service contract for capacity_own bindings, built on MyBatis-Plus IService for basic CRUD. It
 * covers paged admin listing and audit, the binding lifecycle from adding a binding or getting an
 * auth URL through the binding callback to unbinding, account steps for the UU, IPaoTui and
 * SSHQSPT capacities, and lookups of what a store has bound or can use.
 */
package com.brivitra.karoo.capacity.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.capacity.entity.CapacityOwn;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.brivitra.karoo.capacity.command.AddCapacityOwnCommand;
import com.brivitra.karoo.capacity.command.AuditCapacityOwnCommand;
import com.brivitra.karoo.capacity.command.IPaoTuiBindCommand;
import com.brivitra.karoo.capacity.command.OwnBindingCallbackCommand;
import com.brivitra.karoo.capacity.command.SearchCapacityOwnListCommand;
import com.brivitra.karoo.capacity.command.UUGetOpenIdCommand;
import com.brivitra.karoo.capacity.command.UUSendNoteCommand;
import com.brivitra.karoo.capacity.vo.AuthResultVo;
import com.brivitra.karoo.capacity.vo.CapacityVo;
import com.brivitra.karoo.capacity.vo.IPaoTuiBindVo;
import com.brivitra.karoo.capacity.vo.SearchCapacityOwnVo;
import com.brivitra.karoo.capacity.vo.StoreOwnCapacityVo;
import com.brivitra.karoo.contants.CapacityTypeEnum;
import java.util.List;

public interface ICapacityOwnService extends IService<CapacityOwn> {

    IPage<SearchCapacityOwnVo> searchCapacityOwnList(Page<CapacityOwn> page, SearchCapacityOwnListCommand command);

    void audit(AuditCapacityOwnCommand command);

    String addCapacityOwn(AddCapacityOwnCommand command);

    String getAuthUrl(Long storeId, Long capacityId);

    void unbind(Long capacityOwnId);

    List<StoreOwnCapacityVo> searchStoreOwnBindInfo(Long storeId, Long customerId);

    /**
     * sendNoteByUU and getUUOpenId are the UU steps; the open id request carries the code, city
     * and phone.
     */
    void sendNoteByUU(UUSendNoteCommand command);

    String getUUOpenId(UUGetOpenIdCommand command);

    /**
     * Returns a single binding for one store and capacity pair, not a list.
     */
    CapacityOwn getByStoreIdAndCapacityId(Long storeId, Long capacityId);

    /**
     * Turns a JSON parameter string into an AuthResultVo, with the capacity type choosing how it
     * is read.
     */
    AuthResultVo getTokenByParam(String paramJson, CapacityTypeEnum capacityTypeEnum);

    void ownBindingCallbackHandle(OwnBindingCallbackCommand command);

    IPaoTuiBindVo iPaoTuiBind(IPaoTuiBindCommand command);

    /**
     * Paired by parameters with getUserSecret, which takes the same mobile and capacity id
     * together with a code.
     */
    void sendUserCodeBySSHQSPT(Long capacityId, String mobile);

    String getUserSecret(String mobile, String code, Long capacityId);

    List<CapacityVo> getUsableOwnCapacityForStore(Long storeId);
}
