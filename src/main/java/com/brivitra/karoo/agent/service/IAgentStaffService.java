/*
 * Staff service contract on top of IService CRUD, covering transfers, listings, adding, disabling,
 * binding a customer, lookup by mobile and two multi-argument edit operations. Callers of the edit
 * operations load the related rows, roles and customers first and pass them in.
 */
package com.brivitra.karoo.agent.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.brivitra.karoo.agent.entity.AgentStaff;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.brivitra.karoo.agent.command.staff.AgentStaffTransferCustomerCommand;
import com.brivitra.karoo.agent.model.AgentStaffAddCommand;
import com.brivitra.karoo.agent.model.AgentStaffDeleteCommand;
import com.brivitra.karoo.agent.model.AgentStaffEditCommand;
import com.brivitra.karoo.agent.model.AgentStaffEditOrAddComand;
import com.brivitra.karoo.agent.model.AgentStaffExceptOneCommand;
import com.brivitra.karoo.agent.model.AgentStaffExceptOneVo;
import com.brivitra.karoo.agent.model.AgentStaffListByAgentCommand;
import com.brivitra.karoo.agent.model.AgentStaffListByAgentVo;
import com.brivitra.karoo.agent.model.AgentStaffListByIdCommand;
import com.brivitra.karoo.agent.model.AgentStaffListCommand;
import com.brivitra.karoo.agent.model.AgentStaffListVo;
import com.brivitra.karoo.agent.model.AgentStaffsByValueCommand;
import com.brivitra.karoo.agent.model.AgentStaffsByValueVo;
import com.brivitra.karoo.agent.model.StaffManagerCustomerVo;
import com.brivitra.karoo.customer.entity.Customer;
import com.brivitra.karoo.system.entity.SysRole;
import org.jeecg.common.api.vo.Result;
import java.util.List;

/**
 * 代理商员工 服务类
 */
public interface IAgentStaffService extends IService<AgentStaff> {


    /**
     * Returns a jeecg Result<String> rather than the boolean the other write methods return.
     */
    Result<String> transferStaff(AgentStaffTransferCustomerCommand command);

    List<AgentStaffListByAgentVo> getStaffsOfAgent(AgentStaffListByAgentCommand agentStaffEventCommand);

    List<AgentStaffExceptOneVo> getStaffExceptOne(AgentStaffExceptOneCommand command);

    boolean insertAgentStaff(AgentStaffAddCommand command);

    /**
     * Takes the delete command, whose Integer type chooses the action.
     */
    boolean disabled(AgentStaffDeleteCommand command);

    /**
     * Returns a page, although AgentStaffListByIdCommand carries only an id and no page fields.
     */
    IPage<StaffManagerCustomerVo> getCustomerInfoById(AgentStaffListByIdCommand command);

    /**
     * Links a customer id to the staff member found by mobile and reports the outcome as a
     * boolean.
     */
    boolean bindAgentStaff(String mobile, Long customerId);

    AgentStaff getByMobile(String mobile);

    /**
     * Returns a page, although AgentStaffsByValueCommand carries only the search value.
     */
    IPage<AgentStaffsByValueVo> getAgentStaffByVague(AgentStaffsByValueCommand command);

    IPage<AgentStaffListVo> queryPageList(AgentStaffListCommand command);

    /**
     * The caller supplies the staff row being edited, the row already holding the requested
     * mobile, the edit command and the editor's name.
     */
    void edit(AgentStaff agentStaff, AgentStaff byMobile, AgentStaffEditCommand editCommand, String createdBy);

    /**
     * The caller supplies the staff row, two SysRole values, the editor's name, the command and
     * the list of customers involved, all resolved before the call.
     */
    void addOrEditWithSamePhone(AgentStaff agentStaff, SysRole agentStaffRole, SysRole editingRole, String createdBy, AgentStaffEditOrAddComand command, List<Customer> customerList);
}
